/*
 * Builds traffic-reduction config paths and converts between limit or interval enums and their
 * config value names. Init fills a static index-to-name array and its reverse map, and must run
 * before any limit-name lookup. The interval conversion compares string constants directly and
 * does not need Init. The AP list uses TimestampPath and ApListByConnType to find its stored data,
 * and the config observers use the converters to route incoming values.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;

public class WfTrafficReductionConfigStr {
	public static final String NODE_PATH_TRAFFIC_REDUCTION_COUNTERS = "/wefi/runtime/traffic_reduction/counters";
	public static final String NODE_PATH_TRAFFIC_REDUCTION_LIMITS = "/wefi/runtime/traffic_reduction/limits";
	public static final String NODE_PATH_TRAFFIC_REDUCTION_INTERVALS = "/wefi/runtime/traffic_reduction/intervals";
	public static final String NODE_PATH_TRAFFIC_REDUCTION_TPLGY_FRESH = "/wefi/runtime/traffic_reduction/tplgyFresh";

	public static final String VAL_NAME_PACKET_LIMIT_CELL  = "packet_limit_cell";
	public static final String VAL_NAME_CACHE_FILE_LIMIT_CELL 	= "cache_limit_cell";
	public static final String VAL_NAME_BEHAVIOR_LIMIT_CELL 	= "behavior_limit_cell";
	public static final String VAL_NAME_PACKET_LIMIT_WIFI  = "packet_limit_wifi";
	public static final String VAL_NAME_CACHE_FILE_LIMIT_WIFI 	= "cache_limit_wifi";

	public static final String VAL_NAME_BW_INTERVAL_CELL 	= "bw_interval_cell";
	public static final String VAL_NAME_BW_INTERVAL_WIFI 	= "bw_interval_wifi";
	public static final String VAL_NAME_BW_INTERVAL_AP 		= "bw_interval_ap";
	public static final String VAL_NAME_SRVR_INTERVAL_MAX_LOCATION 	= "srvr_interval_max_location";
	public static final String VAL_NAME_SRVR_INTERVAL_MAX_TIME_CELL 	= "srvr_interval_max_time_cell";
	public static final String VAL_NAME_SRVR_INTERVAL_MAX_TIME_WIFI 	= "srvr_interval_max_time_wifi";
	public static final String VAL_NAME_SRVR_INTERVAL_MIN_TIME 	= "srvr_interval_min_time";

	public static final String VAL_NAME_TPLGY_FRESH_PERIOD = "tplgy_fresh_period";

	public static final String VAL_NAME_RESET_DAY = "reset_day";

	private static final String module = "TrfcRdct";

	/**
	 * Indexed by the limit enum's int value; filled by Init.
	 */
	private static String[] mTypeToNameString;
	/**
	 * Reverse of mTypeToNameString; lookups wrap the name in a new WfStringAdapter and use that as
	 * the key.
	 */
	private static HashMap<WfStringAdapter, Integer> mNameStringToType;
	private final static int NUMBER_OF_TRL_VALUES = TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt();

	/**
	 * Rebuilds both tables on each call. The five limit slots get their names, and the loop then
	 * adds each slot's name with its index to the reverse map.
	 */
	public static void Init() throws WfException {
		mTypeToNameString = new String[NUMBER_OF_TRL_VALUES];
		mTypeToNameString[TTrafficReductionLimits.TRL_PACKET_LIMIT_CELL.FromEnumToInt()] = VAL_NAME_PACKET_LIMIT_CELL;
		mTypeToNameString[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_CELL.FromEnumToInt()] = VAL_NAME_CACHE_FILE_LIMIT_CELL;
		mTypeToNameString[TTrafficReductionLimits.TRL_BEHAVIOR_LIMIT_CELL.FromEnumToInt()] = VAL_NAME_BEHAVIOR_LIMIT_CELL;
		mTypeToNameString[TTrafficReductionLimits.TRL_PACKET_LIMIT_WIFI.FromEnumToInt()] = VAL_NAME_PACKET_LIMIT_WIFI;
		mTypeToNameString[TTrafficReductionLimits.TRL_CACHE_FILE_LIMIT_WIFI.FromEnumToInt()] = VAL_NAME_CACHE_FILE_LIMIT_WIFI;

		//CREATE VALUE TYPE ID MAP
		mNameStringToType = new HashMap<WfStringAdapter, Integer>();
		for (int i = 0; i < TTrafficReductionLimits.TRL_NUMBER_OF_VALUES.FromEnumToInt(); ++i) {
			String nameString = mTypeToNameString[i];
			WfStringAdapter pathAdapter = WfStringAdapter.Create(nameString);
			Integer type = new Integer(i);
			mNameStringToType.put(pathAdapter, type);
		}
	}

	/**
	 * Connection types other than cell and wifi get WfStringUtils.NullString().
	 */
	public static String ConnType(TConnType connType) {
		String s;
		switch (connType) {
		case CNT_CELL:
			s = "cell";
			break;
		case CNT_WIFI:
			s = "wifi";
			break;
		default:
			s = WfStringUtils.NullString();
		}
		return s;
	}

	/**
	 * Names the per-connection-type sub-array of AP timestamps, e.g. CNT_WIFI gives wifi_ap_list.
	 */
	public static String ApListByConnType(TConnType connType) {
		String s;
		switch (connType) {
		case CNT_CELL:
			s = "cell_ap_list";
			break;
		case CNT_WIFI:
			s = "wifi_ap_list";
			break;
		default:
			s = WfStringUtils.NullString();
		}
		return s;
	}

	/**
	 * Example: TimestampPath("bandwidth") returns
	 * /wefi/runtime/traffic_reduction/timestamp/bandwidth.
	 */
	public static String TimestampPath(String subject) {
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("traffic_reduction");
		sb.append('/').append("timestamp");
		sb.append('/').append(subject);
		return sb.toString();
	}


	/**
	 * Relies on Init having filled the array. An index outside 0 to NUMBER_OF_TRL_VALUES - 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String TypeIndexToValueName(int typeIndex)
    {
        String name = mTypeToNameString[typeIndex];
        return name;
    }

	public static String TypeToValueName(TTrafficReductionLimits type) {
		int typeIndex = type.FromEnumToInt();
		return TypeIndexToValueName(typeIndex);
	}

	/**
	 * Example: TRL_PACKET_LIMIT_CELL gives
	 * /wefi/runtime/traffic_reduction/limits/packet_limit_cell; CounterPath puts the same name
	 * under the counters node.
	 */
	public static String LimitPath(TTrafficReductionLimits type) {
		String path = Path(type, NODE_PATH_TRAFFIC_REDUCTION_LIMITS);
		return path;
	}

	public static String CounterPath(TTrafficReductionLimits type) {
		String path = Path(type, NODE_PATH_TRAFFIC_REDUCTION_COUNTERS);
		return path;
	}

	private static String Path(TTrafficReductionLimits type, String nodePath) {
		String name = TypeToValueName(type);		//e.g. "packet_limit_cell"
		String path = new StringBuilder(nodePath).append("/").append(name).toString();
		return path;
	}

	/**
	 * A plain prefix test against the limits node path.
	 */
	public static boolean IsLimitPath(String path) {
		return path.startsWith(NODE_PATH_TRAFFIC_REDUCTION_LIMITS);		// "/wefi/runtime/traffic_reduction/limits"
	}

	/**
	 * Example: /x/limits/cache_limit_wifi gives cache_limit_wifi; a path without a slash is
	 * returned whole.
	 */
	private static String ConfigNameFromPath(String path) {
		String valueName = WfStringUtils.NullString();
		int valueIndex = path.lastIndexOf('/');
		if (valueIndex >= 0) {
			valueName = path.substring(valueIndex + 1);		// next char after '/'
		}
		else {
			valueName = path;
		}
		return valueName;
	}

	public static boolean IsIntervalPath(String path) {
		return path.startsWith(NODE_PATH_TRAFFIC_REDUCTION_INTERVALS);		// "/wefi/runtime/traffic_reduction/intervals"
	}

	/**
	 * Only the last path segment is matched, so the parent path does not affect the result. Init
	 * must have run first. A conversion error from FromIntToEnum is logged, and the failure value
	 * is returned.
	 */
	public static TTrafficReductionLimits StringToLimitType(String str)
	{
		String valueName = ConfigNameFromPath(str);
		WfStringAdapter valueNameAdapter = WfStringAdapter.Create(valueName);
		TTrafficReductionLimits type = TTrafficReductionLimits.TRL_NUMBER_OF_VALUES ;		// to indicate failure
		Integer i = mNameStringToType.get(valueNameAdapter);
		if (i != null) {
			try {
				type = TTrafficReductionLimits.FromIntToEnum(i);
			} catch (Exception e) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, new StringBuilder("bad Integer: ").append(e.getMessage()));
				}
			}
		}
		return type;
	}

	/**
	 * Matches the last path segment against the seven interval names, e.g.
	 * .../intervals/bw_interval_ap gives TRI_BW_INTERVAL_AP. Any other name is logged and thrown
	 * as a WfException.
	 */
	public static TTrafficReductionIntervals StringToItervalType(String str) throws WfException {
		String valueName = ConfigNameFromPath(str);
		TTrafficReductionIntervals intervals;
		if (valueName.equals(VAL_NAME_BW_INTERVAL_CELL))
		{
			intervals = TTrafficReductionIntervals.TRI_BW_INTERVAL_CELL;
		}
		else if (valueName.equals(VAL_NAME_BW_INTERVAL_WIFI))
		{
			intervals = TTrafficReductionIntervals.TRI_BW_INTERVAL_WIFI;
		}
		else if (valueName.equals(VAL_NAME_BW_INTERVAL_AP))
		{
			intervals = TTrafficReductionIntervals.TRI_BW_INTERVAL_AP;
		}
		else if (valueName.equals(VAL_NAME_SRVR_INTERVAL_MAX_LOCATION))
		{
			intervals = TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_LOCATION;
		}
		else if (valueName.equals(VAL_NAME_SRVR_INTERVAL_MAX_TIME_CELL))
		{
			intervals = TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_TIME_CELL;
		}
		else if (valueName.equals(VAL_NAME_SRVR_INTERVAL_MAX_TIME_WIFI))
		{
			intervals = TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MAX_TIME_WIFI;
		}
		else if (valueName.equals(VAL_NAME_SRVR_INTERVAL_MIN_TIME))
		{
			intervals = TTrafficReductionIntervals.TRI_SRVR_INTERVAL_MIN_TIME;
		}
		else
		{
			throw
				WfLog.LogThrowable("WfTrafficReductionConfigStr",
					new WfException("No interval type for config path " + str));
		}
		return intervals;
	}

}
