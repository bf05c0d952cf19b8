package com.bratenor.sdk.common;

import com.bratenor.base.WeLog;

/**
 * Supported motion type as provided by the Android motion framework
 */
public enum WeFiMotionType
{
    IN_VEHICLE(0),
    ON_BICYCLE(1),
    ON_FOOT(2),
    STILL(3),
    UNKNOWN(4),
    /**
     * The numbering skips 6, and readInt has no case for it, so 6 is treated as unknown.
     */
    TILTING(5),
    WALKING(7),
    RUNNING(8),


    NOT_SUPPORTED(0x8000); //Something that was not handled previously in the code.

    private final int m_Value; // Member data of the enum value.

    public static WeFiMotionType fromInt(int value)
    {
        WeFiMotionType retVal = readInt(value);

        // An unrecognised number, such as 6, is logged and turned into UNKNOWN (4). fromInt
        // therefore never returns NOT_SUPPORTED.
        if ( retVal == NOT_SUPPORTED )
        {
           retVal = UNKNOWN;
            WeLog.ex(new Exception("WeFiMotionType unknown value"), "Value=", value);
        }

        return retVal;
    }

    private static WeFiMotionType readInt(int value)
    {
        // This is the result for 6, anything above 8, negatives and 0x8000.
        WeFiMotionType retVal = NOT_SUPPORTED;

        switch(value)
        {
            case 0: retVal = IN_VEHICLE;
                break;
            case 1: retVal = ON_BICYCLE;
                break;
            case 2: retVal = ON_FOOT;
                break;
            case 3: retVal = STILL;
                break;
            case 4: retVal = UNKNOWN;
                break;
            case 5: retVal = TILTING;
                break;
            case 7: retVal = WALKING;
                break;
            case 8: retVal = RUNNING;
                break;
        }

        return retVal;
    }


    /**
     * Ctor that is used for initializing the m_Value member data
     * @param value the value to assign
     */
    WeFiMotionType(int value)
    {
        m_Value = value;
    }

    /**
     * Getter for the m_Value member data
     * @return m_Value the value of the enum
     */
    public int getValue()
    {
        // This returns the mapped number, not ordinal(). For example, WALKING is 7 although it is
        // the seventh constant.
        return m_Value;
    }

}
