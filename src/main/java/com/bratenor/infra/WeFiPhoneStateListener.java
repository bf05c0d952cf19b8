/*
 * Receives Android telephony callbacks and passes each kind of event to a pool thread through a
 * runnable for that kind, which then calls the matching abstract in… method that subclasses
 * implement. For each kind, the callback takes that kind's lock. If a runnable is still waiting in
 * the pool, the callback only updates its values; otherwise it creates and submits a new one. The
 * runnable clears that field under the same lock when it starts, so a burst of events before it
 * runs gives a single call with the latest values. Data-connection events pass one more gate: a
 * connected state is held back and retried every 500 ms by a timer task until the mobile
 * connection reports ready.
 */
package com.bratenor.infra;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiDataConnectionType;

/**
 * Hands phone state callbacks over to a thread pool, coalescing events that arrive before the pending one runs.
 */
public abstract class WeFiPhoneStateListener extends PhoneStateListener
{
    private final static LoggerWrapper LOG = LoggerWrapper
            .getLogger(LogSection.INFRA);
    /**
     * The locks are static, so all listener instances share them, while the pending-runnable
     * fields they guard belong to each instance. Each lock guards only the field for its own event
     * kind, so different kinds can be handled at the same time.
     */
    private final static Object LOCK_onCallForwardingIndicatorChanged = new Object();
    private final static Object LOCK_onCallStateChanged = new Object();
    private final static Object LOCK_onCellLocationChanged = new Object();
    private final static Object LOCK_onDataActivity = new Object();
    private final static Object LOCK_onDataConnectionStateChanged = new Object();
    private final static Object LOCK_onMessageWaitingIndicatorChanged = new Object();
    private final static Object LOCK_onServiceStateChanged = new Object();
    private final static Object LOCK_onSignalStrengthChanged = new Object();
    private final static Object LOCK_onSignalStrengthsChanged = new Object();

    /**
     * Callback invoked when the message-waiting indicator changes.
     */
    @Override
    public void onMessageWaitingIndicatorChanged(boolean mwi)
    {
        super.onMessageWaitingIndicatorChanged(mwi);

        // If a runnable for this event is still waiting in the pool, only its value is replaced.
        // For example, true then false arriving before it runs produce one
        // inMessageWaitingIndicatorChanged(false). Otherwise a new runnable is built and
        // submitted, and the field keeps it until it starts.
        synchronized (LOCK_onMessageWaitingIndicatorChanged)
        {
            if (m_onMessageWaitingIndicatorChangedRnbl != null)
            {
                m_onMessageWaitingIndicatorChangedRnbl.setMwi(mwi);
            }
            else
            {
                m_onMessageWaitingIndicatorChangedRnbl = new onMessageWaitingIndicatorChangedRnbl(
                        mwi);
                m_onMessageWaitingIndicatorChangedRnbl.submitOnThreadPool();
            }
        }
    }

    /**
     * Carries the latest indicator value to the pool thread. The field that holds it stays
     * non-null from submission until onRun begins, and during that time new events merge into it.
     */
    private class onMessageWaitingIndicatorChangedRnbl extends WeFiRunnable
    {
        private boolean m_mwi;

        public onMessageWaitingIndicatorChangedRnbl(boolean mwi)
        {
            super(m_executor, onMessageWaitingIndicatorChangedRnbl.class
                    .getSimpleName());
            setMwi(mwi);
        }

        public void setMwi(boolean mwi)
        {
            m_mwi = mwi;
        }

        @Override
        public void onRun()
        {
            // The field is cleared before the value is passed on. From then on any new event
            // creates a new runnable instead of changing this one, so no update is lost while the
            // handler runs, and the handler may be called again right after.
            synchronized (LOCK_onMessageWaitingIndicatorChanged)
            {
                m_onMessageWaitingIndicatorChangedRnbl = null;
            }
            inMessageWaitingIndicatorChanged(m_mwi);
        }
    }

    /**
     * Called from the runnable's onRun, on whatever thread runs it after it is submitted to the
     * constructor's executor, and at most once per merged burst.
     */
    protected abstract void inMessageWaitingIndicatorChanged(boolean mwi);

    /**
     * Non-null only while a submitted runnable has not yet started, and read and written only
     * under LOCK_onMessageWaitingIndicatorChanged.
     */
    private onMessageWaitingIndicatorChangedRnbl m_onMessageWaitingIndicatorChangedRnbl;

