/*
 * Describes a realm by id, display name, type, prompt and auto-login flag, plus optional
 * credentials. Credentials go in and out through their own Clone: SetCredentials stores a clone,
 * and GetCredentials returns another clone.
 */
package com.bratenor.core.opn;

public class WfOpnRealm implements WfOpnRealmItf
{
	private String mId;
	private String mDisplayName = "";
	private WfOpnRealmCredsItf mCreds;
	private TOpnRealmType mType = TOpnRealmType.ORT_CREDENTIALS;
	private boolean mAutoLogin;
	private String mPrompt;

	
	public static WfOpnRealm Create(String id, String displayName, TOpnRealmType type,
			boolean autoLogin, String prompt)
	{
		WfOpnRealm self = new WfOpnRealm(id, displayName, type, autoLogin, prompt);
		return self;
	}

	public static WfOpnRealm UpCast(WfOpnRealmItf realm) 
	{
		// Throws ClassCastException if the realm is some other WfOpnRealmItf implementation.
		WfOpnRealm ret = (WfOpnRealm) realm;
		return ret;
	}


	private WfOpnRealm(String id, String displayName, TOpnRealmType type,
			boolean autoLogin, String prompt)
	{
		mId = id;
		mDisplayName = displayName;
		mType = type;
		mAutoLogin = autoLogin;
		mPrompt = prompt;
	}


	public void SetCredentials(WfOpnRealmCredsItf creds)
	{
		if (creds == null)
		{
			mCreds = null;
		}
		else
		{
			mCreds = creds.Clone();
		}
	}

	public void SetAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
	}


	@Override
	public String GetId() 
	{
		return mId;
	}


	@Override
	public String GetDisplayName() 
	{
		return mDisplayName;
	}


	@Override
	public WfOpnRealmCredsItf GetCredentials() 
	{
		return (mCreds == null ? null : mCreds.Clone());
	}


	@Override
	public boolean HasCredentials() 
	{
		return (mCreds != null);
	}


	@Override
	public boolean IsWrongCredentials()
	{
		// False when no credentials are set; otherwise the stored credentials decide.
		return (mCreds != null && mCreds.IsWrongCredentials());
	}

	@Override
	public TOpnRealmType GetType() 
	{
		return mType;
	}


	@Override
	public boolean IsAutoLogin() 
	{
		return mAutoLogin;
	}


	@Override
	public String GetPrompt() 
	{
		return mPrompt;
	}

	
	@Override
	public WfOpnRealmItf Clone()
	{
		// Credentials pass through SetCredentials, which clones them again, so the copy gets its
		// own clone instead of this realm's reference.
		WfOpnRealm ret = Create(mId, mDisplayName, mType, mAutoLogin, mPrompt);
		ret.SetCredentials(mCreds);
		return ret;
	}
}
