package com.bratenor.conf.wrap;

import com.bratenor.conf.TConnFilterUser;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.xcpt.WfException;

/**
 *  Access to the install params system configuration table
 *  
 * [install_params]
 * 
 * user_conn_filter = <enum string>
 * 
 * premium = <enum string>
 * 
 * non_public = <enum string>
 */

/**
 * This class describes the access methods of the configuration related to user
 * parameters of the client in the persistent config data base. The
 * configuration values implementing this interface can be accessed by other
 * parts of the client.
 * 
 * 
 * @see WfInstallParamsItf
 */
class WfInstallParams implements WfInstallParamsItf
{
    public static WfInstallParams Create(WfConfigKeyItf branchTopKey)
    {
        WfInstallParams self = new WfInstallParams(branchTopKey);
        return self;
    }

    @Override
    public void Open() throws WfException
    {
        // Guarded open: a null key or an already open key is left unchanged, so nested Open calls
        // from GetPreferencesConfig do no harm.
        if (null != mBranchTopKey && !mBranchTopKey.IsOpen())
        {
            mBranchTopKey.Open();
        }
    }

    @Override
    public void Close()
    {
        // Guarded close mirrors Open, so Close is safe to call repeatedly.
        if (null != mBranchTopKey && mBranchTopKey.IsOpen())
        {
            mBranchTopKey.Close();
        }
    }

    //////////////////////////////
    // Query Install Parameters
    @Override
    public TConnFilterUser GetDefaultConnFilterUser() throws WfException
    {
        // Absent value defaults to the enum string "server" before conversion.
        String s = WfConfigWrapper.GetSafeString(mBranchTopKey, "user_conn_filter", "server");
        TConnFilterUser connFilter = WfConfEnumStr.String2TConnFilterUser(s);
        return connFilter;
    }

    @Override
    public TSpotHandling GetPremiumHandling() throws WfException
    {
        return GetSpotHandling("premium");
    }

    @Override
    public TSpotHandling GetNonPublicHandling() throws WfException
    {
        return GetSpotHandling("non_public");
    }

    @Override
    public long GetPremiumDenyPeriod() throws WfException
    {
        // 12 hours - 12*60*60*1000 ms.
        return WfConfigWrapper.GetSafeInt64(mBranchTopKey, "premium_deny_period", DEFAULT_PREMIUM_DENY_PERIOD);
    }

    //////////////////////////////////////
    // Implementation
    private WfInstallParams(WfConfigKeyItf branchTopKey)
    {
        mBranchTopKey = branchTopKey;
    }

    private TSpotHandling GetSpotHandling(String fieldName) throws WfException
    {
        // Both premium and non_public fall back to "deny" when unset.
        String s = WfConfigWrapper.GetSafeString(mBranchTopKey, fieldName, "deny");
        TSpotHandling handling = WfConfEnumStr.String2TSpotHandling(s);
        return handling;
    }

    //////////////////////////////
    private WfConfigKeyItf mBranchTopKey;
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms; the product still fits in an int, so the int arithmetic
     * does not overflow.
     */
    private static final long DEFAULT_PREMIUM_DENY_PERIOD = 12 * 60 * 60 * 1000;
}
