package com.gallania.wififinder.controllers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.gallania.wififinder.R;
import com.gallania.wififinder.WifiDeviceManagmentActivity;
import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.AsyncTaskCDMLogin;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.AsyncTaskServicesRequest;
import com.gallania.wififinder.utils.AutoRegistrationTask;
import com.gallania.wififinder.utils.CaptivePortalUtility;
import com.gallania.wififinder.utils.wfcommon;
import com.gallania.wififinder.views.CustomActivity;
import com.gallania.wififinder.wispr.WISPrCompleteListener;
import com.gallania.wififinder.wispr.WISPrConnectorService;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class which will help to validate device registration, auto registration and CDM login process.
 */
public class CredentialHelper implements AsyncTaskListener{
    private static final String TAG = "CredentialHelper";

    private Context mContext;
    @SuppressWarnings("unused")
    private ICredentialHelperCallback mCallback;
    private WISPrConnectorService mWISPrConnectorTask;
    private SharedPreferences mSharedPreferences;
    private AsyncTaskCDMLogin mLoginAsynTask;
    private String mUserName;
    private String mPassword;
    private static CredentialHelper sCredentialHelper;
    private AutoRegistrationTask mDeviceRegistrationTask;
    @SuppressWarnings("unused")
    private WISPrCompleteListener mWisprCompleteListener;
    private boolean mCanSendServicesRequest;
    private boolean mSerivceRequestInitiated;
    private Context actContext;
    private boolean isLaunchFromBuyFlow = false;

    /**
     * Default constructor with private access modifier
     */
    private CredentialHelper(){
        mContext = wfcommon.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences("credentials_shared_prefs", Context.MODE_PRIVATE);
        //populate mdn and esn
        CaptivePortalUtility.populateMdnEsn();
    }

    /**
     * Thread-safe singleton instance.
     * @return the instance of this class.
     */
    public static synchronized CredentialHelper getInstance(){
        if(sCredentialHelper == null){
            sCredentialHelper = new CredentialHelper();
        }
        return sCredentialHelper;
    }

    public void setServiceRequestInitiated(boolean isRequested){
        mSerivceRequestInitiated = isRequested;
    }

    /**
     * Registers one listener which is used to notify whether device registration, login and WIPSr completed or not
     * @param callbackListener
     *             listener to be set
     */
    public void setListener(ICredentialHelperCallback callbackListener){
        this.mCallback = callbackListener;
        if(this.mCallback == null){
            if(mLoginAsynTask != null){
                mLoginAsynTask.setListener(null);
            }
            if(mDeviceRegistrationTask != null){
                mDeviceRegistrationTask.setListener(null);
            }
        }
    }

    /**
     * Registers one listener which is used to notify WISPr was completed or not
     * @param wisprCompleteListener
     *             listener to be set
     */
    public void setWisprCompleteListener(WISPrCompleteListener wisprCompleteListener){
        this.mWisprCompleteListener = wisprCompleteListener;
        if(this.mWisprCompleteListener == null && mWISPrConnectorTask != null){
            mWISPrConnectorTask.setListener(null);
        }
    }

    /**
     * Return the listener to be set for WISPr connection.
     * @return the WISPr complete listener
     */
    public WISPrCompleteListener getWisprCompleteListener(){
        return mWisprCompleteListener;
    }

