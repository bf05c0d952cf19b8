/*
 * Read-only view of a premium provider: its name, fixed URLs, balance prefix, suffix and tag,
 * login-name decoration, credential-filled URLs and credentials flag.
 */
package com.bratenor.conf.wrap;

import com.bratenor.lang.WfUnknownItf;

public interface WfPremiumProviderItf extends WfUnknownItf {
	String AccountCreateUrl();
	String AccountEditUrl(String userName, String password);
	String BalancePrefix();
	String BalanceSuffix();
	String BalanceTag();
	String BalanceUrl(String userName, String password);
	String ForgotPasswordUrl();
	String LoginName(String userName);
	String Name();
	String RechargeUrl(String userName, String password);
	String SupportUrl();
	boolean HasCredentials();
}
