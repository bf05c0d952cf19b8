package com.bratenor.infra.os.factories;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.bratenor.infra.SingleWeFiApp;

/**
 * Device account Manager used for reading(but not writing) device data
 */
public class WeFiDeviceAccountManager
{

    /**
     * account manager implementation
     */
    public WeFiDeviceAccountManager()
    {

    }

    /**
     * Returns the name of a google based account.
     * Only takes the first google account name and returns it.
     * If no such name is found, null is returned
     * @return
     */
    public String getPrimaryAccountName()
    {
        String  primaryAccountName = null;
        AccountManager accountManager = AccountManager.get(SingleWeFiApp.getInstance()
        			.App());
        // getAccounts may need the GET_ACCOUNTS permission; userId checks it before calling.
        Account[] acct = accountManager.getAccounts();
        int numAccounts = acct.length;
        Account googleAccount;
        for (int i = 0; i < numAccounts; i++)
        {
            googleAccount = acct[i];
            // Matches on a substring, so any account name containing "@gmail" qualifies, and the
            // first one in the returned order wins.
            if (googleAccount.name != null && googleAccount.name.contains("@gmail"))
            {
                primaryAccountName = googleAccount.name;
                break;
            }
        }

        return primaryAccountName;
    }

}
