/*
 * Keeps a per-realm wrong-credentials flag in the configuration tree, in a "realms" array under
 * the opn runtime key, whose items hold an "id" and a "wrong_creds" value. Each public call opens
 * the root key and the array through OpenKeys, works on the items, and closes everything in a
 * finally block, in the reverse order of opening. The instance is a lazily created singleton that
 * takes the configuration from CoreFactory in its constructor.
 */
package com.bratenor.core.opn;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigNameValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

public class WfOpnRealmConfig implements WfOpnRealmConfigItf
{
	private final static String module = "OpnRlmCfg";
	private static WfOpnRealmConfig mInstance = null;
	private static WfConfigItf mConfig;


	public static WfOpnRealmConfig GetInstance()
	{
		if (mInstance == null)
		{
			mInstance = new WfOpnRealmConfig();
		}
		
		return mInstance;
	}
	
	@Override
	public void SetWrongCredentials(String realmId, boolean wrongCredentials) 
	throws WfException
	{
		// OpenKeys returns null when opening fails, and the array may be missing; both are
		// reported as a WfException after closing what is open.
		WfOpnRealmConfigKeys conf = OpenKeys();
		if (conf == null || conf.mRealmsArray == null)
		{
			Close(conf);
			throw WfLog.LogThrowable(module, new WfException("realms array missing"));
		}
		WfConfigArrayItf realmsArray = conf.mRealmsArray;
		WfConfigKeyItf realmKey = null;
		
		try
		{
			int keyInd = FindIndexByRealmId(realmId, realmsArray);
			if (wrongCredentials)
			{
				// add to list
				if (keyInd >= 0)
				{
					// a record for that realm id already exists: update it
					WfConfigKeyItf key = realmsArray.GetItem(keyInd);
					realmKey = key;
					// The existing item is opened before writing; the finally block closes it
					// through realmKey.
					key.Open();
				}
				else
				{
					// add new record to the array
					realmKey = realmsArray.AddItem();
					realmKey.Open();
					realmKey.SetString("id", realmId);
				}

				// Only the value 1 is ever written here; GetWrongCredentialsRealmsList logs any
				// other stored value as illegal.
				realmKey.SetInt32("wrong_creds", 1);
			}	
			else
			{
				// realm has valid credentials
				// remove from list  
				if (keyInd >= 0)
				{
					realmKey = realmsArray.GetItem(keyInd);
					realmKey.Open();
					realmKey.RemoveValue("wrong_creds");
					ArrayList<WfConfigNameValueItf> values = realmKey.GetValues();
					// An item whose only remaining value is its id is dropped from the array; for
					// example, {id, wrong_creds} becomes {id} and is removed. Items that still
					// hold other values are kept.
					boolean removeItem = (values == null || values.size() == 1);
					realmKey.Close();
					if (removeItem)
					{
						// There is no values, except id: remove item from list.
						// If there is no id, then it is not explicitly removed.
						// (will be less confusing when displayed)
						realmsArray.RemoveItem(keyInd);
					}
				}
			}
		}
		finally
		{
			Close(realmKey, conf);
		}
	}
	
