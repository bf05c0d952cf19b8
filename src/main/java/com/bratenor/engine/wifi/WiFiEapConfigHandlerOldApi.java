/*
 * Fills an Android WifiConfiguration with WPA/WPA2-Enterprise settings, and builds EAP settings
 * from operator network data. configEapParams first resets the key management, cipher and protocol
 * bit sets. It then uses reflection: it looks up the nested EnterpriseField class and the public
 * configuration fields named by the INT_ constants, finds that class's setValue method, and calls
 * it on each field's value with the matching EapConfig string. eapConfigForOPN turns an auth type
 * and a realm user name into an EapConfig through createEapConfig, and that EapConfig has the type
 * configEapParams accepts. Neither method keeps state; the only shared members are constants and
 * the logger.
 */
package com.bratenor.engine.wifi;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.sdk.common.WeFiAPInfo.EapConfig;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Handles EAP configuration for old API
 */
public class WiFiEapConfigHandlerOldApi implements WiFiEapConfigHandlerItf
{
	private final static LoggerWrapper		ENT_LOG					          = LoggerWrapper.getLogger(LogSection.WPA2_ENTERPRISE);
	/**
	 * These names are matched against the getFields() results by exact, case-sensitive comparison.
	 */
	private static final String 			INT_EAP					          = "eap";
	private static final String 			INT_PHASE2				          = "phase2";
	private static final String 			INT_IDENTITY			          = "identity";
	private static final String 			INT_PASSWORD			          = "password";
	private static final String 			INT_PRIVATE_KEY			          = "private_key";
	private static final String 			INT_ANONYMOUS_IDENTITY	          = "anonymous_identity";
	/**
	 * Compared with the names of the WifiConfiguration.getClasses() entries, using the $ form that
	 * Class.getName() returns; when no nested class has this name, noEnterpriseFieldType is set
	 * and no EAP values are written.
	 */
	private static final String 			INT_ENTERPRISEFIELD_NAME 		  = "android.net.wifi.WifiConfiguration$EnterpriseField";

	/**
	 * Changes wifiConfig in place. A null eapConfig throws before the try block. Any later
	 * failure, including a null wifiConfig or a reflection error, is caught and sent to
	 * ErrorReportsMngr, which can leave the config partly updated.
	 */
	@Override
	public void configEapParams(WifiConfiguration wifiConfig, EapConfig eapConfig, String password)
	{
	    // Declared outside the try block so the catch block can put both values in its error
	    // report.
	    boolean 					noEnterpriseFieldType           = false;
	    Method 						wcefSetValue 		            = null;
		
        // The password is logged as *** when present and as null when absent.
        ENT_LOG.d("WiFiEapConfigHandlerOldApi: Start configEapParams: wifiConfig=", wifiConfig, ", eapConfig=", eapConfig, ", password=", (null == password ? null : "***"));
	    
        if(null == eapConfig)
        {
			throw new IllegalArgumentException("There is no EAP config data for this spot");
		}
		
		try
		{
		    String 				eapMethod 			            = eapConfig.getEapMethod();
		    String 				phase2 				            = eapConfig.getPhase2();
		    String 				privateKey 			            = eapConfig.getPrivateKey();
		    String 				identity 			            = eapConfig.getIdentity();
		    String 				anonymousIdentity               = eapConfig.getAnonymousIdentity();

            // Each bit set is cleared before it is set, so flags from an earlier configuration do
            // not remain; key management ends up as exactly WPA_EAP and IEEE8021X.
            wifiConfig.allowedKeyManagement.clear();
		    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

		    wifiConfig.allowedGroupCiphers.clear();
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

		    wifiConfig.allowedPairwiseCiphers.clear();
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);    
		    
            // Enabling both RSN and WPA lets either WPA2 or WPA networks match.
            wifiConfig.allowedProtocols.clear();
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);


			// getClasses() returns only public member classes, so the nested type is found only if
			// it is public; the loop stops at the first name match.
			Class<?>[] 		wcClasses 		                = WifiConfiguration.class.getClasses();
            Class<?>		wcEnterpriseField		        = null;

            for (Class<?> cls: wcClasses)
			{
			    String 		clsName 			            = cls.getName();
                if(clsName.equals(INT_ENTERPRISEFIELD_NAME))
                {
			        wcEnterpriseField = cls;
					break;
				}
			}

            if(wcEnterpriseField == null) noEnterpriseFieldType = true;

            Field 			wcefAnonymousId			        = null;
		    Field 			wcefEap					        = null;
		    Field 			wcefIdentity			        = null;
		    Field 			wcefPassword			        = null;
		    Field 			wcefPhase2				        = null;
		    Field 			wcefPrivateKey			        = null;

            // getFields() lists public fields, including inherited ones; each of the six
            // references stays null when no field has its name.
            Field[] 		wcefFields 		                = WifiConfiguration.class.getFields();

            // Dump all
            int 			wcefFieldCounter 		        = 1;

