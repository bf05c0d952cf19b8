/*
 * Runs a login off the main thread and reports its result. login packs the URL and credentials
 * into a TTWCLoginTaskArgs, optionally swapping the URL for a debug one, and starts a fresh
 * TTWCWifiLoginTask. That task runs TWCLoginProtocol in doInBackground. When it finishes, it posts
 * a CONNECTED or FAILED notification and hands the protocol's error code, description, args and
 * already-logged-in flag to the delegate.
 */
package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.model.TNotificationManager;

public class TTWCWifiLoginClient {
	Context m_Context;
	
	/**
	 * The context is kept for the client's lifetime and used only when a task finishes, to post
	 * the notification.
	 */
	public TTWCWifiLoginClient(Context context){
		m_Context = context;
	}
	
	public static interface TWCWifiLoginDelegate{
		public void WifiLoginDelegate_onLoginTaskStatus(int status);
		public void 
			WifiLoginDelegate_onLoginTaskComplete(int errorCode, String errorDesc, TTWCLoginTaskArgs argsObj, boolean alreadyLoggedIn);
	}
	
	/**
	 * A non-static inner class that carries the inputs of one login through the task and back to
	 * the delegate in WifiLoginDelegate_onLoginTaskComplete.
	 */
	public class TTWCLoginTaskArgs{
		
		String m_CheckURL;
		boolean m_CheckSolicitOnly = false;
		String m_ArbitraryURL;
		String m_Username;
		String m_Password;
		boolean m_IsAutoLogin;
		
		public TTWCLoginTaskArgs(String arbitraryURL, String username, String password, boolean bIsAutoLogin){
			m_ArbitraryURL = arbitraryURL;
			m_Username = username;
			m_Password = password;
			m_IsAutoLogin = bIsAutoLogin;
		}
		
		public TTWCLoginTaskArgs(String arbitraryURL, String username, String password, boolean bIsAutoLogin, boolean bCheckSolicitOnly){
			m_ArbitraryURL = arbitraryURL;
			m_Username = username;
			m_Password = password;
			m_IsAutoLogin = bIsAutoLogin;
			m_CheckSolicitOnly = bCheckSolicitOnly;
		}
		
		public String getArbitraryURL(){
			return m_ArbitraryURL;
		}
		public String getUsername(){
			return m_Username;
		}
		public String getPassword(){
			return m_Password;
		}
		
		public boolean isAutoLogin(){
			return m_IsAutoLogin;
		}
		
		public boolean isCheckSolicitOnly(){
			return m_CheckSolicitOnly;
		}
		
		public String getCheckURL(){
			return m_CheckURL;
		}
	}
	
	/**
	 * Runs a full login; check-solicit-only is fixed to false.
	 */
	public void login(TWCWifiLoginDelegate delegate, String arbitraryURL, String username, String password, boolean bIsAutoLogin){	
		login(delegate,arbitraryURL,username,password,bIsAutoLogin,false);
	}
	
	// params: <delegate reference, login url, username, password, bIsAutoLogin, bCheckSolicitOnly>
	// in debug builds the login url can be replaced by a test url
	public void login(TWCWifiLoginDelegate delegate, String arbitraryURL, String username, String password, boolean bIsAutoLogin, boolean bCheckSolicitOnly ){
		try{
				
			// The URL is overridden only when the build is debug and the stored
			// DEBUG_useDebugLoginURL flag is true; any exception while reading these is swallowed
			// and the caller's URL is kept.
			if (TApplication.IS_DEBUG() && TDefaultsManager.getAppBoolean("DEBUG_useDebugLoginURL", false) == true){
				Log.i("WifiFinder_","DEBUG info: using debug login url");
				arbitraryURL = "http://debug-login.example/testwispr/loginredirect/";
			}
	 	}
		catch (Exception ex){};
		
		try{
			// Each call creates its own AsyncTask, so calls share no task state; if starting
			// fails, the failure is only logged and the delegate never hears back.
			new TTWCWifiLoginTask(delegate).execute(new TTWCLoginTaskArgs(arbitraryURL,username,password, bIsAutoLogin, bCheckSolicitOnly));
		}
		catch (Exception ex){
			Log.e("WifiFinder_", "TWC wifi login client execute execption.  Task already running? : " + ex.getMessage());
		}
	}
	
	private class TTWCWifiLoginTask extends
		AsyncTask<Object, Integer, Object>{
		TWCWifiLoginDelegate m_Delegate;
		
		public TTWCWifiLoginTask(TWCWifiLoginDelegate delegate){
			m_Delegate = delegate;
		}
		@Override
		protected Object doInBackground(Object... argObject) {
			// Only the first argument is read, and it must be a TTWCLoginTaskArgs or the cast
			// throws.
			TTWCLoginTaskArgs args = (TTWCLoginTaskArgs)argObject[0];
			
			TWCLoginProtocol twcLoginProtocol = new TWCLoginProtocol(args);
			twcLoginProtocol.runLogin();
			
			// The protocol object itself is returned so onPostExecute can read its error fields
			// and args.
			return twcLoginProtocol;
		}
		
		  @Override
		  protected void onProgressUpdate(Integer... progress){
			  Log.d("WifiFinder_","progress = "+progress[0]);
			  if (m_Delegate != null){
				  m_Delegate.WifiLoginDelegate_onLoginTaskStatus(progress[0]);
			  }
		  }
		
		  @Override
		  protected void onPostExecute(Object result) {

			TWCLoginProtocol loginProtocol = (TWCLoginProtocol)result;
			
			// An error code of 0 counts as success; the notification is posted even when no
			// delegate is set.
			if ( loginProtocol.getErr() == 0){
				TNotificationManager.sharedManager().setNotification(m_Context, TNotificationManager.NotificationType.CONNECTED);
			}
			else{
				TNotificationManager.sharedManager().setNotification(m_Context, TNotificationManager.NotificationType.FAILED);
			}

			
			if (m_Delegate != null){
				TTWCLoginTaskArgs argObj = loginProtocol.getArgsObj();
				m_Delegate.WifiLoginDelegate_onLoginTaskComplete(loginProtocol.getErr(), loginProtocol.getErrDesc(), argObj, loginProtocol.getErrAlreadyLoggedIn());
			}
		  }
	}
}
