/*
 * Lazily builds and caches wrappers around Android system services, each bound to the application
 * context from SingleWeFiApp, and derives device and user identifiers from cell, Wi-Fi, serial and
 * account data. Every getter creates its wrapper on the first call and returns the cached instance
 * afterwards, while the matching setters replace the cached instance. deviceId() and userId() read
 * their inputs through OsObjects.factory(), so OsObjects.init() must have installed a factory
 * before either runs. In partial-data mode userId() simply returns deviceId(). Subclasses supply
 * wifiCmds() and getPartialDataCollection(), which the identity methods depend on.
 */
package com.bratenor.infra.os.factories;

import android.os.Build;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPermissionMgr;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCellPhoneType;

public abstract class OsBaseFactory implements OsObjectsItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
    /**
     * Each cached wrapper stays null until its getter first runs or its setter stores one; storing
     * null makes the next getter build a fresh default.
     */
    private WiFiObserverMethods  m_wifiObsrvr;
    private WindowManagerItf     m_windowMgr;
    private ActivityManagerItf   m_activityMgr;
    private LayoutInflaterItf    m_layoutInflaterMgr;
    private ConnectivityMngrItf  m_connectivityMgr;
    private NotificationManagerItf m_notifMgr;
    private LocationManagerItf   m_locationMgr;
    private TelephonyMngrItf     m_telephonyMgr;
    private CellCommands         m_cellCmds;
    private WeFiDeviceAccountManager       m_accountMgr;
    /**
     * Optional source for getAdvertisingId(); when null, the advertising id stays an empty string.
     */
    private AdvertisingIdClientItf        m_advertisingClient;

    /**
     * Construct OS objects factory with advertising client, can be null if not used/needed.
     * @param advertisingClient
     */
    public OsBaseFactory(AdvertisingIdClientItf advertisingClient) {
        // Only the advertising client is set here, so every service wrapper is built later on
        // demand.
        m_advertisingClient = advertisingClient;
    }

 	 /* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#wifiObsrvr()
	 */
    @Override
	public WiFiObserverMethods wifiObsrvr()
	{
		// The first call builds the observer on the application context; later calls return that
		// same instance.
		if (m_wifiObsrvr == null)
		{
			m_wifiObsrvr = new WeFiWiFiObserver(SingleWeFiApp.getInstance().App());
		}
		return m_wifiObsrvr;
	}

    /* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#windowMgr()
	 */
    @Override
	public WindowManagerItf windowMgr()
	{
		if (m_windowMgr == null)
		{
			m_windowMgr = new WeFiWindowManagerMgr(SingleWeFiApp.getInstance().App());
		}
		return m_windowMgr;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#activityManager()
	 */
	@Override
	public ActivityManagerItf activityManager()
	{
        if (m_activityMgr == null)
        {
            m_activityMgr = new WeFiActivityServiceMgr(SingleWeFiApp.getInstance().App());
        }
        return m_activityMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setActivityManager(com.bratenor.infra.os.factories.ActivityManagerItf)
	 */
	@Override
	public void setActivityManager(ActivityManagerItf ActivityManager)
	{
		// Replaces the cached manager; passing null makes activityManager() construct a new
		// WeFiActivityServiceMgr on its next call.
		this.m_activityMgr = ActivityManager;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#layoutInflaterMgr()
	 */
	@Override
	public LayoutInflaterItf layoutInflaterMgr()
	{
        if (m_layoutInflaterMgr == null)
        {
            m_layoutInflaterMgr = new WeFiLayoutInflaterMgr(SingleWeFiApp.getInstance().App());
        }
        return m_layoutInflaterMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setLayoutInflaterMngr(com.bratenor.infra.os.factories.LayoutInflaterItf)
	 */
	@Override
	public void setLayoutInflaterMngr(LayoutInflaterItf LayoutInflater)
	{
		this.m_layoutInflaterMgr = LayoutInflater;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#connectivityMngr()
	 */
	@Override
	public ConnectivityMngrItf connectivityMngr()
	{
        if (m_connectivityMgr == null)
        {
            m_connectivityMgr = new WeFiConnectivityMgr(SingleWeFiApp.getInstance().App());
        }
        return m_connectivityMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setConnectivityMngr(com.bratenor.infra.os.factories.ConnectivityMngrItf)
	 */
	@Override
	public void setConnectivityMngr(ConnectivityMngrItf ConnectivityMngr)
	{
		this.m_connectivityMgr = ConnectivityMngr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#notificationMgr()
	 */
	@Override
	public NotificationManagerItf notificationMgr()
	{
        if (m_notifMgr == null)
        {
            m_notifMgr = new WeFiNotificationMgr(SingleWeFiApp.getInstance().App());
        }
        return m_notifMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setNotifMgr(com.bratenor.infra.os.factories.NotificationManagerItf)
	 */
	@Override
	public void setNotifMgr(NotificationManagerItf notifMgr)
	{
		this.m_notifMgr = notifMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setLocationManager(com.bratenor.infra.os.factories.LocationManagerItf)
	 */
	@Override
	public void setLocationManager(LocationManagerItf locationMgr)
	{
		this.m_locationMgr = locationMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#locationManager()
	 */
	@Override
	public LocationManagerItf locationManager()
	{
        // Same lazy pattern: a manager stored through setLocationManager() is returned as is.
        if(m_locationMgr == null)
        {
            m_locationMgr = new WeFiLocationMgr(SingleWeFiApp.getInstance().App());
        }
        return m_locationMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#setTelephonyMgr(com.bratenor.infra.os.factories.TelephonyMngrItf)
	 */
	@Override
	public void setTelephonyMgr(TelephonyMngrItf mgr)
	{
		this.m_telephonyMgr  = mgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#telephonyMgr()
	 */
	@Override
	public TelephonyMngrItf telephonyMgr()
	{
        if (this.m_telephonyMgr == null)
        {
        	LOG.d("OsBaseFactory ,Telephony mgr created");
            // Created on first use unless setTelephonyMgr() already stored an instance.
            this.m_telephonyMgr = new WeFiTelephonyMgr(SingleWeFiApp.getInstance()
        			.App());
        }
        return this.m_telephonyMgr;
	}
	/* (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#cellCmds()
	 */
	@Override
	public CellCommands cellCmds()
	{
        if (m_cellCmds == null)
        {
        	// Unlike the other wrappers, the cell commands are built without a context.
        	m_cellCmds = new CellCmdsImpl();
        }
        return m_cellCmds;
	}

    /* (non-Javadoc)
     * @see com.bratenor.infra.os.factories.OsObjectsItf#accountManager()
     */
    @Override
    public WeFiDeviceAccountManager accountManager()
    {
        if (m_accountMgr == null)
        {
            m_accountMgr = new WeFiDeviceAccountManager();
        }
        return m_accountMgr;
    }

	/*
	 * (non-Javadoc)
	 *
	 * (non-Javadoc)
	 * @see com.bratenor.infra.os.factories.OsObjectsItf#deviceId()
	 */
    @Override
	public String deviceId()
    {
    	// Builds an id from up to three sources (IMEI, serial number, Wi-Fi MAC). It returns null,
    	// or the MAC alone, when too few sources are present.
    	String deviceId = null;
        LOG.d("calculateUniqueDeviceId start");
        String imei = null;
        String serialNum = null;
        String mac = null;
        WeFiCellPhoneType phoneType = null;

        // Goes through the installed global factory rather than this instance, so a replaced
        // factory's cell and Wi-Fi commands are used; OsObjects.factory() returns null before
        // init().
        CellCommands cellCmds = OsObjects.factory().cellCmds();
        if (cellCmds != null)
        {
            // phoneType is read only so that it can appear in the error report below.
            phoneType = cellCmds.getPhoneType(WeFiCellPhoneType.NONE);
            imei = cellCmds.getDeviceId();
        }

        serialNum = Global.invokeSerialNum();

        WiFiCommands wCmd = OsObjects.factory().wifiCmds();
        if(wCmd != null)
        {
            mac = wCmd.getDeviceMacAddress();
        }

        //Try to create fieldID out of three fields: IMEI,serial number, and wifi mac address
        //Priority is given to IMEI, then to serial number and last to mac address
        //Only as long as TextUtils.isEmpty is False
       if(TextUtils.isEmpty(imei) == false)
        {
            // With an IMEI, the serial number is preferred over the MAC as the second part; if
            // both are empty, deviceId stays null even though an IMEI exists.
            if(TextUtils.isEmpty(serialNum) == false){
                deviceId = BaseUtil.buildStr(imei, serialNum);
            }else if(TextUtils.isEmpty(mac) == false){
                deviceId = BaseUtil.buildStr(imei, mac);
            }
        }else{//imei is null or empty
            // Without an IMEI, both serial and MAC are required; otherwise the MAC alone is
            // returned. For example, serial "S1" with no MAC yields a null or empty id.
            if(TextUtils.isEmpty(serialNum) == false && TextUtils.isEmpty(mac) == false){
                deviceId = BaseUtil.buildStr(serialNum, mac);
            }else {   //serial or mac is null or empty
                deviceId = mac;
            }
        }

        // Log the reason in case of an error
        if(TextUtils.isEmpty(deviceId) && wCmd != null && wCmd.isOn() )
        {
            String imeiStatus = getParamStatus(imei);
            String serialStatus = getParamStatus(serialNum);
            String macStatus = getParamStatus(mac);
            String errMsg = BaseUtil.buildStr("calculateUniqueDeviceId returns null, id(IMEI for GSM)->",
                    imeiStatus, ", serialNum->", serialStatus, ", mac->", macStatus, ", phoneType=",
                    phoneType);
            ErrorReportsMngr.errorReport(
                    new UnknownError("Error while calculating device id, received empty result"),errMsg);
        }

        // Only the Global.sha256 digest of the id is logged, and only when the minimum log level
        // is at most 3; a hashing failure leaves the placeholder text.
        if (Logger.getMinLogLevel() <= 3)
        {
            String hash = "unknown hash";
            try
            {
                hash = Global.sha256(deviceId);
            } catch (Throwable exp)
            {
            }
            LOG.d("calculateUniqueDeviceId received:", hash);
        }
        return deviceId;
    }


    /*
     * (non-Javadoc)
     *
     * (non-Javadoc)
     * @see com.bratenor.infra.os.factories.OsObjectsItf#userId()
     */
    @Override
	public String userId()
    {
    	String result;
        // In partial-data mode the result is exactly deviceId(), and none of the subscriber, SIM
        // or account lookups below run.
        boolean getPartialData = getPartialDataCollection();
        LOG.d("calculateUniqueUserId start, getPartialData=", getPartialData);
        String subscriberId = null;
        String simSerialNumber = null;
        String primaryAccountName = null;
        String uniqueId = null;

        if (getPartialData) //partial data mode
        {
            uniqueId = deviceId();
            result = uniqueId;

        } else
        {

            WeFiCellPhoneType phoneType = null;

            CellCommands cellCmds = OsObjects.factory().cellCmds();
            if (cellCmds != null)
            {
                phoneType = cellCmds.getPhoneType(WeFiCellPhoneType.NONE);
                // The phone type picks which two values form the id: GSM uses the SIM's IMSI and
                // serial number, CDMA uses the device id and line-1 number, and other types leave
                // both null for the account fallback below.
                switch (phoneType)
                {
                    case GSM:
                        // SIM's IMSI
                        subscriberId = cellCmds.getSubscriberId();
                        //SIM Serial Number
                        simSerialNumber = cellCmds.getSimSerialNumber();

                         break;
                    case CDMA:
                        // CDMA phone's device id and phone number take the same two parts
                        subscriberId = cellCmds.getDeviceId();
                        simSerialNumber = cellCmds.getLine1Number();
                        break;
                    default:
                        // Unknown types only log a warning; both halves then fall back to the
                        // account name.
                        LOG.w("ServerTalkerDataSupplierImpl.calculateUniqueId: no state found, default called");
                }
            }

            //Look for primary google based account for the phone
            if(WeFiPermissionMgr.isGetAccountsPremited()){
                WeFiDeviceAccountManager accountManager = OsObjects.factory().accountManager();
                primaryAccountName = accountManager.getPrimaryAccountName();
            }
            //in case no account name is found, use the phone serial number as last resort for account number
            if (TextUtils.isEmpty(primaryAccountName)) {
                // The fallback order is Google account name, then Build.SERIAL, then the literal
                // "unresolved", so primaryAccountName is never empty after this block.
                primaryAccountName = Build.SERIAL;
                if(TextUtils.isEmpty(primaryAccountName))
                {
                	primaryAccountName="unresolved";
                }
            }

            //replace null or empty values with primary account number of phone
            if (TextUtils.isEmpty(subscriberId))
                subscriberId = primaryAccountName;
            // Each missing half is filled independently. For example, a GSM phone with an IMSI but
            // no SIM serial and account name A joins the IMSI with A, and a phone of unknown type
            // joins A with itself.
            if (TextUtils.isEmpty(simSerialNumber))
                simSerialNumber = primaryAccountName;


            //Create UID out of two parameters using BuildStr
            uniqueId = BaseUtil.buildStr(subscriberId, simSerialNumber);

            result = uniqueId;
            // The error report lists the phone type and the null/empty/present status of both
            // halves and of the account name.
            if (TextUtils.isEmpty(result))
            {
                String leftParameterStatus = getParamStatus(subscriberId);
                String rightParameterStatus = getParamStatus(simSerialNumber);
                String accountParameterStatus = getParamStatus(primaryAccountName);
                String errMsg = BaseUtil.buildStr("calculateUniqueUserId returns null, phoneType=", phoneType,
                        ", leftParameterStatus->",
                        leftParameterStatus, " rightParameterStatus->", rightParameterStatus, " accountParameterStatus=", accountParameterStatus);
                ErrorReportsMngr.errorReport(
                        new UnknownError("Error while calculating user id, received empty result"),errMsg);
            }

            // Same level-gated hashed logging as deviceId(), so the raw user id is not written to
            // the log.
            if (Logger.getMinLogLevel() <= 3)
            {
                String hash = "unknown hash";
                try
                {
                    hash = Global.sha256(result);
                } catch (Throwable exp)
                {
                }
                LOG.d("calculateUniqueUserId received:", hash);
            }
        }
        return result;
    }

    @Override
    public String getAdvertisingId() {
        String advertisingId = "";
        // Any exception from the client is logged and swallowed, leaving the empty-string default;
        // a null returned by the client is passed through unchanged.
        if (m_advertisingClient != null) {
            try {
                advertisingId = m_advertisingClient.getAdvertisingId();
            } catch (Exception e) {
                LOG.e(new Object[] {"getAdvertisingId: ", e.getMessage(), e});
            }
        }
        LOG.d("getAdvertisingId: ", advertisingId);
        return advertisingId;
    }

    /**
     * checks the status of the input parameter
     * @param param
     * @return
     */
    private String getParamStatus(Object param)
    {
        // Classifies a value by its toString(): "null" for a null reference, "empty" for an empty
        // string, otherwise "Exist", so error reports carry presence only.
        String paramValue = null;
        if (param != null)
        {
            paramValue = param.toString();
        }

        String ans = "Exist";
        if (paramValue == null)
        {
            ans = "null";
        } else if ("".equals(paramValue))
        {
            ans = "empty";
        }

        return ans;
    }

    /*
     * (non-Javadoc)
     *
     * (non-Javadoc)
     * @see com.bratenor.infra.os.factories.OsObjectsItf#persistentDeviceId()
     */
    @Override
    public String persistentDeviceId()
    {
        // Reads the Android ID through Global for the application context; unlike deviceId(), it
        // does not combine IMEI, serial or MAC.
        return Global.getAndroidID(SingleWeFiApp.getInstance().App());
    }
}
