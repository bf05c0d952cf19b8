/*
 * Maps notification action types to numeric codes 1 through 14 and back, with NOT_SUPPORTED as a
 * sentinel for any unknown code. fromIntToEnum decodes a code through readInt, falling back to
 * ACTION_HOME_SCREEN and logging when the code is unknown. For parceling, writeToParcel writes the
 * code as a single int and CREATOR reads it back through readInt.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.base.WeLog;

/**
 * Types of actions that can be taken when CM performed an action
 */
public enum WeFiNotifActionType implements Parcelable
{

    ACTION_HOME_SCREEN(1),

    ACTION_CONNECT_CAPTIVE(2),

    ACTION_SPOTS_LIST_MOST_AVAILABLE_AP(3),

    ACTION_SPOTS_LIST_ACTIVE_AP(4),

    ACTION_ACCOUNTS_ACTIVITY(5),

    ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP(6),

    ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP(7),

    ACTION_UGM(8),

    ACTION_SAVE_ACCOUNT_CRED_CONNECTED(9),

    ACTION_CONNECT_ACCEPT_TERMS_OPN(10),

    ACTION_AUTO_UPDATE(11),

    ACTION_SAVE_ACCOUNT_CRED_AVAILABLE(12),

    ACTION_BROWSER_LOGIN(13),

    ACTION_NO_ACTION(14),

    /**
     * Never matched by any switch case; readInt returns it for every code outside 1 to 14, such as
     * 0 or 15.
     */
    NOT_SUPPORTED(0x8000); //Something that was not handled previously in the code.

    private final int m_Value; // Numeric value of the enum value.

    protected static final LogChannel LOG = BaseLogger.getLogger();

    public int getValue()
    {
        return m_Value;
    }

    WeFiNotifActionType(int value)
    {
        m_Value = value;
    }

    /**
     * Never returns NOT_SUPPORTED. For example, 20 makes readInt return NOT_SUPPORTED, so the
     * result becomes ACTION_HOME_SCREEN and an exception carrying the value 20 is logged.
     */
    public static WeFiNotifActionType fromIntToEnum(int value)
    {
        WeFiNotifActionType retVal =readInt(value);

        if ( retVal == NOT_SUPPORTED )
        {
            retVal = ACTION_HOME_SCREEN;
            WeLog.ex(new Exception("WeFiNotifActionType unknown value"), "Value=", value);
        }

        return retVal;
    }

    private static WeFiNotifActionType readInt(int value)
    {
        // Stays NOT_SUPPORTED when no case matches. Codes start at 1, so 0 also ends here.
        WeFiNotifActionType retVal = NOT_SUPPORTED;

        switch(value)
        {
            case 1: retVal = ACTION_HOME_SCREEN;
                break;
            case 2: retVal = ACTION_CONNECT_CAPTIVE;
                break;
            case 3: retVal = ACTION_SPOTS_LIST_MOST_AVAILABLE_AP;
                break;
            case 4: retVal = ACTION_SPOTS_LIST_ACTIVE_AP;
                break;
            case 5: retVal = ACTION_ACCOUNTS_ACTIVITY;
                break;
            case 6: retVal = ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP;
                break;
            case 7: retVal = ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP;
                break;
            case 8: retVal = ACTION_UGM;
                break;
            case 9: retVal = ACTION_SAVE_ACCOUNT_CRED_CONNECTED;
                break;
            case 10: retVal = ACTION_CONNECT_ACCEPT_TERMS_OPN;
                break;
            case 11: retVal = ACTION_AUTO_UPDATE;
                break;
            case 12: retVal = ACTION_SAVE_ACCOUNT_CRED_AVAILABLE;
                break;
            case 13: retVal = ACTION_BROWSER_LOGIN;
                break;
            case 14: retVal = ACTION_NO_ACTION;
                break;

        }

        return retVal;
    }

    public static final Parcelable.Creator<WeFiNotifActionType> CREATOR = new Parcelable.Creator<WeFiNotifActionType>()
    {
        public WeFiNotifActionType createFromParcel(Parcel in)
        {
            // Calls readInt rather than fromIntToEnum, so an unknown int comes back as
            // NOT_SUPPORTED with nothing logged. NOT_SUPPORTED itself survives a round trip: it is
            // written as 0x8000, which no case matches.
            return readInt(in.readInt());
        }


        public WeFiNotifActionType[] newArray(int size)
        {
            return new WeFiNotifActionType[size];
        }
    };
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes exactly one int, which is all createFromParcel reads back.
        dest.writeInt(m_Value);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
