/*
 * Declares, with no default bodies, what an access point list manager offers the engine: reading
 * scan results as beacons, exposing the known and active access points, applying filters,
 * categories, affinities and user preferences, and taking in connection events such as
 * association, DHCP and disconnect results. All 26 methods are abstract, so every implementing
 * class must supply each one. Most per-network calls identify the network by Bssid, while filters,
 * categories and affinities take WeFiAPInfo.
 */
package com.bratenor.engine.logic;

import com.bratenor.engine.EngineState;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;

import java.util.ArrayList;
import java.util.List;

public interface ApListManItf {
    /**
     * Declared as ArrayList rather than List, so implementations must return that concrete class.
     */
    public abstract ArrayList<AccessPointItf> apList();

    public abstract ArrayList<BeaconItf> readScanResults();

    /**
     * The parameter named essid is typed Bssid, so callers pass a Bssid value here.
     */
    public abstract void updateApState(Bssid essid, TUserPreference pref);

    public abstract void updateActiveAp(OSState osState, EngineState engState);

    public abstract void onScanChanged();

    public abstract boolean forgetAP(WeFiAPInfo apInfo, boolean forget);

    public abstract boolean hasFilter();

    public abstract void setFilterScanList(List<WeFiAPInfo> networkList);

    public abstract void setUgmCategory(WeFiAPInfo networkList, WeANDSFApCategories category);

    public abstract void setAffinity(WeFiAPInfo apInfo, WeFiApAffinity affinity);

    public abstract void initiatingWifiConnection(BeaconItf bcn);

    public abstract void setWifiDisconnected(WiFiState wifiState);

    public abstract long cnrId();

    public abstract Bssid getLastActiveBssid();

    public abstract AccessPointItf activeAp();

    public abstract void RestartIteration(String reason);

    public abstract void markAsAbandoned(AccessPointItf ap);

    public abstract boolean SetUserPreference(Bssid bssid, TUserPreference userPreference);

    /**
     * Unlike the disclaimer setters below, these credentials are not keyed by a Bssid.
     */
    public abstract boolean SetPremiumCredentials(String mailAddress, String username, String password);

    public abstract boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean userAccepted);

    public abstract boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean userAccepted);

    public abstract AccessPointItf GetAccessPointByBssid(Bssid bssid);

    public abstract void SetInvalidRssiParams(int invalidFrom, int invalidTill);

    /**
     * The access point is passed in rather than read from activeAp(), so the caller decides which
     * access point the outcome belongs to; SetDhcpResult follows the same pattern.
     */
    public abstract void SetAssociateResult(AccessPointItf activeAP, boolean assocResultSuccess);

    public abstract void SetDhcpResult(AccessPointItf activeAP, boolean dchpResultSuccess);

    public abstract void SetDisconnected();
}
