package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfUnknownItf;

/**
 * Answers, per limit type, whether the daily count for that type has been used up.
 */
public interface WfServerTalkerLimitsItf extends WfUnknownItf {

	/**
	 * Determine whether the requested server talker limit was reached  
	 * 
	 * @param aLimitType
	 * 
	 * @return the requested server talker limit was reached
	 */
    boolean IsLimitReached( TTrafficReductionLimits aLimitType);
}
