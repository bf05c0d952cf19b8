package com.bratenor.engine.extended.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.text.TextUtils;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;

public class WiFiEapConfigHandler implements WiFiEapConfigHandlerItf {

    private static final LoggerWrapper ENT_LOG = LoggerWrapper.getLogger( LogSection.WPA2_ENTERPRISE );

    /**
     * Configure Enterprise parameters in Wifi Configuration
     * @param wiFiConf WiFi Configuration
     * @param eapConfig Enterprise configuration from {@link WeFiAPInfo#eapConfig()}
     * @param pwd User credentials 
     */
    @Override
    public void configEapParams(WifiConfiguration wiFiConf, final WeFiAPInfo.EapConfig eapConfig, String pwd) {
        ENT_LOG.d("WiFiEapConfigHandler: Start configEapParams: wifiConfig=", wiFiConf, ", eapConfig=" , eapConfig);

        // Method and phase-2 values are passed straight to WifiEnterpriseConfig, so they must
        // already be WifiEnterpriseConfig.Eap and Phase2 constants, as eapConfigForOPN produces.
        int eapMethod = eapConfig.getIntEapMethod();
        int phase2 = eapConfig.getIntPhase2();
        String identity = eapConfig.getIdentity();
        String anid = eapConfig.getAnonymousIdentity();

        wiFiConf.status = WifiConfiguration.Status.ENABLED;
        // Both WPA_EAP and IEEE8021X are set so the profile accepts either enterprise key
        // management the access point advertises; bits already set in the BitSet are kept.
        wiFiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wiFiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        // A fresh WifiEnterpriseConfig replaces any existing one, so earlier certificates or realm
        // settings on wiFiConf are dropped.
        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();

        enterpriseConfig.setEapMethod(eapMethod);
        enterpriseConfig.setPhase2Method(phase2);
        enterpriseConfig.setAnonymousIdentity(anid);

        enterpriseConfig.setIdentity(identity);
        // The password is stored but never compared by isSameEapConfig, so a credential change
        // alone does not make the configs differ.
        enterpriseConfig.setPassword(pwd);

        wiFiConf.enterpriseConfig = enterpriseConfig;
        // Assigning Boolean.FALSE to the primitive field unboxes to false.
        wiFiConf.hiddenSSID = Boolean.FALSE;
    }

