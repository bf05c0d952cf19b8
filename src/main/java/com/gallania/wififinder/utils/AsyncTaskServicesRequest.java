/*
 * Runs a services lookup on a background thread: it reads the endpoint from the url.conf asset,
 * POSTs the request's parameters and headers over HTTPS, unzips the response body into the cache
 * directory's services folder and parses the services JSON file found there. For the first entry
 * whose name ends in "internet" it records subscription flags through TDefaultsManager, may save
 * Wi-Fi network profiles from stored credentials and, if the service is available, starts data
 * usage and device management requests whose observers relabel right-menu items. The optional
 * activity context gets the status through serviceResponseReceived on the UI thread and is then
 * cleared, so a non-null mActContext means "not yet notified". Failures thrown during the request
 * report an empty status instead.
 */
package com.gallania.wififinder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallania.wififinder.MapActivity;
import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiCredentialsActivity;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.EAPWiFiConnect;
import com.gallania.wififinder.fragments.TWCWiFiDataUsageFragment;
import com.gallania.wififinder.model.AvailableServices;
import com.gallania.wififinder.model.MyServices;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.WiFiDataUsageInfo;
import com.gallania.wififinder.model.WiFiDeviceInfo;
import com.gallania.wififinder.views.CustomActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * AsyncTask that takes RequestObject parameters and has no progress or result type; all results
 * leave doInBackground through runOnUiThread callbacks or the response observers below, not
 * through onPostExecute.
 */
public class AsyncTaskServicesRequest extends AsyncTask<RequestObject, Void, Void> {
	
	private static final String TAG				= "AsyncTaskServicesRequest_CredentialHelper";
	/**
	 * The file name and folder are joined to the cache directory; the unzip target in
	 * processLoginRequest uses the same "/services/" folder, so the archive must contain a file
	 * with this name at its top level.
	 */
	public static final String SERVICES_FILE_NAME = "currentServices.jsn";
	public static final String SERVICES_FILE_PATH = "/services/";
	private static final int HTTP_SUCCESS = 200;
	/**
	 * Milliseconds, so reads time out after 15 seconds; the connect timeout uses the same value as
	 * a literal.
	 */
	private static final int READ_TIMEOUT = 15000;
	private Context mContext;
	private AsyncTaskListener mAsyncTaskListener;
	private int mRequestCode = -1;
	/**
	 * Activity to notify with the service status; only WifiCredentialsActivity, MapActivity and
	 * CustomActivity are recognised, and the notifying runnables set it back to null.
	 */
	private Context mActContext;
	/**
	 * Passed back unchanged as the second argument of serviceResponseReceived.
	 */
	private boolean mCalledAfterLogin;
	
	/**
	 * Leaves mActContext null, so no serviceResponseReceived callback is made for a task built
	 * this way.
	 */
	public AsyncTaskServicesRequest(Context context,AsyncTaskListener asyncTaskListener,int requestCode){
		this.mContext = context;
		this.mAsyncTaskListener = asyncTaskListener;
		this.mRequestCode  = requestCode;
	}
	
	public AsyncTaskServicesRequest(Context context,AsyncTaskListener asyncTaskListener,int requestCode,Context activity,boolean calledAfterLogin){
		this.mContext = context;
		this.mAsyncTaskListener = asyncTaskListener;
		this.mRequestCode  = requestCode;
		this.mActContext = activity;
		this.mCalledAfterLogin = calledAfterLogin;
	}
	
	public void setListener(AsyncTaskListener asyncTaskListener){
		this.mAsyncTaskListener = asyncTaskListener;
	}
	
	@Override
	protected Void doInBackground(RequestObject... params) {
		// Only the first RequestObject is used; executing with no arguments throws here before any
		// request is made.
		RequestObject requestObject = params[0];
		processLoginRequest(requestObject);
		return null;
	}
	
	/**
	 * Adds nothing to the superclass; status delivery already happened from the background thread.
	 */
	@Override
    protected void onPostExecute(Void result) {
       super.onPostExecute(result);
    }
	
