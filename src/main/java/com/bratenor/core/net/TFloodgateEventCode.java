package com.bratenor.core.net;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Floodgate event notifications
 */
public enum TFloodgateEventCode
{
    /** Notification: Wi-Fi traffic approaching the daily maximum */
    FEC_WIFI_APPROACH_MAX_DAILY(1),
    /** Notification: Wi-Fi traffic approaching the weekly maximum */
    FEC_WIFI_APPROACH_MAX_WEEKLY(2),
    /** Notification: Wi-Fi traffic approaching the monthly maximum */
    FEC_WIFI_APPROACH_MAX_MONTHLY(3),
    /** Notification: Cellular traffic approaching the daily maximum */
    FEC_CELL_APPROACH_MAX_DAILY(4),
    /** Notification: Cellular traffic approaching the weekly maximum */
    FEC_CELL_APPROACH_MAX_WEEKLY(5),
    /** Notification: Cellular traffic approaching the monthly maximum */
    FEC_CELL_APPROACH_MAX_MONTHLY(6);
    /**
     * Return the enum object matching the given numeric value.
     *
     * @return The enum object
     */
    public static TFloodgateEventCode FromIntToEnum(int value) throws WfException {
        // Linear scan over all constants; the numeric ids are matched, not the ordinal, so the ids
        // can change without reordering the constants.
        final TFloodgateEventCode[] arr = values();
        for (TFloodgateEventCode c : arr) {
            if (c.mId == value) {
                return c;
            }
        }
        // An unknown value is logged and then thrown, never mapped to a default constant.
        throw WfLog.LogThrowable(TAG, new WfException("Illegal TFloodgateEventCode: " + value));
    }
    /**
     * Return numeric enum value.
     *
     * @return The enum numeric value
     */
    public int    FromEnumToInt() {
        return mId;
    }
    /**
     * Construct the enum object.
     */
    private TFloodgateEventCode(int id) {
        mId = id;
    }
    /**
     * Numeric id passed to the constructor, 1 to 6 for the shown constants; the id FromIntToEnum
     * matches against.
     */
    private int       mId;
    private static final String TAG = "TFloodgateEventCode";
}
