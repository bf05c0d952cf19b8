package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.conf.wrap.WfGlobalConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Holds bandwidth-measurement settings, keeping the three URLs current by observing their config
 * values under '/wefi/runtime'.
 */
public class WfBandwidthProbeData implements WfConfigObserverItf
{
    /**
     * Create and return a new WfBandwidthProbeData object.
     */
    public static WfBandwidthProbeData Create(BehaviorMgrItf behaveMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus) throws WfException {
        // Create object:
        final WfBandwidthProbeData  self = new WfBandwidthProbeData(behaveMgr, currentConnectionsStatus);
        // Initialize object:
        self.Construct();
        // Construct must run before the object is returned, because the URLs and timing values are
        // read there.
        return self;
    }
    /**
     * Return the destination URL for given measurement type.
     */
    public String   GetUrl(TConnType connType)
    {
        // The static URL, when set, wins over the per-connection-type URL.
        return Url(connType);
    }
    /**
     * Skip so many milliseconds until résumé measurement.
     */
    public long GetMeasurementSkipInMilli()
    {
        return mSkip;
    }
    /**
     * Perform bandwidth measurement until this duration expires.
     */
    public long GetMeasurementDurationInMilli()
    {
        return mDuration;
    }
    /**
     * Return the Behavior Mgr object.
     */
    public BehaviorMgrItf GetBehaviorMgr()
    {
        return mBehaveMgr;
    }
    /**
     * Return an object providing current connection status.
     */
    public WfCurrentConnectionsStatusItf GetCurrentConnectionsStatus()
    {
        return mCurrentConnectionsStatus;
    }

    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueChanged(String valuePath, WfConfigValueItf oldConfigValue, WfConfigValueItf newConfigValue)
    {
        // Changed and created values go through the same handler, so both simply overwrite the
        // stored URL.
        OnNewBandwidthPath(valuePath, newConfigValue);
    }

    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueCreated(String valuePath, WfConfigValueItf newConfigValue)
    {
        OnNewBandwidthPath(valuePath, newConfigValue);
    }

