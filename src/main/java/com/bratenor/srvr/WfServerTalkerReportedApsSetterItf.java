package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

import wefi.cl.ApRes;

//------------------------------------------------------------------------------------------
//Summary:
//Will be used by Server Talker after talking, to add and remove from our list
//------------------------------------------------------------------------------------------
public interface WfServerTalkerReportedApsSetterItf extends WfUnknownItf
{
    //------------------------------------------------------------------------------------
    //Summary:
    //What we say to server from now is what server knows for next period;
    //------------------------------------------------------------------------------------
	public void UpdateReportedList(ArrayList<ApRes> apList, long timeStamp);

    //------------------------------------------------------------------------------------
    //Summary:
    //Next for what period in server is valid
    //------------------------------------------------------------------------------------
	public void SetTplgyFreshPeriodMins(long tplgyFreshPeriodMins); 
}
