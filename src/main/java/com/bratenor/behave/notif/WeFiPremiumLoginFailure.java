/*
 * Records the time, cnr value, spot id and integer fail reason of a failed premium login.
 */
package com.bratenor.behave.notif;

/** The "login" process of a WeFi-Premium connection has failed. */
public class WeFiPremiumLoginFailure extends BaseNotif
{
    public WeFiPremiumLoginFailure(long localTimeMsSince1970, long cnr, String ssid, int failReason)
    {
        super(TCode.EPremiumLoginFailure);
        this.Set(localTimeMsSince1970, cnr, ssid, failReason);
    }

    public void Set(long localTimeMsSince1970, long cnr, String ssid, int failReason)
    {
        super.DoSet(localTimeMsSince1970);
        this.mCnr = cnr;
        this.mSsid = ssid;
        this.mFailReason = failReason;
    }

    public long Cnr() { return mCnr; }
    /**
     * Returns the ssid argument given to Set; the same string serves as either the spot id or the
     * SSID.
     */
    public String SpotId() { return mSsid; }
    public int FailReason() { return mFailReason; }

    private long mCnr = 0;
    private String mSsid = null; // "spot-id" / "ssid"
    /**
     * Stored as passed; no meaning is attached to the integer here.
     */
    private int mFailReason = 0;
}
