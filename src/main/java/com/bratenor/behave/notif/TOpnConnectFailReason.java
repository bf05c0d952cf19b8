package com.bratenor.behave.notif;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/** WiFi-Open connect fail reason. */
public enum TOpnConnectFailReason
{
    /**
     * Ids are the integer form kept by FromEnumToInt; FromIntToEnum matches on them, so existing
     * ids must not be renumbered or reused.
     */
    OCFR_NO_RESPONSE(1), // no HTTP response at all
    OCFR_WISPR_OK_NO_INET(2), // there's a redirection + WISPR/quick-bytes signature, but no internet
    OCFR_CAPTIVE_NO_WISPR(3), // there's a redirection, but no WISPR/quick-bytes
    OCFR_WISPR_ERROR(4), // WISPR gate w/ AUTH-ERROR
    OCFR_WISPR_TIMEOUT(5), // probably WISPR gate
		;
    @SuppressWarnings("boxing")
	public static TOpnConnectFailReason FromIntToEnum(int n) throws WfException
    {
        for (TOpnConnectFailReason e : values())
        {
            if (e.mId == n)
                return e;
        }
        // The cast relies on LogThrowable handing back the throwable it was given.
        throw WfLog.LogThrowable("TOpnConnectFailReason", new WfException("Illegal TOpnConnectFailReason: " + n));
    }

    public int FromEnumToInt() { return mId; }
    private int mId;

    TOpnConnectFailReason(int id) { mId = id; }
} // TOpnConnectFailReason
