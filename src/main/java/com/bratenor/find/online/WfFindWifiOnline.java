/*
 * Sends a Find Wi-Fi search or count request to a web server as an HTTP POST and reports the
 * outcome to a result receiver. The static Search and Count entry points each build a new
 * instance. That instance copies the search with a capped result limit, turns it into JSON, and
 * URL-escapes the JSON into a form body tagged id=105 or id=106. It then allocates an HTTP client
 * and posts. The same instance supplies the request bytes, collects the response bytes and
 * observes a backstop timer, so the timer and the completion callback share the timeout flag under
 * a lock. On completion the reply JSON's reqType and resType pick the notification; search records
 * are validated, turned into places and passed through the community cache. The server URL is read
 * from config on the first request and cached in a static field for all later ones.
 */
package com.bratenor.find.online;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.TPidsState;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.find.WfMutableWifiPlaceItf;
import com.bratenor.find.WfWifiPlace;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Each entry point creates a fresh instance, so per-request state such as the error flag, the
 * timeout flag and the response buffer starts empty for every request.
 */
public class WfFindWifiOnline implements WfHttpDataReceiverItf, WfHttpDataSupplierItf, WfTimerObserverItf
{
    /**
     * Tag passed to every WfLog call in this class.
     */
    private static final String module = "FindWifiOnline";
    // application/x-www-form-urlencoded
    private static final String CONTENT_TYPE	= "application/" + "x-www-form-urlencoded";                          
    /**
     * Timeout handed to the HTTP client; the backstop timer in StartOnlineTimer is set one second
     * beyond it.
     */
    private static final int HTTP_REQUEST_TIMEOUT_MILLI = 20*1000; // 20 sec 
    /**
     * Upper bound on maxResults: a requested limit that is zero, negative or above this value is
     * replaced by it, both in SearchLimit and in the default search built when no search is given.
     */
    private static final int HARD_RESULT_LIMIT			= 300;

    /**
     * Shared by all instances and built only while still null, so the config passed on the first
     * request decides the URL for the rest of the process.
     */
    private static String mUrl;
    
    private WfHttpClientItf mHttpClient;
    /**
     * Set when the status code is neither OK nor an auto-redirect; afterwards body parts are
     * refused and OnComplete reports a network error.
     */
    private boolean mErrorCode = false;
    private WfOnlineResultReceiverItf mResultReceiver;
    /**
     * Written by Timer_OnTime and read by RequestTimedOut, both under the instance lock, so a
     * completion that arrives after the timeout is dropped.
     */
    private boolean 		mTimedout = false;
    /**
     * UTF-8 form body built before the post and handed out in slices by
     * HttpDataSupplier_GetNextDataPart.
     */
    private WfByteArray mRequestBody;
    private TOnlineRequestType mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH;
    // response related
    private WfByteArray mResponseBody;
    private String 		mResponseBodyStr;
    private int 		mResponseLength;
    /**
     * Next byte of mRequestBody to give the HTTP client; IssueHttpPost resets it to 0.
     */
    private int 		mRequestIndex;
    private WfUnknownItf mContext;
    private WfPlaceSearch mSearch;
    private TConnType mConnType;
    /**
     * Not used to build the request; it is passed back only with error callbacks.
     */
    private TPidsState mPidsState = TPidsState.PDS_LOCAL_NOT_FRESH;
    /**
     * Null whenever no backstop timer is running; CancelTimer keeps it that way.
     */
    private WfTimerItf mTimer;
    private CommunityCacheMgr mCommunityCache;

    /**
     * Failures while building the JSON, such as an unsupported order, are thrown to the caller;
     * failures once the post is attempted reach the receiver through OnError.
     */
    public static void Search(
    		WfOnlineResultReceiverItf resultReceiver,
    		CommunityCacheMgr commCacheMgr,
    		WfConfigItf config,
    		WfPlaceSearch search,
    		TConnType connType,
    		TPidsState pidsState,
    		WfUnknownItf context) throws Exception, WfException
    {
    	WfFindWifiOnline self = Create(resultReceiver, commCacheMgr, config, search, connType, pidsState, context);
    	self.DoSearch();
    }
    
    /**
     * Same flow as Search, but the server is asked for a count and the answer reaches the receiver
     * as an int.
     */
    public static void Count(
    		WfOnlineResultReceiverItf resultReceiver,
    		CommunityCacheMgr commCacheMgr,
    		WfConfigItf config,
    		WfPlaceSearch search,
    		TConnType connType,
    		TPidsState pidsState,
    		WfUnknownItf context) throws Exception, WfException
    {
    	WfFindWifiOnline self = Create(resultReceiver, commCacheMgr, config, search, connType, pidsState, context);
    	self.DoCount();
    }
    
    /**
     * The URL is built here only when the static field is still null, before any instance exists.
     */
    private static WfFindWifiOnline Create(
    		WfOnlineResultReceiverItf resultReceiver,
    		CommunityCacheMgr commCacheMgr,
    		WfConfigItf config,
    		WfPlaceSearch search,
    		TConnType connType,
    		TPidsState pidsState,
    		WfUnknownItf context) throws WfException
    {
    	if (mUrl == null)
    		mUrl = BuildUrlFromConf(config);
        
        WfFindWifiOnline self = new WfFindWifiOnline(resultReceiver, commCacheMgr, search, connType, pidsState, context);

        return self;
    }
    
    private WfFindWifiOnline(
    		WfOnlineResultReceiverItf resultReceiver,
    		CommunityCacheMgr commCacheMgr,
    		WfPlaceSearch search,
    		TConnType connType,
    		TPidsState pidsState,
    		WfUnknownItf context)
    {
        mResultReceiver = resultReceiver;
        mCommunityCache = commCacheMgr;
        mSearch = search;
        mConnType = connType;
        mPidsState = pidsState;
        mContext = context;
        mTimer = null;
    }
    
