package com.gallania.wififinder.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Date;

import org.json.JSONObject;

/**
 * Reads per-interface byte counters from the kernel's network device table and keeps three JSON
 * records in app defaults: the session start, the last sampled point, and a running total since
 * the last submission.
 */
public class NetStatCounter
{
	/**
	 * Each device line reads "name: rxBytes rxPackets ... txBytes ..."; rx bytes is the first
	 * number after the name and tx bytes the ninth.
	 */
	private final String DEV_FILE   = "/proc/self/net/dev";
	private final String WIFI_DEV1  = "tiwlan0";
	private final String WIFI_DEV2  = "eth0";
	private final String WIFI_DEV3  = "wlan0";
	
	/**
	 * Stored records are JSON strings with "tx", "rx" and "timestamp" keys; an empty string means
	 * no record.
	 */
	private static final String kData_sessionStart  = "usagedata.sessionstart";     //!< values on entering area
	private static final String kData_cumulativeUsage = "usagedata.cumulative";          //!< cumulative total since last submission
	private static final String kData_startRecord = "usagedata.startrecord";        //!< value of last record update
	
	Context 	m_Context = null;
	
	/**
	 * Byte counters for one sample; -1 in a counter means the sample could not be read.
	 */
	public static class UsageData
	{
	    public long m_DataTx = -1;
	    public long m_DataRx = -1;
	    public long m_TimeStamp = -1;
	  
	    /**
	     * Leaves m_TimeStamp at -1, so callers that need a time must use the three-argument form.
	     */
	    public UsageData ( long inTx, long inRx)
	    {
	        m_DataTx = inTx;
	        m_DataRx = inRx;
	    }

	  public UsageData ( long inTx, long inRx, long timeStamp)
	  {
	    m_DataTx = inTx;
	    m_DataRx = inRx;
	    m_TimeStamp = timeStamp;
	  }
	      
	  @Override
	  public String toString()
	  {
	    String dataRx = String.valueOf(m_DataRx);
	    String dataTx = String.valueOf(m_DataTx);
	    String timeStamp = String.valueOf(m_TimeStamp);
	  
	    return "Received [" + dataRx + "] Transmitted [" + dataTx + "] timestamp [" + timeStamp +"]";
	  }

	}
	public NetStatCounter ( Context context )
	{
	    m_Context = context;
	}
	
  // ------------------------------------------------------------------------
  // BRIEF:   Called when a wifi connection starts. Set initial conditions for data recording
  // INPUT:   None
  // OUTPUT:  None
  // RETURN:  None
  public void onStartWifiConnection( )
  {
    Log.d ( "WifiFinder_", "Session Details: staring wifi data usage recording" );

    try
    {
        // get current count and persist session start value
        UsageData curData = processIfStats();
        // Only rx is checked because processIfStats sets rx and tx together, so both stay -1 on
        // failure.
        if ( curData.m_DataRx == -1 )
        {
          // usage data is not available
          Log.e ( "WifiFinder_", "Session Details: Usage data on device is unavailable." );
        }
        else
        {
          // persist the data with timestamp
          Date now = new Date();
          long timestamp = now.getTime();
          
          JSONObject record = new JSONObject();
          record.put("tx", curData.m_DataTx);
          record.put("rx", curData.m_DataRx);
          record.put("timestamp", timestamp);
          
          Log.d ( "WifiFinder_", "Session Details: staring wifi data usage recording with data[" + curData.toString() + "]");
          // Both records start equal; startRecord then moves forward on each update while
          // sessionStart stays fixed for display.
          TDefaultsManager.setAppString(kData_startRecord, record.toString());
          TDefaultsManager.setAppString(kData_sessionStart, record.toString());
        }

    }
    catch (Exception e)
    {
      Log.e ( "WifiFinder_", "Session Details: Error storing usage data: " + e.getMessage() );
      e.printStackTrace();
    }
  }

  // ------------------------------------------------------------------------
  // BRIEF:   Called when a wifi connection stops. 
  // INPUT:   None
  // OUTPUT:  None
  // RETURN:  None
  public void onStopWifiConnection( )
  {
    Log.d ( "WifiFinder_", "Session Details: Stopping wifi data usage recording" );

    // get the current value recorded
    UsageData curData = processIfStats();

    Log.d ( "WifiFinder_", "Session Details: stoping wifi data usage recording with data[" + curData.toString()+"]" );

    // add usage since the last update to the cumulative record
    updateCollectionData();

    // reset session start data record
    TDefaultsManager.setAppString(kData_sessionStart, "");
    TDefaultsManager.setAppString(kData_startRecord, "");
  }
  
