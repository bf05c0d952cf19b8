/*
 * Creates, replaces and enables 802.1X enterprise Wi-Fi profiles through WifiManager, picking a
 * route by API level and, on API 23 and up, by Build.ID and whether the SSID contains the
 * Passpoint marker substring. connectToEAP reuses or adds a PEAP profile and asks the platform to
 * join it. saveNetworkConfiguration removes a matching saved profile, then delegates to
 * passpointHS20ProfileCreation or passpointNormalProfileCreation and saves the list. The three
 * lookup helpers read the configured-network list and match by substring, and the two creation
 * methods share the config and enterpriseConfig fields. Below API 18 the enterprise values are
 * written by reflection instead of through WifiEnterpriseConfig, while validateCertificate and
 * deviceLogs only log results or write a file.
 */
package com.gallania.wififinder.controllers;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;

import com.gallania.wififinder.AnalyticsHelper;
import com.gallania.wififinder.utils.wfcommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Add, remove, enable, save and reconnect calls go through the mWiFiManager field, which is set at
 * construction and replaced in saveNetworkConfiguration. The private lookup helpers fetch their
 * own WifiManager from the application context instead.
 */
public class EAPWiFiConnect {

    /**
     * Lowercase names compared with WifiConfiguration field names in the pre-API-18 reflection
     * paths; they are found with getFields, so a name the platform does not expose leaves the
     * matching Field variable null.
     */
    private static final String INT_EAP = "eap";
    private static final String INT_IDENTITY = "identity";
    private static final String INT_PHASE2 = "phase2";
    private static final String INT_PASSWORD = "password";
    private static final String INT_PRIVATE_KEY = "private_key";
    private static final String INT_IP_ASSIGNMENT = "ipAssignment";
    private static final String INT_PROXY_SETTINGS = "proxySettings";
    private static final String INT_CLIENT_CERT = "client_cert";
    private static final String INT_CA_CERT = "ca_cert";
    private static final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
    /**
     * Binary names of nested classes, compared with Class.getName, which spells a nested class
     * with a dollar sign; when a class is not found, the reflection path writes plain values
     * instead of enum or EnterpriseField values.
     */
    private static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
    private static final String INT_PROXYSETTINGS = "android.net.wifi.WifiConfiguration$ProxySettings";
    private static final String INT_IPASSIGNMENT = "android.net.wifi.WifiConfiguration$IpAssignment";
    private static final String TAG = "AutoConnect_WiFiEAP";
    /**
     * Compared for equality with Build.ID, not with SDK_INT; only an exact match selects the
     * Build.ID-specific sub-branches on API 23 and up.
     */
    private static final String MARSHMELLOW_BUILD_VERSION = "MRA58K";
    WifiManager wifiManager;
    List<WifiConfiguration> listOfNetworks;
    static int ch;
    List<ScanResult> scanResult = new ArrayList<ScanResult>();
    ScanResult selectedScanResult;
    String[] scanResultArray;
    HashMap<ScanResult, String> mHashMap = new HashMap<ScanResult, String>();
    /**
     * Replaced at the start of each creation method, so it holds the primary configuration built
     * by the most recent creation call.
     */
    private WifiConfiguration config;
    /**
     * Set from the constructor's context and overwritten by saveNetworkConfiguration with the
     * application context's WifiManager; later calls on this instance keep using whichever was set
     * last.
     */
    private WifiManager mWiFiManager;
    EditText mEditText;
    /**
     * Replaced by each creation method; when the PEAP fallback in passpointHS20ProfileCreation
     * runs, it is replaced again and ends up holding the PEAP settings, not the TTLS ones.
     */
    private WifiEnterpriseConfig enterpriseConfig;

