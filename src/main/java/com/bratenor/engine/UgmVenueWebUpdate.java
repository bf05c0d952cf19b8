/*
 * Sends a user-tagged label for the connected Wi-Fi access point (its affinity and venue category)
 * to a server as a form POST, running as a pooled task. onRun builds the request values once, then
 * calls postData up to three times while the device stays on the same SSID. Each attempt is
 * guarded by a 30 s one-time timer. A reply whose Status header matches the success string goes to
 * handleUgmSuccess, which sets m_isSuccess to end the retry loop and derives a category.
 * m_httpTimeout is shared by the timer, the success path and postData's error handler so that only
 * one of them reports.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UgmVenueWebUpdate extends WeFiRunnable{

	private static final String SERVER_UGM_PATH = "/ctlClient/index.php";
	/**
	 * Sent as the "id" field of every post.
	 */
	private static final String UGM_SERVICE_ID = "98";
	/**
	 * getIsInProgress compares against the literal -1, so the two values must stay equal.
	 */
	private static final int NOT_IN_PROGRESS = -1;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	
	private UgmObserverItf 		m_ugmObserver;				// Observer to send data to upper layer 
	private WeFiAPInfo 			m_activeAp;
	private WeFiApAffinity    	m_affinity;         		// the ap affinity
	private UgmDialogType 		m_ugmType;
	private WeANDSFUgmCategory 	m_venue;
	private int 				m_progressCounter;			// >=1 - in progress, NOT_IN_PROGRESS - finished
	private boolean 			m_httpTimeout;				// If we've reached this timeout, ignore(& don't wait) for http reply
	/**
	 * Set only through setSucceded and never cleared; onRun checks it after each postData call to
	 * stop retrying.
	 */
	private boolean 			m_isSuccess;
	private String 				m_cnc;						// Social Network's Connect name
	private String 				m_cnu;						// Social Network's User name
	
	public UgmVenueWebUpdate(UgmObserverItf ugmObserver, WeFiAPInfo activeAp, WeFiApAffinity affinity, UgmDialogType ugmType, WeANDSFUgmCategory venue, String cnc, String cnu){
		super(PoolExecutor.GLOBAL_TASKS,"UgmVenueWebUpdate");
		m_affinity 	= affinity;
		m_ugmType 	= ugmType;
		m_venue 	= venue;
		m_ugmObserver = ugmObserver;
		m_activeAp = activeAp;
		m_httpTimeout  	= false;
		m_isSuccess = false;
		m_cnc = cnc;
		m_cnu = cnu;
	}
	
	@Override
	public void onRun() throws Exception {
					
		LOG.d("UgmVenueWebUpdate.onRun");
		// Zero still counts as in progress, because only -1 means finished.
		m_progressCounter = 0;
		
		// Without an active AP nothing is sent; the report carries the current field values for
		// diagnosis.
		if (m_activeAp == null  ){
			ErrorReportsMngr.developerForcedError(new Exception("active AP is null"), "m_affinity=", m_affinity, "m_ugmType=", m_ugmType, "m_venue=", m_venue, "m_httpTimeout=", m_httpTimeout, "\nm_activeAp=", m_activeAp);
		}
		else{
				// APA_OTHER_LOCAL is never posted: the observer is told at once with category
				// NONE, and the task is marked successful.
				if (!m_affinity.equals(WeFiApAffinity.APA_OTHER_LOCAL))
				{
					String ssid 		= m_activeAp.getSSID();
					String bssid 		= m_activeAp.getBSSIDAsString();
					// May be null when no location is known; lat and lng are then sent as null
					// values.
					WeFiLocation clientLocation = WeFiLocationDetector.getLastLocation();
					String latitude = null;
					String longitude  = null;
					if (null != clientLocation){
						latitude 	= String.valueOf(clientLocation.getLatitude());
						longitude  	= String.valueOf(clientLocation.getLongitude());
					}
					
					String cnr 		= String.valueOf(m_activeAp.getWeFiApId());
					String domain	= getDomain(m_affinity, m_venue);
					String type		= String.valueOf(m_ugmType.getValue());
					String venue 	= "";
					String wefiVenue = "";
					// A FOURSQUARE_VENUE source fills venue with the raw category, and a
					// WEFI_VENUE source with a non-empty category fills wefiVenue with a one-key
					// JSON text. Any other source leaves both empty.
					if (null != m_venue){
						UgmSourceType srcType = m_venue.getSrcType();
						
						if (srcType.equals(UgmSourceType.FOURSQUARE_VENUE)) {
							venue = m_venue.getCategory();
						}
						else if(srcType.equals(UgmSourceType.WEFI_VENUE)) {
							String cat = m_venue.getCategory();
							if (!TextUtils.isEmpty(cat)) {
								StringBuilder wefiVenueStr = new StringBuilder();
								// The category is inserted verbatim, so "cafe" gives
								// {"category":"cafe"}.
								wefiVenueStr.append("{").append("\"category\"").append(":").append("\"").
									append(cat).append("\"").append("}");
								wefiVenue = wefiVenueStr.toString();
								LOG.d("wefiVenue:",wefiVenue);
							}
							
						}
					}
					
					// Only the Foursquare branch can leave venue null here; "" keeps the later URL
					// encoding of this field from receiving null.
					if (null == venue){
						LOG.w("UGM venue undefined, set as unknown");
						venue = "";
					}
					
					final int  maxNumberOfTries = 3;
					int numberOfTry = 1;
					WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
					// Example: if tries 1 and 2 fail and try 3 succeeds, the counter goes 1, 2, 3
					// and is then set to NOT_IN_PROGRESS.
					for (; numberOfTry <= maxNumberOfTries; numberOfTry++){
						//Check if OS is still connected to the relevant ap.
						if  (!wifiCmds.isConnected() || !TextUtils.equals(wifiCmds.getConnectedSSID().toString(), ssid) ){
							m_progressCounter = NOT_IN_PROGRESS;
							return;
						}
						else{
							m_progressCounter = numberOfTry;
						}
						
						
						
						postData(ssid, bssid, latitude, longitude, cnr, m_cnc, m_cnu, domain, type, venue, numberOfTry, wefiVenue);
						
						if (m_isSuccess) {
							m_progressCounter = NOT_IN_PROGRESS;
							break;
						}							
						else if ( numberOfTry == maxNumberOfTries ){
							m_progressCounter = NOT_IN_PROGRESS;
						}
					} // end of for	
				}else{
					m_ugmObserver.onUGMUpdateFinished(true, m_activeAp, WeANDSFApCategories.NONE, m_affinity);					
					setSucceded();
				}
		}
		
		
	}
	
	/**
	 * Maps affinity to the numeric "domain" field: home or friend 1, workplace 2, mobile hotspot
	 * 4. APA_NONE gives 3 for a clear-tag venue and 0 for any other venue; anything else gives -1,
	 * so APA_NONE with a FOURSQUARE venue yields "0".
	 */
	private String getDomain(WeFiApAffinity aff, WeANDSFUgmCategory venue)
	{
		int domainVal = -1;
		
		switch (aff) {
		case APA_HOME_OR_FRIEND:
			domainVal = 1;
			break;
		case APA_WORKPLACE:
			domainVal = 2;
			break;
		// With a null venue, APA_NONE keeps -1.
		case APA_NONE:
			if (null != venue){ 
				UgmSourceType srcType = venue.getSrcType();			
				if (srcType.equals(UgmSourceType.CLEAR_TAG_VENUE)){
					domainVal = 3;
				}
				else{
					domainVal = 0;
				}
			}	
			break;
		case APA_MOBILE_HOTSPOT:
			domainVal = 4;
			break;
		default:
			LOG.e(new Object[] {"getDomain - unsupported affinity - domainVal = -1"});
			break;
		}	

		return String.valueOf(domainVal);
	}
	
	/**
	 * Makes one POST attempt and never throws: every failure is caught below. Success is signalled
	 * only through handleUgmSuccess setting m_isSuccess.
	 */
	public void postData(String ssid, String bssid, String lat, String lng, String cnr, String cnc, String cnu, String domain, String type, String venue, int numberOfTry, String wefiVenue) {

		LOG.i("Sending UGM web update for ", numberOfTry, " time: ssid=", ssid, ", bssid=", bssid, ", lat=", lat, ", lng", lng, ", cnr=", cnr, ", cnc=", cnc, ", cnu=", cnu, ", ugm-domain=", domain, ", ugm-type=", type, ", venue=", venue, 
				",wefiVenue=", wefiVenue);
		String url = getUgmServerPath();
		LOG.i("url=", url);
		HttpResponse response = null;
		String statusValue = "Unknown";
		try{
				
				HttpPost httppost = new HttpPost(url);
				 
				List<NameValuePair> fields = new ArrayList<NameValuePair>(16);
				addField(fields, "id", UGM_SERVICE_ID, false);
				addField(fields, "bssid", bssid, false);
				addField(fields, "lat", lat, false);
				addField(fields, "lng", lng, false);
				addField(fields, "cnr", cnr, false);
				addField(fields, "cnc", cnc, false);
				addField(fields, "cnu", cnu, false);
				addField(fields, "domain", domain, false);
				addField(fields, "ugm_type", type, false);
				// These two values are URL-encoded here and again by UrlEncodedFormEntity, so "{"
				// is sent as "%257B". Both are non-null because onRun defaults them to "".
				addField(fields, "foursquare_venue", venue, true);
				addField(fields, "wefi_venue", wefiVenue, true);
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(fields);
				httppost.setEntity(entity);
				
				// Connect and read limits are 15 s each; the 30 s timer below is a separate
				// watchdog that does not abort the request.
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 15000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 15000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
				// Cleared before the timer starts, so this attempt's timer reports only if no
				// success handling has run by the time it fires.
				m_httpTimeout = false;
				long duration = 30000;
				startTimer(duration, url, statusValue);
				LOG.d("UgmVenueWebUpdate http post:", httppost.getURI(),",fields=" , fields);
				//Execute HTTP Post Request
				response = httpclient.execute(httppost);
				
				// getHeader throws when the Status header is missing or repeated, which lands in
				// the catch as a failed try.
				statusValue =  getStatus(response);
				LOG.d("UgmVenueWebUpdate.postData for ", numberOfTry, " time: Server status = ", statusValue);
				
				// Exact text match: any other status value leaves m_isSuccess false, and onRun
				// retries.
				if (statusValue.equals("{\"0\":\"success\"}")){
					handleUgmSuccess(numberOfTry, response);
				}
		}catch(Throwable t) { 
			// Failures are reported only on the third try, and only if the timer or success path
			// has not already set m_httpTimeout.
			if (!m_httpTimeout && numberOfTry == 3) {
				ErrorReportsMngr.developerForcedError(t, "HttpPost.url=", url, ", status = ", statusValue, ", response= ",response);
			}
		}
	}

	/**
	 * setSucceded runs first, so even if reading the category fails afterward, onRun still stops
	 * retrying. An exception before onHttpExcecuteFinished leaves m_httpTimeout false, and the
	 * pending timer will later report a timeout.
	 */
	private boolean handleUgmSuccess(int numberOfTry, HttpResponse response)	{
		boolean ans = false;
		try {		
			setSucceded();
			// Read for every success reply. A missing, duplicated or non-numeric Content-Length
			// header throws into the catch.
			int contentLength = getContentLength(response);

			WeANDSFApCategories newCategory = WeANDSFApCategories.NONE;
			
			// A category is derived only for APA_NONE with a venue; all other cases keep NONE.
			if (m_affinity.equals(WeFiApAffinity.APA_NONE) && null != m_venue )	{
				UgmSourceType type = m_venue.getSrcType();
				
				if (type.equals(UgmSourceType.CLEAR_TAG_VENUE)){
					newCategory = WeANDSFApCategories.NONE;
				}
				else if (type.equals(UgmSourceType.FOURSQUARE_VENUE)){
					newCategory = getNewCategory(response.getEntity().getContent(), contentLength);
				}else{
					String cat = m_venue.getCategory();
					if (  null == cat || cat.equals(""))		{	
						// A non-Foursquare, non-clear-tag venue with an empty category defaults to
						// COFFEESHOP.
						newCategory = WeANDSFApCategories.COFFEESHOP;
					}		
					else{
						newCategory = WeANDSFApCategories.fromString(cat);
					}
				}
			}
			LOG.d("UgmVenueWebUpdate.handleUgmSuccess for ", numberOfTry, " time: category = ", newCategory, " affinity=", m_affinity, ", ap=",  m_activeAp);
			
			// Sets m_httpTimeout so this attempt's pending timer stays silent.
			onHttpExcecuteFinished(newCategory, m_affinity);
			ans = true;
		} 
		catch (Throwable t) { 
			ErrorReportsMngr.errorReport(t);
		}
		
		return ans;
	}
	
	/**
	 * Schedules a one-time check after duration ms. If m_httpTimeout is still false then, it
	 * reports the slow request and sets the flag, so postData's catch will not report it again.
	 */
	private void startTimer (long duration, final String url, final String statusValue){
		
		WeFiTimerTask timerRnbl = new WeFiTimerTask("UGMThread"){ 
			@Override
			public void onTimerRun(){
				if (!m_httpTimeout) {
					Exception ex = new TimeoutException("UgmVenueWebUpdate.postData: httpclient.execute taking too long");
		            // A level below 5 goes to the developer error report; otherwise the exception
		            // is only tracked in analytics.
		            if (Logger.getMinLogLevel() < 5){
		            	ErrorReportsMngr.developerForcedError(ex, "HttpPost.url=", url, ", status = ", statusValue);
		            }
		            else{
		            	AnalyticsManager.getInstance().trackException(ex);
		            }
		            onHttpExcecuteFinished(null, null);
		        }
		    }
		};
		
		WeFiThreadPool.scheduleOneTimeTask(timerRnbl, duration);
	}

	
	/**
	 * Both arguments are ignored; the only effect is setting m_httpTimeout, which silences the
	 * timer and postData's failure report.
	 */
	private void onHttpExcecuteFinished(WeANDSFApCategories category, WeFiApAffinity effectiveAffinity)	{
		
		m_httpTimeout = true;

	}

	private String getStatus(HttpResponse response) throws Exception {
		return getHeader(response, "Status");
	}

	private int getContentLength(HttpResponse response) throws Exception {
	
		final String h = "Content-Length";
		String value = getHeader(response, h);
		return Integer.parseInt(value);
	}

	/**
	 * Requires exactly one header with this name; zero or several throw an exception.
	 */
	private String getHeader(HttpResponse response, String name) throws Exception {
		
		Header[] headers = response.getHeaders(name);
		if (headers.length == 0)
			throw new Exception(name + "header is missing");
		
		if (headers.length > 1)
			throw new Exception(name + "header appears more than once");
			
		Header one = headers[0];
		return one.getValue();
	}

	/**
	 * Reads at most contentLength chars from the reply body and parses them as JSON, taking the
	 * int under "publicCategory". Reaching end of stream early just shortens the body. An empty
	 * body throws InvalidParameterException to the caller, while JSON errors map to OTHER.
	 */
	private WeANDSFApCategories getNewCategory(InputStream is, int contentLength) throws IOException, JSONException	{
		
		BufferedReader br = null;
		WeANDSFApCategories category = WeANDSFApCategories.NONE;
		String body = "";
				
		try {
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			int n;
			
			if (contentLength <= 0)
				throw new InvalidParameterException("UGM response: Body is missing or illegal. contentLength=" + contentLength);
			
			StringBuilder sb = new StringBuilder();
			// Example: contentLength 10000 gives a 4096-char buffer and reads of 4096, 4096 and
			// 1808.
			char[] cb = new char[Math.min(contentLength, 4096)];
			int remaining = contentLength;
			while (remaining > 0) {
				n = br.read(cb, 0, Math.min(cb.length, remaining));
				if (n <= 0)
					break;
				sb.append(cb, 0, n);
				remaining -= n;
			}
			if (sb.length() == 0)
				throw new InvalidParameterException("UGM response: Body is missing or illegal. contentLength=" + contentLength);
			
			body = sb.toString();
			// A missing "publicCategory" key or a value that is not an int throws JSONException,
			// which is caught below.
			JSONObject obj = new JSONObject(body);
			final String PUB_CATEGORY = "publicCategory";
			int catValue = obj.getInt(PUB_CATEGORY);
			category = WeANDSFApCategories.fromInt(catValue); 

		} catch (JSONException err) {
			LOG.w("getNewCategory: Couldn't convert the String to int. err = " + err.toString());
			LOG.d("JSON object String body used = ", body);
			// Parsing errors still count as success
			category = WeANDSFApCategories.OTHER;
		} finally {
			try{
				if (br!=null)
					br.close();
			}
			catch (IOException e)
			{
				ErrorReportsMngr.developerForcedError(e, "UgmVenueWebUpdate.getNewCategory: br not close, leak");
			}
		}
		
		return category;
	}	
	

    private String getUgmServerPath() {

        // The base URL comes from runtime settings, and the fixed path is appended to it.
        String server = SingleServiceContext.getInstance().cmds().getSettingChanger().getSocialServerUrl();
        String url = server + SERVER_UGM_PATH;
        
        return url;
    }
	
    /**
     * When encodeValue is true, the value is URL-encoded as UTF-8 before being added; URLEncoder
     * rejects a null value.
     */
    private static void addField(List<NameValuePair> lst, String name, String value, boolean encodeValue) throws UnsupportedEncodingException {

    	String s = encodeValue? encode(value) : value;
        lst.add(new BasicNameValuePair(name, s));
    }
    
    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

	public WeFiAPInfo getActiveAp(){
		return m_activeAp;
	}
	
	public WeANDSFUgmCategory getVenue() {
		return m_venue;
	}

	public WeFiApAffinity getAffinity() {
		return m_affinity;
	}

	/**
	 * Reports true while the counter is 0 through 3, and false once it is -1.
	 */
	protected boolean getIsInProgress() {
		return m_progressCounter != -1;
	}
	protected boolean isSuccess() {
		return m_isSuccess;
	}
	protected void setSucceded() {
		this.m_isSuccess = true;
	}
}
