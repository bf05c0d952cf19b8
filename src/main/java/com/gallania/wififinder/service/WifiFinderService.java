package com.gallania.wififinder.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.WifiLogoutTask;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.NetStatCounter;
import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.TNetworkMapManager;
import com.gallania.wififinder.model.TNotificationManager;
import com.gallania.wififinder.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.TimerTask;

//----------------------------------------------------------------------------------------------------
//
//  wifi finder service, controls the connectivity receiver and the wifi login/logout state
//
//----------------------------------------------------------------------------------------------------
public class WifiFinderService extends Service implements TConnectivityReceiver.TConnectivityReceiverDelegate,
																								  TTWCWifiLoginClient.TWCWifiLoginDelegate,
																								  DataCollectionTask.DataCollectionTaskDelegate,
																								  GPAccessClient.GPAccessClientDelegate,
																								  TWCReloginCheck.TWCReloginCheckDelegate,
																								  WifiLogoutTask.WifiLogoutTaskDelegate{
	
//E N U M S
	
	public static enum WifiState {
		/**
		 * The numeric values must stay equal to the kWifiState_* constants, because clients only
		 * get toInt() through the binder's getWifiState.
		 */
		eInit("INIT",0),
		eNoRadio("NO RADIO",1),
		eDisconnected("DISCONNECTED",2),
		eConnected("CONNECTED",3),
		eLoggedIn("LOGGED IN",4);
		
		private final String desc;
		private final int val;
		
		private WifiState(String inDesc, int val ) {
			this.desc = inDesc;
			this.val = val;
		}
		public String toString() {
			return this.desc;
		}
		public int toInt() {
			return this.val;
		}
	}
	
//V A R S	
	ArrayList<Messenger> m_Clients = new ArrayList<Messenger>();
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_RUN_UPDATE = 100;
	public static final int MSG_RUN_TWCLOGIN = 110;
	public static final int MSG_GET_STATUS = 120;
	public static final int MSG_RUN_TWCLOGOUT = 130;
	int m_Value = 0;
	TConnectivityReceiver m_ConnectivityReceiver = null; 
	
	
	TTWCWifiLoginClient m_WifiLoginClient = null;
	WifiLogoutTask m_LogoutTask = null;
	boolean m_IsConnectedToOperatorWifi;
	DataCollectionTask m_DCTask = null;
	GPAccessClient m_SessionUploadTask = null;
	/**
	 * These constants mirror WifiState.toInt(), from 0 for init to 4 for logged in.
	 */
	public static final int kWifiState_init = 0;
	public static final int kWifiState_noRadio = 1;
	public static final int kWifiState_disconnected = 2;
	public static final int kWifiState_connected = 3;
	public static final int kWifiState_loggedIn = 4;
	WifiState m_WifiState = WifiState.eInit;
	WifiState m_LastWifiState = WifiState.eInit;
	TimerTask m_DataCollectionTimer = null;
	TWCReloginCheck	m_LoginCheckTask = null;
	
  //----------------------------------------------------------------------------
    public void setWifiState(WifiState wifiState) {
    	// The previous state is always recorded, even when the new state is the same. Setting the
    	// same state twice leaves last equal to current.
    	m_LastWifiState = m_WifiState;
    	this.m_WifiState = wifiState;
    	Log.d("WifiFinder_", "WifiState: " +  wifiState.toString()
    			+",last state:" + m_LastWifiState.toString() );
    }
    //----------------------------------------------------------------------------
    public WifiState getWifiState() {
    	return this.m_WifiState;
    }
    //----------------------------------------------------------------------------
    public WifiState getLastWifiState() {
    	return this.m_LastWifiState;
    }
    //----------------------------------------------------------------------------
    public void setLoginState(boolean isLoggedIn) {
    	// A logout only drops the state to connected when it is currently logged in. Every other
    	// state is left unchanged.
    	if ( isLoggedIn ) {
			 setWifiState(WifiFinderService.WifiState.eLoggedIn);
		 } else {
			 WifiFinderService.WifiState ws = getWifiState();
			 if ( ws == WifiFinderService.WifiState.eLoggedIn ) {
				 setWifiState(WifiFinderService.WifiState.eConnected);
			 }
		 }
    }
    
    //------------------------------------------------------------------------------
	//  SERVICE METHODS
	//------------------------------------------------------------------------------
	@Override
	public void onCreate() {
		Log.i("WifiFinder_", "&&&&&&&&&&&& Wifi Finder service START &&&&&&&&&&&&");
		
		try {
			
			TAppConfigManager.sharedManager();   //need for init
			TNetworkMapManager.sharedManager();  	
			if ( TApplication.IS_DEBUG() ) {  
				String debugSSID = TDefaultsManager.getAppString("DEBUG_testssid", "");
				TNetworkMapManager.sharedManager().addSSID(debugSSID);
				Log.i("WifiFinder_", "adding debug ssid: " + debugSSID );
			}
			m_WifiLoginClient = null;
			m_IsConnectedToOperatorWifi = false;
			// The same receiver is registered once per action. The single unregisterReceiver call
			// in onDestroy removes all four filters.
			registerReceiver(m_BroadcastReceiver, new IntentFilter("com.gallania.wififinder.mobileedgeservice.data_updated"));
			registerReceiver(m_BroadcastReceiver, new IntentFilter("com.gallania.wififinder.mobileedgeservice.run_update"));
			registerReceiver(m_BroadcastReceiver, new IntentFilter("com.gallania.wififinder.notify"));
			registerReceiver(m_BroadcastReceiver, new IntentFilter("com.gallania.wififinder.notifybetter"));
			
			checkCurrentConnectionState();  //do this after init, but before starting new events
			
			m_ConnectivityReceiver = new TConnectivityReceiver(); //create the connectivity reciever
			m_ConnectivityReceiver.setDelegate(this);
			IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(m_ConnectivityReceiver, intentFilter);
			Log.d("WifiFinder_", "registered");
			
		} catch ( Exception e ) {
			Log.d("WifiFinder_", "Error registering intent filter" + e.getMessage());
		}
		
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // After the system kills a sticky service it recreates it and may call this with a null
        // intent. The intent is not read here.
        return Service.START_STICKY;
    }
	@Override
	public void onDestroy() {
		Log.d("WifiFinder_", "Service being destroyed");
		// Both receivers are unregistered before the data collection task is cancelled.
		unregisterReceiver(m_BroadcastReceiver);
		unregisterReceiver(m_ConnectivityReceiver);
		if ( m_DCTask != null ) {
			try {
				Log.d("WifiFinder_", "Canceling existing dc task on service destroy" );
				// Passing true lets a running task be interrupted. Any exception is ignored
				// because the service is going away.
				m_DCTask.cancel(true);
			} catch (Exception e ) { }
			m_DCTask=null;
		}
		
	}
	
	//----------------------------------------------------------------------------
	// check the radio and the current ssid to set the initial wifi state
	//----------------------------------------------------------------------------
	private void checkCurrentConnectionState() {
		TNetworkMapManager.sharedManager();
		WifiManager wm = (WifiManager)this.getSystemService(WIFI_SERVICE);
		// This sets one of three states: no radio, disconnected, or connected when the current
		// SSID is an operator network. It never sets logged in.
		boolean wifiWasAlreadyEnabled = wm.isWifiEnabled();
		if ( !wifiWasAlreadyEnabled ) {
			Log.v("WifiFinder_", "wfsvc: wifi radio not enabled in checkCurrentConnectionState");
			setWifiState(WifiState.eNoRadio);
			return;
		}
		setWifiState(WifiState.eDisconnected);
		Log.v("WifiFinder_", "wfsvc: set state to disconnected and start connection check in checkCurrentConnectionState");
		WifiInfo connInfo = wm.getConnectionInfo();
		if ( connInfo != null ) {
			String curSSID = connInfo.getSSID();
			Log.v("WifiFinder_", "checkCurrentConnectionState, Current ssid: " + curSSID);
			boolean isOperatorNetwork = TNetworkMapManager.sharedManager().isOperatorNetwork(curSSID);
			if ( isOperatorNetwork ) {
				setWifiState(WifiState.eConnected);
			}
		} else {
			Log.v("WifiFinder_", "wfsvc: No connection info in checkCurrentConnectionState");
		}
	}
	
	//------------------------------------------------------------------------------
	// bind an interface to this service, will be available to any client (activity) local to this app.
	// used to control activity events (like login complete) in service.
	//------------------------------------------------------------------------------
	
	
	private final IWifiFinderService.Stub mBinder = new IWifiFinderService.Stub() {
		
		@Override
	    public int getWifiState() throws RemoteException 
	    { 
	        return WifiFinderService.this.m_WifiState.toInt();
	    }
		//---------------------------------------------------------------------------------------------------
		// startwifilogin binder method, posts the login to the service handler
		//---------------------------------------------------------------------------------------------------
		public void startWifiLogin(String inURL, String inUsername, String inPassword, boolean isRememberMe)  throws RemoteException {
			
			try {
				//create message payload
				Bundle msgBundle = new Bundle();
                msgBundle.putString("url", inURL );
                msgBundle.putString("username", inUsername);
                msgBundle.putString("password", inPassword);
                msgBundle.putBoolean("isRememberMe", isRememberMe);
                // Binder calls arrive on binder threads. Posting to mHandler moves the work onto
                // the thread that created the service, so login state is only touched there. arg1
                // carries the stub's hash code, but handleMessage never reads it.
                Message msg = Message.obtain(null, START_TWC_LOGIN, this.hashCode(), 0);
                msg.setData(msgBundle);
                mHandler.sendMessage(msg);
			} catch(Exception e) {
				Log.d("WifiFinder_", "Exception calling startWifiLogin" );
			}
		}
		//---------------------------------------------------------------------------------------------------
		// startwifilogout binder method, posts the logout to the service handler
		//---------------------------------------------------------------------------------------------------
		public void startLogout(String inURL, String inUsername  )  throws RemoteException {
			
			try {
				//create message payload
				Bundle msgBundle = new Bundle();
                msgBundle.putString("url", inURL );
                msgBundle.putString("username", inUsername);
                Message msg = Message.obtain(null, START_TWC_LOGOUT, this.hashCode(), 0);
                msg.setData(msgBundle);
                mHandler.sendMessage(msg);
			} catch(Exception e) {
				Log.d("WifiFinder_", "Exception calling startWifiLogin" );
			}
		}
		public void setLoginWifiState(boolean isLoggedIn)  throws RemoteException {
			try {
				//create message payload
				Bundle msgBundle = new Bundle();
                msgBundle.putBoolean("isLoggedIn", isLoggedIn);
                Message msg = Message.obtain(null, SET_LOGIN_STATE, this.hashCode(), 0);
                msg.setData(msgBundle);
                mHandler.sendMessage(msg);
			} catch(Exception e) {
				Log.d("WifiFinder_", "Exception calling setLoginWifiState" );
			}
		}
    };
	
    /**
     * These codes are used only between the binder stub and mHandler.
     */
    private static final int START_TWC_LOGIN = 1000;
    private static final int START_TWC_LOGOUT = 1010;
    private static final int SET_LOGIN_STATE = 1020;
    
    //---------------------------------------------------------------------------------------------------
    // inner class for incoming handler for binder calls
    //---------------------------------------------------------------------------------------------------
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every case swallows its own exceptions, so a bad payload does not reach the looper.
            switch(msg.what) {
            case START_TWC_LOGIN:
            	try {
            		Bundle msgBundle = msg.getData();
            		String url = msgBundle.getString("url");
            		String username = msgBundle.getString("username");
            		String password = msgBundle.getString("password");
            		boolean isRememberMe = msgBundle.getBoolean("isRememberMe");
            		startWifiLogin(url, username, password, isRememberMe);
            	} catch( Exception e ) {
            		
            	}
                break;
            case START_TWC_LOGOUT:
                {
                	try {
	            		Bundle msgBundle = msg.getData();
	            		String url = msgBundle.getString("url");
	            		String username = msgBundle.getString("username");
	            		startLogout(url, username);
	            		
                	} catch( Exception e ) {
	            		
                	}
                }
                break;
            case SET_LOGIN_STATE:
            	try {
            		Bundle msgBundle = msg.getData();
            		boolean isLoggedIn = msgBundle.getBoolean("isLoggedIn");
            		setLoginState(isLoggedIn);
            		
            	} catch( Exception e ) {
            		
            	}
                break;
            default:
                super.handleMessage(msg);
            }
        }

    };			
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	//------------------------------------------------------------------------------  CONNECTIVITY RECEIVER DELEGATE ---------------
	@Override
	public void TConnectivityReceiverDelegate_onWifiRadioDisabled() {
		Log.d("WifiFinder_", "wfsvc: onWifiRadioDisabled");
		setWifiState(WifiState.eNoRadio);
		// The notification is cleared whenever the radio goes off.
		TNotificationManager.sharedManager().setNotification(this,TNotificationManager.NotificationType.NONE);
	}
	public void TConnectivityReceiverDelegate_onWifiRadioEnabled() {
		Log.d("WifiFinder_", "wfsvc: onWifiRadioEnabled");
		// With the radio back on, the state stays disconnected until the connectivity receiver
		// reports a connection.
		setWifiState(WifiState.eDisconnected);
	}
	public void TConnectivityReceiverDelegate_onConnectToNonoperatorWifi() {
		Log.d("WifiFinder_", "wfsvc: onConnectToNonoperatorWifi");
		setWifiState(WifiState.eDisconnected);
		TNotificationManager.sharedManager().setNotification(this,TNotificationManager.NotificationType.NONE);
		this.stopDataCollectionTask();
		NetStatCounter nsc = new NetStatCounter(this);  //call it regardless so can tell when non-op wifi bytes so it doesnt count them!
		nsc.onStopWifiConnection();
	}
	//--------------------------------------------------------------------------------------------------------
	// <U>Connectivity Receiver delegate, nothing is done on connect to operator wifi
	//--------------------------------------------------------------------------------------------------------
	public void TConnectivityReceiverDelegate_onConnectToOperatorWifi() {
	}
	
	//------------------------------------------------------------------------------------
	// <U>handle this upon disconnected to operator wifi
	//-------------------------------------------------------------------------------------
	public void TConnectivityReceiverDelegate_onDisconnectToOperatorWifi() {
		Log.d("WifiFinder_", "wfsvc: onDisconnectToOperatorWifi" );
		// Clearing this flag makes DataCollectionTask_shouldUpdateData return false. It also makes
		// startWifiLogin refuse any further login.
		m_IsConnectedToOperatorWifi = false;
		WifiManager wm = (WifiManager)this.getSystemService(WIFI_SERVICE);
		boolean wifiEnabled = wm.isWifiEnabled();
		// The radio state decides between no radio and disconnected, because the disconnect may
		// come from turning the radio off.
		if ( wifiEnabled == false ) {
			setWifiState(WifiState.eNoRadio);
		} else {
			setWifiState(WifiState.eDisconnected);
		}
		this.stopDataCollectionTask();
		NetStatCounter nsc = new NetStatCounter(this);
		nsc.onStopWifiConnection();
		TNotificationManager.sharedManager().setNotification(this,TNotificationManager.NotificationType.NONE);
	}
	//--------------------------------------------------------------------------------------------------------
	// result 1 means already logged in; otherwise run a login with the stored credentials, if any
	//--------------------------------------------------------------------------------------------------------
	public void TWCReloginCheck_onComplete(int result ) {
		m_LoginCheckTask = null;
		if ( result == 1 ) {
			//yes were already logged in
			Log.d("WifiFinder_", "wfsvc: TWCReloginCheck_onComplete - logged in");
			TNotificationManager nm = TNotificationManager.sharedManager();
			
			nm.setNotificationIfBetter(this, TNotificationManager.NotificationType.CONNECTED );
			
			// The notification is raised before the state changes to logged in.
			setWifiState(WifiState.eLoggedIn);
		} else {
			Log.d("WifiFinder_", "wfsvc: TWCReloginCheck_onComplete -not already logged in, starting login" );
			setWifiState(WifiState.eConnected);
			//not already logged in...run login task
			String username = TDefaultsManager.getAppString("wifi_username","");
			String password = TDefaultsManager.getSecureAppString("wifi_password","");
			// An auto login runs only when both the stored username and password are non-empty.
			if ( !(TextUtils.isEmpty(username) || (TextUtils.isEmpty(password)))) {
			
				Log.d("WifiFinder_", "running wifi login" );
				boolean isRememberMe = TDefaultsManager.getAppBoolean("wifi_rememberme",false);
				// The empty URL makes startWifiLogin fall back to the WifiLoginURL setting.
				this.startWifiLogin("", username, password,isRememberMe );
			}
		}	
	}
	//--------------------------------------------------------------------------------------------------------
	// <U>Data collection task
	//--------------------------------------------------------------------------------------------------------
	public void startDataCollectionTask(){
	}
	public void DataCollectionTask_onStartUpload() {
		this.startSessionUpload();  //upload session data 
	}
	public boolean DataCollectionTask_shouldUpdateData() {
		// Data is updated only while the service thinks it is on operator wifi.
		return m_IsConnectedToOperatorWifi;
	}
	public void stopDataCollectionTask() {
		if ( m_DCTask != null ) {
			try {
				Log.d("WifiFinder_", "Canceling running dc task on disconnect" );
				m_DCTask.cancel(true);
			} catch (Exception e ) { e.printStackTrace(); }
			m_DCTask=null;
		}
	}
	//-------------------------------------------------------------------------------------------------------
	// <U> receiver for data-updated, run-update and notification broadcasts
	//-------------------------------------------------------------------------------------------------------
	private final BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) 
		{
			String actionStr = intent.getAction();
			if ( actionStr.equals("com.gallania.wififinder.mobileedgeservice.data_updated")){
				Log.d("WifiFinder_", "BROADCAST for data has been updated in SERVICE");
				WifiFinderService.this.handleUpdateCompleteMessages();
				WifiFinderService.this.reloadAppData();
			} else if ( actionStr.equals("com.gallania.wififinder.mobileedgeservice.run_update")){
				WifiFinderService.this.handleRunUpdateWithThrottle();
			} else if ( actionStr.equals("com.gallania.wififinder.notify")){
				// A broadcast without the extra passes 0 as the notification type.
				int nt = intent.getIntExtra("notificationTypeInt", 0);
				TNotificationManager tnm = TNotificationManager.sharedManager();
				tnm.setNotificationBroadcast(WifiFinderService.this,nt);
			} else if ( actionStr.equals("com.gallania.wififinder.notifybetter")){
				int nt = intent.getIntExtra("notificationTypeInt", 0);
				TNotificationManager tnm = TNotificationManager.sharedManager();
				tnm.setNotificationIfBetterBroadcast(WifiFinderService.this,nt);
			}
		}
	};
	
	//----------------------------------------------------------------------------
	// <U>RELOAD APP DATA when update complete message received
	//----------------------------------------------------------------------------
	public void reloadAppData(){
		try {
			TAppConfigManager.sharedManager().reloadSettings();
			TNetworkMapManager.sharedManager().reloadSettings();
			Log.d("WifiFinder_", "Reloaded data in service");
		} catch ( Exception e ) {
			Log.d("WifiFinder_", "Exception reloading data in service:" + e.getMessage());
		}
	}
	//----------------------------------------------------------------------------
	// <U>HANDLE THINGS UPON UPDATE COMPLETE, nothing to do here yet
	//----------------------------------------------------------------------------
	public void handleUpdateCompleteMessages(){
		
	}
	
	private void startSessionUpload() {
		
		// Only one session upload runs at a time. The slot is freed in
		// GPAccessClientDelegate_onComplete whatever the result.
		if ( m_SessionUploadTask != null ) {
			Log.e("WifiFinder_", "Session upload task already running");
			return;
		}
		NetStatCounter nsc = new NetStatCounter(this);
		NetStatCounter.UsageData ud = nsc.getCumulativeDataForSubmission();
		// A null means there is nothing to submit. No task is created, so the next call tries
		// again.
		if ( ud == null ) {
			Log.d("WifiFinder_", "No cumulative data for submission...yet..skipping upload task");
			return;
		}
		m_SessionUploadTask = new GPAccessClient(this);
		m_SessionUploadTask.runSessionUpload(this, ud.m_DataTx,ud.m_DataRx,ud.m_TimeStamp);
		
		
	}
	public void GPAccessClientDelegate_onComplete(GPAccessClient.GPLicenseResult result) {
		m_SessionUploadTask = null;
	}	
	//-------------------------------------------------------------------------------------------------------
	// <U> runs the wifi login from the service; only one login at a time, and only on operator wifi
	//-------------------------------------------------------------------------------------------------------
	public void startWifiLogin(String inURL,  String inUsername, String inPassword, boolean isRememberMe) {
		// Only one login runs at a time. The slot is freed in
		// WifiLoginDelegate_onLoginTaskComplete or in the catch below.
		if (m_WifiLoginClient != null ) {
			Log.d("WifiFinder_", "Wifi login already running...ignoring command");
			return;   //cant run twice!
		}
		//required to prevent random login attempts
		if ( !m_IsConnectedToOperatorWifi ) {
			Log.d("WifiFinder_", "in service startWifiLogin, not connected to twcwifi any more, erroring out");
			int err = -10;
			String errDesc = "operator wifi not available";
			TTWCWifiLoginClient client = new TTWCWifiLoginClient(this);
			TTWCWifiLoginClient.TTWCLoginTaskArgs args = client.new TTWCLoginTaskArgs(inURL,inUsername,inPassword,isRememberMe,false);
			this.WifiLoginDelegate_onLoginTaskComplete(err, errDesc, args, false);
			return;
		}
		
		
		String url=inURL, username=inUsername, password=inPassword;   //start with those passed in
		try {
			// Each empty argument falls back to a stored value. Values that were passed in are
			// used as given.
			if ( TextUtils.isEmpty(url) ) {
				url = TAppConfigManager.sharedManager().getSetting("WifiLoginURL");
			}
			//fall back to the stored credentials when none are passed in
			if ( TextUtils.isEmpty(username)) {
				username = TDefaultsManager.getString("mobileedge_appdefaults", "wifi_username","");
			}
				
			if ( TextUtils.isEmpty(password)) {
				password = TDefaultsManager.getString("mobileedge_appdefaults", "wifi_password","");
				// Only a stored password is decrypted with the app seed. An empty stored password
				// is passed on as it is.
				if ( !TextUtils.isEmpty(password) ) {
					String seed = TApplication.getEncryptionSeed();
					password = SimpleCrypto.decrypt(seed, password);
				}
			
			}
			m_WifiLoginClient = new TTWCWifiLoginClient(this);
			m_WifiLoginClient.login(this, url, username, password, isRememberMe);
			
			
		} catch ( Exception e ) {
			// The slot is cleared so the next login is not blocked. No completion broadcast is
			// sent in this case.
			m_WifiLoginClient = null;
			Log.e("WifiFinder_", "Exception running twclogin in service" + e.getMessage()  );
		}
	}
		
		/*
		 * For simplicity, lets not implement login TASK status in service yet
		 */
	public void WifiLoginDelegate_onLoginTaskStatus(int status ) {
		
	}
		
	public void WifiLoginDelegate_onLoginTaskComplete(int err, String errDesc, TTWCWifiLoginClient.TTWCLoginTaskArgs args, boolean errAlreadyLoggedIn ){
		m_WifiLoginClient = null;
		// An err of 0 means success. Only a success changes the state and saves the credentials.
		if ( err == 0 ) {
			this.setWifiState(WifiState.eLoggedIn);
			
			//save username and password
			String username = args.getUsername();
			String password = args.getPassword();
			boolean isAutoLogin = args.isAutoLogin();
			if ( username != null ) {
				TDefaultsManager.setAppString("wifi_username", username);
			}
			// The password is saved only for auto login. When isAutoLogin is false, a password
			// saved earlier is left in place.
			if ( password != null ) {
				//only set if autologin is true
				if ( isAutoLogin==true )
					TDefaultsManager.setSecureAppString("wifi_password", password);
			}
			TDefaultsManager.setAppBoolean("wifi_rememberme", isAutoLogin);
		}
		
		// This broadcast goes out for both success and failure, including the -10 error raised
		// without a network attempt.
		Intent myIntent = new Intent("com.gallania.wififinder.mobileedgeservice.twcwifilogin_complete");
		myIntent.putExtra("err", err);
		myIntent.putExtra("errDesc", errDesc);
		myIntent.putExtra("errAlreadyLoggedIn", errAlreadyLoggedIn);
		sendBroadcast(myIntent);
	}
	//-------------------------------------------------------------------------------------------------------
	// <U> runs the wifi logout task from the service
	//-------------------------------------------------------------------------------------------------------
	private void startLogout(String url, String username) {
		m_LogoutTask = new WifiLogoutTask(this,this,url);
		// The username is set before execute so that the task can read it.
		m_LogoutTask.m_Username = username;
		m_LogoutTask.execute();
	}
	//----------------------------------------------------------------------------
	//  <U>WifiLogoutTask 
	//----------------------------------------------------------------------------
	public void WifiLogoutTask_onComplete(WifiLogoutTask.WifiLogoutStatus status ){
		//pass this on to the main app thread
		m_LogoutTask = null;
		int err = 0;  //0 works
		// Only eErr counts as a failure and returns err 1. Any other status counts as success and
		// sets the state to connected, whatever the state was before.
		if ( status == WifiLogoutTask.WifiLogoutStatus.eErr ) {
			err = 1;
		} else {
			setWifiState(WifiState.eConnected);
		}
		// Clients learn the outcome only from this broadcast. The err extra is 0 for success and 1
		// for failure.
		Intent myIntent = new Intent("com.gallania.wififinder.mobileedgeservice.twcwifilogout_complete");
		myIntent.putExtra("err", err);
		sendBroadcast(myIntent);
			
    }	
	//------------------------------------------------------------------------------------------------------------
	//	 <U> throttle method so the update runs at most once per throttle period
	//------------------------------------------------------------------------------------------------------------
	private void handleRunUpdateWithThrottle() {
		
		long lastRunTime = TDefaultsManager.getLong("mobileedge_appdefaults", "last_run_update",0);
		long curTime = System.currentTimeMillis();
		
		long throttleHr = TAppConfigManager.sharedManager().getSettingLong("update_throttle",24);   //get throttle in hrs
		// Hours become milliseconds here; the default of 24 hours gives 24*60*60*1000 = 86,400,000
		// ms. The product is a long because throttleHr is a long.
		long throttleTime = throttleHr*60*60*1000;
		
		// The test is strictly greater than. With no stored run time the default of 0 is used, so
		// the first broadcast always runs the update.
		if ( curTime > (lastRunTime + throttleTime)) {
			handleRunUpdate(null);
			// The run time is saved after handleRunUpdate returns. handleRunUpdate catches its own
			// exceptions, so a failed start still uses up the throttle period.
			TDefaultsManager.setLong("mobileedge_appdefaults", "last_run_update",curTime);
		}	
					
	}
	//------------------------------------------------------------------------------------------------------------
	//	 <U> run the update through the update client
	//------------------------------------------------------------------------------------------------------------
	private void handleRunUpdate(String cfgUrl){
				
		try {
			GPUpdateClient uc = new GPUpdateClient(this);
			uc.runUpdate(cfgUrl);
			
		} catch ( Exception e ) {
			Log.e("WifiFinder_", "Exception running update in service:" + e.getMessage());
		}
		
	}		
}
