/*
 * Declares the EAP setup steps around WifiConfiguration: filling a configuration's EAP fields from
 * an EapConfig and a SIM identity, building an EapConfig from WeFiOpnInfo and realm data, and
 * comparing an existing configuration with an EapConfig.
 */
package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

public interface WiFiEapConfigHandlerItf {

	   //////////////////////////////////////////////////////////////////////////////////
	   // API
	   public  void configEapParams(WifiConfiguration configuration, WeFiAPInfo.EapConfig eapConf, String eapSimIdentity);
	   public  WeFiAPInfo.EapConfig eapConfigForOPN(WeFiOpnInfo opnInfo, WeFiOpnRealmInfo realm);
	   public  boolean isSameEapConfig(WifiConfiguration netIterator, WeFiAPInfo.EapConfig eapConf);
}
