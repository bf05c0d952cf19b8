/*
 * Reports the outcome of a WiFi connection attempt: the result, a cnr value, the BSSID, the SSID
 * and the signal strength in dBm, plus a virtual session attribute handled by its base class.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.TVirtualSession;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

/**
 * Result of WiFi connection attempt
 */
public class WeFiConnectingResult extends BaseNotifWithVirtualSessionAttribute
{
    public WeFiConnectingResult(long localTimeMsSince1970, TConnectingResult result, long cnr, Bssid bssid, Ssid ssid, int rssi_dBm)
    {
        super(TCode.EWeFiConnectingResult);
        this.mResult = result;
        this.Set(localTimeMsSince1970, result, cnr, bssid, ssid, rssi_dBm);
    }

    public void Set(long localTimeMsSince1970, TConnectingResult result, long cnr, Bssid bssid, Ssid ssid, int rssi_dBm)
    {
        super.DoSet(localTimeMsSince1970);
        this.mResult = result;
        this.mCnr = cnr;
        // Null stays null; otherwise the Duplicate() result is stored, and the Bssid and Ssid
        // getters below also return Duplicate() results rather than the held objects.
        this.mBssid = (bssid == null) ? null : bssid.Duplicate();
        this.mRssi_dBm = rssi_dBm;
        this.mSsid = (ssid == null) ? null : ssid.Duplicate();
    }

    /**
     * The result is stored as passed and may be null.
     */
    public TConnectingResult Result() { return mResult; }
    public long GetCnr() { return mCnr; }
    public final Bssid GetBssid() { return (mBssid==null) ? null : mBssid.Duplicate(); }
    public final Ssid GetSsid() { return (mSsid==null) ? null : mSsid.Duplicate(); }
    public int GetRssi_dBm() { return mRssi_dBm; }
    
    /**
     * Adds nothing over the base method and only forwards the session.
     */
    @Override
	public void SetVirtualSession(TVirtualSession virtualSession)
	{
		super.SetVirtualSession(virtualSession);
	}

    private TConnectingResult mResult;
    private long mCnr;
    private Bssid mBssid;
    private int mRssi_dBm;
    private Ssid mSsid;
}
