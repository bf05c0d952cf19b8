package com.bratenor.conf.type;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

// \brief Types of configuration from server side
public enum TServerClientSetting
{
    /**
     * Stored ids are not contiguous: server states use 0 and 1, user states 10 and 11, so
     * FromIntToEnum must match on mId and never on ordinal().
     */
    SCS_DISABLED_BY_SERVER(0), // configuration disabled by server
    SCS_ENABLED_BY_SERVER(1),  // configuration enabled by server
    SCS_DISABLED_BY_USER(10),  // configuration disabled by user
    SCS_ENABLED_BY_USER(11);   // configuration enabled by user

    //////////////////////////////////////////////
    public static TServerClientSetting FromIntToEnum(int val) throws WfException
    {
        // Linear scan over the four values; an id matching none of them falls through to the throw
        // below.
        for (TServerClientSetting item : values())
        {
            if (item.mId == val)
            {
                return item;
            }
        }
        // Unknown ids are logged and then rethrown as WfException, so a caller never receives
        // null.
        throw WfLog.LogThrowable("TServerClientSetting", new WfException("Illegal TServerClientSetting: " + val));
    }

    /**
     * Returns the persisted id, not ordinal(); e.g. SCS_DISABLED_BY_USER gives 10.
     */
    public int FromEnumToInt()
    {
        return mId;
    }

    //////////////////////////////////////////////
    private int mId;

    private TServerClientSetting(int id)
    {
        mId = id;
    }
}
