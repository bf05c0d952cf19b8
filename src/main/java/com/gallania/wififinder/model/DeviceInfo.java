/*
 * Gathers a snapshot of the device into public fields for identifying it: build properties, app
 * version, telephony and SIM details, the active network type and Wi-Fi connection data.
 * loadDeviceInfo is the entry point and runs five private loaders, each writing its own set of
 * fields, so their order does not change the result. The lookups inside try blocks swallow
 * exceptions, so a failed lookup leaves its fields at their previous values (the field defaults on
 * a new object) instead of failing the caller. Small private helpers turn Android integer
 * constants into the short strings stored here.
 */
package com.gallania.wififinder.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.utils.WRStringUtils;
import com.gallania.wififinder.utils.wfcommon;

import java.security.MessageDigest;

//DeviceInfo comprises the string description of the devices for the purpose of device identification
public class DeviceInfo
{

    /**
     * WLAN and WWAN are the labels networkBearerTypeToStr writes into m_ConnectionType.
     */
    public static final String kPlatform = "android";
    public static final String kBearerType_WLAN = "WLAN";
    public static final String kBearerType_WWAN = "WWAN";
    public static final String kBearerType_WIMAX = "WIMAX";

    public String m_BuildDisplay = ""; // <build.display>
    public String m_Brand = ""; // <build.brand>
    public String m_Device = ""; // <build.device>
    public String m_Manufacturer = ""; // <build.manufacturer>
    public String m_Model = ""; // <build.model>
    public String m_Product = ""; // <build.product>
    public String m_DeviceID = ""; // ANDROID_ID
    public String m_RadioFirmware = "";
    public int m_SDKVersion = -1; // <build.version.SDK_INT>
    public String m_VersionRelease = ""; // build.version.release

    //Airplane mode is on/off
    public boolean m_AirplaneMode = false; // System[AIRPLANE_MODE_ON]
    /**
     * Keeps "unknown" until loadConnectivityInfo assigns it; an active network that is neither
     * mobile nor Wi-Fi yields the empty string.
     */
    public String m_ConnectionType = "unknown"; // one of [WWAN, WLAN] or empty
    public String m_PhoneType = ""; // one of [gsm, cdma]
    public String m_IMEI = ""; // device id reported by the telephony manager
    public String m_MSISDN = ""; // phone number (if it exists on the SIM card)
    public String m_SimOperatorName = ""; // operator name from the SIM
    public String m_SimICCID = ""; // ICCID
    public String m_SubscriberID = ""; // subscriber identification number
    public String m_SubscriberIDHash = ""; // SHA1 hex representation of subscriber identification number
    public boolean m_IsRoaming = false;
    public String m_WWANBearerType = ""; // one of: { "", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA" }
    public String m_WWANCurrentOperator = ""; // operator name based on MCC/MNC OTA
    public String m_WWANCurrentMCCMNC = ""; // MCC/MNC OTA
    public int m_WWANSignalStrength = 0;
    public boolean m_WWANManualSelection = false;
    public boolean m_WLANEnabled = false; // Is wifi adapter enabled on the device?
    public String m_WLANSSID = ""; // If wifi adapter is enabled, this is the SSID we are connected (or associating?) to
    public int m_WLANSignalStrength = 0;
    public String m_WLANAdapterMacAddress = ""; // MAC address of my wifi adapter
    public String m_WLANAdapterMacAddressGP = ""; // MAC address of my wifi adapter in GP format i.e. xxxxxxxxxxxx
    public String m_WLANAPMacAddress = ""; // MAC address of the AP we are connected (or associating?) to
    public String m_WLANIPAddress = ""; // IP address we are assigned on this network (if any)
    public String m_AppCoreVersionName = ""; // Core app version name
    public int m_AppCoreVersionCode = 0; // Core app version code
    public String m_AppCustomerVersion = ""; // Customer app version
    public String m_AppCustomerID = ""; // Unique customer identification token (if any)

    public DeviceInfo()
    {

    }

