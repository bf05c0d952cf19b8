/*
 * Holds one realm's user preferences, a realm id and an auto-login flag, and converts them to and
 * from a two-field CSV record whose second field is "0" or "1". FromCsvRecord overwrites both
 * fields from a record and ToCsvRecord writes them back in the same order, so a record written by
 * one can be read by the other.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfOpnRealmUserPrefs implements WfOpnRealmUserPrefsItf
{
	/**
	 * Exact field count FromCsvRecord accepts; the two index constants below fix the field order
	 * shared with ToCsvRecord.
	 */
	private static final int USER_PREFS_COUNT = 2;
	private static final int USER_PREFS_INDEX_REALM_ID = 0;
	private static final int USER_PREFS_INDEX_AUTO_LOGIN = 1;
	private static final String VALUE_FALSE = "0";
	private static final String VALUE_TRUE = "1";

	private String mRealmId;
	
	private boolean mAutoLogin;

	public static WfOpnRealmUserPrefs Create(String realmId)
	{
		WfOpnRealmUserPrefs self = new WfOpnRealmUserPrefs(realmId);
		return self;
	}

	public static WfOpnRealmUserPrefs CreateFromStringValues(ArrayList<WfStringAdapter> values) throws WfException
	{
		// The null realm id is only a placeholder: FromCsvRecord replaces it from field 0, or
		// throws before this method returns.
		WfOpnRealmUserPrefs self = Create(WfStringUtils.NullString());
		self.FromCsvRecord(values);
		return self;
	}

	private WfOpnRealmUserPrefs(String realmId)
	{
		mRealmId = realmId;
	}
	
	public void FromCsvRecord(ArrayList<WfStringAdapter> values) throws WfException
	{
		int size = values.size();
		if ( size != USER_PREFS_COUNT )
		{
			throw WfLog.LogThrowable("WfOpnRealmUserPrefs", new WfException("Realm user prefs: expected " + USER_PREFS_COUNT + " values but only" + size + " supplied"));
		}
		// Fields are handled by position: index 0 is the realm id, and index 1 must be exactly "0"
		// or "1"; anything else, such as "true" or " 1", throws a logged WfException.
		for ( int i=0; i < USER_PREFS_COUNT; ++i )
		{
			WfStringAdapter adapter = values.get(i); 
			String value = adapter.GetValue();
			switch ( i )
			{
				case USER_PREFS_INDEX_REALM_ID:
					mRealmId = value;
					break;
					
				case USER_PREFS_INDEX_AUTO_LOGIN:
					if ( value.equals(VALUE_FALSE) )
					{
						mAutoLogin = false;
					}
					else if ( value.equals(VALUE_TRUE) )
					{
						mAutoLogin = true;
					}
					else
					{
						throw WfLog.LogThrowable("WfOpnRealmUserPrefs", new WfException("Realm user prefs: unknown auto-login value: " + value));
					}
					break;
					
				default:
					throw WfLog.LogThrowable("WfOpnRealmUserPrefs", new WfException("Realm user prefs: missing handling of index " + i));
			}
		}
	}

	public ArrayList<WfStringAdapter> ToCsvRecord()
	{
		ArrayList<WfStringAdapter> record = new ArrayList<WfStringAdapter>();
		WfStringAdapter adapter = WfStringAdapter.Create(mRealmId);
		record.add(adapter);
		adapter = WfStringAdapter.Create(mAutoLogin ? VALUE_TRUE : VALUE_FALSE);
		record.add(adapter);
		return record;
	}
 
	public String RealmId()
	{
		return mRealmId;
	}
	
	public boolean AutoLogin()
	{
		return mAutoLogin;
	}
	
	public void SetAutoLogin(boolean autoLogin)
	{
		mAutoLogin = autoLogin;
	}
	
}