            for (Field wcefField : wcefFields)
            {
            	// Logs every public field with a counter that starts at 1, before the name
            	// matching.
            	ENT_LOG.d("wcefField No ", wcefFieldCounter, " --> ", wcefField, (null != wcefField ? ", fieldName=" + wcefField.getName() : ""));

            	wcefFieldCounter++;
		        if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY))
		        {
		            wcefAnonymousId = wcefField;
		        }
		        else
		        	if (wcefField.getName().equals(INT_EAP))
		        	{
		        		wcefEap = wcefField;
		        	}
		        	else
		        		if (wcefField.getName().equals(INT_IDENTITY))
		        		{
		        			wcefIdentity = wcefField;
		        		}
		        		else
		        			if (wcefField.getName().equals(INT_PASSWORD))
		        			{
		        				wcefPassword = wcefField;
		        			}
		        			else
		        				if (wcefField.getName().equals(INT_PHASE2))
		        				{
		        					wcefPhase2 = wcefField;
		        				}
		        				else
		        					if (wcefField.getName().equals(INT_PRIVATE_KEY))
		        					{
		        						wcefPrivateKey = wcefField;
		        					}
            }
            
            // Checked first so that the six debug lines are not built when the minimum level is
            // above 3.
            if(LoggerWrapper.getMinLogLevel() <= 3) 
            {
                ENT_LOG.d("Parameters values:");
                ENT_LOG.d("    wcefAnonymousId ==> ", wcefAnonymousId);
                ENT_LOG.d("    wcefEap         ==> ", wcefEap);
                ENT_LOG.d("    wcefIdentity    ==> ", wcefIdentity);
                ENT_LOG.d("    wcefPassword    ==> ", wcefPassword);
                ENT_LOG.d("    wcefPhase2      ==> ", wcefPhase2);
                ENT_LOG.d("    wcefPrivateKey  ==> ", wcefPrivateKey);
            }
			
			// Find the EnterpriseField setter
			if(!noEnterpriseFieldType)
			{
    			// getMethods() includes inherited public methods. If several are named setValue,
    			// the last one listed is kept. Its parameter types are not checked, so a signature
    			// that does not take one String fails at invoke and is handled by the catch below.
    			for(Method wcefMethod : wcEnterpriseField.getMethods())
    			{
    				String 			name 		            = wcefMethod.getName();
    
    				if (name.trim().equals("setValue"))
    				{
    					wcefSetValue = wcefMethod;
    				}
    			}        
			}

            // Each of the six writes reads the field's current object from wifiConfig with
            // Field.get and calls setValue on it with the matching string. A field that is missing
            // is logged and skipped, and the other writes still run. An exception in any write
            // stops all the writes after it.
            if(wcefSetValue != null)
			{
			    // Set EAP method (PEAP, TTLS, SIM ...)
			    if(!noEnterpriseFieldType && wcefEap != null)
			    {
			        wcefSetValue.invoke(wcefEap.get(wifiConfig), eapMethod);
			    }
			    else
			    {
		            ENT_LOG.d("wcefSetValue.invoke: wcefEap=", wcefEap, ", eapMethod=", eapMethod, ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

			    // Set Phase2
			    if(!noEnterpriseFieldType && wcefPhase2 != null)
			    {
			        wcefSetValue.invoke(wcefPhase2.get(wifiConfig), phase2);
			    }
			    else
                {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPhase2=", wcefPhase2, ", phase2=", phase2, ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
			    // Set Anonymous Identity
			    if(!noEnterpriseFieldType && wcefAnonymousId != null)
			    {
			        wcefSetValue.invoke(wcefAnonymousId.get(wifiConfig), anonymousIdentity);
			    }
			    else
                {
                    ENT_LOG.d("wcefSetValue.invoke: wcefAnonymousId=", wcefAnonymousId, ", anonymousIdentity=", anonymousIdentity, ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
			    // Set private key
			    if(!noEnterpriseFieldType && wcefPrivateKey != null)
			    {
			        wcefSetValue.invoke(wcefPrivateKey.get(wifiConfig), privateKey);
			    }
			    else
                {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPrivateKey=", wcefPrivateKey, ", privateKey=", privateKey, ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
			    // Set Identity
			    if(!noEnterpriseFieldType && wcefIdentity != null)
			    {
			        wcefSetValue.invoke(wcefIdentity.get(wifiConfig), identity);
			    }
			    else
                {
                    ENT_LOG.d("wcefSetValue.invoke: wcefIdentity=", wcefIdentity, ", identity=", identity, ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
			    // Set Password
                if(!noEnterpriseFieldType && wcefPassword != null)
                {
                    // The password comes from the method argument, not from eapConfig.
                    wcefSetValue.invoke(wcefPassword.get(wifiConfig), password);
                }
                else
                {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPassword=", wcefPassword, ", password=", (null == password ? null : "***"), ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
			}
			else
            {
			    // Reached when the nested type or its setValue method is missing; by this point
			    // only the bit sets above have been changed.
			    ENT_LOG.e("<configEapParams> SetValue not found, noEnterpriseFieldType=", noEnterpriseFieldType);
            }			
		}

		catch(Throwable tr)
		{
		    ErrorReportsMngr.errorReport(tr, "noEnterpriseFieldType=", noEnterpriseFieldType, ", wcefSetValue=", (null == wcefSetValue ? (Object)wcefSetValue : wcefSetValue.getName()), ", wifiConfig=", wifiConfig, ", password=", (null == password ? null : "***"));
		}
	}

    /**
     * Always reports a match without reading either argument.
     */
    @Override
    public boolean isSameEapConfig(WifiConfiguration existingNetwork, EapConfig eapConfig)
    {
        return true;
    }
	
    /**
     * Returns null when opnInfo or realmInfo is null, when the auth type is WPA_AUTH_DONT_CONNECT
     * (with no log entry), or when the type has no case below (logged as an error).
     */
    @Override
    public EapConfig eapConfigForOPN(WeFiOpnInfo opnInfo, WeFiOpnRealmInfo realmInfo)
    {
        EapConfig eapConfig = null;

        if (null == opnInfo)
        {
            ENT_LOG.e("Can't create EAP config (null WeFiOpnInfo)");
        }
        else
        {
            // ph2Authentication stays null for SIM and AKA, so createEapConfig sets no phase 2 for
            // them.
            String          eapMethod           = null, ph2Authentication = null;
            WeFiWpaAuthType wpaType             = opnInfo.getWpaAuthType();

            switch (wpaType)
            {
                // Example: WPA_AUTH_EAP_PEAPv0 gives method PEAP and phase 2 NONE, which is
                // non-empty and so becomes "auth=NONE"; WPA_AUTH_EAP_TTLS_MSCHAPv2 gives TTLS and
                // "auth=MSCHAPV2".
                case WPA_AUTH_EAP_PEAPv0:
                    eapMethod           = "PEAP";
                    ph2Authentication   = "NONE";
                    break;
                case WPA_AUTH_EAP_TTLS:
                    eapMethod           = "TTLS";
                    ph2Authentication   = "NONE";
                    break;
                case WPA_AUTH_EAP_PEAPv0_PAP:
                    eapMethod           = "PEAP";
                    ph2Authentication   = "PAP";
                    break;
                case WPA_AUTH_EAP_PEAPv0_MSCHAP:
                    eapMethod           = "PEAP";
                    ph2Authentication   = "MSCHAP";
                    break;
                case WPA_AUTH_EAP_PEAPv0_GTC:
                    eapMethod           = "PEAP";
                    ph2Authentication   = "GTC";
                    break;
                case WPA_AUTH_PEAPv0_EAP_MSCHAPv2:
                    eapMethod           = "PEAP";
                    ph2Authentication   = "MSCHAPV2";
                    break;
                case WPA_AUTH_EAP_TTLS_PAP:
                    eapMethod           = "TTLS";
                    ph2Authentication   = "PAP";
                    break;
                case WPA_AUTH_EAP_TTLS_MSCHAP:
                    eapMethod           = "TTLS";
                    ph2Authentication   = "MSCHAP";
                    break;
                case WPA_AUTH_EAP_TTLS_GTC:
                    eapMethod           = "TTLS";
                    ph2Authentication   = "GTC";
                    break;
                case WPA_AUTH_EAP_TTLS_MSCHAPv2:
                    eapMethod           = "TTLS";
                    ph2Authentication   = "MSCHAPV2";
                    break;
                case WPA_AUTH_EAP_SIM:
                    eapMethod           = "SIM";
                    break;
                case WPA_AUTH_EAP_AKA:
                    eapMethod           = "AKA";
                    break;
                case WPA_AUTH_DONT_CONNECT:
                    return null;
                default:
                    ENT_LOG.e("Can't create EAP config for WeFiWpaAuthType: ", wpaType);
                    return null;
            }

            // Without realm info there is no user name for the identity, so nothing is built even
            // though the method was resolved.
            if (null == realmInfo)
            {
                ENT_LOG.e("No realm info, id: ", opnInfo.getRealmId());
            }
            else
            {
                // The identity is the realm user name and the anonymous identity is an empty
                // string.
                eapConfig = createEapConfig(eapMethod, ph2Authentication, realmInfo.getUserName(), "");
            }
        }

        return eapConfig;
    }

    /**
     * Builds a new EapConfig. Phase 2 is written only when the value is non-empty, as "auth=" plus
     * that value; TextUtils.isEmpty treats null as empty, so a null or empty argument leaves phase
     * 2 at EapConfig's default. The private key, client certificate and CA certificate are set to
     * empty strings.
     */
    private static EapConfig createEapConfig(String method, String phase2Authentication, String identity, String anonymousIdentity)
    {
        EapConfig eapConfig = new EapConfig();
        eapConfig.setEapMethod(method);
        if (!TextUtils.isEmpty(phase2Authentication)) eapConfig.setPhase2("auth=" + phase2Authentication);
        eapConfig.setIdentity(identity);
        eapConfig.setAnonymousIdentity(anonymousIdentity);
        eapConfig.setPrivateKey("");
        eapConfig.setClientCert("");
        eapConfig.setCaCert("");

        return eapConfig;
    }
}
