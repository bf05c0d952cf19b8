/*
 * Config observer for interval values: maps each incoming path to an interval type and passes the
 * int value to the traffic reduction's SetInterval.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public class WfTrafficReductionIntervalsConfigObserver extends
		WfTrafficReductionConfigObserver
{

	/**
	 * Attaches the target through Init before returning, so callbacks always have a SetInterval
	 * receiver.
	 */
	public static WfTrafficReductionIntervalsConfigObserver Create(
			WfTrafficReduction trafficReduction) throws WfException
	{
		WfTrafficReductionIntervalsConfigObserver self =
			new WfTrafficReductionIntervalsConfigObserver();
		self.Init(trafficReduction);
		return self;
	}

	protected void SetConfigValue(String configPath, int value)
	{

		try {
			TTrafficReductionIntervals configValueType = WfTrafficReductionConfigStr.StringToItervalType(configPath);

			switch(configValueType) {
				case TRI_BW_INTERVAL_CELL :
				case TRI_BW_INTERVAL_WIFI :
				case TRI_BW_INTERVAL_AP :
				case TRI_SRVR_INTERVAL_MAX_LOCATION :
				case TRI_SRVR_INTERVAL_MAX_TIME_CELL :
				case TRI_SRVR_INTERVAL_MAX_TIME_WIFI :
				case TRI_SRVR_INTERVAL_MIN_TIME :
					mTrafficReduction.SetInterval(configValueType, value);
					break;
				default:
					break;
			}
		} catch (WfException e) {
			if (WfLog.mLevel >= 2)
			{
			WfLog.Warn(module, new StringBuilder("SetConfigValue exception: ").
					append(e.toString()));
			}
		}
	}
}