	/**
	 * Sends the services request and parses the downloaded services info
	 * @param requestObject
	 */
	private void processLoginRequest(RequestObject requestObject) {
		
        // Any exception thrown after this point, including JSON parsing errors from
        // parseServicesInfo, ends in the outer catch and an empty-status notification.
        Log.d(TAG,"Process login request start");
		HttpsURLConnection httpsURLConnection = null;
		String servicesUrl = "";
		try{
			// A missing or unreadable url.conf is only logged here, so the task carries on and
			// fails later. For example, if MA_URL is absent, getProperty returns null, the URL
			// becomes "null?..." and new URL throws MalformedURLException, which the outer catch
			// turns into notifyServiceResponseFailed.
			try{
				Properties properties = new Properties();
				properties.load(mContext.getAssets().open("url.conf"));
				servicesUrl = properties.getProperty("MA_URL");
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			if(servicesUrl != null){
				servicesUrl = servicesUrl.trim();
			}
			// The parameters travel in the query string; nothing is written to the request body
			// even though the method is POST.
			String urlString = servicesUrl + "?" + requestObject.getRequestParameter();
			Log.d(TAG,"URL ["+urlString+"] ");
			
			URL url = new URL(urlString);
			// The cast requires an https URL in MA_URL; a plain http URL yields a
			// ClassCastException handled by the outer catch.
			httpsURLConnection = (HttpsURLConnection) url.openConnection();
			
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, new SecureRandom());

			// Timeouts and headers must be set before getResponseCode, because that call opens the
			// connection and later property changes would throw.
			httpsURLConnection.setReadTimeout(READ_TIMEOUT);
			httpsURLConnection.setConnectTimeout(15000);
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setRequestMethod("POST"); //$NON-NLS-1$
			
			// A null headers map throws NullPointerException on keySet, which also lands in the
			// outer catch.
			HashMap<String, String> headers = requestObject.getHeaders();
			Iterator<String> headerKeys = headers.keySet().iterator();
			String key = null;
			
			
			while(headerKeys.hasNext()){
				key = headerKeys.next();
				String value = headers.get(key);
				httpsURLConnection.setRequestProperty(key, value);
				Log.d(TAG,"Header Key ["+key+"]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Log.d(TAG,"Get the response code for services request");
			int responseCode = httpsURLConnection.getResponseCode(); 
			Log.d(TAG,"Response code ["+responseCode+"]");
			
			// Only status 200 is processed; any other code is logged and returns without calling
			// notifyServiceResponseFailed, so mActContext is not told on that path.
			if (responseCode == HTTP_SUCCESS) {
				 
                InputStream inputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
                // The body is treated as a zip archive and extracted into the folder that
                // parseServicesInfo reads from immediately afterwards.
                wfcommon.unzip(inputStream,mContext.getCacheDir().getAbsolutePath()+"/services/");
                parseServicesInfo(mContext);
                
            } else {
            	Log.d(TAG,"Connection failed with response code: "+responseCode);
            }
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()));
			notifyServiceResponseFailed();
		}
	}