    /**
     * WfConfig item change notification.
     */
    public void WfConfig_OnValueRemoved(String valuePath,
            WfConfigValueItf oldConfigValue)
    {
        // A removed value is passed on as null, which SafeString turns into the null-string
        // marker, clearing that URL.
        WfConfigValueItf nullValue = null;
        OnNewBandwidthPath(valuePath, nullValue);
    }
    /**
     * Handle configuration item change.
     * 
     * @param valuePath the accessing path
     * @param configValue the changed or created value or null if removed
     */
    private void  OnNewBandwidthPath(String valuePath, WfConfigValueItf configValue)
    {
        // Get the value name (e.g. 'value-name' in '/wefi/runtime/value-name'):
        final String valueName = ValueName(valuePath);
        
        // Any failure, including a non-matching or unreadable value, is reported as a crash report
        // and the old URL is kept.
        try {
            // Is it defining a bandwidth URL?
            if (valueName.equals("bandwidth_url_cell"))
                // Cellular bandwidth URL:
                mCellBwUrl = SafeString(configValue);
            else if(valueName.equals("bandwidth_url_wifi"))
                // Wi-Fi bandwidth URL:
                mWifiBwUrl = SafeString(configValue);
            else if(valueName.equals("bandwidth_url_static"))
                // Static bandwidth URL:
                mStaticUrl = SafeString(configValue);            
        }
        catch(Throwable t) {
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to get bandwidth value", t, valuePath);
        }
    }
    /**
     * Get specified string key safely.
     */
    private static String SafeString(WfConfigKeyItf key, String valueName) throws WfException
    {
        String answer = key.GetString(valueName);
        // Empty strings are normalized to the null string so that callers see only one form of
        // "unset"; null stays null.
        if(answer != null && answer.length() == 0)
            // Make sure not empty string:
            answer = WfStringUtils.NullString();
        return answer;
    }
    /**
     * Get specified value string safely.
     */
    private static String SafeString(WfConfigValueItf configValue) throws WfException
    {
        String answer;
        if(configValue == null)
            answer = WfStringUtils.NullString();
        else {
            answer = configValue.GetString();
            // Unlike the key variant, this assumes GetString never returns null for a present
            // value.
            if(answer.length() == 0)
                // Make sure not empty string:
                answer = WfStringUtils.NullString();
        }
        return answer;
    }
    /**
     * Construct the object.
     */
    private WfBandwidthProbeData(BehaviorMgrItf behaveMgr, WfCurrentConnectionsStatusItf currentConnectionsStatus)
    {
        mBehaveMgr = behaveMgr;
        mCurrentConnectionsStatus = currentConnectionsStatus;
    }
    /**
     * Prepare object for use.
     */
    private void  Construct() throws WfException
    {
        final WfConfigItf config = CoreFactory.GetConfig();
        // Get config runtime key:
        WfConfigKeyItf runtimeKey = null;
        // The runtime key is always closed in the finally block, even when reading or registering
        // observers throws.
        try {
            // Open key:
            runtimeKey = config.GetItemByAbsolutePath("/wefi/runtime");
            if(runtimeKey==null)
                throw WfLog.LogThrowable(TAG, new WfException("Cannot get bandwidth params: Runtime key not found"));
            // Initial values are read before the observers are added, so a change after
            // registration overwrites the read value.
            runtimeKey.Open();
            // Read current values:
            mCellBwUrl = SafeString(runtimeKey, "bandwidth_url_cell");
            mWifiBwUrl = SafeString(runtimeKey, "bandwidth_url_wifi");
            mStaticUrl = SafeString(runtimeKey, "bandwidth_url_static");
            // Identify bandwidth items:
            final String  cellBwUrlPath  = RuntimeValue("bandwidth_url_cell");
            final String  wifiBwUrlPath  = RuntimeValue("bandwidth_url_wifi");
            final String  staticUrlPath  = RuntimeValue("bandwidth_url_static");
            // Follow changes to the properties:
            config.AddObserver(cellBwUrlPath, this);
            config.AddObserver(wifiBwUrlPath, this);
            config.AddObserver(staticUrlPath, this);
        }
        finally {
            Close(runtimeKey);
        }
        // Get global config wrapper:
        final WfConfigWrapperItf wrapper = config.GetWrapper();
        // Get global general settings:
        final WfGlobalConfigItf general = wrapper.GetGlobalConfig();
        try {
            // General settings are opened only for the read and always closed, even if a getter
            // throws.
            general.Open();
            // Keep timing values:
            mSkip     = general.GetBandwidthSkipMilli();
            mDuration = general.GetBandwidthDurationMilli();
        }
        finally {
            general.Close();
        }
    }
    /**
     * Return the destination URL, for given connection type.
     */
    private String  Url(TConnType connType)
    {
        String answer = WfStringUtils.NullString();
        // A null or empty static URL falls through to the cell or Wi-Fi URL; any type other than
        // CNT_CELL uses the Wi-Fi URL.
        if(mStaticUrl != null && mStaticUrl.length() > 0)
            // Use static URL:
            answer = mStaticUrl;
        else if(connType == TConnType.CNT_CELL)
            answer = mCellBwUrl;
        else
            answer = mWifiBwUrl;
        return answer;
    }
    /**
     * Return the value's simple name.
     */
    private static String ValueName(final String valuePath)
    {
        final int pos = valuePath.lastIndexOf('/');
        // With no '/', the whole path is the name, e.g. "/wefi/runtime/bandwidth_url_cell" gives
        // "bandwidth_url_cell".
        return (pos >= 0) ? valuePath.substring(pos + 1) : valuePath;
    }
    /**
     * Return the full path of the given value in the configuration under '/wefi/runtime'
     */
    private static String RuntimeValue(final String valueName)
    {
        // Yields e.g. "/wefi/runtime/bandwidth_url_wifi".
        final StringBuilder sb = new StringBuilder("/wefi/runtime");
        sb.append('/').append(valueName);
        return sb.toString();
    }
    /**
     * Close given key, safely.
     */
    private static void  Close(WfConfigKeyItf key)
    {
        // Tolerates null because Construct may reach the finally block before the key was
        // obtained.
        if(key != null)
            key.Close();
    }

    private BehaviorMgrItf    mBehaveMgr;
    private String            mCellBwUrl;
    private String            mWifiBwUrl;
    private String            mStaticUrl;
    private long              mSkip;
    private long              mDuration;
    private WfCurrentConnectionsStatusItf  mCurrentConnectionsStatus;

    final private static String  TAG = "WfBandwidthProbeData";
}
