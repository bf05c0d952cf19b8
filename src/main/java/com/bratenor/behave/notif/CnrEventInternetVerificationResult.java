/*
 * Carries the outcome of an internet check on a network: whether internet was reached and whether
 * a captive portal was seen, plus a duration. These sit on top of the fields that CnrEventBase
 * keeps. The constructor passes the event code and the shared fields to the base constructor. Set
 * refreshes the shared fields through DoSet1 and then these three, so one object can be reused for
 * a later result.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

public class CnrEventInternetVerificationResult extends CnrEventBase 
{
    private boolean mHasInternet;
    private boolean mIsCaptive;
    /**
     * Stored exactly as passed in; no unit or range is enforced here.
     */
    private long mDuration;

    public CnrEventInternetVerificationResult( long localTimeMsSince1970, long cnr, Bssid bssid, Ssid ssid,
                                               boolean hasInternet, boolean isCaptive, long duration )
    {
        super( TCode.ECnrEventInternetVerificationResult, localTimeMsSince1970, cnr, bssid, ssid );
        this.mHasInternet = hasInternet;
        this.mIsCaptive = isCaptive;
        this.mDuration = duration;
    }
    public void Set( long localTimeMsSince1970, TCnrEventType type, long cnr, Bssid bssid, Ssid ssid,
                     boolean hasInternet, boolean isCaptive, long duration )
    {
        super.DoSet1( localTimeMsSince1970, cnr, bssid, ssid );
        this.mHasInternet = hasInternet;
        this.mIsCaptive = isCaptive;
        this.mDuration = duration;
    }

    public boolean HasInternet() {return mHasInternet;}
    public boolean IsCaptive() {return mIsCaptive;}
    public long Duration() {return mDuration;}

}
