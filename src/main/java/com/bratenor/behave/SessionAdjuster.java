/*
 * Fills in a default groups value on measurements of the four connection types. Each public method
 * treats its measurement as an MsrBase and passes it to AdjustGroups, so all four types follow one
 * rule.
 */
package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

public class SessionAdjuster implements WfUnknownItf
{
	private String mGroups;

	public static SessionAdjuster Create(String groups)
	{
		SessionAdjuster self=new SessionAdjuster(groups);
		return self;
	}

	private SessionAdjuster(String groups)
	{
		mGroups=groups;
	}
	
    public void AdjustWifiSession (WifiMeasurement msr)
    {
    	MsrBase baseMsr=msr;
    	AdjustGroups(baseMsr);
    }
	
    public void AdjustCellSession (CellMeasurement msr)
    {
    	MsrBase baseMsr=msr;
    	AdjustGroups(baseMsr);
    }

    public void AdjustWimaxSession (WimaxMeasurement msr)
    {
    	MsrBase baseMsr=msr;
    	AdjustGroups(baseMsr);
    }

    public void AdjustNoConnSession (NoConnMeasurement msr)
    {
    	MsrBase baseMsr=msr;
    	AdjustGroups(baseMsr);
    }
	
    private void AdjustGroups(MsrBase msr)
    {
    	// A groups value already on the measurement is kept, and nothing changes when the adjuster
    	// was created with a null groups value.
    	if (mGroups!=null && msr.groups==null)
        	msr.groups=mGroups;
    }
}
