package com.bratenor.engine;

import com.bratenor.sdk.common.GsonConvert;

import wefi.cl.ReqBehaviorV10;

/**
 * Turns the behaviour reports that the engine sends to its server into the JSON of their sessions
 * (a MeasurementsObject), for the SDK clients, and keeps the last one.
 */
public class BehaviorRequestHandler
{
	private static volatile String s_lastMeasurementsJson = null;

	private BehaviorRequestHandler()
	{
	}

	/**
	 * @return the sessions of the report as JSON, which is also kept as the last measurements
	 */
	public static String fromReqBehaviorToJsonStr(ReqBehaviorV10 reqBehavior)
	{
		MeasurementsObject measurements = new MeasurementsObject();
		measurements.setWifiSessions(reqBehavior.getWifiSessions());
		measurements.setCellSessions(reqBehavior.getCellSessions());
		measurements.setWimaxSessions(reqBehavior.getWimaxSessions());
		measurements.setNoConnectionSessions(reqBehavior.getNoConnSessions());
		measurements.setOtherConnSessions(reqBehavior.getOtherConnSessions());
		String json = GsonConvert.writeToJson(measurements);
		s_lastMeasurementsJson = json;
		return json;
	}

	/**
	 * @return the sessions of the last report sent, as JSON; null before the first
	 */
	public static String lastMeasurementsJson()
	{
		return s_lastMeasurementsJson;
	}
}