    /**
     * Callback invoked when network signal strength changes.
     */
    @Override
    public void onSignalStrengthChanged(int asu)
    {
        super.onSignalStrengthChanged(asu);
        // This is the same merge-or-submit step as for the message-waiting indicator. Readings 8,
        // 11 and 14 arriving before the pool runs the pending runnable lead to one
        // inSignalStrengthChanged(14).
        synchronized (LOCK_onSignalStrengthChanged)
        {
            if (m_onSignalStrengthChangedRnbl != null)
            {
                m_onSignalStrengthChangedRnbl.setAsu(asu);
            }
            else
            {
                m_onSignalStrengthChangedRnbl = new onSignalStrengthChangedRnbl(
                        asu);
                m_onSignalStrengthChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onSignalStrengthChangedRnbl extends WeFiRunnable
    {
        private int m_asu;

        public onSignalStrengthChangedRnbl(int asu)
        {
            super(m_executor, onSignalStrengthChangedRnbl.class.getSimpleName());
            setAsu(asu);
        }

        public void setAsu(int asu)
        {
            m_asu = asu;
        }

        @Override
        public void onRun()
        {
            // The field is cleared under the lock before the value is read, as in every runnable
            // in this class.
            synchronized (LOCK_onSignalStrengthChanged)
            {
                m_onSignalStrengthChangedRnbl = null;
            }
            inSignalStrengthChanged(m_asu);
        }
    }

    protected abstract void inSignalStrengthChanged(int asu);

    private onSignalStrengthChangedRnbl m_onSignalStrengthChangedRnbl;

    /**
     * Callback invoked when network signal strength changes.
     */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength)
    {
        super.onSignalStrengthsChanged(signalStrength);
        // The SignalStrength reference itself is stored, and a newer object replaces the earlier
        // one while the runnable waits.
        synchronized (LOCK_onSignalStrengthsChanged)
        {
            if (m_onSignalStrengthsChangedRnbl != null)
            {
                m_onSignalStrengthsChangedRnbl.setSignalStrength(signalStrength);
            }
            else
            {
                m_onSignalStrengthsChangedRnbl = new onSignalStrengthsChangedRnbl(
                        signalStrength);
                m_onSignalStrengthsChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onSignalStrengthsChangedRnbl extends WeFiRunnable
    {
        private SignalStrength m_signalStrength;

        public onSignalStrengthsChangedRnbl(SignalStrength signalStrength)
        {
            super(m_executor, onSignalStrengthsChangedRnbl.class
                    .getSimpleName());
            setSignalStrength(signalStrength);
        }

        public void setSignalStrength(SignalStrength signalStrength)
        {
            m_signalStrength = signalStrength;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onSignalStrengthsChanged)
            {
                m_onSignalStrengthsChangedRnbl = null;
            }
            inSignalStrengthsChanged(m_signalStrength);
        }
    }

    protected abstract void inSignalStrengthsChanged(
            SignalStrength signalStrength);

    private onSignalStrengthsChangedRnbl m_onSignalStrengthsChangedRnbl;

    /**
     * Callback invoked when a network service state change has occurred.
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        super.onServiceStateChanged(serviceState);

        // Only the newest ServiceState from a burst reaches inServiceStateChanged; states replaced
        // before the runnable starts are not delivered.
        synchronized (LOCK_onServiceStateChanged)
        {
            if (m_onServiceStateChangedRnbl != null)
            {
                m_onServiceStateChangedRnbl.setServiceState(serviceState);
            }
            else
            {
                m_onServiceStateChangedRnbl = new onServiceStateChangedRnbl(
                        serviceState);
                m_onServiceStateChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onServiceStateChangedRnbl extends WeFiRunnable
    {
        private ServiceState m_serviceState;

        public onServiceStateChangedRnbl(ServiceState serviceState)
        {
            super(m_executor, onServiceStateChangedRnbl.class.getSimpleName());
            setServiceState(serviceState);
        }

        public void setServiceState(ServiceState serviceState)
        {
            m_serviceState = serviceState;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onServiceStateChanged)
            {
                m_onServiceStateChangedRnbl = null;
            }
            inServiceStateChanged(m_serviceState);
        }
    }

    protected abstract void inServiceStateChanged(ServiceState serviceState);

    private onServiceStateChangedRnbl m_onServiceStateChangedRnbl;
    /**
     * The pool that every per-event runnable of this listener is submitted to. The inner runnable
     * constructors read it, so the constructor must set it before any callback arrives.
     */
    private PoolExecutor m_executor;

    public WeFiPhoneStateListener(PoolExecutor executor)
    {
        m_executor = executor;
    }

    @Override
    public void onDataConnectionStateChanged(int state)
    {
        super.onDataConnectionStateChanged(state);
        // The state is stored before handling so that the postponed timer task, which runs later,
        // delivers the newest state and not the one that caused the postponement.
        s_lastDataConnState = state;
        dataConnectionStateChanged(state);
    }

    /**
     * Replays s_lastDataConnState through dataConnectionStateChanged. For example, if CONNECTED is
     * postponed and DISCONNECTED arrives within 500 ms, the task handles DISCONNECTED. If the
     * replayed state is still connected and the mobile connection is still not ready, the gate
     * schedules the task again, so the retry repeats every 500 ms until the connection is ready or
     * the state changes.
     */
    private WeFiTimerTask m_postponedMobileConnRnbl = new WeFiTimerTask(
            "m_postponedMobileConnRnbl")
    {
        @Override
        public void onTimerRun()
        {
            LOG.d("Executing postponed state: ", s_lastDataConnState);
            WeFiPhoneStateListener.this
                    .dataConnectionStateChanged(s_lastDataConnState);
        }
    };

    /**
     * The last state seen by onDataConnectionStateChanged, 0 until the first callback. Direct
     * calls to dataConnectionStateChanged do not update it.
     */
    private int s_lastDataConnState;

    private boolean mobileConnReady()
    {
        return Global.connectionReady(WeFiDataConnectionType.MOBILE);
    }

    /**
     * Entry point for both the telephony callback and the timer replay. It applies the readiness
     * gate before the usual merge-or-submit step.
     */
    public void dataConnectionStateChanged(int state)
    {
        synchronized (LOCK_onDataConnectionStateChanged)
        {
            LOG.d("dataConnectionStateChanged: handling state=", state);
            // The condition reduces to: state is DATA_CONNECTED while Global.connectionReady
            // reports the mobile connection not ready. Any other state, or connected with the
            // connection ready, goes on to the runnable. Returning here leaves an already pending
            // runnable untouched, so it still delivers the state it holds.
            if ((state == TelephonyManager.DATA_CONNECTED)
                    && !((state == TelephonyManager.DATA_CONNECTED) && mobileConnReady()))
            {
                postponeMobileDataConnectedEvent();
                return;
            }
            if (m_onDataConnectionStateChangedRnbl != null)
            {
                m_onDataConnectionStateChangedRnbl.setStateAndNetwork(state);
            }
            else
            {
                m_onDataConnectionStateChangedRnbl = new onDataConnectionStateChangedRnbl(
                        state);
                m_onDataConnectionStateChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private void postponeMobileDataConnectedEvent()
    {
        LOG.d("Postponing event mobile connected");
        // The delay is 500 milliseconds, and the same task object is passed to the scheduler on
        // every postponement.
        WeFiThreadPool.scheduleOneTimeTask(m_postponedMobileConnRnbl, 500L);
    }

    private class onDataConnectionStateChangedRnbl extends WeFiRunnable
    {
        private int m_state;

        public onDataConnectionStateChangedRnbl(int state)
        {
            super(m_executor,
                    onDataConnectionStateChangedRnbl.class.getSimpleName());
            setStateAndNetwork(state);
        }

        public void setStateAndNetwork(int state)
        {
            m_state = state;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onDataConnectionStateChanged)
            {
                m_onDataConnectionStateChangedRnbl = null;
            }
            inDataConnectionStateChanged(m_state);
        }
    }

    protected abstract void inDataConnectionStateChanged(int state);

    private onDataConnectionStateChangedRnbl m_onDataConnectionStateChangedRnbl;

    /**
     * Callback invoked when data activity state changes.
     */
    @Override
    public void onDataActivity(int direction)
    {
        super.onDataActivity(direction);

        // The platform's direction code is passed through unchanged, and only the last one
        // received before the runnable starts reaches inDataActivity.
        synchronized (LOCK_onDataActivity)
        {
            if (m_onDataActivityRnbl != null)
            {
                m_onDataActivityRnbl.setDirection(direction);
            }
            else
            {
                m_onDataActivityRnbl = new onDataActivityRnbl(direction);
                m_onDataActivityRnbl.submitOnThreadPool();
            }
        }
    }

    private class onDataActivityRnbl extends WeFiRunnable
    {
        private int m_direction;

        public onDataActivityRnbl(int direction)
        {
            super(m_executor, onDataActivityRnbl.class.getSimpleName());
            setDirection(direction);
        }

        public void setDirection(int direction)
        {
            m_direction = direction;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onDataActivity)
            {
                m_onDataActivityRnbl = null;
            }
            inDataActivity(m_direction);
        }
    }

    protected abstract void inDataActivity(int direction);

    private onDataActivityRnbl m_onDataActivityRnbl;

    /**
     * Callback invoked when network cell location changes.
     */
    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        super.onCellLocationChanged(location);
        // A newer CellLocation replaces the pending one, so inCellLocationChanged sees only the
        // latest location from a burst.
        synchronized (LOCK_onCellLocationChanged)
        {
            if (m_onCellLocationChangedRnbl != null)
            {
                m_onCellLocationChangedRnbl.setLocation(location);
            }
            else
            {
                m_onCellLocationChangedRnbl = new onCellLocationChangedRnbl(
                        location);
                m_onCellLocationChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onCellLocationChangedRnbl extends WeFiRunnable
    {
        private CellLocation m_location;

        public onCellLocationChangedRnbl(CellLocation location)
        {
            super(m_executor, onCellLocationChangedRnbl.class.getSimpleName());
            setLocation(location);
        }

        public void setLocation(CellLocation location)
        {
            m_location = location;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onCellLocationChanged)
            {
                m_onCellLocationChangedRnbl = null;
            }
            inCellLocationChanged(m_location);
        }
    }

    protected abstract void inCellLocationChanged(CellLocation location);

    private onCellLocationChangedRnbl m_onCellLocationChangedRnbl;

    /**
     * Callback invoked when call state changes.
     * 
     * @param state
     *            call state
     * @param incomingNumber
     *            incoming call phone number
     * @see TelephonyManager#CALL_STATE_IDLE
     * @see TelephonyManager#CALL_STATE_RINGING
     * @see TelephonyManager#CALL_STATE_OFFHOOK
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);

        // State and number are replaced together under the lock, so the pair delivered to
        // inCallStateChanged always comes from the same callback.
        synchronized (LOCK_onCallStateChanged)
        {
            if (m_onCallStateChangedRnbl != null)
            {
                m_onCallStateChangedRnbl
                        .setStateAndNumber(state, incomingNumber);
            }
            else
            {
                m_onCallStateChangedRnbl = new onCallStateChangedRnbl(state,
                        incomingNumber);
                m_onCallStateChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onCallStateChangedRnbl extends WeFiRunnable
    {
        private int m_state;
        private String m_incomingNumber;

        public onCallStateChangedRnbl(int state, String incomingNumber)
        {
            super(m_executor, onCallStateChangedRnbl.class.getSimpleName());
            setStateAndNumber(state, incomingNumber);
        }

        public void setStateAndNumber(int state, String incomingNumber)
        {
            m_state = state;
            m_incomingNumber = incomingNumber;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onCallStateChanged)
            {
                m_onCallStateChangedRnbl = null;
            }
            inCallStateChanged(m_state, m_incomingNumber);
        }
    }

    protected abstract void inCallStateChanged(int state, String incomingNumber);

    private onCallStateChangedRnbl m_onCallStateChangedRnbl;

    /**
     * Callback invoked when the call-forwarding indicator changes.
     */
    @Override
    public void onCallForwardingIndicatorChanged(boolean cfi)
    {
        super.onCallForwardingIndicatorChanged(cfi);

        // This is the same merge-or-submit step as for the message-waiting indicator: only the
        // last call-forwarding value received before the runnable starts is delivered.
        synchronized (LOCK_onCallForwardingIndicatorChanged)
        {
            if (m_onCallForwardingIndicatorChangedRnbl != null)
            {
                m_onCallForwardingIndicatorChangedRnbl.setCfi(cfi);
            }
            else
            {
                m_onCallForwardingIndicatorChangedRnbl = new onCallForwardingIndicatorChangedRnbl(
                        cfi);
                m_onCallForwardingIndicatorChangedRnbl.submitOnThreadPool();
            }
        }
    }

    private class onCallForwardingIndicatorChangedRnbl extends WeFiRunnable
    {
        private boolean m_cfi;

        public onCallForwardingIndicatorChangedRnbl(boolean cfi)
        {
            super(m_executor,
                    onCallForwardingIndicatorChangedRnbl.class.getSimpleName());
            setCfi(cfi);
        }

        public void setCfi(boolean cfi)
        {
            m_cfi = cfi;
        }

        @Override
        public void onRun()
        {
            synchronized (LOCK_onCallForwardingIndicatorChanged)
            {
                m_onCallForwardingIndicatorChangedRnbl = null;
            }
            inCallForwardingIndicatorChanged(m_cfi);
        }
    }

    protected abstract void inCallForwardingIndicatorChanged(boolean cfi);

    private onCallForwardingIndicatorChangedRnbl m_onCallForwardingIndicatorChangedRnbl;

}
