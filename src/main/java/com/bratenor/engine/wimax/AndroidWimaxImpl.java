/*
 * Translates the Android NetworkInfo state held by a WeFiWimaxInfo into the engine's TWimaxState
 * for the WfWimaxItf interface. The constructor only stores the info object. GetWimaxState reads
 * its NetworkInfo afresh on each call, so the answer follows the current Android state rather than
 * a cached one, and it logs every value it returns.
 */
package com.bratenor.engine.wimax;

import android.net.NetworkInfo;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.hes.TWimaxState;

public class AndroidWimaxImpl implements WfWimaxItf {

    protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

    private WeFiWimaxInfo m_wimaxInfo;

    public AndroidWimaxImpl(WeFiWimaxInfo wimaxInfo) {
        m_wimaxInfo = wimaxInfo;
    }

    @Override
    public TWimaxState GetWimaxState() {

        // Kept when no info object was supplied, so a null constructor argument reports WiMAX as
        // not supported.
        TWimaxState result = TWimaxState.WMS_WIMAX_NOT_SUPPORTED;
        if (m_wimaxInfo != null) {
            NetworkInfo wmxInfo = m_wimaxInfo.getWimaxNetworkInfo();
            NetworkInfo.State wmxState = wmxInfo.getState();
            // Only DISCONNECTED maps to WMS_WIMAX_DISABLED; every other listed state, including
            // SUSPENDED and UNKNOWN, is reported as WMS_WIMAX_ENABLED.
            switch (wmxState) {
                case CONNECTED:
                    result = TWimaxState.WMS_WIMAX_ENABLED;
                    break;
                case CONNECTING:
                    result = TWimaxState.WMS_WIMAX_ENABLED;
                    break;
                case DISCONNECTED:
                    result = TWimaxState.WMS_WIMAX_DISABLED;
                    break;
                case DISCONNECTING:
                    result = TWimaxState.WMS_WIMAX_ENABLED;
                    break;
                case SUSPENDED:
                    result = TWimaxState.WMS_WIMAX_ENABLED;
                    break;
                case UNKNOWN:
                    result = TWimaxState.WMS_WIMAX_ENABLED;
                    break;
                // Catches any State constant not listed above: it returns WMS_NONE and files an
                // error report instead of throwing.
                default: {
                    result = TWimaxState.WMS_NONE;
                    ErrorReportsMngr.errorReport(new Exception("AndroidWimaxImpl.GetWimaxState: there is NetworkInfo.State value which not handled"));
                    break;
                }
            }
        }
        LOG.d("AndroidWimaxImpl.GetWimaxState returns TWimaxState=", result);
        return result;

    }

    @Override
    public int GetBsid() {
        return 0;
    }


    @Override
    public int GetNap() {
        return 0;
    }

    @Override
    public int GetNsp() {
        return 0;
    }

    @Override
    public int GetRssi_dBm() {
        return 0;
    }
}
