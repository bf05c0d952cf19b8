package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

public interface WfServerTalkerReportedApsInternalItf extends WfUnknownItf 
{
    //--------------------------------------------------------------------------------------
    //Summary:
    //Returns true if there is any ap in the current scan that was not reported to the server.
    //--------------------------------------------------------------------------------------
	public boolean HasUnreportedApsInScan();
}
