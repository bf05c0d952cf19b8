package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigArrayItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 *  Implementation of access methods to the config data base.
 */

/**
 * This class is the implementation of the configuration wrapper object used to
 * access the database holding all configuration parameters. This class
 * implements the WfConfigWrapperItf interface, so other parts of the client
 * system may use this access object to get values and parameters from the
 * persistent configuration data base over a structured API.
 * 
 * 
 * @see WfConfigWrapperItf
 */
public class WfConfigWrapper implements WfConfigWrapperItf
{
    /**
     * This static entry allows to get a new object of this class to use the
     * access methods of this class to the configuration data base.
     */
    public static WfConfigWrapper Create(WfConfigItf configItf)
    {
        WfConfigWrapper self = new WfConfigWrapper(configItf);
        return self;
    }

    /**
     * This static helper method safely gets boolean configuration values
     * treating the result possibly being null.
     * @param key the configuration key
     * @param valueName the name of the boolean value
     * @param defaultValue the default value of the boolean to use for null
     * @return the safe value of the boolean
     * @throws WfException if accessing the configuration fails
     */
    public static boolean GetSafeBool(WfConfigKeyItf key, String valueName, boolean defaultValue) throws WfException
    {
        boolean result = defaultValue;
        // Booleans are stored as 32-bit integers: any non-zero value is true and 0 is false; an
        // absent value yields defaultValue.
        Integer intObj = GetInt32(key, valueName);
        if (null != intObj)
        {
            int intResult = intObj;
            if (0 != intResult)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    public static void SetBool(WfConfigKeyItf key, String valueName, boolean value) throws WfException
    {
        // Written as 1 or 0, matching what GetSafeBool reads back.
        key.SetInt32(valueName, value ? 1 : 0);
    }

    public static Long GetInt64(WfConfigKeyItf key, String valueName) throws WfException
    {
        Long longWrapper = key.GetInt64(valueName);
        return longWrapper;
    }

    /**
     * The Safe variants replace a missing (null) value with the default but let access errors
     * propagate as WfException.
     */
    public static long GetSafeInt64(WfConfigKeyItf key, String valueName, long defaultValue) throws WfException
    {
        long result = defaultValue;
        Long longObject = GetInt64(key, valueName);
        if (null != longObject)
        {
            result = longObject;
        }
        return result;
    }

    public static Integer GetInt32(WfConfigKeyItf key, String valueName) throws WfException
    {
        Integer intObj = key.GetInt32(valueName);
        return intObj;
    }

    public static int GetSafeInt32(WfConfigKeyItf key, String itemName, int defaultValue) throws WfException
    {
        int result = defaultValue;
        Integer intObject = GetInt32(key, itemName);
        if (null != intObject)
        {
            result = intObject;
        }
        return result;
    }

    public static String GetString(WfConfigKeyItf key, String itemName) throws WfException
    {
        return key.GetString(itemName);
    }

    public static String GetSafeString(WfConfigKeyItf key, String itemName, String defaultValue)
            throws WfException
    {
        String str = GetString(key, itemName);
        // Only null falls back to the default; an empty string is returned as stored.
        return (null != str) ? str : defaultValue;
    }

    /**
     * Gets the white list.
     * @return the white list
     * @throws WfException if accessing the configuration fails
     */
    public ArrayList<WfStringAdapter> GetWhiteList() throws WfException
    {
        String path = "/wefi/white";
        // Each accessor resolves its branch by absolute path and throws when the branch is
        // missing, so callers never see a null wrapper.
        WfConfigKeyItf listKey = mConfig.GetItemByAbsolutePath(path);
        if (null == listKey)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find white supplier"));
        }
        WfConfigArrayItf confArray = null;
        ArrayList<WfStringAdapter> data;
        try
        {
            listKey.Open();
            // The entries are the items of the "list" sub-array; a missing array is an error, not
            // an empty result.
            confArray = listKey.GetSubArray("list");
            if (null == confArray)
            {
                throw WfLog.LogThrowable(LOG_TAG, new WfException("items array not initialized"));
            }
            confArray.Open();
            // The result list is created only once the array opened, so every failure path throws
            // instead of returning a partial list.
            data = new ArrayList<WfStringAdapter>();
            ConvertWhiteList(confArray, data);
        }
        finally
        {
            // Runs on every path, including the throws above; Close skips whichever handle is
            // still null.
            Close(listKey, confArray);
        }
        return data;
    }

    /**
     * Gets an interface for access to the install parameters.
     * @return the interface for install parameters access
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetInstallParams()
     */
    @Override
    public WfInstallParamsItf GetInstallParams() throws WfException
    {
        String path = "/wefi/install_params";
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath(path);
        if (null == key)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find intall params key"));
        }
        // The key is handed over unopened; callers must Open and Close the returned wrapper
        // themselves.
        WfInstallParams params = WfInstallParams.Create(key);
        return params;
    }

