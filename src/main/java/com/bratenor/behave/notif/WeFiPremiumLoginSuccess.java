/*
 * Records the time, cnr value and spot id of a successful premium login.
 */
package com.bratenor.behave.notif;

/** The "login" process of a WeFi-Premium connection has succeeded. */
public class WeFiPremiumLoginSuccess extends BaseNotif
{
    public WeFiPremiumLoginSuccess(long localTimeMsSince1970, long cnr, String ssid)
    {
        super(TCode.EPremiumLoginSuccess);
        this.Set(localTimeMsSince1970, cnr, ssid);
    }

    public void Set(long localTimeMsSince1970, long cnr, String ssid)
    {
        super.DoSet(localTimeMsSince1970);
        this.mCnr = cnr;
        this.mSsid = ssid;
    }

    public long Cnr() { return mCnr; }
    /**
     * Returns the ssid argument passed to Set, exposed under the spot-id name.
     */
    public String SpotId() { return mSsid; }

    /**
     * Set replaces both defaults during construction.
     */
    private long mCnr = 0;
    private String mSsid = null; // "spot-id" / "ssid"
}
