/*
 * Keeps a map from BSSID to its last recorded bandwidth timestamp for one connection type, and
 * persists it as an array of bssid/time items under TimestampPath("bandwidth").
 * ReadApsFromConfigAndFindMostRecentTimestamp creates the map from config, so it must run before
 * SaveAp or either interval check. Each save rewrites the whole config array. The two interval
 * checks prune entries older than now minus the interval and report whether the interval has
 * elapsed. The connected-AP check records the BSSID it tested, and SaveConnectedAp later compares
 * against it.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;
import java.util.Map;

public class WfTrafficReductionApList implements WfUnknownItf {

	private final static String module = "TrfcRdct";

	private TConnType mConnType;
	private WfConfigItf mConfig;
	private ApMgrInternalItf mApMgr;

	/**
	 * Created only by ReadApsFromConfigAndFindMostRecentTimestamp; the interval checks remove
	 * stale entries from it in place.
	 */
	private HashMap<Bssid, Long> mApList;
	private WfConfigKeyItf mConfigRootKey;
	private WfConfigArrayItf mConfigApArray;
	/**
	 * Set by HasBwIntervalElapsedOnConnectedAp to the AP connected at test time. It is cleared
	 * when that AP already has a fresh entry, so SaveConnectedAp saves only an AP that was found
	 * elapsed and is still connected.
	 */
	private Bssid mConnectedBssidBeforeTest;

	public static WfTrafficReductionApList Create(TConnType connType, WfConfigItf config,
			ApMgrInternalItf apMgr)
	{
		WfTrafficReductionApList self = new WfTrafficReductionApList(connType, config, apMgr);
		return self;
	}

	private WfTrafficReductionApList(TConnType connType, WfConfigItf config,
			ApMgrInternalItf apMgr)
	{
		mConnType = connType;
		mConfig = config;
		mApMgr = apMgr;
	}

	/**
	 * Used only in log messages, e.g.
	 * /wefi/runtime/traffic_reduction/timestamp/bandwidth/wifi_ap_list for CNT_WIFI.
	 */
	private String ApListPath() {
		StringBuilder sb = new StringBuilder(WfTrafficReductionConfigStr.TimestampPath("bandwidth"));
		sb.append("/").append(WfTrafficReductionConfigStr.ApListByConnType(mConnType));
		return sb.toString();
	}

	/**
	 * Opens the root key and its per-connection-type sub-array and keeps both handles in fields
	 * for the caller's read or write. Failure is not thrown out: it is logged, the handles opened
	 * so far are closed, and callers test mConfigApArray for null.
	 */
	private void OpenConfig() {
		String bwTimestampRoot = WfTrafficReductionConfigStr.TimestampPath("bandwidth");
		WfConfigKeyItf rootKey = null;
		WfConfigArrayItf apArray = null;
		try {
			rootKey = mConfig.CreateByAbsolutePath(bwTimestampRoot);
			if (rootKey != null) {
				rootKey.Open();
				apArray = rootKey.CreateSubArray(WfTrafficReductionConfigStr.ApListByConnType(mConnType));
			}
			if (apArray != null) {
				apArray.Open();
			}
			mConfigRootKey = rootKey;
			mConfigApArray = apArray;
			if (mConfigApArray == null) {
				StringBuilder sb = new StringBuilder(ApListPath());
				sb.append(": can't open");
				throw WfLog.LogThrowable("WfTrafficReductionApList", new WfException(sb.toString()));
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder(ApListPath()).append(" successfully opened."));
			}
		} catch (WfException e) {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, new StringBuilder("OpenConfig failed: ").append(e.toString()));
			}
			Close(rootKey, apArray);
		}
	}

	/**
	 * Closes the array before its parent root key; either may be null.
	 */
	private static void Close(WfConfigKeyItf rootKey, WfConfigArrayItf apArray) {
		Close(apArray);
		Close(rootKey);
	}

	private static void Close(WfConfigKeyItf key) {
		if (key != null) {
			key.Close();
		}
	}

	private static void Close(WfConfigArrayItf arr) {
		if (arr != null) {
			arr.Close();
		}
	}

	/**
	 * Clears the fields after closing, so each public read or write pairs one OpenConfig with this
	 * call.
	 */
	private void CloseConfig() {
		Close(mConfigRootKey, mConfigApArray);
		mConfigRootKey = null;
		mConfigApArray = null;
	}

	/**
	 * Rebuilds the map and returns the newest timestamp read, or -1 when the list is empty or
	 * cannot be opened. If an item fails to read, the entries loaded before it stay in the map and
	 * the maximum so far is returned. A BSSID stored twice keeps its later item's timestamp,
	 * though both count toward the maximum.
	 */
	public long ReadApsFromConfigAndFindMostRecentTimestamp() {
		//READ APS FROM CONFIG
		long recent = -1;
		OpenConfig();
		mApList = new HashMap<Bssid,Long>();
		if (mConfigApArray != null) {
			WfConfigKeyItf item = null;
			try {
				int size = mConfigApArray.Size();
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, new StringBuilder("Config AP list contains ").append(size).append(" items."));
				}
				for (int i = 0; i < size; ++i) {
					item = mConfigApArray.GetItem(i);
					item.Open();
					String bssidStr = item.GetString("bssid");
					Long   timestampLong = item.GetInt64("time");
					item.Close();
					// Nulling item marks it closed, so the finally block closes only an item left
					// open by an exception between Open and Close.
					item = null;

					Bssid bssid = Bssid.FromString(bssidStr);
					long timestamp = timestampLong;
					if (timestamp > recent) {
						recent = timestamp;
					}
					mApList.put(bssid, timestamp);
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, new StringBuilder("Read AP from config: bssid=").
								append(bssidStr).append(", timestamp=").append(TimestampString(timestamp)));
					}
				}
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Reading APs from config completed");
				}
			}
			catch (WfException e) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Reading APs from config failed");
				}
				e.printStackTrace();
			}
			finally {
				Close(item);
			}
		}
		else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Read config AP list: null list key");
			}
		}
		CloseConfig();

		return recent;
	}

	/**
	 * Runs RemoveAll and then writes one item per map entry. An exception partway through leaves
	 * only the items written before it.
	 */
	public void StoreApsInConfig() {

		OpenConfig();
		if (mConfigApArray != null) {
			WfConfigKeyItf item;
			item = null;
			try {
				mConfigApArray.RemoveAll();
				WfHashMapIterator<Bssid,Long> iter = new WfHashMapIterator<Bssid,Long>(mApList);
				while (iter.hasNext()) {
					Map.Entry<Bssid,Long> entry = iter.next();
					Bssid bssid = entry.getKey();
					Long  timestampLong = entry.getValue();
					long timestamp = timestampLong;
					item = mConfigApArray.AddItem();
					item.Open();
					item.SetString("bssid", bssid.toString());
					item.SetInt64("time", timestamp);
					item.Close();
					item = null;
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, new StringBuilder("Stored AP in config: bssid=").append(bssid.toString()).
								append(", timestamp=").append(TimestampString(timestamp)));
					}
				}
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Storing APs in config completed");
				}
			}
			catch (WfException e) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Storing APs in config failed");
				}
				e.printStackTrace();
			}
			finally {
				Close(item);
			}
		}
		else {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Store config AP list: null list key");
			}
		}
		CloseConfig();
	}

	/**
	 * Returns null when no AP is connected.
	 */
	private Bssid ConnectedBssid() {
		AccessPointItf connectedAp = mApMgr.GetConnectedAccessPoint();
		return connectedAp == null ? null : connectedAp.GetBssid();
	}

	/**
	 * Example: if the check saw AP A connected and elapsed, and A is still connected, A is saved
	 * with this timestamp; if the device has moved to AP B, nothing is saved.
	 */
	public void SaveConnectedAp(long timestamp) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Save connected AP");
		}
		Bssid connectedBssid = ConnectedBssid();
		if (connectedBssid != null && connectedBssid.equals(mConnectedBssidBeforeTest)) {
			SaveAp(connectedBssid, timestamp);
		}
	}

	public void SaveStrongestAp(long timestamp) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Save strongest AP");
		}
		// StrongestBssid may return null, in which case SaveAp does nothing.
		Bssid strongestBssid = mApMgr.StrongestBssid();
		SaveAp(strongestBssid, timestamp);
	}

	private static String TimeString(long t) {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.TimeString(t);
	}

	private static String TimestampString(long timestamp) {
		StringBuilder sb = new StringBuilder("");
		sb.append(timestamp).append("(").append(TimeString(timestamp)).append(")");
		return sb.toString();
	}

	/**
	 * Null BSSIDs are ignored. Every save rewrites the full config list, so entries pruned by the
	 * interval checks are dropped from config here as well.
	 */
	public void SaveAp(Bssid bssid, long timestamp) {
		if (bssid != null) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("Save AP: bssid=").append(bssid.toString()).
						append(", timestamp=").append(TimestampString(timestamp)));
			}
			mApList.put(bssid, timestamp);
			StoreApsInConfig();
		}
	}

	/**
	 * Subtracts the interval in milliseconds from now; the long literals keep the product out of
	 * int arithmetic. Example: 30 minutes gives now - 1,800,000.
	 */
	private static long IntervalStartTime(int intervalMinutes) {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		long now = timeFactory.GmtTime();
		return now - 60L * 1000L * intervalMinutes;
	}

	/**
	 * Returns false if any AP recorded since the interval start appears in the current scan;
	 * otherwise it returns true, so an empty map gives true. After the first scan match the scan
	 * is no longer queried, but stale entries are still removed.
	 */
	public boolean HasBwIntervalElapsedOnSameCell(int intervalMinutes) {
		boolean elapsed = true;
		long intervalStartTime = IntervalStartTime(intervalMinutes);
		WfHashMapIterator<Bssid,Long> iter = new WfHashMapIterator<Bssid,Long>(mApList);
		while (iter.hasNext()) {
			Map.Entry<Bssid,Long> entry = iter.next();
			Bssid bssid = entry.getKey();
			Long  timestampLong = entry.getValue();
			long timestamp = timestampLong;
			if (timestamp < intervalStartTime) {
				mApList.remove(bssid);
			}
			else {
				if (elapsed && mApMgr.IsBssidInScan(bssid)) {
					elapsed = false;
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, new StringBuilder("Seen in scan: bssid=")
						.append(bssid.toString())
						.append(", timestamp=").append(TimestampString(timestamp))
						.append(". Interval start=").append(TimestampString(intervalStartTime))
						.append(", minutes: ").append(intervalMinutes));
					}
				}
			}
		}
		return elapsed;
	}

	/**
	 * Returns false when no AP is connected, or when the connected AP has an entry no older than
	 * the interval start; otherwise true. Example with 60 minutes: an entry for the connected AP
	 * stamped 30 minutes ago gives false, while one stamped 90 minutes ago is removed and the
	 * result is true.
	 */
	public boolean HasBwIntervalElapsedOnConnectedAp(int intervalMinutes) {
		boolean elapsed = false;
		Bssid connectedBssid = ConnectedBssid();
		mConnectedBssidBeforeTest = connectedBssid;
		if (connectedBssid != null) {
			elapsed = true;
			long intervalStartTime = IntervalStartTime(intervalMinutes);
			WfHashMapIterator<Bssid,Long> iter = new WfHashMapIterator<Bssid,Long>(mApList);
			while (iter.hasNext()) {
				Map.Entry<Bssid,Long> entry = iter.next();
				Bssid bssid = entry.getKey();
				Long  timestampLong = entry.getValue();
				long timestamp = timestampLong;
				if (timestamp < intervalStartTime) {
					mApList.remove(bssid);
				}
				else {
					if (elapsed && bssid.equals(connectedBssid)) {
						elapsed = false;
						mConnectedBssidBeforeTest = null;
						if (WfLog.mLevel >= 4) {
							WfLog.Debug(module, new StringBuilder("Connected ap: bssid=")
							.append(bssid.toString())
							.append(", timestamp=").append(TimestampString(timestamp))
							.append(". Interval start=").append(TimestampString(intervalStartTime))
							.append(", minutes: ").append(intervalMinutes));
						}
					}
				}
			}
		}
		return elapsed;
	}
}
