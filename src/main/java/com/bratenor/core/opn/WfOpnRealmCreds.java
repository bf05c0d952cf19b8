/*
 * Holds a username, password, realm id and auto-login permission, plus a wrong-credentials flag
 * that starts false and changes through SetWrongCredentials.
 */
package com.bratenor.core.opn;

public class WfOpnRealmCreds implements WfOpnRealmCredsItf
{
	String mUsername;
	String mPassword;
	String mRealmId;
	boolean mAllowAutoLogin;
	boolean mWrongCredentials;
	
	public static WfOpnRealmCreds Create(
			String userName,
			String password,
			String realmId,
			boolean allowAutoLogin
			)
	{
		WfOpnRealmCreds self = new WfOpnRealmCreds(userName, password, realmId, allowAutoLogin);
		return self;
	}


	private WfOpnRealmCreds(String userName, String password, String realmId,
			boolean allowAutoLogin)
	{
		mUsername = userName;
		mPassword = password;
		mRealmId = realmId;
		mAllowAutoLogin = allowAutoLogin;
	}


	@Override
	public String Username() 
	{
		return mUsername;
	}


	@Override
	public String Password() 
	{
		return mPassword;
	}


	@Override
	public String RealmId() 
	{
		return mRealmId;
	}


	@Override
	public String WisprUsername() 
	{
		// The WISPr username and password are the same values as Username and Password.
		return mUsername;
	}


	@Override
	public String WisprPassword() 
	{
		return mPassword;
	}


	@Override
	public boolean AllowAutoLogin() 
	{
		return mAllowAutoLogin;
	}


	@Override
	public boolean IsWrongCredentials() 
	{
		return mWrongCredentials;
	}


	@Override
	public WfOpnRealmCredsItf Clone() 
	{
		WfOpnRealmCreds ret = Create(mUsername, mPassword, mRealmId, mAllowAutoLogin);
		// The flag is copied separately because Create takes no parameter for it; without this
		// line a clone would always report correct credentials.
		ret.SetWrongCredentials(IsWrongCredentials());
		
		return ret;
	}
	
	public void SetWrongCredentials(boolean wrongCreds)
	{
		mWrongCredentials = wrongCreds;
	}
}
