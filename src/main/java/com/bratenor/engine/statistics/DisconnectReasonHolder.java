/*
 * Keeps the highest-ranked disconnect reason for one access point, or for cellular when the AP is
 * null, inside a WfDisconnectReason. That record starts with end time -1 and DSR_UNKNOWN. Callers
 * find a holder with isMatch, stamp the connection end time and offer reasons through
 * setDisconnectReason. A reason is kept only when its priority is strictly higher than the current
 * one. The owner uses the creation time to decide when the holder has waited long enough to be
 * reported.
 */
package com.bratenor.engine.statistics;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.behave.WfDisconnectReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.hes.TDisconnectReason;

class DisconnectReasonHolder {
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Statistics);
    private WfDisconnectReason m_reason;
    private WeFiAPInfo         m_ap;
    private long               m_creationTm;

    public DisconnectReasonHolder(int storageItemType, WeFiAPInfo ap) {
        m_reason = new WfDisconnectReason(-1L, TDisconnectReason.DSR_UNKNOWN, storageItemType);
        m_ap = ap;
        m_creationTm = WeFiTimeType.currentTimeMillis();
    }

    public long getCreationTime() {
        return m_creationTm;
    }

    /**
     * Two null APs match, and so do two equal APs; one null and one non-null never match. Example:
     * a holder end time of 1000 and a query of 2000 give false, while -1 (still unknown) on either
     * side keeps the match.
     */
    public boolean isMatch(WeFiAPInfo ap, long endLocalTime) {
        boolean result = false;
        if (m_ap == null && ap == null) {
            result = true;
        } else if (m_ap != null && ap != null) {
            result = m_ap.equals(ap);
        }
        if (result ) {
		// the same AP may be disconnected more than once; a different known end time
		// means a different disconnect
		      long reasonEndTm = m_reason.GetLocalTmConnEnd();
		      if (   (reasonEndTm != -1L) &&  (endLocalTime != -1L) 
		             && 
			     (reasonEndTm != endLocalTime) )
			       result = false;
		       else
			       result = true;
        }
        return result;
    }

    public void setDisconnectReason(TDisconnectReason disconnectReason, WeFiAPInfo ap) {
        // update only if this reason has higher number in portal
        // hierachy
        TDisconnectReason oldReason = m_reason.GetDisconnectReason();
        // Priorities run from 0 for DSR_UNKNOWN to 80 for DSR_MANUAL_DISCONNECT. An equal priority
        // does not replace, so DSR_WIFI_DISABLED and DSR_CELL_DATA_DISABLED (both 50) never
        // overwrite each other. An unlisted reason ranks -1 and so never replaces anything.
        boolean replace = compare(oldReason, disconnectReason);
        if (replace) {
            LOG.d("DisconnectReason: set: newReason=", disconnectReason, ", oldReason=",
                    oldReason, ", time=", m_reason.GetLocalTmConnEnd(), ", AP=", ap);
            m_reason.SetDisconnectReason(disconnectReason);
        }
    }

    private boolean compare(TDisconnectReason oldReason, TDisconnectReason newReason) {
        return fromDisconnectReasonToPriorityInt(oldReason) < fromDisconnectReasonToPriorityInt(newReason);
    }

    public void setLocalTmConnEnd(long localTmConnEnd) {
        m_reason.SetLocalTmConnEnd(localTmConnEnd);
    }

    public WfDisconnectReason getWfDisconnectReason() {
        return m_reason;
    }

    @Override
    public String toString() {
        String reasonStr = m_reason.toString();
        StringBuilder sb = new StringBuilder(reasonStr);
        if (m_ap != null) {
            sb.append(" Disconnect from WiFi - Ap Info: ")
                    .append(m_ap.getSSID()).append(", ")
                    .append(m_ap.getBSSIDAsString());
        } else {
            sb.append(" Disconnect from Cell");
        }
        return sb.toString();
    }

    /**
     * Maps a reason to its rank; the default of -1 puts unlisted reasons below DSR_UNKNOWN. A null
     * reason makes the switch throw NullPointerException.
     */
    private int fromDisconnectReasonToPriorityInt(TDisconnectReason disconnectReason) {
        switch (disconnectReason) {
            case DSR_UNKNOWN:
                return 0;
            case DSR_FOUND_BETTER_QUALITY:
                return 10;
            case DSR_LOW_SIGNAL:
                return 20;
            case DSR_BAD_INTERNET_RESULT:
                return 30;
            case DSR_SERVICE_DEGRADATION:
                return 40;
            case DSR_WIFI_DISABLED:
            case DSR_CELL_DATA_DISABLED:
                return 50;
            case DSR_AIRPLANE_MODE:
                return 60;
            case DSR_MANUAL_CONNECT_TO_ANOTHER:
                return 70;
            case DSR_MANUAL_DISCONNECT:
                return 80;
            default:
                return -1;
        }
    }
}
