/*
 * Collects network statistics in the background of an AsyncTask: in each pass the loop sleeps one
 * minute, asks NetStatCounter to update its collection data, and stops once the task is cancelled.
 * Before each sleep it calls the delegate's upload hook when the upload period has passed and
 * publishes progress once a minute, which on the UI thread calls Controller.getInstance. The loop
 * returns 0 on cancel and -1 after any exception.
 */
package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.gallania.wififinder.controllers.Controller;
import com.gallania.wififinder.controllers.TApplication;
import com.gallania.wififinder.model.NetStatCounter;

import java.util.Date;

public class DataCollectionTask extends AsyncTask<Object, Integer, Object> {
    
    public static interface DataCollectionTaskDelegate {
		public boolean DataCollectionTask_shouldUpdateData();
		public void DataCollectionTask_onStartUpload();
    }
    
    Context m_Context = null;
    DataCollectionTaskDelegate m_Delegate = null;
    NetStatCounter m_NetStatCounter = null;
    long m_NextUploadTime = 0;
    long mNextUIUpdateTime = 0;
    int m_ID = 0;
    
    public DataCollectionTask(Context context,
    						DataCollectionTaskDelegate callback) {
		super();
		m_Context = context;
		m_Delegate = callback;
		m_NetStatCounter = new NetStatCounter(context);
    }

    protected Object doInBackground(Object... argObject) {
    	// The identity hash only tags log lines so that task instances can be told apart.
    	m_ID = System.identityHashCode(this);
    	int result = 0;
    	result = doTask();
    	Integer iResult = new Integer(result);
    	return iResult; 
    }

    protected void onProgressUpdate(Integer... progress) {
    	Controller.getInstance(m_Context);
    }

    protected void onPostExecute(Object result) {
    }
    
    private int doTask() {
	    	int retValue = 0;
	    	// Uploads every 300,000 ms (5 min) when IS_DEBUG() is true, otherwise every 3,600,000
	    	// ms (1 hour).
	    	final int kUploadPeriod = TApplication.IS_DEBUG()?5*60*1000:60*60*1000; // msecs		
	    	final int updatePeriod = 60*1000;
			boolean continueTask = true;
			try {
				do {
					long curTicks = (new Date()).getTime();
					// Both next-times start at 0, so the first pass uploads and publishes at once;
					// with one-minute sleeps the hourly upload fires about every 60 passes.
					if(curTicks >= m_NextUploadTime) {
						m_Delegate.DataCollectionTask_onStartUpload();
						m_NextUploadTime = curTicks + kUploadPeriod;
					}
					if(curTicks >= mNextUIUpdateTime) {
						mNextUIUpdateTime = curTicks + updatePeriod;
						publishProgress(0);
						Log.i("WifiFinder_", "Updated Session from Task");
					}

					
					Log.d("WifiFinder_", "## Running data collection update ## for id:" + m_ID);
					// Wait 1 min.
					SystemClock.sleep(60*1000);
					m_NetStatCounter.updateCollectionData();
					// Cancellation is seen only after the sleep and the data update, so stopping
					// can take up to a minute.
					if(isCancelled()) {
						Log.d("WifiFinder_", "DC Task cancelled:" + m_ID);
						continueTask = false;
					}
				} while(continueTask);
			}
			catch(Exception e) {
				retValue = -1;
				Log.e("WifiFinder_", "Exception in dataCollection.doTask: " + e.getMessage());
				e.printStackTrace();
			}
		return retValue; 
    }

}