    /**
     * This method called from features like launch page, remember me page,
     * Once user enters the credentials, CDM login request should send to server
     * @param username
     *              user name to be set
     * @param password
     *              password to be send to CDM login
     */
    @SuppressLint("NewApi")
    public void sendLoginRequest(String username, String password){
        if(mContext == null){
            throw new NullPointerException("Context should not be null");
        }
        mUserName = username;
        mPassword = password;
        if(TDefaultsManager.getAppBoolean("test_device_registration", false)){
            spoofLogin();
        }else{
            RequestObject mRequestObj = new RequestObject();
            // set headers
            HashMap<String, String> headerKeyValues = new HashMap<String, String>();
            headerKeyValues.put("_username", username);
            headerKeyValues.put("_mdn", CaptivePortalUtility.getMDNNumber());
            headerKeyValues.put("_esn", CaptivePortalUtility.getESNNumber());
            headerKeyValues.put("user-agent", CaptivePortalUtility.getAppUserAgent());
            headerKeyValues.put("_source", "Device");
            headerKeyValues.put("Accept-Language", "En");
            headerKeyValues.put("_currentTime", Long.toString(System.currentTimeMillis()));
            headerKeyValues.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
            headerKeyValues.put("_apptype",  "WFF");
            headerKeyValues.put("Content-Type",  "application/octet-stream");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                headerKeyValues.put("isWifiProfileRequired", "true");
            }
            mRequestObj.setHeaders(headerKeyValues);

            // Encrypting password
            String[] returnedString = wfcommon.getEncryptedPassword(password, 16);
            StringBuilder passwordBuilder = new StringBuilder("");
            for(int i=0; i<returnedString.length; i++){
                if(i == 0){
                    passwordBuilder.append("&_pwd"+"=");
                }else{
                    passwordBuilder.append("&_pwd"+i+"=");
                }
                try {
                    passwordBuilder.append(URLEncoder.encode(returnedString[i], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Encode username
            try {
                username = URLEncoder.encode(username, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "Password parameter prepared");

            String requestString = "_username"+"="+username+passwordBuilder.toString()+"&"+"_cType="+"ott";
            mRequestObj.setRequestParameter(requestString);

            mLoginAsynTask = new AsyncTaskCDMLogin(mContext,this, 1);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mLoginAsynTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestObject[]{mRequestObj});
            } else {
                mLoginAsynTask.execute(new RequestObject[]{mRequestObj});
            }
        }
    }

    /**
     * Call this method to initiate device registration request. It is responsibility
     * of callee to check user credentials saved
     * @param username
     *              username entered by user
     * @param password
     *              password entered by user
     * @param canSendServicesRequest
     *              boolean data which indicate whether device can be registered or not
     */
    @SuppressLint("NewApi")
    public void sendDeviceRegistrationRequest(String username, String password, Bundle nearbyMapDeviceRegistrationData, boolean canSendServicesRequest){
        if(mContext == null){
            throw new NullPointerException("Context should not be null");
        }
        Log.d("DeviceRegistration", "Starting Device Registration request");
        mCanSendServicesRequest = canSendServicesRequest;
        //prepare request object
        RequestObject mAutoRegistrationRequest =  prepareAutoRegistrationRequest(username, password, nearbyMapDeviceRegistrationData);
        if(mAutoRegistrationRequest != null){
            mDeviceRegistrationTask = new AutoRegistrationTask(mContext, mAutoRegistrationRequest,
                    2, this);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                mDeviceRegistrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mDeviceRegistrationTask.execute();
            }
        }else{
            if(mCallback != null){
                mCallback.dismissLoading();
                mCallback.onDeviceRegistrationComplete("E1010", null);
            }
        }
    }

    /**
     * Prepare request object for Auto Registration
     * @param username
     *             username to be set
     * @param password
     *             password to be set
     * @param nearbyMapDeviceRegistrationData
     *             data to be required to register the device
     * @return
     *             RequestObject value which contains required data for Auto registration
     */
    private RequestObject prepareAutoRegistrationRequest(String username, String password, Bundle nearbyMapDeviceRegistrationData){
        RequestObject mRequestObject = new RequestObject();
        // set URL
        String requestURL = null;
        try{
            Properties mProperties = new Properties();
            InputStream inputStream = mContext.getAssets().open("server_url.conf");
            mProperties.load(inputStream);
            requestURL = mProperties.getProperty("URL_DEVICE_REGISTRATION");
            requestURL = requestURL.trim();
        }catch(Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        // set headers
        HashMap<String, String> headerKeyValues = new HashMap<String, String>();
        headerKeyValues.put("_username", username);
        headerKeyValues.put("_mdn", CaptivePortalUtility.getMDNNumber());
        headerKeyValues.put("_esn", CaptivePortalUtility.getESNNumber());
        headerKeyValues.put("user-agent", CaptivePortalUtility.getAppUserAgent());
        headerKeyValues.put("devicereg-user-agent", CaptivePortalUtility.getAppUserAgent());
        headerKeyValues.put("_currentTime", Long.toString(System.currentTimeMillis()));
        headerKeyValues.put("_scversion", CaptivePortalUtility.getVersionName(mContext));
        headerKeyValues.put("_apptype",  "WFF");
        headerKeyValues.put("Content-Type",  "application/json");
        WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE mAction = (WifiDeviceManagmentActivity.DEVICE_REGISTRATION_TYPE) nearbyMapDeviceRegistrationData.
                getSerializable("DEVICE_MANAGEMENT_ACTION");

        headerKeyValues.put("_action", mAction.name().toLowerCase(Locale.ENGLISH));
        mRequestObject.setHeaders(headerKeyValues);
        mRequestObject.setUrl(requestURL);

        // Generating request body
        JSONObject mJSONObject = new JSONObject();
        try {
            String deviceName = nearbyMapDeviceRegistrationData.
                    getString("DEVICE_MANAGEMENT_DEVICE_NAME");
            // if Device name is null set "Unnamed"
            if(deviceName != null){
                mJSONObject.put("label", deviceName);
            }else{
                mJSONObject.put("label", "Unnamed");
            }
            // if MACID is null set WiFi Adapter Mac address
            String mac = nearbyMapDeviceRegistrationData.
                    getString("DEVICE_MANAGEMENT_MACID");
            if(mac != null){
                mJSONObject.put("macId", mac);
            }else{
                if(wfcommon.getMacAddress(mContext) == null){
                    return null;
                }
                mJSONObject.put("macId", wfcommon.getMacAddress(mContext));
            }
            mRequestObject.setRequestBody(mJSONObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        //password encrypting and set as a request parameter
        String[] returnedString = wfcommon.getEncryptedPassword(password, 16);
        StringBuilder passwordBuilder = new StringBuilder("");
        for(int i=0; i<returnedString.length; i++){
            if(i == 0){
                passwordBuilder.append("&_pwd"+"=");
            }else{
                passwordBuilder.append("&_pwd"+i+"=");
            }
            try {
                passwordBuilder.append(URLEncoder.encode(returnedString[i], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Encode username
        try {
            username = URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String requestString = "_username"+"="+username+passwordBuilder.toString();
        mRequestObject.setRequestParameter(requestString);

        Log.d(TAG, "Request parameter prepared");
        return mRequestObject;
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public void onTaskComplete(Object response, int requestType){
        // If request is from device registration and its UI is visible then hiding progress bar
        if(requestType == 2 && mCallback != null){
            mCallback.dismissLoading();
        }

        //check whether the login by service request or not
        checkServiceRequestStatus(requestType,response);
        Controller mConrlloer = Controller.getInstance(mContext);
        // checking whether need to check buy and service flow or not
        if(!isLaunchFromBuyFlow(requestType, response) && mConrlloer.isAppVisible() && mCallback != null){
            // Checking response belongs to CDM login or not
            if(requestType == 1){

                AsyncTaskCDMLogin.ResponseDataHolder mResponse = (AsyncTaskCDMLogin.ResponseDataHolder) response;
                // Checking login response for success
                if(mResponse != null && mResponse.code != null && mResponse.code.
                        equalsIgnoreCase("s0000")){
                    //Storing SessionID in SharedPref
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("username", mUserName);
                    TDefaultsManager.setEncryptedString("credentials_shared_prefs", "password", mPassword);
                    mEditor.putString("sessionid", mResponse.wayfarer);

                    // Set the expiry time on login
                    if(mResponse.expiryTime != null){
                        long tempExpiryTime = 0;
                        try {
                            tempExpiryTime = Long.parseLong(mResponse.expiryTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long expirySystemTime = currentTime + tempExpiryTime;
                        mEditor.putLong("expiryTime", expirySystemTime);
                    }
                    // Setting credentials saved as true
                    mEditor.putBoolean("Credentials_saved", true);
                    // To not show remember me screen again
                    mEditor.putBoolean("credentialhelp", true);
                    mEditor.commit();
                    //To not launch application from launch page again
                    TDefaultsManager.setAppBoolean("credentials_reminder_shown", true);
                    mCallback.onLoginComplete(true, null);

                }
                /**
                 * If login request failed with 'E3001' error response and if credentials already saved
                 * then it means that user is trying to re verify credentials so information should be removed from shared preferences
                 */
                else if(mResponse != null && mResponse.code != null && mResponse.code.
                        equalsIgnoreCase("E3001") && wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())){

                    String message = mContext.getString(R.string.string_msg_pswd_expired);
                    if(mCallback != null){
                        mCallback.dismissLoading();
                        mCallback.onLoginComplete(false, message );
                    }else if(wfcommon.GetActivity()!= null && wfcommon.GetActivity() instanceof CustomActivity){
                        ((CustomActivity)wfcommon.GetActivity()).showCredentialExpiredPopup(null);
                    }

                    Log.d(TAG, "Remove credentials if CDM login fails");
                    //Clearing stored credentials and setting credentialsSaved is false
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("username", "");
                    mEditor.putString("password", "");
                    mEditor.putLong("expiryTime", 0);
                    mEditor.putBoolean("Credentials_saved", false);
                    mEditor.commit();
                }
                else{
                    // Clear credentials if the server rejected them
                    if(mResponse != null && mResponse.code!=null && mResponse.code.equalsIgnoreCase("E3001")
                            &&	(mResponse.message != null && mResponse.message.toLowerCase
                                    (Locale.getDefault()).contains(mContext.getString(R.string.cdm_login_credentials_rejected )))){

                        Log.d(TAG, "Remove credentials if CDM login fails");
                        //Clearing stored credentials and setting credentialsSaved is false
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.putString("username", "");
                        mEditor.putString("password", "");
                        mEditor.putLong("expiryTime", 0);
                        mEditor.putBoolean("Credentials_saved", false);
                        mEditor.commit();
                    }

                    String message = mContext.getString(R.string.network_error);
                    if(mResponse != null){
                        if(mResponse.message != null){
                            message = mResponse.message;
                        }
                    }

                    if(mCallback != null){
                        mCallback.dismissLoading();
                        mCallback.onLoginComplete(false, message);
                    }
                }

            }else if(requestType == 2){
                if(response != null){
                    //checking server response for Device registration success or not
                    JSONObject responseJSON = (JSONObject) response;
                    Log.d(TAG+"_DeviceRegistration", "Response ["+responseJSON.toString()+"]");
                    String statusCode = responseJSON.optString("statusCode");
                    // Checking response whether it is either success or mal-function
                    if(statusCode.equalsIgnoreCase("S0000")){
                        Log.d(TAG+"_DeviceRegistration", "Device registration was success");
                        // Setting Device Registration is done
                        TDefaultsManager.setAppBoolean("device_registration", true);
                        if(mCallback != null){
                            mCallback.onDeviceRegistrationComplete(statusCode, responseJSON.optString("messageNearHotSpot"));
                        }

                    }else if(statusCode.equalsIgnoreCase("E1000")){
                        Log.d(TAG+"_DeviceRegistration", "Device registration disabled");
                        if(mCallback != null){
                            mCallback.onDeviceRegistrationComplete(statusCode, responseJSON.optString("statusMsg"));
                        }
                    }else if(statusCode.equalsIgnoreCase("E3001")){
                        Log.d(TAG+"_DeviceRegistration", "Device registration failed due to login credentials");
                        if(mCallback != null){
                            mCallback.onDeviceRegistrationComplete(statusCode, mContext.getString(R.string.string_msg_pswd_expired));
                        }
                    }else{
                        Log.d(TAG+"_DeviceRegistration", "Device registration failed");
                        if(mCallback != null){
                            mCallback.onDeviceRegistrationComplete(statusCode, null);
                        }
                    }

                }else{
                    Log.d(TAG+"_DeviceRegistration", "Device registration response was null");
                    if(mCallback != null){
                        mCallback.onDeviceRegistrationComplete(null, null);
                    }
                }
            }else if(requestType == 3){
                if(response != null){
                    WISPrConnectorService.ResponseHolder result = (WISPrConnectorService.ResponseHolder) response;
                    if(result != null && mWisprCompleteListener != null){
                        mWisprCompleteListener.onWisprComplete(result.getStatus(), result.getResponse());
                    }
                }
            }
        }else{

            // For WISPr request even UI is not visible then there should be a call back
            if(requestType == 3){
                if(response != null){
                    WISPrConnectorService.ResponseHolder result = (WISPrConnectorService.ResponseHolder) response;
                    if(result != null && mWisprCompleteListener != null){
                        mWisprCompleteListener.onWisprComplete(result.getStatus(), result.getResponse());
                    }
                }
            }else{
                Log.d(TAG, "UI is not visible so don't consider response");
            }
        }
    }

    /**
     * Check the service request status or not
     * @param requestType
     *          request type
     * @param response
     *           Object data
     */
    private void checkServiceRequestStatus(int requestType, Object response){

        //check the login is initiated from service request
        if(mSerivceRequestInitiated){
            //check for the login response
            if(requestType == 1){
                Log.d(TAG,"Got the response for login request");
                AsyncTaskCDMLogin.ResponseDataHolder mResponse = (AsyncTaskCDMLogin.ResponseDataHolder) response;
                // Checking login response for success
                if(mResponse != null && mResponse.code != null && mResponse.code.
                        equalsIgnoreCase("s0000")){
                    //Storing SessionID in SharedPref
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("sessionid", mResponse.wayfarer);

                    // Set the expiry time on login
                    if(mResponse.expiryTime != null){
                        long tempExpiryTime = 0;
                        try {
                            tempExpiryTime = Long.parseLong(mResponse.expiryTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long expirySystemTime = currentTime + tempExpiryTime;
                        mEditor.putLong("expiryTime", expirySystemTime);
                    }
                    mEditor.commit();
                    if(wfcommon.isCredentialsSaved(mContext)){
                        sendServicesRequest(false);
                    }
                }
                /**
                 * If login request failed with 'E3001' error response and if credentials already saved
                 * then it means that user is trying to re verify credentials so information should be removed from shared preferences
                 */
                else if(mResponse != null && mResponse.code != null && mResponse.code.
                        equalsIgnoreCase("E3001") && wfcommon.isCredentialsSaved(wfcommon.getApplicationContext())){

                    if(wfcommon.GetActivity()!= null && wfcommon.GetActivity() instanceof CustomActivity){
                        ((CustomActivity)wfcommon.GetActivity()).showCredentialExpiredPopup(null);
                    }

                    Log.d(TAG, "Remove credentials if CDM login fails");
                    //Clearing stored credentials and setting credentialsSaved is false
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("password", "");
                    mEditor.putBoolean("Credentials_saved", false);
                    mEditor.putLong("expiryTime", 0);
                    mEditor.commit();
                }
                mSerivceRequestInitiated = false;
            }
        }

    }

    /**
     * Cancellation of a task needs no handling here.
     *
     * @param response
     *            which will be null or not
     * @param requestType
     *            integer value which indicates current post response cancellation
     *            was for what request
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onTaskCancelled(Object response, int requestType){

    }

    /**
     * Method to spoof login for testing purposes.
     */
    private void spoofLogin(){
        AsyncTaskCDMLogin.ResponseDataHolder response = new AsyncTaskCDMLogin.ResponseDataHolder();
        response.code = "s0000";
        onTaskComplete(response, 1);
    }

    /**
     * Starts the WISPr login task.
     * @param mUsername
     *            user name to be set
     * @param mPassword
     *            password to be set
     */
    @TargetApi(11)
    public void sendWisprRequest(String mUsername,String mPassword){
        if(mContext == null){
            throw new NullPointerException("Context should not be null");
        }
        mWISPrConnectorTask = new WISPrConnectorService(mContext, this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mWISPrConnectorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "com.gallania.wififinder.wispr.LOGIN");
        } else {
            mWISPrConnectorTask.execute("com.gallania.wififinder.wispr.LOGIN");
        }

    }

    /**
     * This method called from features like launch page, remember me page,
     * Once user enters the credentials, services request should send to server if the cdm login is success
     * @param calledAfterLogin
     *           true - need to show reverify credential
     *           false- no need to reverify
     */
    @SuppressLint("NewApi")
    public void sendServicesRequest(boolean calledAfterLogin){
        Log.d(TAG, "sendServicesRequest start");


        String mUsername =  TDefaultsManager.getString("credentials_shared_prefs",
                "username", "");
        String mPassword  =  TDefaultsManager.getEncryptedString("credentials_shared_prefs",
                "password", "");
        String mSessionID  =  TDefaultsManager.getString("credentials_shared_prefs",
                "sessionid", "");

        RequestObject mRequestObj = new RequestObject();

        // set headers
        HashMap<String, String> headerKeyValues = new HashMap<String, String>();
        headerKeyValues.put("Accept",  "mPortalIdlescreenClientFormat");
        headerKeyValues.put("_userId",  "1");
        headerKeyValues.put("_username", mUsername);
        headerKeyValues.put("_mdn", CaptivePortalUtility.getMDNNumber());
        headerKeyValues.put("_esn", CaptivePortalUtility.getESNNumber());
        headerKeyValues.put("User-Agent", CaptivePortalUtility.getAppUserAgent());
        headerKeyValues.put("_sessionID", mSessionID);

        headerKeyValues.put("_scversion", CaptivePortalUtility.getVersionName(mContext));

        headerKeyValues.put("Content-Type",  "application/octet-stream");
        headerKeyValues.put("_ucat",  "BasicV1CHPkg");
        headerKeyValues.put("_relVersion", "1");
        headerKeyValues.put("_fwVersion", "1");
        headerKeyValues.put("_browserUserAgent",  CaptivePortalUtility.getAppUserAgent());
        headerKeyValues.put("_scMenuFormatVer",  "1.0");
        headerKeyValues.put("_currentTime",  String.valueOf(System.currentTimeMillis()));
        headerKeyValues.put("_channelVer",  "1");
        headerKeyValues.put("_deviceCapability", "ODP_2.0");
        headerKeyValues.put("_source", "Device");

        mRequestObj.setHeaders(headerKeyValues);

        // Encrypting password
        String[] returnedString = wfcommon.getEncryptedPassword(mPassword, 16);
        StringBuilder passwordBuilder = new StringBuilder("");
        for(int i=0; i<returnedString.length; i++){
            if(i == 0){
                passwordBuilder.append("&_pwd"+"=");
            }else{
                passwordBuilder.append("&_pwd"+i+"=");
            }
            try {
                passwordBuilder.append(URLEncoder.encode(returnedString[i], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Encode username
        try {
            mUsername = URLEncoder.encode(mUsername.toLowerCase(Locale.getDefault()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Password parameter prepared");

        //Request parameters
        StringBuilder requestParam = new StringBuilder();
        requestParam.append("_srType").
                append("=").append("14");
        requestParam.append("&").append("_cType").append("=").
                append("ott");
        requestParam.append("&").append("_accType").append("=").
                append("mwc");

        requestParam.append("&"+"_username"+"="+mUsername);
        requestParam.append("&"+"_mdn"+"="+CaptivePortalUtility.getMDNNumber());
        requestParam.append("&"+"_esn"+"="+CaptivePortalUtility.getESNNumber());

        mRequestObj.setRequestParameter(requestParam.toString());
        AsyncTaskServicesRequest mServicesRequest = new AsyncTaskServicesRequest
                (mContext, this, 4, actContext,calledAfterLogin);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mServicesRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRequestObj);
        } else {
            mServicesRequest.execute(mRequestObj);
        }
    }

    /**
     * Set the context
     * @param context Activity context
     */
    public void setServiceRequestListener(Context context){
        actContext = context;
    }

    /**
     * set the login from buy flow to check the with buy and service flow response
     * @param launchFromBuyFlow
     */
    public void setLaunchFromBuyFlow(boolean launchFromBuyFlow) {
        isLaunchFromBuyFlow = launchFromBuyFlow;
    }



    /**
     * Check the login from buy and service flow
     * @param requestType
     * @param response
     * @return true- handle in credential helper class
     *         false- credential helper not handle this class , handle in buy or service flow class
     */
    private boolean isLaunchFromBuyFlow(int requestType, Object response){

        boolean ishandled = false;
        //check the login is initiated from buy flow
        if(isLaunchFromBuyFlow){
            //check for the login response
            if(requestType == 1){
                AsyncTaskCDMLogin.ResponseDataHolder mResponse = (AsyncTaskCDMLogin.ResponseDataHolder) response;
                // Checking login response for success
                if(mResponse != null && mResponse.code != null && mResponse.code.
                        equalsIgnoreCase("s0000")){
                    //Storing SessionID in SharedPref
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("sessionid", mResponse.wayfarer);

                    // Set the expiry time on login
                    if(mResponse.expiryTime != null){
                        long tempExpiryTime = 0;
                        try {
                            tempExpiryTime = Long.parseLong(mResponse.expiryTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long expirySystemTime = currentTime + tempExpiryTime;
                        mEditor.putLong("expiryTime", expirySystemTime);
                    }
                    mEditor.commit();
                    if(mCallback != null){
                        mCallback.onLoginComplete(true, null);
                    }
                }else {
                    // Clear credentials if the server rejected them
                    if(mResponse != null && mResponse.code!=null && mResponse.code.equalsIgnoreCase("E3001")
                            &&	(mResponse.message != null && mResponse.message.toLowerCase
                                    (Locale.getDefault()).contains(mContext.getString(R.string.cdm_login_credentials_rejected )))){

                        Log.d(TAG, "Remove credentials if CDM login fails");
                        //Clearing stored credentials and setting credentialsSaved is false
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.putString("username", "");
                        mEditor.putString("password", "");
                        mEditor.putLong("expiryTime", 0);
                        mEditor.putBoolean("Credentials_saved", false);
                        mEditor.commit();
                    }

                    String message = mContext.getString(R.string.network_error);
                    if(mResponse != null){
                        if(mResponse.message != null){
                            message = mResponse.message;
                        }
                    }
                    if(mCallback != null){
                        mCallback.onLoginComplete(false, message);
                    }
                }
            }
            isLaunchFromBuyFlow = false;
            ishandled = true;
        }
        return ishandled;
    }




}
