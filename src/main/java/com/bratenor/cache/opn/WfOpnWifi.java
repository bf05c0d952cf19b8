/*
 * Holds the settings of one network entry. The entry is built in one step through Create and read
 * back through the WfOpnWifiItf getters, and no method changes a field after construction. Clone
 * builds a second object from the same field values. It passes the same list of other accepted
 * realms rather than a copy, so both objects share that list.
 */
package com.bratenor.cache.opn;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;

import java.util.ArrayList;

public class WfOpnWifi implements WfOpnWifiItf
{
    private final String mCanonicalName;
    private final String mDisplayName;
    private TOpnOperatorType mOperatorType;
    private final String mRealmId;
    private int mNetworkId;
    private boolean mIsWisprAutoLogin;
    private boolean mIsAutoConnect;
    private TWpaAuthType mWpaAuthType;
    private boolean mAcceptTermsRequired;
    private float mOpex;
    private float mCapex;
    /**
     * Shared by reference with the caller of Create and with every clone made from this object.
     */
    private ArrayList<WfStringAdapter> mOtherAcceptedRealms;

    //==========================================================================================
    public static WfOpnWifi Create(String canonicalName, String displayName, TOpnOperatorType operatorType, String realmId, int networkId,
                                   boolean allowWispr, boolean isAutoConnect, TWpaAuthType wpaAuthType, boolean acceptTermsRequired,
                                   float opex, float capex, ArrayList<WfStringAdapter> otherAcceptedRealms)
    {
        // Create is the only way to build an instance, since the constructor is private. Its
        // allowWispr argument becomes the value that IsWisprAutoLogin returns.
        WfOpnWifi self = new WfOpnWifi(canonicalName, displayName, operatorType, realmId, networkId,
                                       allowWispr, isAutoConnect, wpaAuthType, acceptTermsRequired, opex, capex, otherAcceptedRealms);
        return self;
    }

    //==========================================================================================
    // WfOpnWifiItf implementation
    @Override
    public String GetCanonicalName()
    {
        return mCanonicalName;
    }

    @Override
    public String GetDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public TOpnOperatorType GetOperatorType()
    {
        return mOperatorType;
    }

    @Override
    public String GetRealmId()
    {
        return mRealmId;
    }

    @Override
    public int GetNetworkId()
    {
        return mNetworkId;
    }

    @Override
    public float GetOpex()
    {
        return mOpex;
    }

    @Override
    public float GetCapex()
    {
        return mCapex;
    }

    @Override
    public boolean IsWisprAutoLogin()
    {
        return mIsWisprAutoLogin;
    }

    @Override
    public boolean IsAutoConnect()
    {
        return mIsAutoConnect;
    }

    @Override
    public TWpaAuthType GetWpaAuthType()
    {
        return mWpaAuthType;
    }

    @Override
    public boolean IsAcceptTermsRequired()
    {
        return mAcceptTermsRequired;
    }

    @Override
    public WfOpnWifiItf Clone()
    {
        // Primitive and enum fields are copied by value, but mOtherAcceptedRealms is passed as the
        // same reference. Adding to or removing from the clone's list therefore also changes this
        // object's list.
        WfOpnWifiItf itf = WfOpnWifi.Create(mCanonicalName, mDisplayName, mOperatorType, mRealmId, mNetworkId, mIsWisprAutoLogin,
                                            mIsAutoConnect, mWpaAuthType, mAcceptTermsRequired, mOpex, mCapex, mOtherAcceptedRealms);
        return itf;
    }

    @Override
    public ArrayList<WfStringAdapter> GetOtherAcceptedRealms()
    {
        // Returns the stored list itself, so a caller who changes it changes this object and any
        // clone that shares the list.
        return mOtherAcceptedRealms;
    }

    //==========================================================================================
    private WfOpnWifi(String canonicalName, String displayName, TOpnOperatorType operatorType, String realmId, int networkId,
                      boolean isWisprAutoLogin, boolean isAutoConnect, TWpaAuthType wpaAuthType, boolean acceptTermsRequired,
                      float opex, float capex, ArrayList<WfStringAdapter> otherAcceptedRealms)
    {
        mCanonicalName = canonicalName;
        mDisplayName = displayName;
        mOperatorType = operatorType;
        mRealmId = realmId;
        mNetworkId = networkId;
        mIsWisprAutoLogin = isWisprAutoLogin;
        mIsAutoConnect = isAutoConnect;
        mWpaAuthType = wpaAuthType;
        mAcceptTermsRequired = acceptTermsRequired;
        mOpex = opex;
        mCapex = capex;
        // The list is kept exactly as given, without a copy. No argument is checked here, so null
        // values are stored as they are.
        mOtherAcceptedRealms = otherAcceptedRealms;
    }
}