    /**
     * Only the WifiManager is taken from the context; the context itself is not kept.
     */
    public EAPWiFiConnect(Context mContext) {
        mWiFiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns whether the platform accepted the enable request, not whether an association
     * finished, because reconnect is only requested afterwards. On API 23 and up, a saved profile
     * whose SSID contains ssid is reused by id, otherwise a new PEAP profile is added. API 18 to
     * 22 always adds one. Older versions build the profile field by field, and bssid is used only
     * there.
     */
    public boolean connectToEAP(String ssid, String bssid, String identity,
                                String password) {
        int swupdate_build_version;
        boolean isConnected = false;
        int res;
        boolean c;
        // These stay null in this method, so the reflection path writes null into the client
        // certificate, private key and anonymous identity fields.
        String ENTERPRISE_CLIENT_CERT = null;
        String ENTERPRISE_PRIV_KEY = null;
        String ENTERPRISE_ANON_IDENT = null;
        String userName = identity;
        String passString = password;

        // SDK_INT picks one of three routes: 23 and above, 18 to 22, or below 18.
        swupdate_build_version = android.os.Build.VERSION.SDK_INT;

        if (swupdate_build_version >= 23) {
            // Entered only with an exact Build.ID match and the Passpoint substring in ssid; every
            // other API 23+ case goes to the else branch, which follows the same reuse-or-add
            // steps.
            if (Build.ID.equals(MARSHMELLOW_BUILD_VERSION) && ssid.contains("TWCWiFi-Passpoint")) {


                if (ssid.contains("TWCWiFi-Passpoint")) {
                    // A saved profile is reused by id instead of being rebuilt, so identity and
                    // password passed now are not applied to it.
                    if (isProfilePresent(ssid)) {
                        res = getNetworkIdForProfile(ssid);
                        if (res < 0) {
                            Log.d(TAG, "Not added or corrupted " + res);
                        } else {
                            Log.d(TAG, "Already Added Connecting Now " + res);
                        }
                        // Persists the network list before enabling; the result is only logged and
                        // has no effect on isConnected.
                        c = mWiFiManager.saveConfiguration();
                        Log.d(TAG, "Save Config Return " + c);
                        // The true argument asks the platform to disable other configured
                        // networks. Because && short-circuits, reassociate is called only after
                        // enableNetwork returns true, and isConnected needs both to succeed.
                        if (mWiFiManager.enableNetwork(res, true)
                                && mWiFiManager.reassociate()) {
                            isConnected = true;
                        } else {
                            isConnected = false;
                        }
                        Log.d(TAG, "isConnected to EAP access point [" + isConnected + "]");
                        // Requested whatever the outcome above, and its return value is ignored.
                        mWiFiManager.reconnect();
                    } else {
                        if (ssid.contains("TWCWiFi-Passpoint") && (!isProfilePresent(ssid))) {
                            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
                            WifiConfiguration config = new WifiConfiguration();
                            // The SSID is wrapped in double quotes, the WifiConfiguration form for
                            // a literal name rather than hex; for example ssid Guest is stored as
                            // "Guest" with the quotes.
                            config.SSID = "\"" + ssid + "\"";
                            // Both bits are set, so the profile allows either WPA-EAP or plain
                            // IEEE 802.1X key management.
                            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                            enterpriseConfig.setIdentity(identity);
                            enterpriseConfig.setPassword(password);
                            // Only the EAP method, identity and password are set; phase 2, CA
                            // certificate and anonymous identity keep WifiEnterpriseConfig
                            // defaults.
                            enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                            config.enterpriseConfig = enterpriseConfig;
                            Log.d(TAG, "Status of wifi" + config.status);
                            // addNetwork returns the new network id, or -1 when the platform
                            // rejects the configuration.
                            res = mWiFiManager.addNetwork(config);
                            if (res < 0) {
                                Log.d(TAG, "Failed to Add " + res);
                            } else {
                                Log.d(TAG, "Successfully Added " + res);
                            }
                            c = mWiFiManager.saveConfiguration();
                            Log.d(TAG, "Save Config Return " + c);
                            if (mWiFiManager.enableNetwork(res, true)
                                    && mWiFiManager.reassociate()) {
                                isConnected = true;
                            } else {
                                isConnected = false;
                            }
                            Log.d(TAG, "isConnected to EAP access point ["
                                    + isConnected + "]");
                            mWiFiManager.reconnect();
                        }
                    }
                }
            } else {
                // Both helpers match by substring, so ssid Cafe reuses a saved "CafeGuest"
                // profile. getNetworkIdForProfile also matches providerFriendlyName and returns
                // the last match in list order.
                if (isProfilePresent(ssid)) {
                    res = getNetworkIdForProfile(ssid);
                    if (res < 0) {
                        Log.d(TAG, "Not added or corrupted " + res);
                    } else {
                        Log.d(TAG, "Already Added Connecting Now " + res);
                    }
                    c = mWiFiManager.saveConfiguration();
                    Log.d(TAG, "Save Config Return " + c);
                    if (mWiFiManager.enableNetwork(res, true)
                            && mWiFiManager.reassociate()) {
                        isConnected = true;
                    } else {
                        isConnected = false;
                    }
                    Log.d(TAG, "isConnected to EAP access point [" + isConnected + "]");
                    mWiFiManager.reconnect();
                } else {
                    // Same construction as the Passpoint branch; no anonymous identity is set,
                    // unlike passpointNormalProfileCreation with a non-empty BHN.
                    WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
                    WifiConfiguration config = new WifiConfiguration();
                    config.SSID = "\"" + ssid + "\"";
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                    enterpriseConfig.setIdentity(identity);
                    enterpriseConfig.setPassword(password);
                    enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                    config.enterpriseConfig = enterpriseConfig;
                    Log.d(TAG, "Status of wifi" + config.status);
                    res = mWiFiManager.addNetwork(config);
                    if (res < 0) {
                        Log.d(TAG, "Failed to Add " + res);
                    } else {
                        Log.d(TAG, "Successfully Added " + res);
                    }
                    c = mWiFiManager.saveConfiguration();
                    Log.d(TAG, "Save Config Return " + c);
                    if (mWiFiManager.enableNetwork(res, true)
                            && mWiFiManager.reassociate()) {
                        isConnected = true;
                    } else {
                        isConnected = false;
                    }
                    Log.d(TAG, "isConnected to EAP access point ["
                            + isConnected + "]");
                    mWiFiManager.reconnect();
                }

            }
        } else if (swupdate_build_version >= 18) {
            // No lookup of saved profiles happens on API 18 to 22; every call submits a new PEAP
            // profile with addNetwork.
            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            enterpriseConfig.setIdentity(identity);
            enterpriseConfig.setPassword(password);
            enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
            config.enterpriseConfig = enterpriseConfig;
            Log.d(TAG, "Status of wifi" + config.status);
            res = mWiFiManager.addNetwork(config);
            if (res < 0) {
                Log.d(TAG, "Failed to Add " + res);
            } else {
                Log.d(TAG, "Successfully Added " + res);
            }
            c = mWiFiManager.saveConfiguration();
            Log.d(TAG, "Save Config Return " + c);
            if (mWiFiManager.enableNetwork(res, true)
                    && mWiFiManager.reassociate()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            Log.d(TAG, "isConnected to EAP access point [" + isConnected + "]");
            mWiFiManager.reconnect();

        } else {
            // WifiEnterpriseConfig exists only from API 18, so here the profile is built field by
            // field and the enterprise values are written by reflection.
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.SSID = "\"" + ssid + "\"";
            // bssid is applied only in this path, and hiddenSSID makes the platform probe for the
            // SSID directly. Priority 40 ranks the profile against other saved networks.
            wifiConfiguration.BSSID = bssid;
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.priority = 40;

            // Each BitSet is cleared before bits are set, so only the listed values are allowed:
            // WPA_EAP and IEEE8021X, group ciphers TKIP, CCMP, WEP104 and WEP40, pairwise CCMP and
            // TKIP, and protocols RSN and WPA.
            wifiConfiguration.allowedKeyManagement.clear();
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_EAP);
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.IEEE8021X);

            wifiConfiguration.allowedGroupCiphers.clear();
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);

            wifiConfiguration.allowedPairwiseCiphers.clear();
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfiguration.allowedProtocols.clear();
            wifiConfiguration.allowedProtocols
                    .set(WifiConfiguration.Protocol.RSN);
            wifiConfiguration.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);

