/*
 * Holds one BSSID and its timestamp as WfReportedApDb writes and reads them.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;

// A single record of a wi-fi that was reported to the server
public class WfReportedApRecord implements WfUnknownItf {
    private Bssid mBssid;
    private long mTimeStamp;
    

    /**
     * Fields start unset, with mBssid null and mTimeStamp 0. The BSSID must be set before the
     * database methods call toString on it.
     */
    public static WfReportedApRecord Create() {
        WfReportedApRecord self = new WfReportedApRecord();
        return self;
    }


	private WfReportedApRecord() {
	}
    

	public Bssid getBssid() {
		return mBssid;
	}
	public void setBssid(Bssid bssid) {
		this.mBssid = bssid;
	}
	public long getTimeStamp() {
		return mTimeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.mTimeStamp = timeStamp;
	}
}