    /**
     * Joins manufacturer, model and product with single spaces, so it is only meaningful after
     * loadDeviceInfo; on a new object all three fields are empty and the result is two spaces.
     */
    public String getFriendlyModel() // Works for Android Devices
    {
        String retStr = "";
        retStr = String.format("%s %s %s", m_Manufacturer, m_Model, m_Product);
        return retStr;
    }

    /**
     * Must run before any field is read; the Context is used only to reach system services, the
     * content resolver and the package manager.
     */
    public void loadDeviceInfo( Context context)
    {
        loadAppInfo(context);
        loadBaseInfo(context);
        loadTelephonyInfo(context);
        loadConnectivityInfo(context);
        loadWLANInfo(context);
    }

    private void loadAppInfo( Context context)
    {
        try
        {
            // Its return value is discarded; if it throws, the catch below skips the version
            // lookup, and both version fields stay unset.
            TAppConfigManager.sharedManager();

            // Looks up this app's own package by a fixed name; a NameNotFoundException or any
            // other failure only writes a debug log.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.gallania.wififinder", 0);
            m_AppCoreVersionName = pkgInfo.versionName;
            m_AppCoreVersionCode = pkgInfo.versionCode;
        }
        catch (Exception e)
        {
            Log.d("WifiFinder_", "Error getting app info: " + e.getMessage());
        }
    }

