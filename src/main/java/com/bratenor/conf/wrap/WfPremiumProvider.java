/*
 * Holds one premium provider's settings and builds per-user URLs from them. The constructor
 * replaces every null argument with an empty string, so values passed at creation come back
 * non-null. LoginName wraps a user name in the login prefix and suffix. The credential-taking URL
 * methods feed that decorated name and the password into the stored templates through
 * InsertCredentials and Replace. The no-argument URL methods return the templates unchanged, which
 * lets a copy with different login decoration be built from an existing instance.
 */
package com.bratenor.conf.wrap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WfPremiumProvider implements WfPremiumProviderItf {

	String mAccountCreateUrl;
	String mAccountEditUrl;
	String mBalancePrefix;
	String mBalanceSuffix;
	String mBalanceTag;
	String mBalanceUrl;
	String mForgotPasswordUrl;
	String mLoginPrefix;
	String mLoginSuffix;
	String mName;
	String mRechargeUrl;
	String mSupportUrl;
	boolean mHasCredentials;


	public static WfPremiumProvider Create(
			String accountCreateUrl,
			String accountEditUrl,
			String balancePrefix,
			String balanceSuffix,
			String balanceTag,
			String balanceUrl,
			String forgotPasswordUrl, 
			String loginPrefix,
			String loginSuffix,
			String name,
			String rechargeUrl,
			String supportUrl, 
			boolean hasCredentials) {
		WfPremiumProvider self = new WfPremiumProvider(accountCreateUrl, accountEditUrl,
				balancePrefix, balanceSuffix, balanceTag, balanceUrl, forgotPasswordUrl, 
				loginPrefix, loginSuffix, name, rechargeUrl, supportUrl, hasCredentials);
		return self;
	}

	

	@Override
	public String AccountCreateUrl() {
		return mAccountCreateUrl;
	}



	/**
	 * Returns the URL with %USER% replaced by the decorated login name and %PASS% by the password,
	 * both URL encoded.
	 */
	@Override
	public String AccountEditUrl(String userName, String password) {
		String s = InsertCredentials(mAccountEditUrl, userName, password);
		return s;
	}



	/**
	 * Returns the raw template with its %USER% and %PASS% tokens still in place.
	 */
	public String AccountEditUrl() {
		return mAccountEditUrl;
	}



	@Override
	public String BalancePrefix() {
		return mBalancePrefix;
	}


	@Override
	public String BalanceSuffix() {
		return mBalanceSuffix;
	}


	@Override
	public String BalanceTag() {
		return mBalanceTag;
	}


	@Override
	public String BalanceUrl(String userName, String password) {
		String s = InsertCredentials(mBalanceUrl, userName, password);
		return s;
	}


	public String BalanceUrl() {
		return mBalanceUrl;
	}



	@Override
	public String ForgotPasswordUrl() {
		return mForgotPasswordUrl;
	}


	@Override
	public String LoginName(String userName) {
		StringBuilder sb = new StringBuilder ("");
		sb.append(mLoginPrefix).append(userName).append(mLoginSuffix);
		String loginName = sb.toString();
		return loginName;
	}


	@Override
	public String Name() {
		return mName;
	}



	@Override
	public String RechargeUrl(String userName, String password) {
		String s = InsertCredentials(mRechargeUrl, userName, password);
		return s;
	}



	public String RechargeUrl(){
		return mRechargeUrl;
	}


	@Override
	public String SupportUrl() {
		return mSupportUrl;
	}


	@Override
	public boolean HasCredentials() {
		return mHasCredentials;
	}


	/**
	 * Changes the decoration used by later LoginName and credential-URL calls on this instance.
	 */
	public void SetLoginPrefix(String value) {
		mLoginPrefix = value;
	}
	

	
	public void SetLoginSuffix(String value) {
		mLoginSuffix = value;
	}
	
	
	
	private WfPremiumProvider(
			String accountCreateUrl,
			String accountEditUrl,
			String balancePrefix,
			String balanceSuffix,
			String balanceTag,
			String balanceUrl,
			String forgotPasswordUrl,
			String loginPrefix,
			String loginSuffix,
			String name,
			String rechargeUrl,
			String supportUrl, 
			boolean hasCredentials) {
		mAccountCreateUrl = SafeString(accountCreateUrl);
		mAccountEditUrl = SafeString(accountEditUrl);
		mBalancePrefix = SafeString(balancePrefix);
		mBalanceSuffix = SafeString(balanceSuffix);
		mBalanceTag = SafeString(balanceTag);
		mBalanceUrl = SafeString(balanceUrl);
		mForgotPasswordUrl = SafeString(forgotPasswordUrl);
		mLoginPrefix = SafeString(loginPrefix);
		mLoginSuffix = SafeString(loginSuffix);
		mName = SafeString(name);
		mRechargeUrl = SafeString(rechargeUrl);
		mSupportUrl = SafeString(supportUrl);
		mHasCredentials = hasCredentials;
	}



	private static String SafeString(String s) {
		return s == null ? "" : s;
	}


	/**
	 * Both values are URL-encoded as UTF-8 before substitution, so with prefix "net/" and user
	 * "bob" the template "u=%USER%" becomes "u=net%2Fbob".
	 */
	private String InsertCredentials(String s, String userName, String password) {
		String loginName = LoginName(userName);
		StringBuilder sb = new StringBuilder(s);
		try {
			Replace(sb, "%USER%", URLEncoder.encode(loginName, "UTF-8"));
			Replace(sb, "%PASS%", URLEncoder.encode(password, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			// Never thrown: every Java platform supports UTF-8
		}
		String res = sb.toString();
		return res;
	}


	private static void Replace(StringBuilder sb, String from, String to) {
		// Each pass rescans from the start and replaces the first match until none is left.
		// URL-encoding turns every % into %25, so a replacement cannot bring a token back and the
		// loop ends.
		while (true) {
			int index = sb.indexOf(from);
			if (index < 0)
				break;
			sb.replace(index, index + from.length(), to);
		}
	}
	
}
