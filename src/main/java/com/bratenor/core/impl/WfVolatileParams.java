package com.bratenor.core.impl;

import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Process-wide cache of registration values from /wefi/confidential and /wefi/runtime. Reads come
 * from memory, and writes go to both memory and the config store.
 */
public class WfVolatileParams implements WfVolatileParamsItf, WfConfigObserverItf
{
    private final static String module = "VolParam";

    private static WfVolatileParams mSingleton=null;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  S i n g l e t o n  
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public static WfVolatileParams GetInstance() throws WfException {
        // The null check and creation are not synchronized, so concurrent first calls could each
        // build and register an instance.
        if (mSingleton==null) {
            mSingleton = new WfVolatileParams();
            mSingleton.Construct();
        }
        return mSingleton;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  V o l a t i l e    P a r a m s                           //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private long     mCnc;
    private String   mServerRegisterKey;
    private String   mServerMobileRegisterKey;
    private String   mServerId;

    private WfVolatileParams()  {    }

    private void Construct()  throws WfException {
        WfConfigItf config = CoreFactory.GetConfig();
        // config values
        mCnc =  config.GetInt64("/wefi/confidential", "cnc", 0);
        mServerRegisterKey = config.GetString("/wefi/confidential", "server_register_key", "");
        mServerMobileRegisterKey = config.GetString("/wefi/confidential", "server_mobile_register_key", "");
        mServerId = config.GetString("/wefi/runtime", "server_id", WfStringUtils.NullString());

        // register as config value observer     
        config.AddObserver("/wefi/confidential", this);
    }

    // cached in memory
    public long GetCnc() {
        synchronized (this) {
            return mCnc;
        }
    }

    // config - cached twice
    public String GetServerRegisterKey() {
        synchronized (this) {
            return mServerRegisterKey;
        }
    }
	
    public String GetServerMobileRegisterKey() {
        synchronized (this) {
            return mServerMobileRegisterKey;
        }
    }
	
    public String GetServerId() {
        // Unlike the other getters, this one reads the field without taking the lock.
        return mServerId;
    }

    // Called after register has returns successfully form WeFi server. Updates config values.
    public void SetRegisterResults(int aCnc, String aServerRegisterKey, String aServerMobileRegisterKey, String aServerId) {
        // Memory is updated first and under the lock. Each config write below then fails on its
        // own, so a failure only loses that one persisted value, and it returns to its stored
        // value on the next restart.
        synchronized (this) {
            mCnc = aCnc;
            mServerRegisterKey = aServerRegisterKey;
            mServerMobileRegisterKey = aServerMobileRegisterKey;
            mServerId = aServerId;
        }
        WfConfigItf conf = WfConfig.GetInstance();
        try {
            // Writing cnc also calls back into OnConfigValueChange, which sets mCnc to the same
            // value again.
            conf.SetInt64("/wefi/confidential", "cnc", aCnc);
        } catch (Throwable t) {
            if (WfLog.mLevel>=2)
                WfLog.Warn(module, "Failed to set CNC into config. Will have to register again on next restart: "+t.toString());
        }
        try {
            conf.SetString("/wefi/confidential", "server_register_key", aServerRegisterKey);
        } catch (Throwable t) {
            if (WfLog.mLevel>=2)
                WfLog.Warn(module, "Failed to set Server Register Key into config: "+t.toString());
        }
        try {
            conf.SetString("/wefi/confidential", "server_mobile_register_key", aServerMobileRegisterKey);
        } catch (Throwable t) {
            if (WfLog.mLevel>=2)
                WfLog.Warn(module, "Failed to set Server Mobile Register Key into config: "+t.toString());
        }
        
        // Only WfException is caught here, while the writes above catch any Throwable.
        try {
            conf.SetString("/wefi/runtime", "server_id", aServerId);
        } catch (WfException e) {
            if (WfLog.mLevel>=2)
                WfLog.Warn(module, "Failed to set server_id into config");
        }
    }

    public void ResetCnc() {
    	synchronized (this) {
            mCnc=0;
		}

    	WfConfigItf itf = WfConfig.GetInstance();
    		
    	try{
			// Once persisted, a CNC of 0 means registration is repeated after a restart.
			itf.SetInt64("/wefi/confidential", "cnc" ,0);
		} catch (WfException e) {
            if (WfLog.mLevel>=2)
                WfLog.Warn(module, "Failed to set reset CNC in config. If CNC register is not successful before WeFi restarts, then there will be no further registeration");
		}
    }


    //........................................................................................................
    //            C o n f i g   V a l u e   C h a n g e    R e g i s t r a t i o n
    //........................................................................................................
    /**
     * Called when a value is created.
     * 
     * @param aFullPath	the full path embedding the new value
     * @param aValue	the value that was created
     */
    public void WfConfig_OnValueCreated(String aFullPath, WfConfigValueItf aValue) {
        OnConfigValueChange(aFullPath, aValue);
    }

    /**
     * Called when a value is removed.
     * 
     * @param aFullPath	the full path embedding the existing value
     * @param aOldValue	the value that was removed
     */
    public void WfConfig_OnValueRemoved(String aFullPath, WfConfigValueItf aOldValue) {
    }

    /**
     * Called when a value is changed. Both the old value and the new value are provided. 
     * 
     * @param aFullPath	the full path embedding the existing value
     * @param aOldValue	the old value that was changed
     * @param aNewValue	the new value that was changed to
     */
    public void WfConfig_OnValueChanged(String aFullPath, WfConfigValueItf aOldValue, WfConfigValueItf aNewValue)  {
        OnConfigValueChange(aFullPath, aNewValue);
    }

    private void OnConfigValueChange(String aFullPath, WfConfigValueItf aValue) {
        String CncKeyPath = "/wefi/confidential" + '/' + "cnc";
        // Only the exact full path "/wefi/confidential/cnc" updates the cache. A null value or a
        // read error leaves mCnc unchanged, and the assignment here is made outside the lock the
        // getters use.
        if (aFullPath.equals(CncKeyPath)) {
            try {
                Long val = aValue.GetInt64();
                if (val!=null)
                    mCnc = val;
            } catch (WfException e) {
            }
        }
    }
}