	@Override
	public HashMap<WfStringAdapter, WfUnknownItf> GetWrongCredentialsRealmsList()
	{
		WfOpnRealmConfigKeys conf = OpenKeys();
		HashMap<WfStringAdapter, WfUnknownItf> realmIDs = CreateRealmsHash();
		WfConfigKeyItf realmKey = null;
		
		try
		{
			// A failed OpenKeys or a missing array is thrown inside the try, so it is caught below
			// and the method returns null, not an empty map.
			WfConfigArrayItf realmsArray = (conf == null) ? null : conf.mRealmsArray;
			if (realmsArray == null)
			{
				throw WfLog.LogThrowable("WfOpnRealmConfig", new WfException("realms array missing"));
			}
			
			int arraySize = realmsArray.Size();
			for (int i = 0; i < arraySize; i++)
			{
				realmKey = realmsArray.GetItem(i);
				if (realmKey != null)
				{
					realmKey.Open();
					Integer creds = realmKey.GetInt32("wrong_creds");
					boolean wrongCreds = false;
					if (creds != null)
					{
						if (creds.intValue() == 1)
						{
							wrongCreds = true;
						}
						else
						{
							if (WfLog.mLevel >= 1)
							{
								WfLog.Err(module, "GetWrongCredentialsRealmsList: illegal value");
							}		
						}
					}

					if (wrongCreds)
					{
						// Keys are realm ids wrapped in WfStringAdapter and every value is null,
						// so the map works as a set.
						String realmId = realmKey.GetString("id");
						WfStringAdapter realm = WfStringAdapter.Create(realmId);
						realmIDs.put(realm, null);
					}
					
					realmKey.Close();
				}
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
			{
				WfLog.Err(module, "GetWrongCredentialsRealmsList: " + e.getMessage());
			}
			// Any WfException, including one raised while reading an item, yields null, so callers
			// must tell null apart from an empty map with no flagged realms.
			return null;
		}
		finally
		{
			Close(realmKey, conf);
		}

		return realmIDs;
	}
	
	private WfOpnRealmConfig()
	{
		// Sets the shared static configuration handle; only GetInstance calls this constructor.
		mConfig = CoreFactory.GetConfig();
	}

	
	/**
	 * Returns the index of the first item whose id matches ignoring case, or -1; for example,
	 * "Realm1" matches a stored "realm1". On a match the loop breaks with that item still open and
	 * the finally block closes it; items that don't match are closed and cleared as the loop goes.
	 */
	private int FindIndexByRealmId(String realmId, WfConfigArrayItf realmsArray) 
	throws WfException
	{
		int findInd = -1;
		WfConfigKeyItf realmKey = null;
		
		try
		{
			int arraySize = realmsArray.Size();
			for (int i = 0; i < arraySize; i++)
			{
				realmKey = realmsArray.GetItem(i);
				if (realmKey != null)
				{
					realmKey.Open();
					
					String id = realmKey.GetString("id");
					if (id != null && id.equalsIgnoreCase(realmId))
					{
						findInd = i;
						break;
					}
					
					realmKey.Close();
					realmKey = null;
				}
			}
		}
		finally
		{
			Close(realmKey);
		}
		
		return findInd;
	}

	private WfOpnRealmConfigKeys OpenKeys() 
	{
		WfConfigKeyItf rootKey = null;
		WfConfigArrayItf realmsArray = null;
		
		String opnRootKey = "/wefi/runtime" + "/" + "opn";

		WfOpnRealmConfigKeys ret = null;

		try
		{
			rootKey = mConfig.GetItemByAbsolutePath(opnRootKey);
			if (rootKey != null)
			{
				rootKey.Open();
				realmsArray = rootKey.GetSubArray("realms");
			}
			
			if (realmsArray != null)
			{
				realmsArray.Open();
			}
			
			// Keys are returned even when the root key or the array is null, so callers check
			// mRealmsArray; null comes back only after a WfException.
			ret = WfOpnRealmConfigKeys.Create(rootKey, realmsArray);
		}
		catch(WfException e)
		{
			// Whatever was opened so far is closed, and null is returned.
			Close(rootKey, realmsArray);
			// Don't log exception as this could happen on very first operations.
		}

		return ret;
	}
	
	private static void Close(WfConfigKeyItf realmKey, WfOpnRealmConfigKeys conf) 
	{
		Close(realmKey);
		Close(conf);
	}
	
	private static void Close(WfOpnRealmConfigKeys conf) 
	{
		if (conf != null)
		{
			Close(conf.mRootKey, conf.mRealmsArray);
		}
	}

	private static void Close(WfConfigKeyItf rootKey, WfConfigArrayItf realmsArray)
	{
		// The array is closed before the root key it came from.
		Close(realmsArray);
		Close(rootKey);
	}

	private static void Close(WfConfigKeyItf confKey)
	{
		if (confKey != null)
		{
			confKey.Close();
		}
	}
	
	private static void Close(WfConfigArrayItf confArray)
	{
		if (confArray != null)
		{
			confArray.Close();
		}
	}

	private static HashMap<WfStringAdapter, WfUnknownItf> CreateRealmsHash() 
	{
		HashMap<WfStringAdapter, WfUnknownItf> hash = new HashMap<WfStringAdapter, WfUnknownItf>();
		return hash;
	}

}
