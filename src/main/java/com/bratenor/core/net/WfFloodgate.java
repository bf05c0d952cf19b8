package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

/**
 * Tracks Wi-Fi and cellular traffic against day, week and month limits, one channel per connection
 * type.
 */
public class WfFloodgate implements WfFloodgateItf, WfConfigObserverItf, WfTimePollingThreadObserverItf
{
    /**
     * Used as the log module name.
     */
    private static final String module = "Floodgate";
    /** Minimum value allowed for 'cell/limit-day' config key */
    private static final long CELL_MIN_LIMIT_DAY   = 100 * 1024; //100K
    /** Minimum value allowed for 'cell/limit-week' config key */
    private static final long CELL_MIN_LIMIT_WEEK  = 2 * CELL_MIN_LIMIT_DAY;
    /** Minimum value allowed for 'cell/limit-month' config key */
    private static final long CELL_MIN_LIMIT_MONTH = 5 * CELL_MIN_LIMIT_DAY;

    /** Minimum value allowed for 'wifi/limit-day' config key */
    private static final long WIFI_MIN_LIMIT_DAY   = CELL_MIN_LIMIT_DAY   * 10;
    /** Minimum value allowed for 'wifi/limit-week' config key */
    private static final long WIFI_MIN_LIMIT_WEEK  = 2 * WIFI_MIN_LIMIT_DAY;
    /** Minimum value allowed for 'wifi/limit-month' config key */
    private static final long WIFI_MIN_LIMIT_MONTH = 4 * WIFI_MIN_LIMIT_DAY;
    /**
     * Create and return a new WfFloodgate object.
     *
     * @param wefiDir The wefi app directory
     */
    public static WfFloodgateItf Create(String wefiDir, WfConfigItf conf, BehaviorMgrItf behaviorMgr) throws WfException, IOException
    {
        // Create object:
        final WfFloodgate  self = new WfFloodgate(conf, behaviorMgr);
        // Initialize object:
        self.Construct(wefiDir, conf);
        // Construct has built both channels and registered for config and time notifications
        // before the object is returned.
        return self;
    }
    /**
     * Call this method when starting to download specified number of bytes.
     * 
     * @param connType The type of connection for which bytes are to be downloaded (Wi-Fi/Cell)
     * @param rx The number of bytes being received
     */
    public void  OnDownloadedBytes(TConnType connType, long rx)
    {
        HandleDownloadedBytes(connType, rx);
        ReportToBehaviorMgr(connType, rx, 0L);
    }
    /**
      * Call this method when starting to upload specified number of bytes.
      * 
      * @param connType The type of connection through which bytes are being used (Wi-Fi/Cell)
      * @param tx The amount of bytes being uploaded
      */
    public void  OnUploadedBytes(TConnType connType, long tx)
    {
        // Uploaded bytes go through the same per-channel counter as downloads, so one limit covers
        // both directions.
        HandleDownloadedBytes(connType, tx);
        ReportToBehaviorMgr(connType, 0L, tx);
    }
    /**
     * Return true when the floodgate of the given connection type is closed.
     */   
    public boolean IsDownloadClosed(TConnType connType)
    {
        synchronized(this)
        {
            boolean  closed = false;
            // Connection types other than CNT_WIFI and CNT_CELL are reported as open.
            switch(connType)
            {
            case CNT_WIFI:
                closed = mWifi.IsFloodgateClosed();
                break;
            case CNT_CELL:
                closed = mCell.IsFloodgateClosed();
                break;
            }
            return closed;
        }
    }
    /**
     * Return true when the floodgate of the given connection type is closed.
     */   
    public boolean IsUploadClosed(TConnType connType)
    {
        // There is one gate per connection type, so upload and download share the closed state.
        return IsDownloadClosed(connType);
    }
    /**
     * Returns floodgate details.
     */
    public String GetDebugString()
    {
        return toString();
    }
    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueCreated(String valuePath, WfConfigValueItf newConfigValue)
    {
        HandleConfigValueChange(valuePath, newConfigValue);
    }
    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueRemoved(String valuePath, WfConfigValueItf oldConfigValue)
    {
    }
    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueChanged(String valuePath, WfConfigValueItf oldConfigValue, WfConfigValueItf newConfigValue)
    {
        HandleConfigValueChange(valuePath, newConfigValue);
    }
    /**
     * WfTimePollingThreadObserverItf event:
     * Time change detected. 
     */
    public void TimePollingThread_OnPolling(long newTime)
    {
        synchronized(this)
        {
            // Check for change every minute:
            final long currTime = GmtTime();
            // Polls arriving within 60000 ms of the last update are ignored, so channels see time
            // changes at most about once a minute.
            if(currTime - mLastUpdateTime > 60000)
            {
                // Set time for the channels:
                WfCalendarItf calendar = GetCalendar();
                mWifi.OnTimeChange(calendar);
                mCell.OnTimeChange(calendar);
                // Print state:
                if(WfLog.mLevel >= 4)
                    WfLog.Debug(module, toString());
                // Updated only after both channels have processed the new time.
                mLastUpdateTime = currTime;
            }
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("");
        sb.append("Wi-Fi: ").append(mWifi.toString());
        sb.append("; Cell: ").append(mCell.toString());
        return sb.toString();
    }
    
//----------------------------------------------------------------------------
//  Private methods
//----------------------------------------------------------------------------
    private void HandleDownloadedBytes(TConnType connType, long rx)
    {
        synchronized(this)
        {
            // Traffic on connection types other than Wi-Fi and cell is not counted, though it is
            // still reported to the behavior manager.
            switch(connType)
            {
            case CNT_WIFI:
                mWifi.OnTraffic(rx);
                break;
            case CNT_CELL:
                mCell.OnTraffic(rx);
                break;
            }
        }
    }
    /**
     * Called outside the lock; mBehaviorMgr must also implement BehaviorMgrInternalItf or the cast
     * throws ClassCastException.
     */
    private void ReportToBehaviorMgr(TConnType connType, long rx, long tx)
    {
        // Report to Behavior mgr:
        BehaviorMgrInternalItf behaviorItf = (BehaviorMgrInternalItf)mBehaviorMgr;
        behaviorItf.OnWefiEngTraffic(connType, rx, tx);
    }
    /**
     * Create the object contents.
     */
    private void Construct(String wefiDir, WfConfigItf conf) throws WfException, IOException
    {
        // Assemble floodgate folder:
        final String floodgateFolder = AppendPath(wefiDir, "floodgate");
        // Assemble floodgate runtime config key path:
        final String floodgateConfKey = FloodgateConfKey();
        // Get file mgr:
        final FileFactoryItf fileFactory = FileGlobals.GetFactory();
        final FileMgrItf fileMgr = fileFactory.CreateFileMgr();
        WfConfigKeyItf key = null;
        // Get calendar object:
        final WfCalendarItf calendar =  GetCalendar();
        try
        {
            // Create / open floodgate runtime config key:
            key = conf.CreateByAbsolutePath(floodgateConfKey);
            // The runtime key must be open and the folder created before the channels read their
            // config and files.
            key.Open();
            // Open file mgr:
            fileMgr.Open();
            // Create floodgate folder:
            fileMgr.MkDir(floodgateFolder);
            // Create Wi-Fi channel
            mWifi = CreateChannel(floodgateFolder, "wifi.txt", fileMgr, key, "wifi", calendar, WIFI_MIN_LIMIT_DAY, WIFI_MIN_LIMIT_WEEK, WIFI_MIN_LIMIT_MONTH, 
                                                   TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_DAILY, TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_WEEKLY, TFloodgateEventCode.FEC_WIFI_APPROACH_MAX_MONTHLY);
            // Create cellular channel
            mCell = CreateChannel(floodgateFolder, "cell.txt", fileMgr, key, "cell", calendar, CELL_MIN_LIMIT_DAY, CELL_MIN_LIMIT_WEEK, CELL_MIN_LIMIT_MONTH, 
                                                  TFloodgateEventCode.FEC_CELL_APPROACH_MAX_DAILY, TFloodgateEventCode.FEC_CELL_APPROACH_MAX_WEEKLY, TFloodgateEventCode.FEC_CELL_APPROACH_MAX_MONTHLY);
        }
        finally
        {
            // File manager and key are always closed, even if a channel fails to be created.
            Close(fileMgr, key);
        }
        // Set after the channels exist so the first poll waits a full minute before calling
        // OnTimeChange.
        mLastUpdateTime = GmtTime();
        // Register for changes in configuration:
        RegisterForConfigChanges();
        // Register for time polling notification:
        ResisterForTimePolling();
    }
    /**
     * Register to receive config notifications when 'floodgate' params change.
     */
    private void RegisterForConfigChanges() throws WfException
    {
        String path = FloodgateConfKey();
        // One observer on the floodgate key covers all its sub-keys; HandleConfigValueChange
        // routes them by path.
        mConfig.AddObserver(path, this);
    }
    /**
     * Register to receive time polling events.
     */
    private void ResisterForTimePolling()
    {
        final TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        timeFactory.AddTimePollingThreadObserver(this);
    }
    /**
     * Create a single channel object. 
     * 
     * @param filename The name of the channel's file within the folder
     */
    private WfFloodgatedChannel CreateChannel(String folder, String filename, FileMgrItf fileMgr,
                                              WfConfigKeyItf mainKey, String channelSubKey, WfCalendarItf calendar, 
                                              long minLimitDay, long minLimitWeek, long minLimitMonth,
                                              TFloodgateEventCode eventCodeDay, TFloodgateEventCode eventCodeWeek, TFloodgateEventCode eventCodeMonth) 
                                              throws WfException, IOException
    {
        WfFloodgatedChannel channel;
        WfConfigKeyItf key = null;
        // Assemble full file path:
        final String fullFilename = AppendPath(folder, filename);
        try
        {
            // Create / open key:
            key = mainKey.CreateSub(channelSubKey);
            key.Open();
            // Create channel:
            channel = WfFloodgatedChannel.Create(mBehaviorMgr, fullFilename, fileMgr, key, calendar, minLimitDay, minLimitWeek, minLimitMonth, 
                                                 eventCodeDay, eventCodeWeek, eventCodeMonth);
        }
        finally
        {
            // The channel sub-key is closed after channel creation.
            Close(key);
        }
        return channel;
    }
    /**
     * Get calendar item.
     */
    private static WfCalendarItf GetCalendar()
    {
        final TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        final WfCalendarItf  calendar = timeFactory.GetCalendar();
        return calendar;
    }
    /**
     * Return the conf key which contains floodgate configuration.
     */
    private static String FloodgateConfKey()
    {
        final StringBuilder sb = new StringBuilder("/wefi/runtime");
        sb.append('/').append("floodgate");
        return sb.toString();
    }
    /**
     * Assemble and return full path.
     */
    private static String AppendPath(String path, String filename)
    {
        final StringBuilder sb = new StringBuilder(path);
        final char slash = WeFiFileUtils.Slash();
        // Adds a separator only if the path does not already end with one; an empty path makes
        // charAt throw.
        if(path.charAt(path.length()-1) != slash)
            sb.append(slash);
        sb.append(filename);
        return sb.toString();
    }
    /**
     * Handle configuration item change.
     * 
     * @param valuePath the accessing path
     * @param configValue the changed or created value
     */
    private void HandleConfigValueChange(String valuePath, WfConfigValueItf configValue)
    {
        synchronized(this)
        {
            try
            {
                // Is it a WiFi config item?
                if(valuePath.indexOf("wifi")>=0)
                    mWifi.OnConfChange(valuePath, configValue);
                else if(valuePath.indexOf("cell")>=0)
                    mCell.OnConfChange(valuePath, configValue);
                else throw WfLog.LogThrowable("WfFloodgate", new WfException("Got an update on unsupported value \"" + valuePath + "\""));
            }
            catch(Throwable t)
            {
                // Errors, including unsupported paths, are only logged; the notification never
                // throws back to the config system.
                if(WfLog.mLevel  >= 1)
                    WfLog.Err(module, new StringBuilder("Failed to process config value \"").append(valuePath).append("\": ").append(t.toString()));
            }
        }
    }
    /**
     * Close file and config key, safely.
     */
    private static void Close(FileMgrItf fileMgr, WfConfigKeyItf key)
    {
        if(fileMgr != null)
            fileMgr.Close();
        Close(key);
    }
    /**
     * Close config key, safely.
     */
    private static void Close(WfConfigKeyItf key)
    {
        if(key != null)
            key.Close();
    }
    /**
     * Return the current GMT time in milli.
     */
    private static long GmtTime()
    {
        final TimeFactoryItf factory = TimeGlobals.GetFactory();
        return factory.GmtTime();
    }
    
    /**
     * Construct the object.
     *
     */
    private WfFloodgate(WfConfigItf conf, BehaviorMgrItf behaviorMgr)
    {
    	mConfig = conf;
    	mBehaviorMgr = behaviorMgr;
    }    
	/** Object handling Wi-Fi throughput */
    private WfFloodgatedChannel mWifi;
	/** Object handling cell throughput */
    private WfFloodgatedChannel mCell;
    /** Last time updated channels with new time */
    private long mLastUpdateTime;
    private WfConfigItf mConfig;
    private BehaviorMgrItf mBehaviorMgr;
}