            try {
                // getClasses lists public nested classes, including inherited ones; each one of
                // interest is kept by comparing its binary name with the constants.
                Class[] wcClasses = WifiConfiguration.class.getClasses();
                // null for overzealous java compiler
                Class wcEnterpriseField = null;
                Class<?> wifiIpAssignmentField = null;
                Class<?> wifiProxySettingsField = null;
                for (Class wcClass : wcClasses)
                    if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME)) {
                        wcEnterpriseField = wcClass;
                    } else if (wcClass.getName().equals(INT_IPASSIGNMENT)) {
                        wifiIpAssignmentField = wcClass;
                    } else if (wcClass.getName().equals(INT_PROXYSETTINGS)) {
                        wifiProxySettingsField = wcClass;
                    }
                // Each flag records whether the platform has that nested type. When
                // enterpriseFieldType is true, the enterprise fields hold EnterpriseField objects
                // that are filled through setValue; otherwise they are assigned directly.
                boolean enterpriseFieldType = true;
                boolean iPAssignmentFieldType = true;
                boolean proxySettingFieldType = true;
                if (wcEnterpriseField == null)
                    enterpriseFieldType = false;
                if (wifiIpAssignmentField == null)
                    iPAssignmentFieldType = false;
                if (wifiProxySettingsField == null)
                    proxySettingFieldType = false;
                Field wcefAnonymousId = null, wcefCaCert = null, wcefClientCert = null, wcefEap = null, wcefIdentity = null, wcefPassword = null, wcefPhase2 = null, wcefPrivateKey = null, wcefIPAssignment = null, wcefProxy = null;
                // Scans every public WifiConfiguration field by name; any name not present leaves
                // its Field variable null.
                Field[] wcefFields = WifiConfiguration.class.getFields();
                for (Field wcefField : wcefFields)
                    if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY)) {
                        wcefAnonymousId = wcefField;
                    } else if (wcefField.getName().equals(INT_CA_CERT)) {
                        wcefCaCert = wcefField;
                    } else if (wcefField.getName().equals(INT_CLIENT_CERT)) {
                        wcefClientCert = wcefField;
                    } else if (wcefField.getName().equals(INT_EAP)) {
                        wcefEap = wcefField;
                    } else if (wcefField.getName().equals(INT_IDENTITY)) {
                        wcefIdentity = wcefField;
                    } else if (wcefField.getName().equals(INT_PASSWORD)) {
                        wcefPassword = wcefField;
                    } else if (wcefField.getName().equals(INT_PHASE2)) {
                        wcefPhase2 = wcefField;
                    } else if (wcefField.getName().equals(INT_PRIVATE_KEY)) {
                        wcefPrivateKey = wcefField;
                    } else if (wcefField.getName().equals(INT_IP_ASSIGNMENT)) {
                        wcefIPAssignment = wcefField;
                    } else if (wcefField.getName().equals(INT_PROXY_SETTINGS)) {
                        wcefProxy = wcefField;
                    }

                // setValue
                Method wcefSetValue = null;
                // Keeps the last method named setValue on the EnterpriseField class. It is invoked
                // on each field's current EnterpriseField object, so the object is filled in place
                // rather than replaced.
                if (enterpriseFieldType)
                    for (Method m : wcEnterpriseField.getMethods())
                        if (m.getName().trim().equals("setValue")) {
                            wcefSetValue = m;
                        }
                // Choose PEAP and Phase2 MSCHAPV2 Security Type by default
                if (enterpriseFieldType) {
                    // Every profile built here gets PEAP with phase-2 auth=MSCHAPV2. Phase 2 is a
                    // single key=value string, not an enum constant.
                    wcefSetValue.invoke(wcefEap.get(wifiConfiguration), "PEAP");
                } else {
                    wcefEap.set(wifiConfiguration, "PEAP");
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefPhase2.get(wifiConfiguration),
                            "auth=MSCHAPV2");
                } else {
                    wcefPhase2.set(wifiConfiguration, "auth=MSCHAPV2");
                }
                // Fill in identifier and password as provided

                if (enterpriseFieldType) {
                    // The anonymous identity, and below it the private key and client certificate,
                    // receive the null locals declared at the top of the method; the CA
                    // certificate gets an empty string.
                    wcefSetValue.invoke(wcefAnonymousId.get(wifiConfiguration),
                            ENTERPRISE_ANON_IDENT);
                } else {
                    wcefAnonymousId.set(wifiConfiguration,
                            ENTERPRISE_ANON_IDENT);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefCaCert.get(wifiConfiguration), "");
                } else {
                    wcefCaCert.set(wifiConfiguration, "");
                }

                // The private key is the only enterprise field with a null check, so it is skipped
                // when the platform has no private_key field.
                if (wcefPrivateKey != null) {
                    if (enterpriseFieldType) {
                        wcefSetValue.invoke(wcefPrivateKey.get(wifiConfiguration),
                                ENTERPRISE_PRIV_KEY);
                    } else {
                        wcefPrivateKey.set(wifiConfiguration,
                                ENTERPRISE_PRIV_KEY);
                    }
                }

                // userName and passString hold the method's identity and password arguments
                // unchanged.
                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefIdentity.get(wifiConfiguration),
                            userName);
                } else {
                    wcefIdentity.set(wifiConfiguration, userName);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefPassword.get(wifiConfiguration),
                            passString);
                } else {
                    wcefPassword.set(wifiConfiguration, passString);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefClientCert.get(wifiConfiguration),
                            ENTERPRISE_CLIENT_CERT);
                } else {
                    wcefClientCert.set(wifiConfiguration,
                            ENTERPRISE_CLIENT_CERT);
                }

                // IP Assignment
                if (iPAssignmentFieldType) {
                    // When the IpAssignment enum exists, Enum.valueOf resolves the constant named
                    // DHCP from the field's declared type. The unchecked cast is needed because
                    // that type is known only at runtime. Without the enum, the field is assigned
                    // the String DHCP.
                    wcefIPAssignment.set(wifiConfiguration,
                            Enum.valueOf(
                                    (Class<Enum>) wcefIPAssignment.getType()
                                            .asSubclass(Enum.class), "DHCP"));
                    Log.d(TAG, "Setting IP Assignment"
                            + wcefIPAssignment.toString());
                } else {
                    wcefIPAssignment.set(wifiConfiguration, "DHCP");
                }
                // Proxy Settings
                if (proxySettingFieldType) {
                    // Same runtime enum lookup, for the ProxySettings constant NONE.
                    wcefProxy.set(wifiConfiguration, Enum.valueOf(
                            (Class<Enum>) wcefProxy.getType().asSubclass(
                                    Enum.class), "NONE"));
                    Log.d("Enterprise Setting", "Setting Proxy"
                            + wcefProxy.toString());
                } else {
                    wcefProxy.set(wifiConfiguration, "NONE");
                }

                // A separate try, so an absent adhocSSID or frequency field is only printed here.
                // An exception from either getField skips both writes.
                try {
                    Field wcAdhoc = WifiConfiguration.class
                            .getField("adhocSSID");
                    Field wcAdhocFreq = WifiConfiguration.class
                            .getField("frequency");
                    wcAdhoc.setBoolean(wifiConfiguration, false);
                    int freq = 2462; // Channel
                    wcAdhocFreq.setInt(wifiConfiguration, freq);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Any reflective failure ends the block here, such as an absent field or enum
                // constant. Writes already made stay on the configuration, which is still added
                // below.
                e.printStackTrace();
            }
            // In this path isConnected is just enableNetwork's result; reassociate is not called.
            res = mWiFiManager.addNetwork(wifiConfiguration);
            c = mWiFiManager.saveConfiguration();
            Log.d(TAG, "Saving configuration " + c);
            isConnected = mWiFiManager.enableNetwork(res, true);
            Log.d(TAG, "Enabled connection [" + isConnected + "]");
            mWiFiManager.reconnect();

        }

        // Stays false unless the chosen branch set it to true.
        return isConnected;
    }


    /**
     * @param ssid     Creating network profile with this ssid.
     * @param identity identity
     * @param password password
     * @param BHN      anonymous identity, if any
     * @return the network id of the profile
     */
    public int saveNetworkConfiguration(String ssid, String identity,
                                        String password, String BHN) {
        // res starts at -1 and is returned unchanged when a required removal fails. networkRemove
        // starts true, so when no matching profile exists, or its id is -1, creation goes ahead as
        // if removal had succeeded.
        int res = -1;
        int swupdate_build_version;
        boolean networkRemove = true;

        // Replaces the constructor's WifiManager with the application context's one; later calls
        // on this instance keep using it.
        mWiFiManager = (WifiManager) wfcommon.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);


        swupdate_build_version = android.os.Build.VERSION.SDK_INT;
        Log.d(TAG, "API Version: " + swupdate_build_version);


        // Only the API 23+ routes remove a saved profile before creating a new one, so the new
        // profile is built from the current arguments.
        if (swupdate_build_version >= 23) {
            // On this build, an ssid with the Passpoint marker gets a fresh HS2.0 profile once
            // removal succeeds. Any other ssid keeps a saved profile, and its id is returned.
            if (Build.ID.equals(MARSHMELLOW_BUILD_VERSION)) {
                // Marshmellow
                if (ssid.contains("TWCWiFi-Passpoint")) {
                    // The Passpoint profile is checked first so a failed removal is tracked under
                    // the HS2.0 label; a plain profile with the same name falls to the next branch
                    // with its own label. At most one removal happens per call.
                    if (isHSProfilePresent(ssid)) {
                        int netId = getNetworkIdForProfile(ssid);
                        Log.d(TAG, "Profile id: " + ssid + " is present, netId: " + netId);
                        // getNetworkIdForProfile returns -1 when nothing matches; removal is
                        // skipped then and networkRemove stays true.
                        if (netId > -1) {
                            networkRemove = mWiFiManager.removeNetwork(netId);
                        }
                        Log.d(TAG, "Removed network status: " + networkRemove);
                        if (!networkRemove) {
                            AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                                    "WiFi Finder > Passpoint Profile HS2.0 > Remove failed",
                                    "Portrait");
                        }

                    } else if (isProfilePresent(ssid)) {
                        int netId = getNetworkIdForProfile(ssid);
                        Log.d(TAG, "Profile id: " + ssid + " is present, netId: " + netId);
                        if (netId > -1) {
                            networkRemove = mWiFiManager.removeNetwork(netId);
                        }
                        Log.d(TAG, "Removed network status: " + networkRemove);
                        if (!networkRemove) {
                            AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                                    "WiFi Finder > Passpoint Profile > Remove failed",
                                    "Portrait");
                        }
                    }

                    // Creation depends on removal: if removeNetwork returned false, res stays -1
                    // and no profile is added.
                    if (networkRemove) {
                        res = passpointHS20ProfileCreation(ssid, identity, password);
                    }

                } else if (!isProfilePresent(ssid)) {
                    res = passpointNormalProfileCreation(ssid, identity, password, BHN);
                } else {
                    // The saved profile is returned as it is, without the new credentials.
                    res = getNetworkIdForProfile(ssid);
                }

            } else {
                // On other API 23+ builds, any matching saved profile is removed and recreated.
                // Example: ssid Lobby with a saved "Lobby" profile of id 4 calls removeNetwork(4).
                // If that returns true, passpointNormalProfileCreation adds Lobby again and res is
                // the new id.
                if (ssid.contains("TWCWiFi-Passpoint") && isHSProfilePresent(ssid)) {
                    int netId = getNetworkIdForProfile(ssid);
                    Log.d(TAG, "Profile id: " + ssid + " is present, netId: " + netId);
                    if (netId > -1) {
                        networkRemove = mWiFiManager.removeNetwork(netId);
                    }
                    if (!networkRemove) {
                        AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                                "WiFi Finder > Passpoint Profile HS2.0 > Remove failed",
                                "Portrait");
                    }
                    Log.d(TAG, "Removed network status: " + networkRemove);
                } else if (isProfilePresent(ssid)) {
                    int netId = getNetworkIdForProfile(ssid);
                    Log.d(TAG, "Profile id: " + ssid + " is present, netId: " + netId);
                    if (netId > -1) {
                        networkRemove = mWiFiManager.removeNetwork(netId);
                    }
                    Log.d(TAG, "Removed network status: " + networkRemove);
                    // The remove-failure event is sent only for ssids containing the marker; other
                    // failures are only logged.
                    if (!networkRemove && ssid.contains("TWCWiFi-Passpoint")) {
                        AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                                "WiFi Finder > Passpoint Profile > Remove failed",
                                "Portrait");
                    }
                }
                if (networkRemove) {
                    // Marker ssids get the HS2.0 profile, which itself falls back to a plain PEAP
                    // profile when addNetwork rejects it.
                    if (ssid.contains("TWCWiFi-Passpoint")) {
                        res = passpointHS20ProfileCreation(ssid, identity, password);
                    } else {
                        res = passpointNormalProfileCreation(ssid, identity, password, BHN);
                    }
                }

            }

        } else if (swupdate_build_version >= 18) {
            // A plain profile is added without checking for a saved one.
            res = passpointNormalProfileCreation(ssid, identity, password, BHN);
        } else {
            // Before API 18: enterprise fields are set through reflection
            WifiConfiguration wifiConfiguration = new WifiConfiguration();
            // Same reflective construction as the pre-18 path of connectToEAP, except that no
            // BSSID is set, so the profile is not bound to one access point.
            String ENTERPRISE_CLIENT_CERT = null;
            String ENTERPRISE_PRIV_KEY = null;
            String ENTERPRISE_ANON_IDENT = null;
            String userName = identity;
            String passString = password;
            // Set SSID
            wifiConfiguration.SSID = "\"" + ssid + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.priority = 40;

            wifiConfiguration.allowedKeyManagement.clear();
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_EAP);
            wifiConfiguration.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.IEEE8021X);

            wifiConfiguration.allowedGroupCiphers.clear();
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);

            wifiConfiguration.allowedPairwiseCiphers.clear();
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfiguration.allowedProtocols.clear();
            wifiConfiguration.allowedProtocols
                    .set(WifiConfiguration.Protocol.RSN);
            wifiConfiguration.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);

            try {
                Class[] wcClasses = WifiConfiguration.class.getClasses();
                // null for overzealous java compiler
                Class wcEnterpriseField = null;
                Class<?> wifiIpAssignmentField = null;
                Class<?> wifiProxySettingsField = null;
                for (Class wcClass : wcClasses)
                    if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME)) {
                        wcEnterpriseField = wcClass;
                    } else if (wcClass.getName().equals(INT_IPASSIGNMENT)) {
                        wifiIpAssignmentField = wcClass;
                    } else if (wcClass.getName().equals(INT_PROXYSETTINGS)) {
                        wifiProxySettingsField = wcClass;
                    }
                boolean enterpriseFieldType = true;
                boolean iPAssignmentFieldType = true;
                boolean proxySettingFieldType = true;
                if (wcEnterpriseField == null)
                    enterpriseFieldType = false;
                if (wifiIpAssignmentField == null)
                    iPAssignmentFieldType = false;
                if (wifiProxySettingsField == null)
                    proxySettingFieldType = false;
                Field wcefAnonymousId = null, wcefCaCert = null, wcefClientCert = null, wcefEap = null, wcefIdentity = null, wcefPassword = null, wcefPhase2 = null, wcefPrivateKey = null, wcefIPAssignment = null, wcefProxy = null;
                Field[] wcefFields = WifiConfiguration.class.getFields();
                for (Field wcefField : wcefFields)
                    if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY)) {
                        wcefAnonymousId = wcefField;
                    } else if (wcefField.getName().equals(INT_CA_CERT)) {
                        wcefCaCert = wcefField;
                    } else if (wcefField.getName().equals(INT_CLIENT_CERT)) {
                        wcefClientCert = wcefField;
                    } else if (wcefField.getName().equals(INT_EAP)) {
                        wcefEap = wcefField;
                    } else if (wcefField.getName().equals(INT_IDENTITY)) {
                        wcefIdentity = wcefField;
                    } else if (wcefField.getName().equals(INT_PASSWORD)) {
                        wcefPassword = wcefField;
                    } else if (wcefField.getName().equals(INT_PHASE2)) {
                        wcefPhase2 = wcefField;
                    } else if (wcefField.getName().equals(INT_PRIVATE_KEY)) {
                        wcefPrivateKey = wcefField;
                    } else if (wcefField.getName().equals(INT_IP_ASSIGNMENT)) {
                        wcefIPAssignment = wcefField;
                    } else if (wcefField.getName().equals(INT_PROXY_SETTINGS)) {
                        wcefProxy = wcefField;
                    }

                // setValue
                Method wcefSetValue = null;
                if (enterpriseFieldType)
                    for (Method m : wcEnterpriseField.getMethods())
                        if (m.getName().trim().equals("setValue")) {
                            wcefSetValue = m;
                        }
                // Choose PEAP and Phase2 MSCHAPV2 Security Type by default
                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefEap.get(wifiConfiguration), "PEAP");
                } else {
                    wcefEap.set(wifiConfiguration, "PEAP");
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefPhase2.get(wifiConfiguration),
                            "auth=MSCHAPV2");
                } else {
                    wcefPhase2.set(wifiConfiguration, "auth=MSCHAPV2");
                }
                // Fill in identifier and password as provided

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefAnonymousId.get(wifiConfiguration),
                            ENTERPRISE_ANON_IDENT);
                } else {
                    wcefAnonymousId.set(wifiConfiguration,
                            ENTERPRISE_ANON_IDENT);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefCaCert.get(wifiConfiguration), "");
                } else {
                    wcefCaCert.set(wifiConfiguration, "");
                }

                if (wcefPrivateKey != null) {
                    if (enterpriseFieldType) {
                        wcefSetValue.invoke(wcefPrivateKey.get(wifiConfiguration),
                                ENTERPRISE_PRIV_KEY);
                    } else {
                        wcefPrivateKey.set(wifiConfiguration,
                                ENTERPRISE_PRIV_KEY);
                    }
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefIdentity.get(wifiConfiguration),
                            userName);
                } else {
                    wcefIdentity.set(wifiConfiguration, userName);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefPassword.get(wifiConfiguration),
                            passString);
                } else {
                    wcefPassword.set(wifiConfiguration, passString);
                }

                if (enterpriseFieldType) {
                    wcefSetValue.invoke(wcefClientCert.get(wifiConfiguration),
                            ENTERPRISE_CLIENT_CERT);
                } else {
                    wcefClientCert.set(wifiConfiguration,
                            ENTERPRISE_CLIENT_CERT);
                }

                // IP Assignment
                if (iPAssignmentFieldType) {
                    wcefIPAssignment.set(wifiConfiguration,
                            Enum.valueOf(
                                    (Class<Enum>) wcefIPAssignment.getType()
                                            .asSubclass(Enum.class), "DHCP"));
                    Log.d(TAG, "Setting IP Assignment"
                            + wcefIPAssignment.toString());
                } else {
                    wcefIPAssignment.set(wifiConfiguration, "DHCP");
                }
                // Proxy Settings
                if (proxySettingFieldType) {
                    wcefProxy.set(wifiConfiguration, Enum.valueOf(
                            (Class<Enum>) wcefProxy.getType().asSubclass(
                                    Enum.class), "NONE"));
                    Log.d("Enterprise Setting", "Setting Proxy"
                            + wcefProxy.toString());
                } else {
                    wcefProxy.set(wifiConfiguration, "NONE");
                }

                try {
                    Field wcAdhoc = WifiConfiguration.class
                            .getField("adhocSSID");
                    Field wcAdhocFreq = WifiConfiguration.class
                            .getField("frequency");
                    wcAdhoc.setBoolean(wifiConfiguration, false);
                    int freq = 2462; // Channel
                    wcAdhocFreq.setInt(wifiConfiguration, freq);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // updateNetworkConfig saves and then enables the new id, so on this path the profile
            // is also joined. The API 18+ routes in this method only add it.
            res = mWiFiManager.addNetwork(wifiConfiguration);
            updateNetworkConfig(res);

        }
        // Runs on every route, including after updateNetworkConfig has already saved on the pre-18
        // route; the result is only logged.
        boolean isSaved = mWiFiManager.saveConfiguration();
        Log.d(TAG, "Is Configuration saved [" + isSaved + "]");
        return res;
    }

    /**
     * True when any configured network's quoted SSID contains ssid; a null or empty list gives
     * false. The loop does not stop at the first hit, but the result is the same.
     */
    private boolean isProfilePresent(String ssid) {
        boolean state = false;
        WifiManager wifiManager = (WifiManager) wfcommon
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);

        // Each lookup helper calls saveConfiguration before reading the list; the result is
        // ignored.
        wifiManager.saveConfiguration();
        List<WifiConfiguration> mConfig = wifiManager.getConfiguredNetworks();
        if (mConfig != null) {
            if (mConfig.size() > 0) {
                for (WifiConfiguration mWifi : mConfig) {
                    // Stored SSIDs include quotes, so contains lets a bare name match; it also
                    // matches longer names, for example Net matches "Network5G".
                    if (mWifi.SSID != null && mWifi.SSID.contains(ssid)) {
                        state = true;
                    }
                }
            }
        }

        return state;
    }

    /**
     * True only on API 23 and up, when ssid equals the Passpoint marker ignoring case and some
     * Passpoint profile has a providerFriendlyName containing it. An ssid that only contains the
     * marker, for example with a suffix, does not match here.
     */
    private boolean isHSProfilePresent(String ssid) {
        boolean state = false;
        WifiManager wifiManager = (WifiManager) wfcommon
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);

        wifiManager.saveConfiguration();
        List<WifiConfiguration> mConfig = wifiManager.getConfiguredNetworks();
        if (mConfig != null) {
            if (mConfig.size() > 0) {
                for (WifiConfiguration mWifi : mConfig) {
                    // providerFriendlyName and isPasspoint exist from API 23, which is why the
                    // version is checked for each item.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (ssid.equalsIgnoreCase("TWCWiFi-Passpoint")
                                && mWifi.providerFriendlyName != null && mWifi.providerFriendlyName.contains(ssid)
                                && mWifi.isPasspoint() == true) {
                            state = true;
                        }
                    }
                }

            }
        }

        return state;
    }

    /**
     * Returns the networkId of the last configuration, in list order, whose SSID or
     * providerFriendlyName contains ssid, or -1 when none does.
     */
    private int getNetworkIdForProfile(String ssid) {
        int id = -1;
        WifiManager wifiManager = (WifiManager) wfcommon
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);

        wifiManager.saveConfiguration();
        List<WifiConfiguration> mConfig = wifiManager.getConfiguredNetworks();
        if (mConfig != null) {
            if (mConfig.size() > 0) {
                for (WifiConfiguration mWifi : mConfig) {
                    // && binds tighter than ||, so this reads as (SSID present and containing
                    // ssid) or (friendly name present and containing ssid). A Passpoint profile
                    // with no SSID is still found through its friendly name.
                    if (mWifi.SSID != null && mWifi.SSID.contains(ssid)
                            || (mWifi.providerFriendlyName != null)
                            && (mWifi.providerFriendlyName.contains(ssid))) {
                        id = mWifi.networkId;
                    }
                }

            }
        }

        return id;
    }

    /**
     * Saves, then enables the given id, or disconnects when it is -1. Only -1 counts as failure.
     * The scan-result text is built and logged but does not change what is enabled.
     */
    public void updateNetworkConfig(int newlyAddedNetwork) {

        boolean isSaved = mWiFiManager.saveConfiguration();
        Log.d(TAG, "Is Configuration saved [" + isSaved + "] Network Id : "
                + newlyAddedNetwork);

        if (newlyAddedNetwork != -1) {
            Log.d(TAG, "Adding network success");
            String success = "";
            // Takes the first scan result whose SSID equals the fixed literal. Its details and
            // isPasspointNetwork flag go only into the logged message.
            List<ScanResult> results = mWiFiManager.getScanResults();
            ScanResult mScanResult = null;
            for (ScanResult result : results) {
                if (result.SSID.equals("CableWiFi")) {
                    mScanResult = result;
                    break;
                }
            }
            if (mScanResult != null) {
                success = "Hotspot 2.0 profile created successfully <br/> <br/>"
                        + mScanResult.toString()
                        + "<br/> <br/> HS2.0 Network type : " + mScanResult.isPasspointNetwork();
            } else {
                success = "Scan Result is empty";
            }

            Log.d(TAG, "Success:" + success);
            // The true argument disables other configured networks, so the device moves to this
            // profile; the result is only logged.
            boolean isConnected = mWiFiManager.enableNetwork(newlyAddedNetwork,
                    true);
            Log.d(TAG, "isConnected to EAP access point [" + isConnected + "]");
        } else {
            Log.d(TAG, "Adding network failed");
            // When the add failed, the current connection is dropped.
            mWiFiManager.disconnect();
        }

    }

    /**
     * Builds a PEAP profile for ssid, adds it without saving, and returns addNetwork's id.
     * saveNetworkConfiguration saves after calling it. Each call replaces the config and
     * enterpriseConfig fields.
     */
    public int passpointNormalProfileCreation(String ssid, String identity,
                                              String password, String BHN) {
        enterpriseConfig = new WifiEnterpriseConfig();
        config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        // The anonymous identity is set only for a non-null, non-empty BHN.
        if (BHN != null && BHN.length() > 0) {
            enterpriseConfig.setAnonymousIdentity(BHN);
        }
        enterpriseConfig.setIdentity(identity);
        enterpriseConfig.setPassword(password);
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        config.enterpriseConfig = enterpriseConfig;
        Log.d(TAG, "Status of wifi" + config.status);
        int newlyAddedNetwork = mWiFiManager.addNetwork(config);
        // Install events are sent only when BHN is null; any BHN value, even an empty string,
        // skips tracking.
        if (BHN == null) {
            if (newlyAddedNetwork > -1) {
                AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                        "WiFi Finder > Passpoint Profile > Install Success",
                        "Portrait");
            } else {
                AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                        "WiFi Finder > Passpoint Profile > Install failure",
                        "Portrait");
            }
        }

        Log.d(TAG, "AddedNetwork [" + ssid + " ] : " + newlyAddedNetwork);
        return newlyAddedNetwork;
    }

    /**
     * Builds a Hotspot 2.0 profile keyed by FQDN and providerFriendlyName rather than SSID, using
     * TTLS with MSCHAPV2, a realm, an anonymous identity and a CA certificate from the cache
     * directory. If addNetwork rejects it and no profile containing ssid exists, a plain PEAP
     * profile is added instead. The id from the last add that ran is returned.
     */
    public int passpointHS20ProfileCreation(String ssid, String identity,
                                            String password) {
        config = new WifiConfiguration();

        // No SSID is set; ssid is used only as providerFriendlyName, which isHSProfilePresent and
        // getNetworkIdForProfile search.
        config.FQDN = "provider.example";

        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        config.providerFriendlyName = ssid;
        config.roamingConsortiumIds = new long[0];
        enterpriseConfig = new WifiEnterpriseConfig();
        config.enterpriseConfig = enterpriseConfig;
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
        enterpriseConfig.setRealm("provider.example");
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);

        enterpriseConfig.setIdentity(identity);
        enterpriseConfig.setPassword(password);

        // In TTLS the anonymous identity is sent in the outer phase, and the real identity only
        // inside the tunnel.
        enterpriseConfig.setAnonymousIdentity("anonymous-androidv1@provider.example");

        Log.d(TAG, "First Certificate installation started");

        wfcommon.getApplicationContext().getAssets();
        // The CA certificate is read from profileUsage under the cache directory; the file must
        // already exist there for a CA to be set.
        File file = new File(wfcommon.getApplicationContext().getCacheDir()
                .getAbsolutePath() + "/profileUsage/",
                "twc_cer_profile_android.cert");

        // A missing file or parse error is logged and the profile is still added, without a CA
        // certificate, because setCaCertificate runs only after a certificate was parsed.
        try {
            CertificateFactory cf = null;
            cf = CertificateFactory.getInstance("X.509");
            StringBuffer strContent = new StringBuffer("");
            java.io.InputStream inpSteam = null;
            inpSteam = new FileInputStream(file);
            if (inpSteam == null) {
                Log.d(TAG, "First Certificate Input steam is null");
            }
            X509Certificate cert = null;
            // generateCertificate reads one X.509 certificate, PEM or DER, from the stream.
            cert = (X509Certificate) cf.generateCertificate(inpSteam);
            enterpriseConfig.setCaCertificate(cert);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "First Certificate installation failed");
            Log.d(TAG, "Certificate file not Found");
        } catch (CertificateException e) {
            e.printStackTrace();
            Log.d(TAG, "Certificate installation failed");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d(TAG, "Certificate installation failed");
        }
        Log.d(TAG, "Status of wifi: " + config.status);


        // A negative id from this add triggers the PEAP fallback below.
        int newlyAddedNetwork = mWiFiManager.addNetwork(config);
        if (newlyAddedNetwork > -1) {
            Log.d(TAG, "First Certificate installation finished");
            AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                    "WiFi Finder > Passpoint Profile HS2.0 > Install Success",
                    "Portrait");
            Log.d(TAG, "AddedNetwork [ " + ssid + " ] HS2.0: " + newlyAddedNetwork);
            Log.d(TAG, "AnonymousIdentity : " + enterpriseConfig.getAnonymousIdentity());
        } else {
            Log.d(TAG, "Failed Creation [ " + ssid + " ] HS2.0: " + newlyAddedNetwork);
            Log.d(TAG, "Started Creating Normal Profile [ " + ssid + " ] ");
            AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                    "WiFi Finder > Passpoint Profile HS2.0 > Install failure",
                    "Portrait");
            // The fallback is skipped when a profile containing ssid already exists; the negative
            // id from the Passpoint attempt is then returned.
            if (!isProfilePresent(ssid)) {
                enterpriseConfig = new WifiEnterpriseConfig();
                // This local config shadows the field, so the field keeps the Passpoint
                // configuration while enterpriseConfig is reassigned to the PEAP settings.
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                enterpriseConfig.setIdentity(identity);
                enterpriseConfig.setPassword(password);
                enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                config.enterpriseConfig = enterpriseConfig;
                Log.d(TAG, "Status of wifi" + config.status);
                newlyAddedNetwork = mWiFiManager.addNetwork(config);
                if (newlyAddedNetwork > -1) {
                    AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                            "WiFi Finder > Passpoint Profile > Install Success",
                            "Portrait");
                } else {
                    AnalyticsHelper.trackPage(wfcommon.GetActivity(),
                            "WiFi Finder > Passpoint Profile > Install failure",
                            "Portrait");
                }

            }
            Log.d(TAG, "AddedNetwork [ " + ssid + " ] : " + newlyAddedNetwork);
        }
        return newlyAddedNetwork;
    }

    /**
     * Loads an X.509 certificate from the named asset, builds a one-element CertPath, and
     * validates it with PKIX against a trust anchor made from the same asset. The outcome is only
     * logged, and it is null when any step throws.
     */
    public void validateCertificate(String cerName) {
        Log.d(TAG, "Starting validateCertificate");
        java.util.List mylist = new java.util.ArrayList();
        CertPathValidator validator;
        PKIXCertPathValidatorResult result = null;
        try {
            validator = CertPathValidator.getInstance("PKIX");
            AssetManager assetManager = wfcommon.getApplicationContext()
                    .getAssets();
            InputStream in = assetManager.open(cerName);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate c;
            c = cf.generateCertificate(in);

            mylist.add(c);
            CertPath cp = cf.generateCertPath(mylist);

            // Opened again because generateCertificate consumed the first stream.
            InputStream in2 = assetManager.open(cerName);
            Certificate trust = cf.generateCertificate(in2);
            TrustAnchor anchor = new TrustAnchor(
                    (X509Certificate) trust, null);
            // Revocation checking is disabled
            PKIXParameters params = new PKIXParameters(
                    Collections.singleton(anchor));
            // With revocation off, PKIX makes no CRL or OCSP checks, so the result depends only on
            // the anchor, validity dates and signature.
            params.setRevocationEnabled(false);
            result = (PKIXCertPathValidatorResult) validator
                    .validate(cp, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "CA Certificate result: " + result);
    }

    /**
     * Dumps the current logcat buffer into a timestamped text file under WiFiFinder on external
     * storage. An IOException while reading is ignored, so whatever was read before it, possibly
     * nothing, is written.
     */
    public void deviceLogs() {
        StringBuilder log = new StringBuilder();
        try {
            // -d makes logcat print the buffer and exit, so readLine reaches end of stream instead
            // of waiting for new lines.
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            log = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line + "\n");
            }
        } catch (IOException e) {
        }

        String logString = new String(log.toString());
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/WiFiFinder");
        // The mkdirs result is not checked; if the directory cannot be created, the
        // FileOutputStream below throws FileNotFoundException, which is printed.
        dir.mkdirs();
        // Locale.ENGLISH keeps the digits in ASCII. The pattern puts a space and colons into the
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date mDate = new Date();
        String dateString = sdf.format(mDate.getTime());
        File file = new File(dir, "Passpoint" + dateString + ".txt");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write("");
            osw.write(logString);
            osw.flush();
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
