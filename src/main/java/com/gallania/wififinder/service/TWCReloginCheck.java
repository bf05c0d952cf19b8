/*
 * Checks off the main thread whether a configured URL can be reached, and reports
 * kRelogin_loggedIn (1) or kRelogin_loggedOut (0) to a delegate. doInBackground runs doTask and
 * boxes its int. onPostExecute unboxes it on the main thread and calls the delegate, unless
 * setCanceled(true) was called first. In debug builds a stored preference can skip the network
 * call, and the result is then reported as logged out.
 */
package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.utils.WRHttpUtils;

public class TWCReloginCheck extends AsyncTask<Object, Integer, Object>
{  
	Context m_Context = null;
	TWCReloginCheckDelegate m_Delegate = null;
	/**
	 * The constructor always replaces this default with its checkURL argument.
	 */
	String	m_CheckURL = "www.google.com";
	/**
	 * Only gates the delegate callback; setting it does not stop the background check from running
	 * to the end.
	 */
	boolean m_Canceled = false;
	
	public static final int kRelogin_loggedOut = 0;
	public static final int kRelogin_loggedIn = 1;
			 
	public TWCReloginCheck(Context context, TWCReloginCheckDelegate callback, String checkURL)
	{
		m_Context = context;
		m_Delegate = callback;	
		m_CheckURL = checkURL;
	}
	 
	public interface TWCReloginCheckDelegate
	{
		public void TWCReloginCheck_onComplete(int OutcomeCode);
	
	}
	
	public boolean isCanceled() {
		return m_Canceled;
	}
	
	public void setCanceled(boolean m_Canceled) {
		this.m_Canceled = m_Canceled;
	}


	@Override
	protected Object doInBackground(Object... argObject) {
		int result = 0;	

		result = doTask();
		Integer iResult = new Integer(result);
		return iResult;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Not currently used
	}

	@Override
	protected void onPostExecute(Object resultObj) {
		try
		{
			Integer iResult = (Integer)resultObj;
			int result = iResult.intValue();
			if ((m_Delegate != null) && (!m_Canceled))
				m_Delegate.TWCReloginCheck_onComplete(result);
		}
		catch (Exception ex)
		{
			Log.d("WifiFinder_", "Exception in TWCReloginCheck.onPostExecute: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	

	private int doTask()
	{
		int retValue = 0;
		Log.v("WifiFinder_", "relogin check starting");
		
		boolean runLoginCheck = true;
		try
		{	
			if (TApplication.IS_DEBUG())
			{
				boolean disableReloginCheck = TDefaultsManager.getAppBoolean("DEBUG_disableReloginCheck", false);
				if (disableReloginCheck)
				{
					runLoginCheck = false;
					Log.d("WifiFinder_", "login check disabled via debug prefs");
				}
			}
			
			if (runLoginCheck)
			{
				// A return of 0 means the URL was reached, so the user counts as logged in; every
				// other value counts as logged out.
				int loginOKErr = WRHttpUtils.checkURLReachable(m_CheckURL, true);
				Log.d("WifiFinder_", "TWCReloginCheck result: " + loginOKErr);
				
				if (loginOKErr == 0)
					retValue = kRelogin_loggedIn;
				else
					retValue = kRelogin_loggedOut;
				
			}
			else
				retValue = kRelogin_loggedOut;
			
		}
		catch (Exception ex)
		{
			// An exception leaves retValue at its initial 0, which the caller sees as
			// kRelogin_loggedOut.
			Log.d("WifiFinder_", "Exception in TWCReloginCheck.doTask: " + ex.getMessage());
			ex.printStackTrace();
		}

		Log.v("WifiFinder_", "relogin check complete:" + retValue);
		
		return retValue;		
	}


	
}
