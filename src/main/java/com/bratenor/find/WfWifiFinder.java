/*
 * Routes Wi-Fi place searches and counts to the community cache (offline), to WfFindWifiOnline
 * (online), or to a per-request choice between the two (hybrid). The mode is read once at
 * construction from the preferences config. The online-disabled flag and the long-range radius
 * come from the runtime config and are updated later through config observer callbacks. Online
 * requests are asynchronous: the caller's receiver travels as an opaque context and comes back
 * through the FindOnline_* callbacks, where it is cast back. In hybrid mode, an online error other
 * than an illegal search falls back to an offline search. The latest place results are held under
 * a lock so SaveLastFindWifiResults can persist them once.
 */
package com.bratenor.find;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.TPidsState;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.findwifi.WfFindWifiResultsHolder;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.find.online.TOnlineRequestType;
import com.bratenor.find.online.WfFindWifiOnline;
import com.bratenor.find.online.WfOnlineResultReceiverItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * Implements both interfaces so one instance is both the callback target for online results and
 * the observer of runtime config values; instances are built only through Create.
 */
public class WfWifiFinder implements WfOnlineResultReceiverItf, WfConfigObserverItf {

	private static final String module = "FindWifi";
	/**
	 * Default passed to the config lookup as a string and parsed the same way as a configured
	 * value.
	 */
	private static final String LONG_RANGE_METERS = "45000.0";
    /**
     * Tile zoom level used when turning a search circle into a grid of tile ids for the freshness
     * check.
     */
    private static final int ZOOM_LEVEL = 9;
	// Log levels checked against WfLog.mLevel
	private static final int LEVEL_WARN = 2;
	/**
	 * Debug output is produced only when WfLog.mLevel is at least 4; warnings need at least 2.
	 */
	private static final int LEVEL_DETAIL = 4;
    /**
     * Set once in Construct; UpdateConfigValue does not handle the type key, so a changed
     * preference only affects a new instance.
     */
    private TFindWifiType mFindWifiType = TFindWifiType.FWT_OFFLINE;
	private WfConfigItf mConfig;
	private CommunityCacheMgr mCommunityCache;
	/**
	 * Written by config callbacks and read by the search paths without synchronization.
	 */
	private boolean mOnlineDisabled = false;
	/**
	 * Threshold in the same units as the vicinity radius; a search radius strictly above it counts
	 * as long range.
	 */
	private double mLongRange = 45000.0;
	/**
	 * Guarded by this; replaced by each successful offline search or online result, and reset to
	 * null once saved.
	 */
	private ArrayList<WfWifiPlaceItf> mLastSearchResults;

	/**
	 * Two-phase creation: the constructor only stores references, and Construct then reads config
	 * and registers this object as an observer, so the object is fully built before it can receive
	 * callbacks.
	 */
	public static WfWifiFinder Create(WfConfigItf config, CommunityCacheMgr communityCache) {
		WfWifiFinder self = new WfWifiFinder(config,communityCache);
		self.Construct();
		return self;
	}

	private WfWifiFinder(WfConfigItf config, CommunityCacheMgr communityCache) {
		super();
		mConfig = config;
		mCommunityCache = communityCache;
	}

	/**
	 * Initial values are read before the observer is registered. If registration fails, the
	 * failure is only logged and the values stay at what was read here.
	 */
	private void Construct() {
		String runTimePath = RunTimeConfigPath();
		mFindWifiType = GetFindWifiType();
		mOnlineDisabled = GetOnlineFlag(runTimePath);
		mLongRange = GetLongRange(runTimePath);
         try {
			mConfig.AddObserver(runTimePath, this);
		} catch (WfException e) {
			if (WfLog.mLevel >= LEVEL_WARN) {
				WfLog.Warn(module, "Failed to register a WfConfig observer for findWifi params: " + e.toString());
			}
		}
	}

	/**
	 * Read long range radius from config file
	 * @param findWifiPath path in config file for find wifi params
	 * @return long range radius
	 */
	private double GetLongRange(String findWifiPath) {
		// Starting from the current field means a parse failure returns the existing value, which
		// is 45000.0 at construction time.
		double longRange = mLongRange;
		String val = mConfig.GetString(findWifiPath, "fw_long_range", LONG_RANGE_METERS);
		try {
			// Parsed as float and widened to double, so "45000.0" gives 45000.0. Unlike
			// UpdateConfigValue, this path accepts zero or negative values.
			longRange = Float.parseFloat(val);
		} catch (Exception e) {
			if (WfLog.mLevel >= LEVEL_WARN) {
				WfLog.Warn(module, "Failed to convert longRange value from config, using default" + e.toString());
			}
		}
		return longRange;
	}

