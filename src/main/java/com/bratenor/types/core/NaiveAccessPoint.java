/*
 * Implements AccessPointItf with a small stored state (bssid, cnr, ssid, encryption mode, RSSI,
 * profile status, category, captive flag, Wi-Fi frequency), while almost every other query returns
 * a fixed default such as false, 0, null or an unknown, none or ask value. Instances come only
 * from Create, and afterwards RSSI, cnr, category and the captive flag can be changed through
 * setters. CloneBeacon and CloneAccessPoint both produce the same copy, rebuilt through Create
 * plus the two extra setters. toString reads the state back through the getters, so its text shows
 * the fixed defaults as well.
 */
package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;

/** Naive implementation of AccessPointItf. */
public class NaiveAccessPoint implements AccessPointItf {

    /**
     * The constructor always overwrites the initial values of these six fields, so a caller that
     * passes null gets null rather than the defaults shown here.
     */
    private Bssid mBssid = null;
    private long mCnr = 0;        // carrier to noise ratio
    private Ssid mSsid = null;
    private TEncMode mEncMode = TEncMode.ENC_NONE;
    private int mRssi_dBm = 0;    // Received Signal Strength Indication (dBm) 
    private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;
    /**
     * Keeps CTG_NONE until SetCategory is called, and CloneAccessPoint copies it explicitly.
     */
    private TCategory        mCategory = TCategory.CTG_NONE;

    /**
     * Stays false until SetIsCaptive is called, and it feeds both IsCaptive and IsOpenCaptive.
     */
    private boolean mIsCaptive = false;
    /**
     * No setter or constructor argument writes this field, so GetWiFiFrequency always returns 0.
     */
    private int mWifiFrequency = 0;

    /**
     * Create is the only way to get an instance because the constructor is private, and it stores
     * the arguments without checking them, nulls included.
     */
    public static NaiveAccessPoint Create(Bssid bssid, long cnr, Ssid ssid, TEncMode encMode, int rssi_dbm, TProfileStatus profileStatus) {
        NaiveAccessPoint self = new NaiveAccessPoint(bssid, cnr, ssid, encMode, rssi_dbm, profileStatus);
        return self;
    }

    private NaiveAccessPoint(Bssid bssid, long cnr, Ssid ssid, TEncMode encMode, int rssi_dbm, TProfileStatus profileStatus) {
        mBssid = bssid;
        mCnr = cnr;
        mSsid = ssid;
        mEncMode = encMode;
        mRssi_dBm = rssi_dbm;
        mProfileStatus = profileStatus;
    }

    /**
     * Every instance reports itself as WF_BEACON_INFRASTRUCTRE, whatever its stored values are.
     */
    @Override
    public TBeaconType GetType() {
        return TBeaconType.WF_BEACON_INFRASTRUCTRE;
    }

    @Override
    public Bssid GetBssid() {
        return mBssid;
    }

    @Override
    public Ssid GetSsid() {
        return mSsid;
    }

    @Override
    public TEncMode GetEncMode() {
        return mEncMode;
    }

    @Override
    public int GetRssi_dBm() {
        return mRssi_dBm;
    }

    @Override
    public int GetWiFiFrequency() {
        return mWifiFrequency;
    }
    /**
     * The new value affects only this instance, because clones made earlier hold their own copy of
     * the RSSI.
     */
    public void SetRssi_dBm(int rssi_dbm) {
        mRssi_dBm = rssi_dbm;
    }

    /**
     * Returns false even when the stored profile status is something other than PFS_UNKNOWN.
     */
    @Override
    public boolean HasProfile() {
        return false;
    }

    @Override
    public TProfileStatus GetProfileStatus() {
        return mProfileStatus;
    }

    @Override
    public WfUnknownItf GetPlatformSpecificData() {
        return null;
    }

    /**
     * Goes through CloneAccessPoint, so both clone paths give an identical copy.
     */
    @Override
    public BeaconItf CloneBeacon() {
        AccessPointItf clonedAp = CloneAccessPoint();
        BeaconItf clonedBeacon = (BeaconItf)clonedAp;
        return clonedBeacon;
    }

    @Override
    public TConnType GetConnType() {
        return TConnType.CNT_WIFI;
    }

    @Override
    public Wf3rdPartyInfoItf Get3rdPartyInfo() {
        return null;
    }

    /**
     * The priority index, priority grade and reselect count are fixed at 0.
     */
    @Override
    public int GetPriorityIndex() {
        return 0;
    }

    @Override
    public int GetPriorityGrade() {
        return 0;
    }

    @Override
    public int GetNumReselectRecommendations() {
        return 0;
    }

    @Override
    public TServiceDetectorResult GetLastServiceDetectorResult() {
        return TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
    }

    @Override
    public TInternetStatus InternetStatus() {
        return TInternetStatus.WF_INTERNET_UNKNOWN;
    }

    @Override
    public boolean IsCaptive() {
        return mIsCaptive;
    }

    public void SetIsCaptive(boolean isCaptive) {
        mIsCaptive = isCaptive;
    }