    private void loadBaseInfo( Context context)
    {
        m_BuildDisplay = Build.DISPLAY;
        m_Brand = Build.BRAND;
        m_Device = Build.DEVICE;
        m_Manufacturer = Build.MANUFACTURER;
        m_Model = Build.MODEL;
        m_Product = Build.PRODUCT;
        m_SDKVersion = Build.VERSION.SDK_INT;
        m_VersionRelease = Build.VERSION.RELEASE;

        try
        {
            // ANDROID_ID is read from the secure settings provider; any exception keeps m_DeviceID
            // as it was.
            m_DeviceID = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch(Exception e)
        {
        }
    }

    private void loadTelephonyInfo(Context context)
    {
        m_AirplaneMode = isAirplaneModeOn(context);
        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telMgr)
        {
            // All ten telephony fields share one try block, so if one call throws (for example a
            // SecurityException when phone-state permission is missing), every assignment after it
            // is skipped and keeps its previous value.
            try
            {
                // nullToEmptyStr turns a null result into "", so these string fields never become
                // null here.
                m_IMEI = nullToEmptyStr( telMgr.getDeviceId());
                m_MSISDN = nullToEmptyStr( telMgr.getLine1Number());
                m_PhoneType = phoneTypeToStr( telMgr.getPhoneType());
                m_SimICCID = nullToEmptyStr( telMgr.getSimSerialNumber());
                m_SubscriberID = nullToEmptyStr( telMgr.getSubscriberId());
                m_SimOperatorName = nullToEmptyStr( telMgr.getSimOperatorName());
                m_IsRoaming = telMgr.isNetworkRoaming();
                m_WWANBearerType = wwanBearerTypeToStr( telMgr.getNetworkType());
                m_WWANCurrentMCCMNC = nullToEmptyStr( telMgr.getNetworkOperator());
                m_WWANCurrentOperator = nullToEmptyStr( telMgr.getNetworkOperatorName());
            }
            catch(Exception e)
            {
            }

            try
            {
                // The hash is computed only when a subscriber ID was obtained, so
                // m_SubscriberIDHash stays empty whenever m_SubscriberID is empty.
                if (TextUtils.isEmpty(m_SubscriberID) == false)
                {
                    // compute SHA1 of subscriber id and set the compute value across
                    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                    // getBytes() encodes with the platform default charset; the 20-byte SHA-1
                    // digest is then turned into text by WRStringUtils.getHex.
                    byte bytes[] = sha1.digest(m_SubscriberID.getBytes());
                    String sha1Hash  =  WRStringUtils.getHex(bytes);
                    m_SubscriberIDHash = sha1Hash;
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    private void loadConnectivityInfo(Context context)
    {
        ConnectivityManager cmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != cmgr)
        {
            try
            {
                // getActiveNetworkInfo returns null when no network is active; the exception from
                // getType is then caught, and m_ConnectionType keeps its value ("unknown" on a new
                // object).
                NetworkInfo netInfo = cmgr.getActiveNetworkInfo();
                int netType = netInfo.getType();
                m_ConnectionType = networkBearerTypeToStr(netType);
            }
            catch(Exception e)
            {
            }
        }
    }

    private void loadWLANInfo( Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        if (null != wifiManager)
        {
            // Read before and outside the try block, unlike the per-connection fields below.
            m_WLANEnabled = wifiManager.isWifiEnabled();

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            try
            {
                if (null != wifiInfo)
                {
                    m_WLANSSID = wifiInfo.getSSID();
                    m_WLANSSID = m_WLANSSID != null ? m_WLANSSID : "";

                    // RSSI in dBm, usually a negative value such as -65.
                    m_WLANSignalStrength = wifiInfo.getRssi();

                    m_WLANAPMacAddress = wifiInfo.getBSSID();
                    m_WLANAPMacAddress = m_WLANAPMacAddress != null ? m_WLANAPMacAddress : "";

                    int addr = wifiInfo.getIpAddress();
                    String ipAddress = String.format("%d.%d.%d.%d",( addr & 0xff),(addr >> 8 & 0xff), (addr >> 16 & 0xff), (addr >> 24 & 0xff));
                    m_WLANIPAddress = ipAddress;

                    // From API 23 the platform no longer reports the real adapter MAC through
                    // WifiInfo, so the address is read via wfcommon.getMacAddressFromFile instead.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        m_WLANAdapterMacAddress = wfcommon.getMacAddressFromFile();
                    }
                    else
                    {
                        m_WLANAdapterMacAddress = wifiInfo.getMacAddress();
                    }

                    // Strips colons and lowercases, e.g. "AA:BB:CC:DD:EE:FF" becomes
                    // "aabbccddeeff"; a null or empty address leaves m_WLANAdapterMacAddressGP
                    // unchanged.
                    String macAddr = m_WLANAdapterMacAddress;
                    if (!TextUtils.isEmpty( macAddr ))
                    {
                        String[] items = macAddr.split( ":" );
                        macAddr = TextUtils.join( "", items ).toLowerCase();
                        m_WLANAdapterMacAddressGP = macAddr;
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    public static boolean isAirplaneModeOn(Context context)
    {
        // A missing setting defaults to 0, meaning off; any nonzero value counts as on.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Only TYPE_MOBILE maps to WWAN and TYPE_WIFI to WLAN; every other type, such as Ethernet or
     * Bluetooth, gives "".
     */
    private String networkBearerTypeToStr(int inNetworkType)
    {
        String retStr = "";

        if (inNetworkType == ConnectivityManager.TYPE_MOBILE)
        {
            retStr = kBearerType_WWAN;
        }
        else if (inNetworkType == ConnectivityManager.TYPE_WIFI)
        {
            retStr = kBearerType_WLAN;
        }

        return retStr;
    }

    /**
     * Covers only the listed 2G/3G network types; any other value, including NETWORK_TYPE_UNKNOWN
     * or LTE, returns "".
     */
    private String wwanBearerTypeToStr(int inNetworkType)
    {
        String retStr = "";

        switch (inNetworkType)
        {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                retStr = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                retStr = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                retStr = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                retStr = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                retStr = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                retStr = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                retStr = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                retStr = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                retStr = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                retStr = "HSPA";
                break;
            default:
                break;
        }

        return retStr;
    }

    /**
     * Returns "" for both null and empty input, otherwise the input unchanged.
     */
    private String nullToEmptyStr(String inStr)
    {
        String retStr = "";
        if (!TextUtils.isEmpty(inStr))
        {
            retStr = inStr;
        }
        return retStr;
    }

    /**
     * GSM and CDMA map to lowercase labels; PHONE_TYPE_NONE, SIP or any other value gives "".
     */
    private String phoneTypeToStr( int inPhoneType )
    {
        String retStr = "";
        if ( inPhoneType == TelephonyManager.PHONE_TYPE_GSM)
        {
            retStr = "gsm";
        }
        else if (inPhoneType == TelephonyManager.PHONE_TYPE_CDMA)
        {
            retStr = "cdma";
        }
        return retStr;
    }
}