    /**
     * The request type is set first because OnError reports mRequestType on every failure path.
     * After that come the body, then the HTTP client, then the post.
     */
    private void DoSearch() throws Exception, WfException
    {
    	if (WfLog.mLevel >= 4)
    		WfLog.Debug(module, "Find-Wifi online: search requested");
    	
    	mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH;
    	
    	WfPlaceSearch modifiedSearch = ModifiedSearch();
    	WfJsonObjectItf placeJson = CreatePlaceSearchJson(modifiedSearch);
        
        String s = CreateSearchRequest(placeJson);
    	
        try 
        {
			mRequestBody = WfStringUtils.GetBytes(s, "UTF-8");
		} 
        catch (UnsupportedEncodingException e) 
        {
	    	// An encoding failure is only recorded as a crash report; no error callback is made
	    	// here.
	    	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, 
	    			"Failed to encode JSON into bytes", e, "UTF-8"); 
		}
    	
    	InitializeHttpClientAndParams();
    	StartOnlineSearch();
    }

    /**
     * Mirrors DoSearch step for step; only the request type, the form id and the way the result is
     * delivered differ.
     */
    private void DoCount() throws Exception, WfException
    {
    	if (WfLog.mLevel >= 4)
    		WfLog.Debug(module, "Find-Wifi online: count requested");
    	
    	mRequestType = TOnlineRequestType.OLR_FIND_WIFI_COUNT;
    	
    	WfPlaceSearch modifiedSearch = ModifiedSearch();
    	WfJsonObjectItf placeJson = CreatePlaceSearchJson(modifiedSearch);
        
        String s = CreateCountRequest(placeJson);
    	
        try 
        {
			mRequestBody = WfStringUtils.GetBytes(s, "UTF-8");
		} 
        catch (UnsupportedEncodingException e) 
        {
	    	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, 
	    			"Failed to encode JSON into bytes", e, "UTF-8"); 
		}
    	
    	InitializeHttpClientAndParams();
    	StartOnlineCount();
    }
    
    private void StartOnlineCount() 
    {    	
    	IssueHttpPost();
    }   

    /**
     * Produces "id=106&json=" followed by the escaped JSON. Escaping is needed because characters
     * such as & and = inside the JSON would otherwise split the form fields.
     */
    private String CreateCountRequest(WfJsonObjectItf placeJson) 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("id=106").append("&");
        String placeJsonStr = placeJson.toString();
        String escapedJson = WfStringUtils.EscapeUrl(placeJsonStr);
        sb.append("json=").append(escapedJson);
        
		return sb.toString();
	}

	/**
	 * Same layout as the count body, with id=105 marking a search.
	 */
	private String CreateSearchRequest(WfJsonObjectItf placeJson) 
	{
        StringBuilder sb = new StringBuilder();
        sb.append("id=105").append("&");
        String placeJsonStr = placeJson.toString();
        String escapedJson = WfStringUtils.EscapeUrl(placeJsonStr);
        sb.append("json=").append(escapedJson);
        
		return sb.toString();
	}

	/**
	 * Builds a fresh search rather than editing mSearch, so the caller's object keeps its own
	 * maxResults. With no search, the default has no address, category or vicinity, indoor
	 * location marked not relevant, limit 300, secure and captive included, proximity order and
	 * English.
	 */
	private WfPlaceSearch ModifiedSearch() 
    {
    	WfPlaceSearch search = null;
    	
    	if (mSearch == null)
    	{
	    	String nullString = WfStringUtils.NullString();
	        ArrayList<WfStringAdapter> ssidMatch = null;
			WfVicinity vicinity = null;
	        Long fromTime = null;
	        Long toTime = null;
	        ArrayList<WfStringAdapter> freeTextArray = null;
	    	int searchLimit = HARD_RESULT_LIMIT;
	        search = WfPlaceSearch.Create(
	        		nullString,
	        		nullString,
	        		nullString,
	        		nullString,
	        		nullString,
	        		TCategory.CTG_NONE,
	        		false,
	        		TLocationType.LCT_INDOOR,
	        		false,
	        		vicinity,
	        		searchLimit,
	        		true,
	        		true,
	        		ssidMatch,
	        		TOrderBy.ORB_PROXIMITY,
	        		fromTime,
	        		toTime,
	        		freeTextArray,
	        		TLanguage.ENGLISH);
    	}
    	else
    	{
	        // Copies every field of mSearch unchanged except the limit, which comes from
	        // SearchLimit.
	        search = WfPlaceSearch.Create(
	        		mSearch.GetCountry(), 
	        		mSearch.GetState(), 
	        		mSearch.GetCity(), 
	        		mSearch.GetStreet(),
	        		mSearch.GetZipCode(),
	        		mSearch.GetCategory(),
	        		mSearch.IsCategoryRelevant(),
	        		mSearch.GetLocationType(),
	        		mSearch.IsLocationTypeRelevant(),
	        		mSearch.GetVicinity(),
	        		SearchLimit(),
	        		mSearch.IsIncludeSecure(),
	        		mSearch.IsIncludeCaptive(), 
	        		mSearch.GetSsidMatch(),
	        		mSearch.GetOrderBy(), 
	        		mSearch.GetFromTime(),
	        		mSearch.GetToTime(),
	        		mSearch.GetFreeTextMatch(),
	        		mSearch.GetLanguage());
    	}
        
        return search;
    }
    
    /**
     * Caps the result count: a requested 0 becomes 300, 500 becomes 300, and 50 stays 50.
     */
    private int SearchLimit()
    {
    	int searchLimit = 0;

    	if (mSearch == null)
    		searchLimit = HARD_RESULT_LIMIT;
    	else
    	{
	    	searchLimit = mSearch.GetMaxResults();
	    	if (searchLimit <= 0 ||
	    		searchLimit > HARD_RESULT_LIMIT)
	    		searchLimit = HARD_RESULT_LIMIT;
    	}
    	
    	return searchLimit;
    }

	private void InitializeHttpClientAndParams() throws WfException 
	{
    	// A new client is allocated for each request, using the caller's connection type and the
    	// report-and-stop floodgate mode.
    	mHttpClient = WfNetGlobals.AllocateHttpClient(
    			mConnType,
				TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
    	
    	if (WfLog.mLevel >= 4)
        	WfLog.Debug(module, new StringBuilder("HTTP client initialized: ").append("connType= ").append(mConnType));
        
        // Redirections are followed by the client, which is why redirect status codes are let
        // through in HttpDataReceiver_OnReturnCode.
        mHttpClient.FollowRedirection(true);
        
        if (WfLog.mLevel >= 4)
	        WfLog.Debug(module, new StringBuilder("Web server URL: ").append(mUrl));
	}
    
    /**
     * Reads the "url" value of the findwifi config key and makes sure it contains "ctlClient/".
     * For example, "base" becomes "base/ctlClient/", "base/" becomes "base/ctlClient/", and a URL
     * already containing "ctlClient/" anywhere is left as is. A missing key or missing url value
     * throws a logged WfException.
     */
    private static String BuildUrlFromConf(WfConfigItf conf) throws WfException 
    {
        WfConfigKeyItf findWifi = null;
        String findWifiPath = FindWifiConfigPath();
        String baseUrl = WfStringUtils.NullString();
        try
        {
        	findWifi = conf.GetItemByAbsolutePath(findWifiPath);
        	if (findWifi == null)
        		throw WfLog.LogThrowable("WfFindWifiOnline", new WfException("Could not find config key: " + findWifiPath));
        	findWifi.Open();
        	baseUrl = findWifi.GetString("url");
        	if (baseUrl == null)
        		throw WfLog.LogThrowable("WfFindWifiOnline", new WfException("Find Wi-Fi URL is Null"));
        } 
        finally
        {
        	// Runs on both the success and throw paths; Close tolerates the null key left when the
        	// lookup failed.
        	Close(findWifi);
        }
        
        if(baseUrl != null)
        {
        	int ctlClientIndex = baseUrl.indexOf("ctlClient/");
            if (WfLog.mLevel >= 4)
    	        WfLog.Debug(module, new StringBuilder("original URL: ").append(baseUrl).append(",ctlClientIndex=").append(ctlClientIndex));
        	if(ctlClientIndex == -1)
        	{
        		StringBuilder sb = new StringBuilder();
        		sb.append(baseUrl);
        		
        		int lastSlashIndex = baseUrl.lastIndexOf('/');
        		int urlLength = baseUrl.length();
        		// A trailing slash is reused so the result never has a double slash before
        		// ctlClient.
        		if(lastSlashIndex == (urlLength - 1))
        		{
        			sb.append("ctlClient/");
        		}
        		else
        		{
        			sb.append("/ctlClient/");
        		}
        		baseUrl = sb.toString();
                if (WfLog.mLevel >= 4)
        	        WfLog.Debug(module, new StringBuilder("ctlClientIndex=").append(ctlClientIndex).append(",lastSlashIndex=")
        	        								.append(lastSlashIndex).append(",urlLength=").append(urlLength).append(",newUrl=").append(sb));
        	}
        }
        return baseUrl;
    }

    private static String FindWifiConfigPath() 
	{
		// Resolves to "/wefi/general/findwifi".
		StringBuilder sb = new StringBuilder("/wefi/general");
        sb.append('/').append("findwifi");
        return  sb.toString();
	}

	private static void Close(WfConfigKeyItf key) 
	{
        if (key != null)
        	key.Close();
	}

	private void StartOnlineSearch() 
	{    	
    	IssueHttpPost();
	}

	/**
	 * Maps the search onto the request JSON. Address strings are written only when non-null,
	 * category and location type carry a relevance flag, vicinity, SSID list and time bounds
	 * appear only when present, and orderBy and version 1 are always written. GetOrderBy can throw
	 * here, before any network work starts.
	 */
	private WfJsonObjectItf CreatePlaceSearchJson(WfPlaceSearch search) throws Exception, WfException 
	{
		WfJsonObjectItf json = AllocateJsonObject();
		
		String country = search.GetCountry();
		String state = search.GetState();
		String city = search.GetCity();
		String street = search.GetStreet();
		String zipcode = search.GetZipCode();
		
		PutString("country", country, json);
		PutString("state", state, json);
		PutString("city", city, json);
		PutString("street", street, json);
		PutString("zipCode", zipcode, json);
		
		AddCategory(search, json);
		AddLocationType(search, json);
		AddVicinity(search, json);
		
		// Already capped, since the search passed in comes from ModifiedSearch.
		json.PutInt32("maxResults", search.GetMaxResults());
		json.PutBoolean("includeEnc", search.IsIncludeSecure()); 
		json.PutBoolean("includeCaptive", search.IsIncludeCaptive()); 
		AddSsidMatch(search, json);
		AddOrderBy(search, json);
		AddTimeInterval(search, json);
		AddVersion(json);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("JSON request: ").append(json.toString()));
		return json;
	}
	
	private void AddVersion(WfJsonObjectItf json) throws Exception 
	{
		json.PutInt32("version", 1);
	}

	/**
	 * Each bound is written on its own: a search with only a from time yields fromGmtTime and no
	 * toGmtTime.
	 */
	private void AddTimeInterval(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		Long fromT = search.GetFromTime();
		Long toT   = search.GetToTime();
		
		if (fromT != null)
		{
			long fromTime = fromT.longValue();
			json.PutInt64("fromGmtTime", fromTime);
		}
		
		if (toT != null)
		{
			long toTime = toT.longValue();
			json.PutInt64("toGmtTime", toTime);
		}
	}

	/**
	 * Only proximity and distributed orders pass; any other order throws and aborts the request.
	 */
	private void AddOrderBy(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		int orderById = GetOrderBy(search);
		json.PutInt32("orderBy", orderById); 
	}

	/**
	 * Any non-null SSID list is sent, so an empty list yields an empty "ssidList" array rather
	 * than no key.
	 */
	private void AddSsidMatch(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		if (search.GetSsidMatch() != null)
		{
			WfJsonArrayItf jsonArray = CreateSsidMatchJsonArray(search);
			json.PutJsonArray("ssidList", jsonArray);
		}
	}

	/**
	 * The radius is written whenever a vicinity exists, even if its center is null and no
	 * coordinates are written.
	 */
	private void AddVicinity(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		if (search.GetVicinity() != null)
		{
			WfCoordinates c = GetCoordinates(search.GetVicinity());
			if (c != null)
			{
				double latitude = GetLatitude(c);
				double longitude = GetLongitude(c);
				json.PutFloat64("latitude", latitude);
				json.PutFloat64("longitude", longitude);
			}
			
			double radius = GetRadius(search);
			json.PutFloat64("searchRadius", radius); 
		}
	}

	/**
	 * The relevance flag is always sent; the category id is added only when the flag is true.
	 */
	private void AddCategory(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		json.PutBoolean("categoryRelevant", search.IsCategoryRelevant());
		if (search.IsCategoryRelevant())
		{
			int categoryId = GetCategoryId(search);
			json.PutInt32("category", categoryId); 
		}
	}

	private void AddLocationType(WfPlaceSearch search, WfJsonObjectItf json) throws Exception 
	{
		json.PutBoolean("locationTypeRelevant", search.IsLocationTypeRelevant());
		if (search.IsLocationTypeRelevant())
		{
			int locationTypeId = GetLocationTypeId(search);
			json.PutInt32("locationType", locationTypeId); 
		}
	}

	/**
	 * Null values are left out of the JSON instead of being written as JSON null.
	 */
	private void PutString(String name, String value, WfJsonObjectItf json) throws Exception 
	{
		if (value != null)
			json.PutString(name, value);
	}
	
	private WfCoordinates GetCoordinates(WfVicinity vicinity) 
	{
		return (vicinity == null ? null : vicinity.GetCenter());
	}

	private static double GetLatitude(WfCoordinates coordinates) throws WfException 
	{
		double latitude = coordinates.GetLatitude();
		return latitude;
	}

	/**
	 * Validates before converting, so the enum's int value reaches the server only for the
	 * supported orders.
	 */
	private static int GetOrderBy(WfPlaceSearch search) throws WfException 
	{
		TOrderBy orderBy = search.GetOrderBy();
		if (ValidOrderBy(orderBy) == false)
			throw WfLog.LogThrowable("WfFindWifiOnline", new WfException("Not supported OrderBy value: " + orderBy));
		
		int orderById = orderBy.FromEnumToInt();
		
		return orderById;
	}

	private static boolean ValidOrderBy(TOrderBy orderBy) 
	{
		return (TOrderBy.ORB_PROXIMITY == orderBy ||
		        TOrderBy.ORN_DISTRIBUTED == orderBy);
	}		
	
	private static double GetLongitude(WfCoordinates coordinates) 
	{
		double longitude = coordinates.GetLongitude();
		return longitude;
	}

	private static double GetRadius(WfPlaceSearch search) 
	{
		WfVicinity vicinity = search.GetVicinity();
		double searchRadius = vicinity.GetRadius();
		return searchRadius;
	}

	private static int GetCategoryId(WfPlaceSearch search) 
	{
		TCategory category = search.GetCategory();
		int categoryId = category.FromEnumToInt();
		return categoryId;
	}

	/**
	 * Returns -1 when location type is not relevant, otherwise the enum's int value.
	 */
	private static int GetLocationTypeId(WfPlaceSearch search) 
	{
        int locationTypeId = -1;		
		if (search.IsLocationTypeRelevant() == false)
			locationTypeId = -1;
		else
		{
			TLocationType locationType = search.GetLocationType();
			locationTypeId = locationType.FromEnumToInt();
		}
		
		return locationTypeId;
	}

	/**
	 * Keeps the list order and writes each adapter's string value; a null list gives an empty
	 * array.
	 */
	private WfJsonArrayItf CreateSsidMatchJsonArray(WfPlaceSearch search) 
	{
		ArrayList<WfStringAdapter> list = search.GetSsidMatch();
		WfJsonArrayItf jsonArray = AllocateJsonArray();
		if (list != null)
		{
			int size = list.size();
			for(int loop = 0; loop < size; loop++)
			{
				WfStringAdapter strAdapter = list.get(loop);
				String ssid = strAdapter.GetValue();
				jsonArray.PutString(ssid);
			}
		}
		
		return jsonArray;
	}
	
	private WfJsonObjectItf AllocateJsonObject() 
	{
		WfJsonObjectItf json = WfNetGlobals.AllocateJsonObject();
		return json;
	}

	private WfJsonArrayItf AllocateJsonArray() 
	{
		WfJsonArrayItf jsonArr = WfNetGlobals.AllocateJsonArray();
		return jsonArr;
	}

    /**
     * Both indexes are reset so the supplier starts at byte 0 and the response fills from offset
     * 0. The timer starts only if IssueHttpPost returns without throwing. The floodgate failure is
     * caught before the general WfException so it is reported with its own reason. CancelTimer is
     * harmless when no timer was started.
     */
    private void IssueHttpPost() 
    {
        WfUnknownItf context = null;
        
        mRequestIndex = 0;
        mResponseLength = 0;
        try 
        {
        	if (WfLog.mLevel >= 4)
                WfLog.Debug(module, new StringBuilder("Starting HTTP POST request: ").append("URL: ").append(mUrl)
                		.append(" TIMEOUT: ").append(HTTP_REQUEST_TIMEOUT_MILLI)); 
			// This instance is passed as both the data receiver and the data supplier, and the
			// null context is passed for both context slots.
			mHttpClient.IssueHttpPost(mUrl, CONTENT_TYPE,this, this, HTTP_REQUEST_TIMEOUT_MILLI, context, context);
			StartOnlineTimer(); 
		}
        catch (WfFloodgateException e) 
        {
        	if (WfLog.mLevel >= 4)
	            WfLog.Debug(module, new StringBuilder("HTTP POST request failed due to floodgate limitation: ").append(e.getMessage())); 
        	CancelTimer();
			OnError(TFindWifiExceptionReason.FWR_FLOODGATE_LIMIT_REACHED, e.getMessage());
		} 
        catch (WfException e) 
        {
        	if (WfLog.mLevel >= 4)
                WfLog.Debug(module, new StringBuilder("HTTP POST request failed: ").append(e.getMessage())); 
        	CancelTimer();
			OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
		}
    }
	/**
	 * Fires after 21000 ms (20000 + 1000) as a backstop to the client's own timeout. If the timer
	 * cannot be created, a warning is logged and the request runs with no backstop.
	 */
	private void StartOnlineTimer()
	{
		WfUnknownItf context = null;
    	TimeFactoryItf timeFactory = TimeGlobals.GetFactory(); 
    	int timerTime = HTTP_REQUEST_TIMEOUT_MILLI + 1000; // 21 seconds
    	
		try
    	{
			mTimer = timeFactory.CreateTimer();
			mTimer.Start(timerTime, this, context);
			
			if (WfLog.mLevel >= 4)
	    		WfLog.Debug(module, new StringBuilder("Online timer scheduled in ").append(timerTime).append(" millisecs."));
		} 
    	catch (WfException e)
		{
    		if (WfLog.mLevel >= 2)
    			WfLog.Warn(module, new StringBuilder("Failed to start online timer due to: ").append(e.getMessage()));
		}
	}

	/**
	 * Clearing the field makes repeat calls no-ops; it is reached from the error paths and from
	 * every completion.
	 */
	private void CancelTimer()
	{
		if (mTimer != null)
		{
			mTimer.Cancel();
			mTimer = null;
		}
	}
	
	/**
	 * The flag is set and the client cancelled under the lock. A concurrent OnComplete therefore
	 * either sees the flag and drops its result, or has already cancelled this timer. The error
	 * callback is made outside the lock.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context) 
	{
		synchronized(this)
		{
			mTimedout = true;
			mHttpClient.Cancel();
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Online search Timeout, cancelling http request");
		}
			
		OnError(TFindWifiExceptionReason.FWR_NETWORK_ERROR, "Online search Timeout");
	}

	/**
	 * The full size of the form body, reported up front.
	 */
	@Override
	public int HttpDataSupplier_GetTotalDataLength() throws WfException 
	{
		return mRequestBody.GetLength();
	}

	/**
	 * Copies min(remaining bytes, buffer size) and advances mRequestIndex. For example, a 100-byte
	 * body with a 64-byte buffer gives 64, then 36, then 0. The max with 0 keeps the result from
	 * going negative.
	 */
	@Override
	public int HttpDataSupplier_GetNextDataPart(byte[] dataBuffer,
			int dataBufferSize) throws WfException 
	{
        int dataSize = max(min(mRequestBody.GetLength() - mRequestIndex, dataBufferSize), 0); 
		byte[] requstByteArray = mRequestBody.GetArray();
		if (dataSize > 0)
		{
			for (int i = 0 ; i < dataSize ; mRequestIndex++ , i++)
				dataBuffer[i] = requstByteArray[mRequestIndex];
		}
		
		return dataSize;
	}

	/**
	 * Int helpers used to clamp the slice size in HttpDataSupplier_GetNextDataPart.
	 */
	private static int max(int n1, int n2) 
	{
		return n1 < n2 ? n2 : n1;
	}
	private static int min(int n1, int n2) 
	{
		return n1 > n2 ? n2 : n1;
	}

	/**
	 * Needs no action, because the client follows redirections itself after
	 * FollowRedirection(true).
	 */
	@Override
	public void HttpDataReceiver_OnFollowingRedirection(String redirectedUrl,
			WfUnknownItf context) 
	{
		
	}

	/**
	 * Any code rejected by both the OK check and the redirect check sets mErrorCode and cancels
	 * the transfer; every other code continues.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode,
			String actualUrl, WfUnknownItf userContext) 
	{
		if (WfLog.mLevel >= 4)
                WfLog.Debug(module, new StringBuilder("Return code received: ").append(retCode));
		boolean okCode = WfNetUtils.isHttpOk(retCode);
		boolean redirection = WfNetUtils.IsHttpAutoRedirection(retCode);
		THttpProgressDecision response;
		if (!okCode && !redirection)
		{
			mErrorCode = true;
			response = THttpProgressDecision.HPD_CANCEL;
		}
		else
		{
			response = THttpProgressDecision.HPD_CONTINUE;
		}
		
		return response;
	}

	/**
	 * Content-Length is only logged; the response buffer is not sized from it.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(String name,
			String value, WfUnknownItf context) 
	{
		if (name.equals("Content-Length"))
		{
			if (WfLog.mLevel >= 4)
                WfLog.Debug(module, new StringBuilder("Received Content-Lengthe: ").append(value));
		}
		
		return THttpProgressDecision.HPD_CONTINUE;
	}

	/**
	 * Appends each part after the bytes already held. For example, parts of 10 and 5 bytes grow
	 * the buffer to 10 and then 15, leaving mResponseLength at 15. After a bad status code every
	 * part is refused.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data,
			int dataLength, boolean isLast, WfUnknownItf context) 
	{
		THttpProgressDecision response;
		if (ReturnedCodeOk())
		{
			int newBodyLength = dataLength + mResponseLength;
			ReallocBody(newBodyLength);
			byte[] body = mResponseBody.GetArray();
			
			for (int i = 0 ; i < dataLength ; i++, mResponseLength++)
			{
				body[mResponseLength] = data[i]; 
			}
			response = THttpProgressDecision.HPD_CONTINUE;
		}
		else
		{
			response = THttpProgressDecision.HPD_CANCEL;
		}
		return response ;
	}

	private boolean ReturnedCodeOk() 
	{
		return !mErrorCode;
	}

	/**
	 * Only grows, never shrinks. The new array has exactly the requested length, and the first
	 * mResponseLength bytes are copied over, so each growth copies all earlier data once.
	 */
	private void ReallocBody(int length) 
	{
		if (mResponseBody == null || mResponseBody.GetLength() < length)
		{
			if (WfLog.mLevel >= 4)
    		    WfLog.Debug(module, new StringBuilder("Realloc response body: ").append(length));
	    	WfByteArray newBody = WfByteArray.Create(length);
	    	
	    	if (mResponseBody != null)
	    	{
	    		byte[] oldBuf = mResponseBody.GetArray();
	    		byte[] newBuf = newBody.GetArray();
		    	
		    	for (int i = 0 ; i < mResponseLength ; i++ )
		    		newBuf[i] = oldBuf[i];
	    	}
	    	mResponseBody = newBody;
		}
	}

	/**
	 * Decodes only the filled bytes 0 to mResponseLength, then trims surrounding whitespace. If
	 * decoding throws, a crash report is filed and the string keeps its initial NullString value.
	 */
	private void ResponseBodyToString() 
	{
		mResponseBodyStr = WfStringUtils.NullString();
		try 
		{
			byte[] bytesBuffer = mResponseBody.GetArray();
			mResponseBodyStr = WfStringUtils.BytesToString(bytesBuffer, 0, mResponseLength, "UTF-8");
			
			trimResponseString();
			
			if (WfLog.mLevel >= 5)
				WfLog.Noise(module, new StringBuilder("Returned JSONArray search results from web-server: ").append(mResponseBodyStr));
		} 
		catch (UnsupportedEncodingException e) 
		{
	    	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, 
	    			"Failed to encode HTTP response bytes into String", e, "UTF-8"); 
		}
	}
	
	private void trimResponseString() 
	{
		String trimmedStr = mResponseBodyStr.trim();
		mResponseBodyStr = trimmedStr;
	}

	/**
	 * RequestTimedOut runs first; it also cancels the backstop timer. A result is processed only
	 * when the transport reports OK and no bad status code was seen. The reply's reqType, not
	 * mRequestType, decides between search and count handling.
	 */
	@Override
	public void HttpDataReceiver_OnComplete(TWfHttpResult result,
			WfUnknownItf context) 
	{
		if (RequestTimedOut())
			return;
		
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("HTTP request done: result = ").append(result));
		
		if (result == TWfHttpResult.WF_HTTP_OK &&
			ReturnedCodeOk())
		{
			if (ResponseNotEmpty())
			{
				ResponseBodyToString();
				WfJsonObjectItf jsonResponse;
				TSearchResults state;
				TOnlineRequestType requestType;
				try
				{
					// Missing reqType or resType keys, or text that is not valid JSON, all land in
					// the catch below and are reported as a bad server reply.
					jsonResponse = AllocateJsonObject(mResponseBodyStr);
					int reqTypeVal = jsonResponse.GetInt32("reqType");
					int resTypeVal  = jsonResponse.GetInt32("resType");
					state = TSearchResults.FromIntToEnum(resTypeVal);
					requestType = TOnlineRequestType.FromIntToEnum(reqTypeVal);
				}
				catch (Exception e)
				{
					String errorMsg = "Got an bad json result from web-server: " + e.getMessage();
					OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, errorMsg);
					return;
				}
				
				// Only the five listed states are handled; any other state is reported as a
				// general error.
				switch (state)
				{
				case SER_SUCCESS:
					NotifyResults(requestType, jsonResponse);
					break;
				case SER_FEATURE_DISABLED:
					NotifyFeatuteDisabled();
					break;
				case SER_SERVER_TIMEOUT:
					NotifyServerTimeout();
					break;
				case SER_EMPTY_RESULTS:
					NotifyEmptyResults(requestType);
					break;
				case SER_ILLEGAL_SEARCH:
					NotifyIllegalSearch();
					break;
				default:
					if (WfLog.mLevel >= 2)
						WfLog.Warn(module, new StringBuilder("Unsupported search results type"));
					OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online results type");
				}
			}
			else
			{
				if (WfLog.mLevel >= 4)
		    		WfLog.Debug(module, new StringBuilder("Got empty Search results with no error indication"));
				OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, 
						"Search results came back empty with no error indication");
			}
		}
		else
		{
			if (WfLog.mLevel >= 4)
	    		WfLog.Debug(module, new StringBuilder("HTTP error - ").append(result));

	    	OnError(TFindWifiExceptionReason.FWR_NETWORK_ERROR, "Network error: " + result);
		}
	}

	/**
	 * Always cancels the timer, whether or not it fired, so a normal completion leaves no pending
	 * timeout. Returns true only when Timer_OnTime has already run.
	 */
	private boolean RequestTimedOut() 
	{
		synchronized(this)
		{
			boolean response = false;
			CancelTimer();
			if (mTimedout)
			{
		    	if (WfLog.mLevel >= 4)
		    		WfLog.Debug(module, 
		    			"Ignoring online results, HttpDataReceiver OnComplete received after online request timedout " +
		    			"and http request was canceld");
				response = true;
			}
			return response;
		}
	}

	private WfJsonObjectItf AllocateJsonObject(String jsonObj) throws Exception 
	{
		WfJsonObjectItf json = WfNetGlobals.AllocateJsonObject(jsonObj);
		return json;
	}

	/**
	 * A disabled feature on the server is reported as a general error, not as a distinct reason.
	 */
	private void NotifyFeatuteDisabled() 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("Find Wi-Fi online search is disabled on server side"));
		
		OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Find Wi-Fi online search is disabled on server side");
	}

	private void NotifyServerTimeout() 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("Web server search request recevied a timeout"));
		
		OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Web server search request recevied a timeout");
	}

	/**
	 * Delivers an empty list for a search or 0 for a count. A request type other than these two
	 * produces no callback.
	 */
	private void NotifyEmptyResults(TOnlineRequestType requestType) 
	{
		switch (requestType)
		{
		case OLR_FIND_WIFI_SEARCH:
			NotifyEmptySearchResults();
			break;
		case OLR_FIND_WIFI_COUNT:
			NotifyEmptyCountResults();
			break;
		}
	}

	private void NotifyEmptySearchResults() 
    {
		ArrayList<WfWifiPlaceItf> results = new ArrayList<WfWifiPlaceItf>();
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("No search results returned"));
		OnResults(results);
	}

	private void NotifyEmptyCountResults() 
	{
		int count = 0;
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("No count results returned"));
		OnResults(count);
	}

	private void NotifyIllegalSearch() 
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("One or more of the search parameters is illegal"));
		OnError(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Illegal search parameters");
	}

	/**
	 * Dispatches on the request type echoed by the server; a request type other than these two
	 * produces no callback.
	 */
	private void NotifyResults(TOnlineRequestType requestType, WfJsonObjectItf jsonResponse) 
	{
		switch (requestType)
		{
		case OLR_FIND_WIFI_SEARCH:
			NotifySearchResults(jsonResponse);
			break;
		case OLR_FIND_WIFI_COUNT:
			NotifyCountResults(jsonResponse);
			break;
		}
	}

	/**
	 * Reads the "search" array and converts it to records. Any throwable during conversion files a
	 * crash report and leaves records null, which becomes a bad-reply error. Each valid record
	 * becomes a place, goes through RestoreOpn on the community cache, and is returned in server
	 * order.
	 */
	private void NotifySearchResults(WfJsonObjectItf jsonResponse) 
    {
		ArrayList<WfWifiPlaceRecord> records = null;
		
		if (NonEmptyResponseStr())
		{
			try
			{
				WfJsonArrayItf jsonArray = jsonResponse.GetJsonArray("search");
				records = ConvertReceivedResultsToPlaceRecords(jsonArray);
			}
			catch (Throwable t)
			{
		    	WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
		    			"Bad Find Wi-Fi results", t, mResponseBodyStr);
			}
				
			if (records != null)
			{
				int size = records.size();
				
				ArrayList<WfWifiPlaceItf> results = new ArrayList<WfWifiPlaceItf>(size);
		
				LogList(records, size);
				
				for (int i = 0 ; i < size ; i++)
				{
					WfWifiPlaceRecord rec = records.get(i);
					WfWifiPlace place = WfWifiPlace.Create(rec); 
					WfWifiPlaceItf wifiPlaceItf = place;
					WfMutableWifiPlaceItf mutablePlace = place;
					mCommunityCache.RestoreOpn(mutablePlace);
					results.add(wifiPlaceItf);
				}
				
				if (WfLog.mLevel >= 4)
					WfLog.Debug(module, new StringBuilder("Returning ").append(size).append(" results"));
				OnResults(results);
			}
			else
			{
				OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Parsing web-server JSONArray results failed ");
			}
		}
		else
		{
			OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Parsing web-server JSONArray results failed due to an empty respose string ");
		}
	}
    
	/**
	 * The count is read from "findWifiCount"; a missing or non-integer value is reported as a bad
	 * server reply.
	 */
	private void NotifyCountResults(WfJsonObjectItf jsonResponse) 
	{
		try
		{
			int count = jsonResponse.GetInt32("findWifiCount");
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("On line Count results: ").append(count));
			
			OnResults(count);
		}
		catch (Exception e)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("Failed to extract find wifi count result from web-server received json: ").append(e.getMessage()));
			OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Failed to extract find wifi count result from web-server received json ");
		}
	}
	
	/**
	 * Checked after trimming, so a whitespace-only body fails this test.
	 */
	private boolean NonEmptyResponseStr() 
	{
		return (mResponseBodyStr != null && 
		        mResponseBodyStr.length() > 0);
		
	}

	/**
	 * Reports the caller's original search, not the capped copy, together with the request type
	 * and PIDs state of this request.
	 */
	private void OnError(TFindWifiExceptionReason reason, String errorMsg) 
	{
		mResultReceiver.FindOnline_OnError(reason, errorMsg, mSearch, mContext, mRequestType, mPidsState);
	}

	private void OnResults(ArrayList<WfWifiPlaceItf> results) 
	{
		mResultReceiver.FindOnline_OnSearchResults(results, mContext);
	}
	
	private void OnResults(int count) 
	{
		mResultReceiver.FindOnline_OnCountResults(count, mContext);
	}
	
	/**
	 * Dumps each record only at noise level 5 and above.
	 */
	private static void LogList(ArrayList<WfWifiPlaceRecord> entries, int size) 
	{
		if (WfLog.mLevel >= 5)
		{ 
			for (int i = 0 ; i < size ; i++)
			{
				WfWifiPlaceRecord rec = entries.get(i);
				if (WfLog.mLevel >= 5)
					WfLog.Noise(module, rec.toString());
			}
		}
	}
	
	/**
	 * Tests the buffer's length, not mResponseLength. The buffer is allocated only when a body
	 * part arrives, so a body-less reply counts as empty.
	 */
	private boolean ResponseNotEmpty() 
	{
		boolean response = false;
		if (mResponseBody != null)
		{
			int len = mResponseBody.GetLength();
			if (len > 0)
				response = true;
		}
		
		return response;
	}

	/**
	 * A null array returns null, which the caller reports as a bad reply. A null element throws
	 * and aborts the whole batch. Elements that fail field validation are skipped, so the list can
	 * be shorter than the array.
	 */
	private ArrayList<WfWifiPlaceRecord> ConvertReceivedResultsToPlaceRecords(WfJsonArrayItf jsonArray) throws Exception 
    {
		ArrayList<WfWifiPlaceRecord> results;
		if (jsonArray == null)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Canot extract search results since jsonArray in null ");
			results = null;
		}
		else
		{
			int size = jsonArray.length();
			results = CreateRecordList(size);
	
			for (int i = 0 ; i < size ; i++)
			{
				WfJsonObjectItf json = jsonArray.GetJsonObject(i);
				if (json == null)
					throw WfLog.LogThrowable("WfFindWifiOnline", new WfException("Null result at index " + i));
				
				AddPlaceRecordFromJson(results, json);
	    	}
		}
    	
    	return results;
    }
	
	/**
	 * Returns an empty list whose capacity is not taken from size.
	 */
	private static ArrayList<WfWifiPlaceRecord> CreateRecordList(int size) 
	{
		ArrayList<WfWifiPlaceRecord> lst = new ArrayList<WfWifiPlaceRecord>();
		
		return lst;
	}
	
	/**
	 * Latitude and longitude must be present, or a WfException ends the batch. Other fields fall
	 * back to defaults when null: captive false, unknown encryption, category other, outdoor
	 * location, no distance and create time 0. A record is kept only with a non-blank SSID and
	 * non-empty country and city; otherwise a crash report carrying the JSON is filed and the
	 * entry is dropped.
	 */
	private void AddPlaceRecordFromJson(ArrayList<WfWifiPlaceRecord> lst, WfJsonObjectItf json) throws Exception 
	{
	    String ssid = GetString(json, "ssid");
	    double latitude = GetMandatoryFloat64(json, "latitude");
	    double longitude = GetMandatoryFloat64(json, "longitude");
	    
	    boolean captive = GetBoolean(json, "captive");
	    String country = GetString(json, "country");
	    String state = GetString(json, "state");
	    String city = GetString(json, "city");
	    String street = GetString(json, "street");
	    String zipCode = GetString(json, "zipCode");
	    String name = GetString(json, "apName");
	    TEncMode encMode = GetEncMode(json, "encType");
	    TCategory category = GetCategory(json, "category");
	    TLocationType locationType = GetLocationType(json, "locationType");
	    Double distance = GetFloat64(json, "distance");
	    long gmtCreateTime = GetGmtCreatTime(json, "gmtCreateTime");
	    
	    if (MandatoryRecordFieldsValidated(ssid, country, city))
	    {
	    	WfVenueRecord place = WfVenueRecord.Create(
		    		name,
		    		latitude,            
		    		longitude,            
		    		country,
		    		state,
		    		city,
		    		street,
		    		zipCode,
		    		locationType);
	    	
	    	AddDistanceToVenue(place, distance);
	    	
	    	WfWifiPlaceRecord rec = WfWifiPlaceRecord.Create(
		        ssid,
		        encMode,
		        category,
		        captive,
		        place,
		        gmtCreateTime
		        );
	    	lst.add(rec);
	    }
	    else
	    {
	    	Throwable noThrowable = null;
	    	WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
	        			"Not valid mandatory fields (ssid,country,city) ", noThrowable,  json.toString()); 
	    }
	}

	/**
	 * A null create time becomes 0 rather than failing the record.
	 */
	private long GetGmtCreatTime(WfJsonObjectItf json, String name) throws Exception 
	{
		long val = 0 ;
		if (!json.IsNull(name))
			val = json.GetInt64(name);
		return val;
	}

	private boolean MandatoryRecordFieldsValidated(
			String ssid,
			String country,
			String city) 
	{
		return (ValidSsid(ssid) &&
				ValidMandatoryValue(country) &&
				ValidMandatoryValue(city));
	}

	/**
	 * Trims before testing, so an SSID of only spaces is rejected.
	 */
	private static boolean ValidSsid(String ssid) 
	{
		boolean valid = false;
		if (ssid != null)
		{
			String trimedSsid = ssid.trim();
			if (trimedSsid.length() != 0)
				valid = true;
		}
		
		return valid;
	}

	/**
	 * Does not trim, so a country or city made only of spaces passes, unlike the SSID check.
	 */
	private static boolean ValidMandatoryValue(String value) 
	{
		return value != null &&
		       value.length() != 0;
	}

	/**
	 * The venue's distance is set only when the server sent one.
	 */
	private static void AddDistanceToVenue(WfVenueRecord place, Double distance) 
	{
		if (distance != null)
		{
			double val = distance.doubleValue();
			place.SetDistanceInMeters(val);
		}
	}

	private static String GetString(WfJsonObjectItf json, String name) throws Exception 
	{
		String value = WfStringUtils.NullString();
		if (!json.IsNull(name))
			value = json.GetString(name);
		
		return value;
	}
	
	private static boolean GetBoolean(WfJsonObjectItf json, String name) throws Exception 
	{
		boolean captive = false;
		if (!json.IsNull(name))
			captive = json.GetBoolean(name);

		return captive;
	}
	
	/**
	 * Returns null for a null field, so callers can tell a missing value from 0.0.
	 */
	private static Double GetFloat64(WfJsonObjectItf json, String name) throws Exception 
	{
		Double doubleRef;
		if (!json.IsNull(name))
		{
			double val = json.GetFloat64(name);
			doubleRef = new Double(val);
		}
		else
		{
			doubleRef = null;
		}

		return doubleRef;
	}
	
	/**
	 * Turns a null from GetFloat64 into a logged WfException that names the missing field.
	 */
	private static double GetMandatoryFloat64(WfJsonObjectItf json, String name) throws Exception 
	{
		Double doubleRef = GetFloat64(json, name);
		if (doubleRef == null)
			throw WfLog.LogThrowable(
						"WfFindWifiOnline", 
						new WfException("Bad JSON: mandatory field \"" + name + "\" is missing"));
		
		return doubleRef;
	}
	
	/**
	 * A null encryption type becomes ENC_UNKNOWN.
	 */
	private static TEncMode GetEncMode(WfJsonObjectItf json, String name) throws Exception 
	{
		TEncMode encVal;
		if (!json.IsNull(name))
		{
			int value = json.GetInt32(name);
			encVal = TEncMode.FromIntToEnum(value);
		}
		else
			encVal = TEncMode.ENC_UNKNOWN;
		return encVal;
	}
	
	/**
	 * A null category becomes CTG_OTHER.
	 */
	private static TCategory GetCategory(WfJsonObjectItf json, String name) throws Exception 
	{
		TCategory value;
		
		if (!json.IsNull(name))
		{
			int intVal = json.GetInt32(name);
			value = TCategory.FromIntToEnum(intVal);
		}
		else
			value = TCategory.CTG_OTHER;
		
		return value;
	}
	
	/**
	 * A null location type becomes LCT_OUTDOOR, while the default outgoing search uses LCT_INDOOR.
	 */
	private static TLocationType GetLocationType(WfJsonObjectItf json, String name) throws Exception 
	{
		TLocationType value;

		if (!json.IsNull(name))
		{
			int intVal = json.GetInt32(name);
			value = TLocationType.FromIntToEnum(intVal);
		}
		else
			value = TLocationType.LCT_OUTDOOR;
		return value;
	}
}
