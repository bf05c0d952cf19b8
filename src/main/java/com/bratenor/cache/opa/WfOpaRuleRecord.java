/*
 * Holds one rule record that pairs an application with a network, along with its delay-switch
 * setting and notification settings. Create is the only way to build one: it checks the strings,
 * builds the canonical form of the network id, and throws through WfLog if either step fails, then
 * calls the private constructor. The getters only read fields, Clone copies the fields without
 * checking them again, and BuildNotificationText fills placeholders using a record's names.
 */
package com.bratenor.cache.opa;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.canon.WfCanonicalName;
import com.bratenor.net.canon.WfCanonicalNameItf;

/**
 * An instance of this class represents a record in the OPA rule. For each record
 * (i.e. instance of this class) there is only one combination of application and
 * network names. Each field in the record is represented by a Java data element,
 * defined as private in this class. Each of these elements is considered as frozen
 * after construction, i.e. they cannot be modified. For each such field there is a
 * public get method.
 */
public class WfOpaRuleRecord implements WfUnknownItf
{
    private String                  mAppName;
    private String                  mAppId;
    /**
     * Throughput and foreground are not constructor parameters, so every record keeps these
     * initial values, and the getters and toString report 0 and FGD_FOREGROUND.
     */
    private long                    mThroughput = 0;
    private TForeground             mForeground = TForeground.FGD_FOREGROUND;
    private String                  mNetName;
    private String                  mNetId;
    private TDelaySwitch            mDelaySwitch = TDelaySwitch.NTS_NO_DELAY_SWITCH;
    private TOpaNotifType           mNotification = TOpaNotifType.OPT_NO_NOTIFICATION;
    private String                  mNotificationText;
    private String                  mNotificationTitle;
    /**
     * Canonical form of mNetId, built once in Create and shared by reference with any clone.
     */
    private WfCanonicalNameItf      mCanonNet;

    public static WfOpaRuleRecord Create (String appName, String appId, String netName, String netId, TDelaySwitch delaySwitch, TOpaNotifType notification, String notificationText, String notificationTitle) throws Exception
    {
        ValidateOrThrow (appName, appId, netName, netId, notification, notificationText, notificationTitle);
        // The canonical name reports failure through GetError instead of throwing, so the error
        // text is checked here and turned into a logged exception before any record is built.
        WfCanonicalNameItf canonNetId = WfCanonicalName.CreateInterface (netId);
        String err = canonNetId.GetError();
        if (err != null)
            throw WfLog.LogThrowable ("WfOpaRuleRecord", new Exception (err));
        WfOpaRuleRecord self = new  WfOpaRuleRecord (appName, appId, netName, netId, delaySwitch, notification, notificationText, notificationTitle, canonNetId);
        return self;
        
    }
    
    /**
     * Only the two ids are mandatory, so appName and netName may be null or blank. Text and title
     * are required only when the notification type's integer value is above zero, so a type that
     * maps to 0 accepts null for both.
     */
    private static void ValidateOrThrow (String appName, String appId, String netName, String netId, TOpaNotifType notification, String notificationText, String notificationTitle) throws Exception
    {
        if (IsNullOrEmpty (appId))
            ThrowValidation ("App Id is null or empty");
        if (IsNullOrEmpty (netId))
            ThrowValidation ("Network Id is null or empty");
        if (notification.FromEnumToInt() > 0)
        {
            if (IsNullOrEmpty (notificationText))
                ThrowValidation ("Notification text is null or empty");
            if (IsNullOrEmpty (notificationTitle))
                ThrowValidation ("Notification title is null or empty");            
        }
    }
    
    /**
     * Whitespace counts as empty: null, "" and "   " all return true, while " a " returns false.
     */
    private static boolean IsNullOrEmpty (String s)
    {
        if (s != null)
        {
            String trimmed = s.trim();
            if (trimmed.length() != 0)
                return false;
        }
        return true;
    }
    
    /**
     * Logs the message through WfLog and throws the throwable that LogThrowable returns, so a
     * failed check never lets the caller continue.
     */
    private static void ThrowValidation (String msg) throws Exception
    {
        throw WfLog.LogThrowable ("WfOpaRuleRecord", new Exception (msg));
    }
    
    
    /**
     * Stores the arguments as given, so callers must check them first, as Create does.
     */
    private WfOpaRuleRecord (String appName, String appId, String netName, String netId, TDelaySwitch delaySwitch, TOpaNotifType notification, String notificationText, String notificationTitle, WfCanonicalNameItf canonNetId)
    {
        mAppName = appName;
        mAppId   = appId;
        mNetName = netName;
        mNetId   = netId;
        mDelaySwitch = delaySwitch;
        mNotification = notification;
        mNotificationText = notificationText;
        mNotificationTitle = notificationTitle;
        mCanonNet = canonNetId;
    }
    
    
    public String GetAppName()
    {
        return mAppName;
    }
    
    public String GetAppId()
    {
        return mAppId;
    }
    
    public long GetThroughput()
    {
        return mThroughput;
    }
    
    public TForeground GetForeground()
    {
        return mForeground;
    }
    
    public String GetNetName()
    {
        return mNetName;
    }
    
    public String GetNetId()
    {
        return mNetId;
    }
    
    public TDelaySwitch GetDelaySwitch()
    {
        return mDelaySwitch;
    }
    
    public TOpaNotifType GetNotification()
    {
        return  mNotification;
    }
    
    public String GetNotificationText()
    {
        return mNotificationText;
    }
    
    
    public String GetNotificationTitle()
    {
        return mNotificationTitle;
    }

    public WfCanonicalNameItf GetCanonNetId()
    {
        return mCanonNet;
    }
    
    /**
     * Builds a comma separated summary that starts with the app name without a label, for example
     * "Mail,appId=7,throughput=0,...". The title and canonical name are not included.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder ("");
        sb.append (mAppName);
        sb.append (",appId=").append (mAppId);
        sb.append (",throughput=").append (mThroughput);
        sb.append (",foreground=").append (mForeground);
        sb.append (",netName=").append (mNetName);
        sb.append (",netId=").append (mNetId);
        sb.append (",noSwitch=").append (mDelaySwitch);
        sb.append (",notification=").append (mNotification);
        sb.append (",notificationText=").append (mNotificationText);
        
        return sb.toString();
    }
    
    /**
     * Calls the private constructor directly, so no checks or canonicalisation run again, and the
     * copy refers to the same canonical name object and the same strings.
     */
    public WfOpaRuleRecord Clone()
    {
        WfOpaRuleRecord copy = new WfOpaRuleRecord (mAppName, mAppId, mNetName, mNetId, mDelaySwitch, mNotification, mNotificationText, mNotificationTitle, mCanonNet); 
        return copy;
    }

    // Replaces %A with the application name and %N with the network name
    public static String BuildNotificationText (WfOpaRuleRecord record)
    {
        // A record without notification text yields WfStringUtils.NullString() instead of a
        // substituted string.
        String s = WfStringUtils.NullString();
        if (record.GetNotificationText() != null)
        {
            s = record.GetNotificationText();
            // String.replace swaps every occurrence, and a null name becomes empty. With text
            // "Join %N for %A", app "Mail" and net "Cafe" the result is "Join Cafe for Mail"; with
            // a null net name it is "Join  for Mail".
            s = s.replace ("%A", record.GetAppName() != null ? record.GetAppName() : "");
            s = s.replace ("%N", record.GetNetName() != null ? record.GetNetName() : "");
        }
        return s;
    }
    
}