	/**
	 * Read disable online set at configFile for find wifi params
	 * @param findWifiPath config path of find wifi
	 * @return On line flag
	 */
	private boolean GetOnlineFlag(String findWifiPath) {
		// Only exactly 1 disables online search; 0, 2 or -1 all leave it enabled, and a missing
		// key gives 0.
		int  val= mConfig.GetInt32(findWifiPath, "disable_online_fw", 0);
		// change to boolean
		if (val==1){
			return true;
		}
		else return false;
	}


	// This method supports hybrid
	public void FindWifi(TConnType connType, String country, String state, String city, String street, String zipCode,
			TCategory category, boolean isCategoryRelevant, TLocationType locationType,
			boolean isLocationTypeRelevant, WfVicinity vicinity, int maxResults, boolean includeSecure,
			boolean includeCaptive, ArrayList<WfStringAdapter> ssidMatch, TOrderBy orderBy, Long fromGmtTime,
			Long toGmtTime, WfFindWifiResultReceiverItf resultReceiver, ArrayList<WfStringAdapter> freeTextMatch,
			TLanguage searchLanguage) throws WfFindWifiException, Exception {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifi").append(", type=").append(mFindWifiType).toString());
		}
		// The search object is built once here and handed unchanged to whichever path the
		// configured mode selects.
		WfPlaceSearch search = WfPlaceSearch.Create(country, state, city, street, zipCode, category,
				isCategoryRelevant, locationType, isLocationTypeRelevant, vicinity, maxResults, includeSecure,
				includeCaptive, ssidMatch, orderBy, fromGmtTime, toGmtTime, freeTextMatch, searchLanguage);
		switch (mFindWifiType) {
		case FWT_ONLINE:
			// Pure online mode does no freshness check, so it passes PDS_LOCAL_NOT_FRESH as the
			// pids state for the online layer.
			FindWifiOnline(connType, search, resultReceiver, TPidsState.PDS_LOCAL_NOT_FRESH);
			break;
		case FWT_OFFLINE:
			// The type passed in is the requested result type; the type actually reported to the
			// receiver comes back from the cache inside the results holder.
			FindWifiOffline(search, resultReceiver, TFindWifiResultType.WRT_LOCAL_FRESH);
			break;
		case FWT_HYBRID:
			FindWifiHybrid(connType, search, resultReceiver);
			break;
		default:
			break;
		
		}
	}

	
	
	
	/**
	 * Persists the last results and then clears them, so a second call without a new search does
	 * nothing. A null or empty list is neither saved nor cleared.
	 */
	public void SaveLastFindWifiResults() throws WfFindWifiException,Exception{
		synchronized (this) {
			
			if (mLastSearchResults != null && mLastSearchResults.size() > 0) {
				// If the cache save throws, mLastSearchResults is not cleared, so a later call can
				// try the same list again.
				mCommunityCache.SaveWiFiSearchResults(mLastSearchResults);
				mLastSearchResults = null;
			}
		}
	}
	
	
	
	/**
	 * Not under the lock and does not touch mLastSearchResults, so unsaved results from the last
	 * search can still be saved afterwards.
	 */
	public void ClearFindWifiUserSavedCache() throws WfFindWifiException,Exception{
		mCommunityCache.ClearSavedWiFiSearchResults();
	}
	

	// The following methods support hybrid type
	public void FindWifiCount(TConnType connType, String country, String state, String city, String street,
			String zipCode, TCategory category, boolean isCategoryRelevant, TLocationType locationType,
			boolean isLocationTypeRelevant, WfVicinity vicinity, int maxResults, boolean includeSecure,
			boolean includeCaptive, ArrayList<WfStringAdapter> ssidMatch, TOrderBy orderBy, Long fromGmtTime,
			Long toGmtTime, WfFindWifiResultReceiverItf resultReceiver, ArrayList<WfStringAdapter> freeTextMatch,
			TLanguage searchLanguage) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifiCount").append(", type=").append(mFindWifiType).toString());
		}
		WfPlaceSearch search = WfPlaceSearch.Create(country, state, city, street, zipCode, category,
				isCategoryRelevant, locationType, isLocationTypeRelevant, vicinity, maxResults, includeSecure,
				includeCaptive, ssidMatch, orderBy, fromGmtTime, toGmtTime, freeTextMatch, searchLanguage);
		// Same dispatch as FindWifi, but every branch ends in FindWifi_OnCountResults or
		// FindWifi_OnError instead of a place list.
		switch (mFindWifiType) {
		case FWT_ONLINE:
			FindWifiCountOnline(connType, search, resultReceiver,TPidsState.PDS_LOCAL_NOT_FRESH);
			break;
		case FWT_OFFLINE:
			FindWifiCountOffline(search, resultReceiver,TFindWifiResultType.WRT_LOCAL_FRESH);
			break;
		case FWT_HYBRID:
			FindWifiCountHybrid(connType, search, resultReceiver);
			break;
		default:
			break;		
		
		

		}

	}

	// This method support hybrid
	private void FindWifiCountHybrid(TConnType connType,
			WfPlaceSearch search, WfFindWifiResultReceiverItf resultReceiver) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, "Entering FindWifi count hybrid");
		}
		// Uses the same decision as a full search, so a count and a search with the same inputs
		// take the same route.
		WfHybridDecision hybridDecision = DecideFindWifiType(search,
				connType);

		if (hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE) {
			FindWifiCountOffline(search, resultReceiver, hybridDecision.mResultType);
		} else {
			
			FindWifiCountOnline(connType, search, resultReceiver, hybridDecision.mPidsState);
		}
	}

	/**
	 * Count wifi places offline in community cache 
	 * @param search search 
	 * @param resultReceiver receiver
	 */
	private void FindWifiCountOffline(WfPlaceSearch search, WfFindWifiResultReceiverItf resultReceiver, TFindWifiResultType resultType) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifiCount").append(", type=").append("Offline").toString());
		}
		// Local variable that takes the result type reported by the cache, which may differ from
		// the requested resultType.
		TFindWifiResultType mResultType;
		int count;
		try {
		    WfFindWifiResultsHolder resultsHolder = mCommunityCache.SearchWifi(search,resultType);

			ArrayList<WfWifiPlaceRecord> records = resultsHolder.mResults;
			mResultType = resultsHolder.mResultType;
			// The count is the size of the full record list, so an offline count runs the whole
			// cache search.
			count = records.size();
		} catch (WfFindWifiException e) {
			resultReceiver.FindWifi_OnError(e.GetReason(), e.getMessage());
			return;
		} catch (Throwable e) {
			resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
			return;

		}
		resultReceiver.FindWifi_OnCountResults(count, mResultType);	}

	/**
	 * Count wifi places online
	 * @param connType current connection type
	 * @param search search
	 * @param resultReceiver resultReceiver
	 */
	private void FindWifiCountOnline(TConnType connType, WfPlaceSearch search, WfFindWifiResultReceiverItf resultReceiver, TPidsState pidsState) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifiCount").append(", type=").append("Online").toString());
		}
		try {

			// Only Wi-Fi or cellular counts as internet; any other connection type gets
			// FWR_NO_INTERNET without a request. This path does not consult mOnlineDisabled; in
			// hybrid mode DecideFindWifiType has already done so.
			if (connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL) {
				// The receiver rides along as the opaque context and is recovered in
				// FindOnline_OnCountResults or FindOnline_OnError.
				WfUnknownItf context = WfFindWifiResultReceiverItf_2_WfUnknownItf(resultReceiver);
				WfFindWifiOnline.Count(this, mCommunityCache, mConfig, search, connType,pidsState,context);
			} else {
				resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
			}
		} catch (Exception e) {
				resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());		}
	}

	/**
	 * Receiver of results in online search 
	 * @param results	 search	results
	 * @param context receiver
	 */
	@Override
	public void FindOnline_OnSearchResults(ArrayList<WfWifiPlaceItf> results, WfUnknownItf context) {
		// Online results are recorded as the last results too, so SaveLastFindWifiResults can
		// persist them the same way as offline ones.
		SetLastSearchResults(results);
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
		receiver.FindWifi_OnResults(results, TFindWifiResultType.WRT_ONLINE);
		
	}


	/**
	 * Receiver of results in online count search 
	 * @param results	count results
	 * @param context receiver
	 */
	
	@Override
	public void FindOnline_OnCountResults(int results, WfUnknownItf context) {
		// Counts are only forwarded; they do not change mLastSearchResults.
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
		receiver.FindWifi_OnCountResults(results, TFindWifiResultType.WRT_ONLINE);
	}


	/**
	 * Receiver of error in online search, In hybrid, tries to run offline search if reason is not illegal search.
	 * @param reason	 reason of error
	 * @param errorMsg error message
	 * @param search search
	 * @param context receiver
	 * @param reqType type of request, search or count
	 * @param pidsState status of files updated or not
	 */	
	@Override
	public void FindOnline_OnError(TFindWifiExceptionReason reason, String errorMsg, 
			WfPlaceSearch search, WfUnknownItf context, TOnlineRequestType reqType,TPidsState pidsState) {
		// The cast relies on context being the receiver that was passed out when the online
		// request was made.
		WfFindWifiResultReceiverItf receiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
		
		if(mFindWifiType==TFindWifiType.FWT_HYBRID){
			// In hybrid mode, an illegal-search error goes straight to the receiver. Any other
			// reason triggers an offline retry of the same request type, with a result type
			// derived from pidsState; for example, PDS_GLOBAL_NOT_FREASH becomes
			// WRT_GLOBAL_NOT_FRESH.
			if(reason!=TFindWifiExceptionReason.FWR_ILLEGAL_SERACH){	
				TFindWifiResultType resultType = ConvertToFindWifiResultType(pidsState);
				switch (reqType) {
				case OLR_FIND_WIFI_SEARCH:
					FindWifiOffline(search, receiver, resultType);
					break;
				case OLR_FIND_WIFI_COUNT:
					FindWifiCountOffline(search, receiver, resultType);
					break;
				default:
					if (WfLog.mLevel >= LEVEL_WARN) {
						WfLog.Warn(module, new StringBuilder().append("Unsupported online request type").toString());
					}
					receiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online request type");
				}
			}
			else{
				receiver.FindWifi_OnError(reason, errorMsg);
			}
		}

		else{
			// Outside hybrid mode there is no fallback, and every online error is passed through
			// unchanged.
			receiver.FindWifi_OnError(reason, errorMsg);
		}
		
	}	
	

	private void FindWifiHybrid(TConnType connType, WfPlaceSearch search,
			WfFindWifiResultReceiverItf resultReceiver) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, "Entering FindWifi hybrid");
		}
		// The decision picks offline or online and carries the result type and pids state for that
		// path.
		WfHybridDecision hybridDecision = DecideFindWifiType(search,
				connType);

		if (hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE) {
			FindWifiOffline(search, resultReceiver, hybridDecision.mResultType);
		} else {
			FindWifiOnline(connType, search, resultReceiver,hybridDecision.mPidsState);
		}

	}

	// No location: offline. Long range: online if possible, else global offline.
	// Short range: offline if local pids are fresh, else online if possible, else offline.
	private WfHybridDecision DecideFindWifiType(WfPlaceSearch search, TConnType connType) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, "FindWifi type decision");
		}
		boolean hasInternet;
		// Connectivity is judged only from the connection type passed in; no network probe is
		// made.
		if (connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL) {
			hasInternet = true;
		} else {
			hasInternet = false;
		}
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi: ").append(" connType=").append(connType).toString());
		}
		// Every branch below assigns a decision, so the returned value is non-null.
		WfHybridDecision hybridDecision = null;
		if (NoLocation(search)) {
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, "Search has no lat and long location, performing offline search");
			}
			hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_OFFLINE,TFindWifiResultType.WRT_LOCAL_FRESH, TPidsState.PDS_LOCAL_FRESH);
		} else {
			// Long-range searches check only the global pid entry (id 0), not a tile grid, because
			// GetGlobalState asks about that single id.
			if (IsLongRange(search)) {
				TPidsState globalState = GetGlobalState();
				if (WfLog.mLevel >= LEVEL_DETAIL) {
					WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi: long range, internet=").append(hasInternet).append(
							", globalState=").append(globalState).toString());
				}
				if (hasInternet && !mOnlineDisabled) {
					// The global state is kept in the online decision so that an online error can
					// be turned into a matching offline result type in FindOnline_OnError.
					hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_ONLINE,TFindWifiResultType.WRT_ONLINE, globalState);
				} else if (globalState == TPidsState.PDS_GLOBAL_FREASH) {
					hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_OFFLINE,	TFindWifiResultType.WRT_GLOBAL_FRESH, globalState);
				} else {
					hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE,TFindWifiResultType.WRT_GLOBAL_NOT_FRESH, globalState);
				}
			} else {

				// Short-range searches check the freshness of every tile covering the search
				// circle plus the global id.
				ArrayList<Integer> gridList = GetSearchPidGrid(search);

				TPidsState pidsState = GetPidsState(gridList);
				if (pidsState == TPidsState.PDS_LOCAL_FRESH) {
					if (WfLog.mLevel >= LEVEL_DETAIL) {
						WfLog.Debug(module, "Hybrid FindWifi: all local files are up to date");
					}
					hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_OFFLINE,TFindWifiResultType.WRT_LOCAL_FRESH, pidsState);
				} else {
					if (WfLog.mLevel >= LEVEL_DETAIL) {
						WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi: not all local files are up to date, internet=").append(
								hasInternet).append(", onlineDisabled=").append(mOnlineDisabled).toString());
					}
					if (hasInternet && !mOnlineDisabled) {
						hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_ONLINE,	TFindWifiResultType.WRT_ONLINE,	pidsState);
					} else {
						// Offline fallback labels its results by the freshness that was found,
						// such as WRT_LOCAL_NOT_FRESH for stale tiles.
						TFindWifiResultType resultType = ConvertToFindWifiResultType(pidsState);
						hybridDecision = WfHybridDecision.Create(	TFindWifiType.FWT_OFFLINE, resultType, pidsState);
					}
				}
			}
			// Logged only in the location branch; the no-location decision is logged earlier.
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi decision: ").append(hybridDecision.mFindWifiType).append(
						", resultType=").append(hybridDecision.mResultType).toString());
			}
		}
		return hybridDecision;
	}

	/**
	 * Asks the cache about a list holding only id 0, the same id that GetSearchPidGrid appends to
	 * every tile grid.
	 */
	private TPidsState GetGlobalState() {
		ArrayList<Integer> onlyGlobal = new ArrayList<Integer>();
		Integer global = new Integer(0);
		onlyGlobal.add(global);
		TPidsState globalState = GetPidsState(onlyGlobal);
		return globalState;
	}

	private TPidsState GetPidsState(ArrayList<Integer> pidsList) {
		// Any failure leaves PDS_LOCAL_NOT_FRESH, which steers hybrid toward online when it is
		// possible, and otherwise toward offline results marked not fresh.
		TPidsState pidsState = TPidsState.PDS_LOCAL_NOT_FRESH;
		try {
			pidsState = mCommunityCache.IsPidSearchGridUpdated(pidsList);
		} catch (WfFindWifiException e) {
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi: faild to determine if files are updated -  ").append(
						e.getMessage()).toString());
			}
		} catch (Exception e) {
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder().append("Hybrid FindWifi: faild to determine if files are updated -  ").append(
						e.getMessage()).toString());
			}
		}
		return pidsState;
	}

	/**
	 * Maps each pids state to the result type of the same scope and freshness. PDS_NO_FILES and
	 * any other value map to WRT_LOCAL_NOT_FRESH.
	 */
	private TFindWifiResultType ConvertToFindWifiResultType(TPidsState pidsState) {
		TFindWifiResultType type;
		switch (pidsState) {
		case PDS_LOCAL_FRESH:
			type = TFindWifiResultType.WRT_LOCAL_FRESH;
			break;
		case PDS_LOCAL_NOT_FRESH:
			type = TFindWifiResultType.WRT_LOCAL_NOT_FRESH;
			break;
		case PDS_GLOBAL_FREASH:
			type = TFindWifiResultType.WRT_GLOBAL_FRESH;
			break;
		case PDS_GLOBAL_NOT_FREASH:
			type = TFindWifiResultType.WRT_GLOBAL_NOT_FRESH;
			break;
		case PDS_NO_FILES:
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, "Extracting pids state from central returned null, local not frash is returned");
			}
			type = TFindWifiResultType.WRT_LOCAL_NOT_FRESH;
			break;
		default:
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, "Unsupported pids state type");
			}
			type = TFindWifiResultType.WRT_LOCAL_NOT_FRESH;
			break;
		}
		return type;
	}

	/**
	 * A null search or vicinity is not long range. The comparison is strict, so a radius of
	 * exactly 45000 with the default limit is short range.
	 */
	private boolean IsLongRange(WfPlaceSearch search) {
		if (search != null) {
			WfVicinity vicinity = search.GetVicinity();
			if (vicinity == null)
				return false;
			double radius = vicinity.GetRadius();
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder().append("Search radius is - ").append(radius).append(", where radius limit is - ").append(
						mLongRange).toString());
			}
			if (radius > mLongRange) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the vicinity or its center is missing. The search itself must be non-null here.
	 */
	private boolean NoLocation(WfPlaceSearch search) {
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates coordinates = GetCoordinates(vicinity);
		return coordinates == null;
	}

	/**
	 * Returns null when there are no coordinates; DecideFindWifiType calls this only after
	 * NoLocation was false, so it gets a list there.
	 */
	private ArrayList<Integer> GetSearchPidGrid(WfPlaceSearch search) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, "Create search pid grid ");
		}
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates coordinates = GetCoordinates(vicinity);
		ArrayList<Integer> list = null;
		if (coordinates == null) {
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, " Search has no coordinates, no pid grid is returned");
			}
		} else {
			double searchRadius = vicinity.GetRadius();
			double lat = GetLatitude(coordinates);
			double lon = GetLongitude(coordinates);
			// Tile ids at zoom 9 around the center within the search radius; id 0 is appended so
			// global data freshness is checked along with the tiles.
			list = WfTileUtils.CreateTilesGridInRadius(lat,lon,ZOOM_LEVEL, searchRadius);
			Integer global = new Integer(0);
			list.add(global);
			LogList(list);
		}
		return list;
	}

	/**
	 * Builds a comma-separated string of the non-null ids (with a trailing comma) even when detail
	 * logging is off; only the log call itself is gated.
	 */
	private void LogList(ArrayList<Integer> list) {
		StringBuilder sb;
		if (list != null) {
			int size = list.size();
			sb = new StringBuilder("");
			for (int i = 0; i < size; i++) {
				Integer pid = list.get(i);
				if (pid != null) {
					sb.append(pid).append(",");
				}
			}
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder().append("Search grid: ").append(sb.toString()).toString());
			}
		}
	}

	/**
	 * Get coordinates from vicinity
	 * @param vicinity vicinity in which should be coordinates
	 * @return Coordinates
	 */
	private WfCoordinates GetCoordinates(WfVicinity vicinity) {

		return vicinity == null ? null : vicinity.GetCenter();
	}

	private static double GetLatitude(WfCoordinates coordinates) {
		double latitude = coordinates.GetLatitude();
		return latitude;
	}

	private static double GetLongitude(WfCoordinates coordinates) {
		double longitude = coordinates.GetLongitude();
		return longitude;
	}

	/**
	 * Search wifi online. Returns no internet if connType is not wifi or cell
	 * 
	 * @param connType
	 *            current connection type
	 * @param search
	 *            search
	 * @param resultReceiver
	 *            resultReceiver
	 * @param pidsState
	 *            flag if files are updated or not
	 */

	private void FindWifiOnline(TConnType connType, WfPlaceSearch search, WfFindWifiResultReceiverItf resultReceiver,TPidsState pidsState) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifi").append(", type=").append("Online").toString());
		}
		// The disabled flag is checked before connectivity, so a disabled server reports
		// FWR_SERVER_ERROR even when there is no connection.
		if (mOnlineDisabled) {
			resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_SERVER_ERROR,"Online search is disabled by the server");
			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, "Online search is disabled by the server");
			}
		} else {
			try {
				if (connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL) {
					WfUnknownItf context = WfFindWifiResultReceiverItf_2_WfUnknownItf(resultReceiver);
					// Returns once the request is issued; results, counts or errors arrive later
					// through the FindOnline_* callbacks on this object.
					WfFindWifiOnline.Search(this, mCommunityCache,mConfig, search, connType, pidsState,context);
				} else {
					resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
				}
			} catch (Exception e) {
				resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
			}

		}
	}

	 
	/**
	 * Search wifi offline
	 * @param search search
	 * @param resultReceiver result receiver
	 */
	private void FindWifiOffline(WfPlaceSearch search, WfFindWifiResultReceiverItf resultReceiver, TFindWifiResultType resultType) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("FindWifi").append(", type=").append("Offline").toString());
		}
		TFindWifiResultType mResultType;
		ArrayList<WfWifiPlaceItf> result = null;
		try {
			// Each cache record is wrapped as a place, and RestoreOpn is applied to it before it
			// is added to the result list.
			WfFindWifiResultsHolder resultsHolder = mCommunityCache.SearchWifi(search,resultType);

			ArrayList<WfWifiPlaceRecord> records = resultsHolder.mResults;
			mResultType = resultsHolder.mResultType;
			int size = records.size();
			result = new ArrayList<WfWifiPlaceItf>(size);
			for (int i = 0; i < size; i++) {
				WfWifiPlaceRecord record = records.get(i);
				WfWifiPlaceItf place = WfWifiPlace.Create(record);
				// The cast needs WfWifiPlace.Create to return a WfMutableWifiPlaceItf; a
				// ClassCastException would be caught below and reported as a general error.
				mCommunityCache.RestoreOpn((WfMutableWifiPlaceItf) place);
				result.add(place);
			}
		} catch (WfFindWifiException e) {
			resultReceiver.FindWifi_OnError(e.GetReason(), e.getMessage());
			return;
		} catch (Throwable e) {
			resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
			return;

		}
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("Offline search result returned with state: ").append(mResultType).toString());
		}
		// Reached only on success, so a failed search keeps any earlier unsaved results.
		SetLastSearchResults(result);
		resultReceiver.FindWifi_OnResults(result, mResultType);
	}

	private void SetLastSearchResults(ArrayList<WfWifiPlaceItf> result) {
		// Uses the same monitor as SaveLastFindWifiResults, so a save never runs while this field
		// is being replaced.
		synchronized (this){
			mLastSearchResults = result;
		}
	}

	
	/**
	 * Get type of find Wifi configured - online, hybrid or offline
	 * @return find Wifi type
	 */
	private TFindWifiType GetFindWifiType() {
		// Reads key "type" under "/wefi/preferences/findwifi". "online" and "hybrid" match in any
		// letter case; anything else, including an empty or missing value, selects offline.
		StringBuilder sb = new StringBuilder(CONFIG_GROUP_PREF);
		sb.append('/').append("findwifi");
		String keyPath = sb.toString();
		String confValue = mConfig.GetString(keyPath, "type", "");
		return confValue.equalsIgnoreCase("online") ? TFindWifiType.FWT_ONLINE : confValue
				.equalsIgnoreCase("hybrid") ? TFindWifiType.FWT_HYBRID : TFindWifiType.FWT_OFFLINE;
	}
	
	/**
	 * A receiver already is a WfUnknownItf, so this only widens the reference; no object is
	 * created.
	 */
	private static WfUnknownItf WfFindWifiResultReceiverItf_2_WfUnknownItf(WfFindWifiResultReceiverItf resultReceiver) {
		return resultReceiver;
	}
	
	/**
	 * Throws ClassCastException if the context is not a result receiver.
	 */
	private static WfFindWifiResultReceiverItf WfUnknownItf_2_WfFindWifiResultReceiverItf(WfUnknownItf val) {
		WfUnknownItf rec = val;
		WfFindWifiResultReceiverItf ret = (WfFindWifiResultReceiverItf)rec;
		return ret;
	}
	
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
		// Creation and change of a value both go through UpdateConfigValue; removal keeps the last
		// value in effect.
		UpdateConfigValue(fullPath, value);
	}

	@Override
	/**
	 * Removal of a config value is ignored
	 */
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder().append("WfConfig_OnValueRemoved").append(" ignored").toString());
		}
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {		
		UpdateConfigValue(fullPath, newValue);
	}
	/**
	 * Update values of params changed at run time
	 * @param fullPath config path to value
	 * @param value  value to update
	 */
	private void UpdateConfigValue(String fullPath, WfConfigValueItf value ){
		// Only the last path segment is matched, so the key name alone decides which field is
		// updated.
		String name = RelativeName(fullPath);
		try{
			if(name.equals("disable_online_fw")){
				// GetInt32 throws when the value has no integer form; the catch below logs it and
				// leaves the flag unchanged.
				int intVal = GetInt32(fullPath, value);
				if(intVal==1){
					mOnlineDisabled = true;
				}
				else mOnlineDisabled = false;
			}
			else if(name.equals("fw_long_range")){
				double doubleVal = GetFloat64FromString(fullPath, value);
				// A parse failure yields 0, which fails this test, so "abc" leaves mLongRange as
				// it was while "30000" sets it to 30000.0.
				if(doubleVal>0){
				mLongRange = doubleVal;	
				}
			}
			
		} catch (Throwable t) {
			if (WfLog.mLevel >= LEVEL_WARN) {
				WfLog.Warn(module, new StringBuilder().append("UpdateParam: Could not get value of ").append(name).append(". Error was: ").append(t.toString()).toString());
			}
		}
	}

	private final static String CONFIG_GROUP_PREF = "/wefi/preferences";
	private final static String CONFIG_GROUP_RUNTIME = "/wefi/runtime";

	
	/**
	 * Public and static so the runtime config location can be used without an instance; it yields
	 * "/wefi/runtime/findwifi".
	 */
	public static String RunTimeConfigPath() {
		StringBuilder sb = new StringBuilder(CONFIG_GROUP_RUNTIME);
		sb.append('/').append("findwifi");
		return sb.toString();
	}

	/**
	 * For example, "/wefi/runtime/findwifi/fw_long_range" gives "fw_long_range"; a path without
	 * '/' is returned whole.
	 */
	private static String RelativeName(String fullPath) {
		int valueIndex = fullPath.lastIndexOf('/');
		String relativeName;
		if (valueIndex >= 0) {
			relativeName = fullPath.substring(valueIndex + 1);
		} else {
			relativeName = fullPath;
		}
		return relativeName;
	}
	
	/**
	 * Get float value from string type value in config
	 * 
	 * @param fullPath
	 *            path to value in config
	 * @param value
	 *            config value
	 * @return float from string
	 * @throws WfException
	 */
	private static double GetFloat64FromString(String fullPath,
			WfConfigValueItf value) throws WfException {
		// Returns 0 for a null string or a parse failure, and UpdateConfigValue treats any value
		// that is not positive as "no change".
		double float64Value = 0;
		String stringVal = value.GetString();
		if (stringVal != null) {
			try {

				// Parsed as float, so values carry float precision even though a double is
				// returned.
				float64Value = Float.parseFloat(stringVal);

			} catch (Exception e) {
				if (WfLog.mLevel >= LEVEL_WARN) {
					WfLog.Warn(module, new StringBuilder("Failed to parse string in GetFloat64(), val=")
							.append(stringVal).append(", err=")
							.append(e.toString()).toString());
				}
			}

			if (WfLog.mLevel >= LEVEL_DETAIL) {
				WfLog.Debug(module, new StringBuilder("Param change: ")
						.append(RelativeName(fullPath)).append("=")
						.append(float64Value).toString());
			}
		}
		return float64Value;
	}
	
	/**
	 * Get int value in config
	 * 
	 * @param fullPath
	 *            path to value
	 * @param value
	 *            config value
	 * @return value as int
	 * @throws WfException
	 */
	private static int GetInt32(String fullPath, WfConfigValueItf value)
			throws WfException {
		// A null result means the value has no integer form; the exception is passed through
		// WfLog.LogThrowable and thrown to the caller.
		Integer int32Obj = value.GetInt32();
		if (int32Obj == null) {
			throw WfLog.LogThrowable(	"WfWifiFinder", new WfException("UpdateParam: WfConfigValueItf.GetInt32() returns null for " + fullPath));
		}
		int int32Value = int32Obj.intValue();

		if (WfLog.mLevel >= LEVEL_DETAIL) {
			WfLog.Debug(module, new StringBuilder("Param change: ")
					.append(RelativeName(fullPath)).append("=")
					.append(int32Value).toString());
		}
		return int32Value;
	}

}