	/**
	 * Does nothing for tasks built without an activity; otherwise posts to the UI thread of
	 * wfcommon.GetActivity() and reports an empty status to whichever of the three activity types
	 * mActContext is.
	 */
	private void notifyServiceResponseFailed() {
		if(mActContext == null){
			return;
		}
		wfcommon.GetActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(mActContext instanceof WifiCredentialsActivity){
					((WifiCredentialsActivity)mActContext).serviceResponseReceived("",mCalledAfterLogin);
				}else if(mActContext instanceof MapActivity){
					((MapActivity)mActContext).serviceResponseReceived("",mCalledAfterLogin);
				}else if(mActContext instanceof CustomActivity){
					((CustomActivity)mActContext).serviceResponseReceived("",mCalledAfterLogin);
				}
				// Clearing here marks the activity as notified; later runnables that check for
				// null then skip it.
				mActContext = null;
			}});
	}

	/**
	 * Reads the extracted services file into MyServices and acts on its status. If the file is
	 * missing or unreadable the method returns without any notification, leaving mActContext set.
	 */
	private void parseServicesInfo(final Context context) throws JsonParseException,JsonMappingException, IOException {
		
		Log.d(TAG,"Services response parser");
		ObjectMapper objectMapper = new ObjectMapper();
		// Unknown JSON fields are ignored, so extra properties in the services file do not fail
		// the parse; the configure call below sets the same feature again.
		objectMapper.getDeserializationConfig().disable(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		File servicesFile = new File(wfcommon.getApplicationContext().getCacheDir().getAbsolutePath()+SERVICES_FILE_PATH, SERVICES_FILE_NAME);
		if(servicesFile.isFile() && servicesFile.canRead()){
    		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    		final Object object = objectMapper.readValue(servicesFile, MyServices.class);
    		if(object != null && object instanceof MyServices){
    			final MyServices myServices = (MyServices) object;
    			objectMapper.defaultPrettyPrintingWriter().writeValueAsString(object);
    			Log.d(TAG,"MyServices info ["+myServices.getStatus()+"]");
    			final String status = myServices.getStatus();
    			// Only a status starting with lowercase "s" leads to the services list; any other
    			// status, including null, goes to the branches near the end, which notify only
    			// WifiCredentialsActivity or MapActivity.
    			if(myServices.getStatus() != null && myServices.getStatus().startsWith("s")){
    				if(myServices != null && myServices.getAvailableServices()!= null && myServices.getAvailableServices().size() >0){
    					for(AvailableServices services : myServices.getAvailableServices()){
    						// Matching is case-insensitive on the name's ending, so "Residential
    						// Internet" matches; a null service name throws NullPointerException
    						// and ends as an empty-status failure notification.
    						if(services.getServiceName().toLowerCase(Locale.US).endsWith("internet")){ //$NON-NLS-1$
    							boolean isServiceAvailable = services.isServiceAvailable();
    							Log.d(TAG,"Internet service available ["+isServiceAvailable+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    							// The flag is stored with the current time in milliseconds so
    							// readers can tell how fresh it is.
    							TDefaultsManager.setAppBoolean("internet_subscription_status", isServiceAvailable);
    				        	TDefaultsManager.setAppLong("internet_subscription_status_time", System.currentTimeMillis());
    				        	// internet_standard is only ever written as false here; when the
    				        	// service is available and eligible it keeps its earlier value and
    				        	// the profile-saving branch runs instead.
    				        	if(!isServiceAvailable){
                                	TDefaultsManager.setAppBoolean("internet_standard", isServiceAvailable);
                                }else if(!services.isEligibleForWifi()){
                                    	TDefaultsManager.setAppBoolean("internet_standard", services.isEligibleForWifi());
                                }else{
                                    		// The username comes from plain shared preferences
                                    		// while the password goes through TDefaultsManager's
                                    		// encrypted getter; both must be non-empty for any
                                    		// profile to be saved.
                                    		SharedPreferences mSharedPreferences   = mContext.getSharedPreferences("credentials_shared_prefs", 0);
                    						String userName = mSharedPreferences.getString("username","");
                    						String password = TDefaultsManager.getEncryptedString("credentials_shared_prefs", "password", "");
                    						
                    						if(!userName.equalsIgnoreCase("") && !password.equalsIgnoreCase("")){
                    							EAPWiFiConnect eapConnect = new EAPWiFiConnect(wfcommon.getApplicationContext());
                                                // The returned network number is only logged; the
                                                // last argument is null for this profile, while the
                                                // second profile passes an anonymous identity
                                                // string.
                                                int networkNumber = eapConnect.saveNetworkConfiguration("TWCWiFi-Passpoint", userName, password, null);
                                                Log.d(TAG, "Network added for TWC Passpoint at number ["+networkNumber+"]");
                                                @SuppressWarnings("unused")
                                                TelephonyManager telephoneManager=(TelephonyManager)wfcommon.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                                                Log.v(TAG,"Device Model : "+Build.MODEL); //$NON-NLS-1$
                                                // On these three model strings the second network
                                                // profile is not saved; every other model gets both
                                                // profiles.
                                                if((Build.MODEL.equalsIgnoreCase("SM-G920V") 
                                                		|| (Build.MODEL.equalsIgnoreCase("SM-G925V")) 
                                                		|| (Build.MODEL.equalsIgnoreCase("SM-G928V")))){
                                                	//skip BHN Profile in S6
                                                }else{
                                                	networkNumber = eapConnect.saveNetworkConfiguration("BHN Secure", userName, password, "anonymous@isp.example");
                                                	Log.d(TAG, "Network added For BHN at number ["+networkNumber+"]");
                                                }
                                                Log.d("AsyncTaskServicesRequest_CredentialHelper_DeviceRegistration","WiFi profile creation was done.");
                    						}
                                }
    							
    							// Notifies the matching activity type with the parsed status;
    							// these runnables do not recheck for null, but they are posted
    							// before the fallback ones, so they run first on the UI thread.
    							if(mActContext != null && mActContext instanceof WifiCredentialsActivity ){
                               		wfcommon.GetActivity().runOnUiThread(new Runnable() {
                                			public void run() {
                                				((WifiCredentialsActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
                                				mActContext = null;
                               		}});
    							}else if(mActContext != null && mActContext instanceof MapActivity ){
	                           		wfcommon.GetActivity().runOnUiThread(new Runnable() {
	                            			public void run() {
	                            				((MapActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
	                            				mActContext = null;
                           			}});
    							}else if(mActContext != null && mActContext instanceof CustomActivity ){
	                           		wfcommon.GetActivity().runOnUiThread(new Runnable() {
	                            			public void run() {
	                            				((CustomActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
	                            				mActContext = null;
	                           			}});
    							}
    							// Follow-up requests start only when the internet service is
    							// available; both run through Controller and report back through
    							// the observers defined below.
    							if(isServiceAvailable){
    								sendDataUsageRequest();
    								sendDeviceManagementRequest();
    							}
    							// Stops at the first matching entry, so later entries ending in
    							// "internet" are ignored.
    							break;
    						}
    					}
    					// Notify the caller if no internet service entry has done so already
    					if(mActContext != null && mActContext instanceof WifiCredentialsActivity ){
	                   		// The null check matters because a runnable posted above may already
	                   		// have notified and cleared mActContext by the time this one runs.
	                   		// CustomActivity has no fallback branch here.
	                   		wfcommon.GetActivity().runOnUiThread(new Runnable() {
	                        	public void run() {
	                        		if(mActContext != null){
	                        			((WifiCredentialsActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
	                        			mActContext = null;
	                        		}
	                   			}});
    					}else if(mActContext != null && mActContext instanceof MapActivity ){
                       		wfcommon.GetActivity().runOnUiThread(new Runnable() {
                        		public void run() {
                        			if(mActContext != null){
                        				((MapActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
                        				mActContext = null;
                        			}
                   			}});
    					}
    				}
    			}else if(mActContext != null && mActContext instanceof WifiCredentialsActivity){
	    				wfcommon.GetActivity().runOnUiThread(new Runnable() {
                      		public void run() {
                      			if(mActContext != null){
                      				((WifiCredentialsActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
                      				mActContext = null;
                      			}
                 		}});
    			}else if(mActContext != null && mActContext instanceof MapActivity ){
            		wfcommon.GetActivity().runOnUiThread(new Runnable() {
                		public void run() {
                			if(mActContext != null){
                				((MapActivity)mActContext).serviceResponseReceived(status,mCalledAfterLogin);			
                				mActContext = null;
                			}
           			}});
            	}
    		}
		}
	}
	
	/**
  	* Updates the data usage menu item when the usage response arrives
  	*/
	public TWCWiFiDataUsageFragment.WiFiUsageResponseObserver mUsageResponseObserver = new TWCWiFiDataUsageFragment.WiFiUsageResponseObserver() {
        public void onResponseReceived(Object object) {
        	
        	wfcommon.GetActivity().runOnUiThread(new Runnable() {
        		public void run() {	
        		
        			Log.d("MenuCard","Usage ResponseReceived"+object);
		   		   	if(object instanceof WiFiDataUsageInfo){
		   		   		WiFiDataUsageInfo wfDataInfo = (WiFiDataUsageInfo) object;
		   		   		if( wfDataInfo != null && wfDataInfo.mStatusCode.equalsIgnoreCase("S0000")){
		   		   			// Set before the list check, so the flag records that a successful
		   		   			// response arrived even when the monthly list is empty.
		   		   			MapActivity.sWiFiDataUsageResponseReceived = true;
		   		   			List<WiFiDataUsageInfo.MonthTotalWiFiUsage> monthlyTotalWiFiUsage =  wfDataInfo.mMonthlyTotalWiFiUsage;
		   		   			if(monthlyTotalWiFiUsage!=null && monthlyTotalWiFiUsage.size()>0){
		   		   	   		   	String monthlyUsage = TWCWiFiDataUsageFragment.getYAxisValuesForLastMonth(monthlyTotalWiFiUsage.get(monthlyTotalWiFiUsage.size()-1).mMonthTotalBytes);
		            		   	SimpleDateFormat	sdf_month = new SimpleDateFormat("yyyyMM", Locale.getDefault()); //$NON-NLS-1$
		            		   	String monthName = TWCWiFiDataUsageFragment.getMonthName(sdf_month, monthlyTotalWiFiUsage.get(monthlyTotalWiFiUsage.size()-1).mDate);
		            		   	String daySuffix = ""; //$NON-NLS-1$
		            		   	if(monthName!=null && (monthName.equalsIgnoreCase("may") || monthName.equalsIgnoreCase("june") || monthName.equalsIgnoreCase("july"))){
		            		   		daySuffix = " 1)" ; //$NON-NLS-1$
		            		   	}else{
		            		   		daySuffix = ". 1)" ; //$NON-NLS-1$
		            		   	}
		            		   	String updateText = String.format(mContext.getString(R.string.string_usage_updated) , "("+monthlyUsage + " used since "+monthName+daySuffix); //$NON-NLS-1$
		            		   	if(wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())){
		            		   		Controller.getInstance(mContext.getApplicationContext()).updateRightMenuItem(mContext.getApplicationContext(), 10002, updateText);
		            		   	}	
		   		   			}
		   		   		}
		   		   	}
        		}});
        	
		}

        // Errors are only logged; the menu item keeps its previous text.
        public void onErrorReceived(String errorMessage) {
        	
        	Log.d("MenuCard","Usage ResponseReceived Error");
        }
    };
    
    /**
     * Sends a service request for device management
     */
	public void sendDeviceManagementRequest() {
		if(wfcommon.isNetworkAvailable(mContext.getApplicationContext())){
			String userName = "",password = "";
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences("credentials_shared_prefs", 0);
			userName = mSharedPreferences.getString("username","");
			password = mSharedPreferences.getString("password", "");
			if(userName.equalsIgnoreCase("") || password.equalsIgnoreCase("") ){
				return;
			}
			Controller.getInstance(mContext.getApplicationContext()).sendDeviceManagmentRequest(mWiFiDeviceManagmentResponseObserver,true);
		}
	}
	
	/**
	 * Relabels menu item 10003 with the registered-device count when credentials are saved. For
	 * three devices the title is the manager string, a newline and "(3 registered)"; a null or
	 * empty device list leaves the item unchanged, though the MapActivity flag is still set.
	 */
	public  WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver mWiFiDeviceManagmentResponseObserver = new  WifiDeviceManagmentActivity.WiFiDeviceManagmentResponseObserver() {

        public void onResponseReceived(Object object) {
        	
        	wfcommon.GetActivity().runOnUiThread(new Runnable() {
        		public void run() {	
        		
        		Log.d("MenuCard","Device Management ResponseReceived"+object);
        		if(object != null && object instanceof WiFiDeviceInfo){
        			
        			MapActivity.sWiFiDeviceManagementResponseReceived = true;
        			WiFiDeviceInfo mWiFiDeviceInfo = (WiFiDeviceInfo) object;
					if(mWiFiDeviceInfo != null && mWiFiDeviceInfo.mDeviceList != null && mWiFiDeviceInfo.mDeviceList.size() >0){
						String deviceTitle = mContext.getString(R.string.string_manager)+"\n("+mWiFiDeviceInfo.mDeviceList.size()+ " registered)";
						if(wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())){
							Controller.getInstance(mContext.getApplicationContext()).updateRightMenuItem(mContext.getApplicationContext(), 10003, deviceTitle);
						}
					}
        		}
        		}});
		}

        // Errors are only logged; no menu item changes.
        public void onErrorReceived() {
        	
        	Log.d("MenuCard","Device Management ResponseReceived Error");
        }
        
    };
    
    /**
	 * Requests the WiFi data usage
	 */
	private void sendDataUsageRequest() {
		
		Controller myAccountController = Controller.getInstance(mContext.getApplicationContext());
		myAccountController.getState();
		
		if(wfcommon.isNetworkAvailable(mContext.getApplicationContext())){
			myAccountController.sendDataUsageRequest(mUsageResponseObserver, true);
		}
	}

}
