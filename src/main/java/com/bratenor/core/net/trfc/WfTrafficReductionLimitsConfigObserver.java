package com.bratenor.core.net.trfc;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

// Observes and applies limits values from config key
public class WfTrafficReductionLimitsConfigObserver extends WfTrafficReductionConfigObserver
{
	/// Constructor
	public static WfTrafficReductionLimitsConfigObserver Create(WfTrafficReduction reductionItf ) throws WfException
	{
		WfTrafficReductionLimitsConfigObserver self = new WfTrafficReductionLimitsConfigObserver();
		self.Init(reductionItf);
		return self;
	}

	// Set limit value
	@Override
	protected void SetConfigValue(String valueName, int value)
	{
		TTrafficReductionLimits limitType = WfTrafficReductionConfigStr.StringToLimitType(valueName);
		// TRL_NUMBER_OF_VALUES is the marker for a name that is not a limit; such names are logged
		// and ignored so the array bounds are never passed.
		if (limitType != TTrafficReductionLimits.TRL_NUMBER_OF_VALUES)
			mTrafficReduction.SetLimit(limitType, value);
		else // log warning as this should be a limit value
			if (WfLog.mLevel >= 2)
				WfLog.Warn("TrfcRdct", "SetConfigValue: invalid key "+valueName);
	}
	
}