  // ------------------------------------------------------------------------
  // BRIEF:   Called when an update occurs during the tracking session. 
  // INPUT:   None
  // OUTPUT:  None
  // RETURN:  None
  public void updateCollectionData( )
  {
    try
    {
        // get current count
        UsageData curData = processIfStats();
        // An unreadable sample is skipped without touching the stored records, so the next good
        // sample covers the gap.
        if ( curData.m_DataRx == -1 )
        {
          // usage data is not available
          Log.e ( "WifiFinder_", "Session Details: Usage data on device is unavailable." );
        }
        else
        {
          // persist the data with timestamp
          
          String startRecordStr = TDefaultsManager.getAppString(kData_startRecord,"");
          if ( TextUtils.isEmpty(startRecordStr) )
          {
            Log.e ( "WifiFinder_", "Session Details: no start data record for updating usage collection" );
            return;
          }
          else
          {
            
            Log.v ( "WifiFinder_", "Session Details: updating usage data" );
            
            Date now = new Date();
            long timestamp = now.getTime();
          
            // A malformed stored record throws here and lands in the outer catch, leaving the
            // cumulative total unchanged.
            JSONObject startRecord = new JSONObject( startRecordStr );
            long tx = startRecord.getLong("tx");
            long rx = startRecord.getLong("rx");
            
            // calculate set of deltas
            long dTx = curData.m_DataTx - tx;
            long dRx = curData.m_DataRx - rx;
            
            // there could have been a wifi reset/reboot since our last recording
            if ( ( dTx < 0) || (dRx < 0) )
            {
              //there must have been a reboot since last recording
              //since we don't have the latest data before last reset, we add the current values to counter
              dTx = curData.m_DataTx;
              dRx = curData.m_DataRx;
            }
          
            addToCumulativeData( dTx, dRx );
            
            // update our working copy of start data
            startRecord.put("tx", curData.m_DataTx);
            startRecord.put("rx", curData.m_DataRx);
            startRecord.put("timestamp", timestamp);
            
            TDefaultsManager.setAppString(kData_startRecord, startRecord.toString());
            
          }
        }
    }
    catch (Exception e)
    {
      Log.e ( "WifiFinder_", "Session Details: Error storing usage data: " + e.getMessage() );
      e.printStackTrace();
    }
  }
  
  // ------------------------------------------------------------------------
  // BRIEF:   Adds a set of network usage deltas to the cumulative usage value
  // INPUT:   tx, rx - transmitted and received byte deltas
  // OUTPUT:  None
  // RETURN:  None
  private void addToCumulativeData( long tx, long rx )
  {
    try
    {
      // get the current timestamp
      Date now = new Date();
      long timestamp = now.getTime();
      
      JSONObject cumulativeData = null;
      
      // merge our current deltas to the cumulative usage record
      String cumulativeRecStr = TDefaultsManager.getAppString(kData_cumulativeUsage,"");
      try 
      {
        // An empty string fails to parse as JSON, which is how an absent record reaches the
        // new-record path.
        JSONObject curRecord = new JSONObject ( cumulativeRecStr );
        cumulativeData = curRecord;
      }
      catch (Exception e)
      {
        // ignore this error
      }
      if ( cumulativeData == null )
      {
        // start a new empty record
        cumulativeData = new JSONObject();
        cumulativeData.put("tx", 0);
        cumulativeData.put("rx", 0);
        cumulativeData.put("timestamp", timestamp);
      }
          
      // add our deltas to the existing data
      long cumulativeRx = 0;
      long cumulativeTx = 0;
      
      try
      {
        // If a key is absent, the values read so far stay and the rest stay zero.
        cumulativeRx = cumulativeData.getLong("rx");
        cumulativeTx = cumulativeData.getLong("tx");
      }
      catch (Exception e)
      {
        // ignore error - we just set values to zero
      }
         
      // accumulate values
      cumulativeRx += rx;
      cumulativeTx += tx;
         
      // put new value back into record
      cumulativeData.put("rx", cumulativeRx);
      cumulativeData.put("tx", cumulativeTx);
      // The timestamp records the last time bytes were added, not when the total began.
      cumulativeData.put("timestamp", timestamp);
         
      // save cumulative record
      TDefaultsManager.setAppString(kData_cumulativeUsage, cumulativeData.toString());
    }
    catch (Exception e)
    {
        Log.e ( "WifiFinder_", "Error storing usage data: " + e.getMessage() );
        e.printStackTrace();
    }
  }
  
