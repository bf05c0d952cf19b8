/*
 * On each init call, checks whether the app holds the external storage write and account reading
 * permissions and caches the answers, so later checks read static flags instead of querying a
 * Context.
 */
package com.bratenor.infra;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Infra for specific permissions
 * 
 * 
 */
public class WeFiPermissionMgr
{

	// permission to write files
	static private boolean s_canWriteToSdCard = false;

	static private boolean s_canGetAccounts = false;

	static public void init(Context ctx)
	{
		int isWriteExtrnlStrg = ctx
				.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		int isGetAccounts = ctx
				.checkCallingOrSelfPermission(android.Manifest.permission.GET_ACCOUNTS);

		// Flags are only ever set to true and never cleared, so a later init after a permission is
		// revoked leaves them true.
		if (isWriteExtrnlStrg == PackageManager.PERMISSION_GRANTED) {
			s_canWriteToSdCard = true;
		}

		if (isGetAccounts == PackageManager.PERMISSION_GRANTED) {
			s_canGetAccounts = true;
		}
	}

	static public boolean isWriteToSdCardPremited()
	{
		return s_canWriteToSdCard;
	}

	static public boolean isGetAccountsPremited()
	{
		return s_canGetAccounts;
	}

}
