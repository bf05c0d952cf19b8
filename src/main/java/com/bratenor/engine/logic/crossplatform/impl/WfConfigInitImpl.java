package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;

/**
 * Nothing is added to the configuration on this platform, so the method is empty.
 */
public class WfConfigInitImpl implements WfConfigInitItf
{
	/**
	* Initializes the cross platform branches of the wfConfig; nothing is
	* added on this platform.
	*
	* @param wfConfig - the configuration to modify
	*/
	@Override
	public void WfConfigInit_InitBranches(WfConfigItf wfConfig)
	{
	}
}