    /**
     * Because InternetStatus always returns WF_INTERNET_UNKNOWN in this class, the result is false
     * even after SetIsCaptive(true): captive is true, the status is UNKNOWN, so the answer is
     * false.
     */
    @Override
    public boolean IsOpenCaptive() {
        return IsCaptive() && (this.InternetStatus() == TInternetStatus.WF_INTERNET_VERIFIED);
    }

    @Override
    public TCaptiveLoginType GetLoginType() {
        return TCaptiveLoginType.CLT_UNKNOWN;
    }

    @Override
    public TCategory GetCategory() {
        return mCategory;
    }

    public void SetCategory(TCategory category) {
        mCategory = category;
    }

    @Override
    public boolean IsPremium() {
        return false;
    }

    @Override
    public boolean IsConnectionCandidate() {
        return false;
    }

    @Override
    public boolean IsWispr() {
        return false;
    }

    @Override
    public AccessPointWisprItf GetWisprDetails() {
        return null;
    }

    @Override
    public TUserPreference GetUserPreference() {
        return TUserPreference.UPRF_NONE;
    }

    @Override
    public long GetCnr() {
        return mCnr;
    }

    public void SetCnr(long cnr) {
        mCnr = cnr;
    }

    @Override
    public TUgmStatus GetUgmStatus() {
        return TUgmStatus.UGMS_UNKNOWN_YET;
    }

    @Override
    public boolean HasTopology() {
        return false;
    }

    @Override
    public WfLocationItf GetLocation() {
        return null;
    }

    @Override
    public WfPublicDataItf GetPublic() {
        return null;
    }

    @Override
    public WfAddressItf GetAddress() {
        return null;
    }

    @Override
    public boolean IsInWhiteList() {
        return false;
    }

    @Override
    public WfUnknownItf GetSharedOpaque() {
        return null;
    }

    @Override
    public int GetNaturalPositionInList() {
        return 0;
    }

    @Override
    public WfUnknownItf GetBssidSpecificOpaque() {
        return null;
    }

    @Override
    public boolean IsFromCache(TCacheType cacheType) {
        return false;
    }

    /**
     * Both disclaimer queries return CHN_ASK, never CHN_CONNECT or CHN_DENY.
     */
    @Override
    public TSpotHandling GetPremiumDisclaimerStatus() {
        return TSpotHandling.CHN_ASK;
    }

    @Override
    public TSpotHandling GetNonPublicDisclaimerStatus() {
        return TSpotHandling.CHN_ASK;
    }

    /**
     * The Wi-Fi and cell quality values are fixed at 0, so toString always prints qw=0 and qc=0.
     */
    @Override
    public int GetWiFiQuality() {
        return 0;
    }

    @Override
    public int GetCellQuality() {
        return 0;
    }

    @Override
    public boolean IsConnected() {
        return false;
    }

    @Override
    public TGuiGroup GetGuiGroup() {
        return TGuiGroup.GGP_OTHERS;
    }

    @Override
    public TAffinity GetAffinity() {
        return TAffinity.APA_NONE;
    }

    @Override
    public boolean LostAlternativeConnectionStatus() {
        return false;
    }

    @Override
    public WfOpnWifiItf GetOpnDetails() {
        return null;
    }

    @Override
    public int GetMinRssiToRemainConnected() {
        return 0;
    }

    @Override
    public int GetMinRssiForConnecting() {
        return 0;
    }

    @Override
    public boolean IsSpoc() {
        return false;
    }

    /**
     * The clone shares the same Bssid and Ssid object references as the original, while its
     * primitive and enum fields are independent; for example, calling SetRssi_dBm(-70) on the
     * clone leaves the original at -60.
     */
    @Override
    public AccessPointItf CloneAccessPoint() {
        NaiveAccessPoint clone = NaiveAccessPoint.Create(mBssid, mCnr, mSsid, mEncMode, mRssi_dBm, mProfileStatus);
        clone.SetCategory(mCategory);
        clone.SetIsCaptive(mIsCaptive);
        // The cast to the interface type is only an upcast, so it cannot fail.
        AccessPointItf itf = (AccessPointItf) clone;
        return itf;
    }

    /**
     * Both ssid and bssid must be non-null, because toString is called on each of them directly
     * and a null one throws NullPointerException.
     */
    @Override
    public String toString() {
        // With RSSI -60 and cnr 25 the output reads
        // "(Naive)<ssid>,<bssid>,ENC_NONE,pfl=PFS_UNKNOWN,qw=0,qc=0,rssi=-60,cnr=25".
        StringBuilder sb = new StringBuilder("(Naive)");

        Ssid ssid       = this.GetSsid();
        Bssid bssid     = this.GetBssid();
        TEncMode encMode = this.GetEncMode();
        sb.append(ssid.toString());
        sb.append(",").append(bssid.toString());
        sb.append(",").append(encMode);
        sb.append(",pfl=").append(this.GetProfileStatus());
        sb.append(",qw=").append(this.GetWiFiQuality());
        sb.append(",qc=").append(this.GetCellQuality());
        sb.append(",rssi=").append(this.GetRssi_dBm());
        sb.append(",cnr=").append(this.GetCnr());

        String s = sb.toString();
        return s;
    }
}