  // ------------------------------------------------------------------------
  // BRIEF:   Get the recorded net usage data record since session start
  // INPUT:   None
  // OUTPUT:  None
  // RETURN:  Instance of UsageData class with the values recorded at session start
  public UsageData getSessionStartData ( )
  {
    UsageData retData = new UsageData ( 0, 0 );
    try
    {
      String startRecordStr = TDefaultsManager.getAppString(kData_sessionStart, "");
      if ( !TextUtils.isEmpty(startRecordStr) )
      {
        JSONObject curRecord = new JSONObject( startRecordStr );
        long tx = curRecord.getLong("tx");
        long rx = curRecord.getLong("rx");
        long timestamp = curRecord.getLong("timestamp");
      
        retData = new UsageData( tx, rx, timestamp );
      }
    }
    catch ( Exception e )
    {
      Log.e ( "WifiFinder_", "Error getting session start data for display: " + e.getMessage() );
      e.printStackTrace();
    }
    
    return retData;
  }

  // ------------------------------------------------------------------------
  // BRIEF:   Get the recorded net usage data record for submission
  // INPUT:   None
  // OUTPUT:  None
  // RETURN:  Instance of UsageData class with cumulative usage since last submission, or null
  public UsageData getCumulativeDataForSubmission ( )
  {
    UsageData retData = null;
    
    try
    {
      // look for a record to be submitted
      String cumulativeRecStr = TDefaultsManager.getAppString(kData_cumulativeUsage, "");
      if ( !TextUtils.isEmpty(cumulativeRecStr) )
      {
        JSONObject curRecord = new JSONObject( cumulativeRecStr );
        long tx = curRecord.getLong("tx");
        long rx = curRecord.getLong("rx");
        long timestamp = curRecord.getLong("timestamp");
      
        retData = new UsageData( tx, rx, timestamp );
      
        // and now reset the record after recording the data
        TDefaultsManager.setAppString(kData_cumulativeUsage, "");
      }
    }
    catch ( Exception e )
    {
      Log.e ( "WifiFinder_", "Error getting usage data for submission: " + e.getMessage() );
      e.printStackTrace();
      retData = null;
    }
    
    return retData;
  }
	
	// ------------------------------------------------------------------------
	// BRIEF:   Read the cumulative current data usage for this device
	// INPUT:   None
	// OUTPUT:  None
	// RETURN:  Instance of UsageData class with current usage data
	public UsageData processIfStats()
	{
	    UsageData retData = new UsageData ( -1, -1 );
	BufferedReader reader = null;
		try
		{
		  // The file is per-process but lists all interfaces of the device's network namespace.
		  reader = new BufferedReader ( new FileReader ( DEV_FILE ), 500 );
		    
		  String line;
		  if ( TApplication.IS_DEBUG() )
		  {
		    Log.v("WifiFinder_", "------ Wififinder usage data ----" );
		  }
          
		  while ((line = reader.readLine()) != null) 
		  {
            
		    if ( TApplication.IS_DEBUG() )
		    {
		      Log.v("WifiFinder_", line );
		    }
          
		    String parseLine = line.trim();
		    if ( parseLine.startsWith(WIFI_DEV1) || parseLine.startsWith(WIFI_DEV2) || parseLine.startsWith(WIFI_DEV3) )
		    {
		      // let's pull out the tx and rx values
		      String[] segs = line.trim().split("[: ]+");
		      String rxBytesStr = segs[1];
		      String txBytesStr = segs[9];
              
		      // now let's convert them
		      long rx =  Long.parseLong(rxBytesStr);
		      long tx = Long.parseLong(txBytesStr);
                
		      retData.m_DataTx = tx;
		      retData.m_DataRx = rx;
              
		      break;
		    }
		  }
		}
		catch ( FileNotFoundException fe )
		{
			Log.e ("WifiFinder_", "Could not read " + DEV_FILE );
		}
		catch ( Exception e )
		{
			Log.e("WifiFinder_", "Error processing IF stats: " + e.getMessage() );
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// reader is null if opening failed; the resulting exception is swallowed by the
				// empty catch.
				reader.close();
			}
			catch ( Exception e )
			{
			}
		}
		return retData;
	}
}