    /**
     * Gets an interface for access to the preferences.
     * @return the interface for preferences access
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetPreferencesConfig()
     */
    @Override
    public WfPreferencesItf GetPreferencesConfig() throws WfException
    {
        String path = "/wefi/preferences";
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath(path);
        if (null == key)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find preferences key"));
        }
        // mPremiumDenyPeriod is static, so install params are read once per process and shared by
        // all wrapper instances. A stored period of 0 is indistinguishable from unset and triggers
        // a re-read every call.
        if (0 == mPremiumDenyPeriod)
        {
            // The period is read from install parameters
            WfInstallParamsItf installParams = GetInstallParams();
            try
            {
                installParams.Open();
                mPremiumDenyPeriod = installParams.GetPremiumDenyPeriod();
            }
            finally
            {
                // Closing in finally keeps the install params key from staying open when the read
                // throws.
                installParams.Close();
            }
        }
        WfPreferences prefs = WfPreferences.Create(key, mPremiumDenyPeriod);
        return prefs;
    }

    /**
     * Gets an interface for access to the general configuration.
     * @return the interface for general configuration access
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetGlobalConfig()
     */
    @Override
    public WfGlobalConfigItf GetGlobalConfig() throws WfException
    {
        String path = "/wefi/general";
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath(path);
        if (null == key)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find cross platform key"));
        }
        WfGlobalConfig config = WfGlobalConfig.Create(key);
        return config;
    }

    /**
     * Gets an interface for access to the runtime configuration.
     * @return the interface for runtime configuration access
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetRuntimeConfig()
     */
    @Override
    public WfRuntimeConfigItf GetRuntimeConfig() throws WfException
    {
        String path = "/wefi/runtime";
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath(path);
        if (null == key)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find runtime key"));
        }
        // Unlike the other accessors, the runtime wrapper also receives the whole config, not just
        // its branch key.
        WfRuntimeConfig runtime = WfRuntimeConfig.Create(mConfig, key);
        return runtime;
    }

    /**
     * Gets a configuration holding the confidential configuration values.
     * List of values:
     *  - cnc - value of communication counter
     *  - server register key - key needed for registration on the server
     * @return the interface for confidential configuration access  
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetConfidentialConfig()
     */
    @Override
    public WfConfidentialConfigItf GetConfidentialConfig() throws WfException
    {
        String path = "/wefi/confidential";
        WfConfigKeyItf key = mConfig.GetItemByAbsolutePath(path);
        if (null == key)
        {
            throw WfLog.LogThrowable(LOG_TAG, new WfException("Cannot find confidential key"));
        }
        WfConfidentialConfig config = WfConfidentialConfig.Create(key);
        return config;
    }

    /**
     * Gets a resolver of premium values.
     * @return the interface for resolving premium values 
     * @throws WfException if accessing the configuration fails
     * @see WfConfigWrapperItf#GetPremiumResolver()
     */
    @Override
    public WfPremiumResolverItf GetPremiumResolver() throws WfException
    {
        // Needs no fixed branch, so this accessor never fails on a missing path.
        WfPremiumResolver ret = WfPremiumResolver.Create(mConfig);
        return ret;
    }

    //////////////////////////////////////////
    // Implementation
    private void ConvertWhiteList(WfConfigArrayItf confArray, ArrayList<WfStringAdapter> data) throws WfException
    {
        WfConfigKeyItf itemKey = null;
        try
        {
            int size = confArray.Size();
            for (int i = 0; i < size; i++)
            {
                // Null items are skipped; items lacking a "name" string are opened and closed but
                // add nothing.
                itemKey = confArray.GetItem(i);
                if (null != itemKey)
                {
                    itemKey.Open();
                    String ssid = itemKey.GetString("name");
                    if (null != ssid)
                    {
                        WfStringAdapter adapter = WfStringAdapter.Create(ssid);
                        data.add(adapter);
                    }
                    // Closed per iteration; the finally below only covers the item in use when an
                    // exception escapes.
                    itemKey.Close();
                }
            }
        }
        finally
        {
            // After a normal loop this closes the last item a second time, as itemKey still refers
            // to it.
            Close(itemKey);
        }
    }

    private WfConfigWrapper(WfConfigItf configItf)
    {
        mConfig = configItf;
        // The field is assigned before the check, but the exception aborts construction, so no
        // instance ever holds a null config.
        if (null == configItf)
        {
            throw WfLog.LogThrowable(LOG_TAG, new IllegalArgumentException());
        }
    }

    private void Close(WfConfigKeyItf key)
    {
        if (null != key)
        {
            key.Close();
        }
    }

    private void Close(WfConfigKeyItf listKey, WfConfigArrayItf array)
    {
        // The array is closed before its parent key, the reverse of the opening order.
        if (null != array)
        {
            array.Close();
        }
        if (null != listKey)
        {
            listKey.Close();
        }
    }

    ////////////////////////////////
    private WfConfigItf mConfig;
    /**
     * Static cache of the premium deny period; 0 means not loaded yet.
     */
    private static long mPremiumDenyPeriod = 0;

    ////////////////////////////////
    private static final String LOG_TAG = "WfConfigWrapper";
}
