/*
 * Returns the shared WfTrafficReduction instance as its interface.
 */
package com.bratenor.core.net.trfc;

public class WfTrafficReductionFactory {

	public static WfTrafficReductionItf GetInstance()
	{
		WfTrafficReductionItf ret = WfTrafficReduction.GetInstance();
		return ret;
	}
}