    /**
     * Returns <tt>true</tt> if EAP params in <tt>wiFiConf</tt> are the same as in <tt>eapConfig</tt>
     * @param wiFiConf Wifi Configuration, must not be null
     * @param eapConfig EAP configuration, can be null
     * @return <tt>true</tt> if EAP params in <tt>wiFiConf</tt> are the same as in <tt>eapConfig</tt> 
     */
    @Override
    public boolean isSameEapConfig(WifiConfiguration wiFiConf, WeFiAPInfo.EapConfig eapConfig) {
        // Two null configs count as equal; exactly one null counts as different.
        boolean isSame = false;
        if (wiFiConf.enterpriseConfig == null) {
            if (eapConfig == null) {
                isSame = true;
            }
        }
        else if (eapConfig != null) {
            // Only method, phase 2, identity and anonymous identity are compared; password and
            // certificates are ignored.
            if(wiFiConf.enterpriseConfig.getEapMethod() == eapConfig.getIntEapMethod()
                    && wiFiConf.enterpriseConfig.getPhase2Method() == eapConfig.getIntPhase2()
                    && sameString(wiFiConf.enterpriseConfig.getIdentity(), eapConfig.getIdentity())
                    && sameString(wiFiConf.enterpriseConfig.getAnonymousIdentity(), eapConfig.getAnonymousIdentity()) ) {

                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Create {@link WeFiAPInfo.EapConfig} from {@link WeFiOpnInfo} and {@link WeFiOpnRealmInfo}
     * @param opnInfo OPN public information
     * @param opnRealmInfo OPN private information
     * @return EAP configuration based on {@code opnInfo} and {@code opnRealmInfo} 
     */
    @Override
    public WeFiAPInfo.EapConfig  eapConfigForOPN(final WeFiOpnInfo opnInfo, final WeFiOpnRealmInfo opnRealmInfo) {
        WeFiAPInfo.EapConfig eapConfig = null;

        if (opnInfo == null) {
            ENT_LOG.e("Can't create EAP config (null WeFiOpnInfo)");
        }
        else {
            // SIM and AKA leave ph2Authentication at 0, which the switch relies on instead of
            // setting a phase-2 value.
            int eapMethod = 0;
            int ph2Authentication = 0;
            final WeFiWpaAuthType authType = opnInfo.getWpaAuthType();
            // A null auth type from opnInfo throws NullPointerException here, since switching on a
            // null enum is not allowed.
            switch(authType) {
                case WPA_AUTH_DONT_CONNECT:
                    // Returns without logging, unlike the unsupported-type branch below.
                    return null;

                case WPA_AUTH_EAP_TTLS: //ttls
                    eapMethod = WifiEnterpriseConfig.Eap.TTLS;
                    // Plain TTLS and PEAP map to Phase2.NONE, so they differ from their /PAP or
                    // /MSCHAP variants only in phase 2.
                    ph2Authentication = WifiEnterpriseConfig.Phase2.NONE; // use none
                    break;

                case WPA_AUTH_EAP_TTLS_PAP: //ttls/pap
                    eapMethod = WifiEnterpriseConfig.Eap.TTLS;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.PAP;
                    break;

                case WPA_AUTH_EAP_TTLS_MSCHAP: //ttls/mschap
                    eapMethod = WifiEnterpriseConfig.Eap.TTLS;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.MSCHAP;
                    break;

                case WPA_AUTH_EAP_TTLS_MSCHAPv2: //ttls/mschapv2
                    eapMethod = WifiEnterpriseConfig.Eap.TTLS;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.MSCHAPV2;
                    break;

                case WPA_AUTH_EAP_TTLS_GTC: //ttls/gtc
                    eapMethod = WifiEnterpriseConfig.Eap.TTLS;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.GTC;
                    break;

                case WPA_AUTH_EAP_PEAPv0: // peap
                    eapMethod = WifiEnterpriseConfig.Eap.PEAP;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.NONE;
                    break;

                case WPA_AUTH_EAP_PEAPv0_PAP: // peap/pap
                    eapMethod = WifiEnterpriseConfig.Eap.PEAP;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.PAP;
                    break;

                case WPA_AUTH_EAP_PEAPv0_MSCHAP: // peap/mschap
                    eapMethod = WifiEnterpriseConfig.Eap.PEAP;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.MSCHAP;
                    break;

                case WPA_AUTH_PEAPv0_EAP_MSCHAPv2: // peap/mschap2
                    eapMethod = WifiEnterpriseConfig.Eap.PEAP;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.MSCHAPV2;
                    break;

                case WPA_AUTH_EAP_PEAPv0_GTC: // peap/gtc
                    eapMethod = WifiEnterpriseConfig.Eap.PEAP;
                    ph2Authentication = WifiEnterpriseConfig.Phase2.GTC;
                    break;

                case WPA_AUTH_EAP_SIM:
                    eapMethod = WifiEnterpriseConfig.Eap.SIM;
                    break;

                case WPA_AUTH_EAP_AKA:
                    eapMethod = WifiEnterpriseConfig.Eap.AKA;
                    break;
                default: {
                    ENT_LOG.e("Can't create EAP config for WeFiWpaAuthType: ", authType);
                    return null;
                }
            }

            // With no realm info the method returns null even for a supported auth type, since the
            // user name comes only from the realm.
            if (opnRealmInfo == null) {
                ENT_LOG.e("No realm info, id: ", opnInfo.getRealmId());
            }
            else {
                // Anonymous identity is always empty here, so isSameEapConfig treats it as
                // matching a stored null or empty value.
                eapConfig = createEapConfig(eapMethod, ph2Authentication, opnRealmInfo.getUserName(), "");
            }
        }
        return eapConfig;
    }

    /**
     * Fabricate {@link WeFiAPInfo.EapConfig} 
     * @param eapMethod {@link WifiEnterpriseConfig.Eap}, see {@link EapConfig#getIntEapMethod()}
     * @param ph2Authentication  {@link WifiEnterpriseConfig.Phase2}, see {@link EapConfig#getIntPhase2()}
     * @param identity User name, see {@link EapConfig#getIdentity()}
     * @param anonymousIdentity see {@link EapConfig#getAnonymousIdentity()}
     * @return newly allocated instance of {@link WeFiAPInfo.EapConfig} with all fields set 
     */
    private WeFiAPInfo.EapConfig createEapConfig(int eapMethod, int ph2Authentication,
                                                                String identity, String anonymousIdentity) {

        final WeFiAPInfo.EapConfig return_eapConfig = new WeFiAPInfo.EapConfig();
        return_eapConfig.setIntEapMethod(eapMethod);
        return_eapConfig.setIntPhase2(ph2Authentication);
        return_eapConfig.setIdentity(identity);
        return_eapConfig.setAnonymousIdentity(anonymousIdentity);
        // Key and certificate fields are set to empty strings rather than left unset.
        return_eapConfig.setPrivateKey("");
        return_eapConfig.setClientCert("");
        return_eapConfig.setCaCert("");
        return return_eapConfig;
    }

    /**
     * Returns <tt>true</tt> of <tt>s1</tt> and <tt>s2</tt> have the same value, return <tt>false</tt> otherwise
     * @param s1 Some string
     * @param s2 Some string
     * @return <tt>true</tt> of <tt>s1</tt> and <tt>s2</tt> have the same value, return <tt>false</tt> otherwise
     */
    private static boolean sameString(String s1, String s2) {
            // Null and empty are treated as the same value, so null vs "" gives true, "" vs "a"
            // gives false, and "a" vs "a" gives true.
            boolean same = TextUtils.isEmpty(s1);
            boolean isSame = TextUtils.isEmpty(s2);
            if(!same) {
                // If s1 is non-empty and s2 is empty the result is false; otherwise it is a
                // case-sensitive equals.
                isSame = isSame ? false : s1.equals(s2);
            }
            return isSame;
        }
}
