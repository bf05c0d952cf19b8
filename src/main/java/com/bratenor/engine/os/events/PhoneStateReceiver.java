/*
 * Translates Android telephony callbacks into updates of the shared OS state held by OsContext.
 * Each handler converts the platform value into a WeFi enum or number, writes it into osState() or
 * its m_cellInfo, pushes the whole state back through getOsSetter().setOsState, and then notifies
 * the OS listener if one is registered. The data-state and service-state handlers re-read the
 * current cell location and skip every update when the mapped value equals the stored one. Losing
 * service calls the data-state handler first, so a forced disconnect is recorded and announced
 * before the service change.
 */
package com.bratenor.engine.os.events;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.engine.util.General;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiPhoneStateListener;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiCallState;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellServiceState;

class PhoneStateReceiver extends WeFiPhoneStateListener {
	private LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

	private OsContext m_osCtx;

	protected PhoneStateReceiver(OsContext osCtx) {
		super(PoolExecutor.ENGINE_CORE);
		m_osCtx = osCtx;
	}


	@Override
	protected void inCellLocationChanged(CellLocation location) {
		// The passed location is not used; OsContext refreshes the cell location on its own.
		m_osCtx.setCellLocation();
	}

	@Override
	protected void inCallForwardingIndicatorChanged(boolean cfi) {
		// no data
	}

	@Override
	protected void inCallStateChanged(int state, String incomingNumber) {
		// The previous call state is read before m_callState is overwritten, so the listener
		// receives both the old and the new value.
		WeFiCallState newCallState = WeFiCallState.fromInt(state);
		WeFiCallState oldCallState = m_osCtx.osState().lastCallState();
		m_osCtx.osState().m_callState = newCallState;
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if(m_osCtx.getOsLstnr()!=null)
			m_osCtx.getOsLstnr().onCallStateChange(newCallState, oldCallState);
	}

	@Override
	protected void inDataActivity(int direction) {
		CellCommands cellCmds = OsObjects.factory().cellCmds();
		// The cell commands are handed the stored activity and return the current one; only a
		// result that differs from the stored value leads to an update and a notification.
		WeFiCellDataActivity newCellActvty = cellCmds.getCellDataActivity(m_osCtx.osState().m_cellInfo.getCellDataActivity());
				if (!newCellActvty.equals(m_osCtx.osState().m_cellInfo.getCellDataActivity())) {
				try
				{
					// Cell state is extracted before the new activity is stored and published; an
					// exception anywhere in this block goes to the error reports manager instead
					// of propagating.
					m_osCtx.extractCellState();
					m_osCtx.osState().m_cellInfo.setCellDataActivity(newCellActvty);
					m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
					if(m_osCtx.getOsLstnr()!=null)
						m_osCtx.getOsLstnr().onCellDataActivityChanged(m_osCtx.osState());
				}
				catch (Exception e)
				{
					ErrorReportsMngr.errorReport(e);
				}
			}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void inDataConnectionStateChanged(int state) {
		LOG.d("inDataConnectionStateChanged: State=" + state );
		WeFiCellDataState newCellDataState = null;
				WeFiCellDataState oldCellDataState = m_osCtx.osState().m_cellInfo.getCellDataState();
				// Starting from the old value means an unrecognised state code leaves the data
				// state unchanged, so the equality check below skips the update.
				newCellDataState = oldCellDataState;
				switch (state) {
				case TelephonyManager.DATA_CONNECTED:
					newCellDataState = WeFiCellDataState.CONNECTED;
					break;
				case TelephonyManager.DATA_CONNECTING:
					newCellDataState = WeFiCellDataState.CONNECTING;
					break;
				case TelephonyManager.DATA_DISCONNECTED:
					newCellDataState = WeFiCellDataState.DISCONNECTED;
					break;
				case TelephonyManager.DATA_SUSPENDED:
					newCellDataState = WeFiCellDataState.SUSPENDED;
					break;
				default:
					LOG.e("Unknown data state: " + state);
					break;
				}

				// The location refresh and the notification happen only on a real transition, e.g.
				// CONNECTED to DISCONNECTED.
				if (!newCellDataState.equals(oldCellDataState)) {
					try {
						CellCommands cellCmds = OsObjects.factory().cellCmds();
						CellLocation cellLoc = cellCmds.getCellLocation();
						LOG.ds("update cell location to ", cellLoc);
						// The location class is matched exactly: a null location clears the stored
						// one, while a subclass of either type matches neither branch and the
						// previous location stays.
						if(cellLoc == null){
							m_osCtx.osState().m_cellInfo.setCellLocation(null);
						}
						else if(GsmCellLocation.class.equals(cellLoc.getClass()))
						{
							m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) cellLoc);
						}
						else if(CdmaCellLocation.class.equals(cellLoc.getClass()))
						{
							m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) cellLoc);
						}
						// The new data state is stored and published before extractCellState runs,
						// and the listener is told last.
						m_osCtx.osState().m_cellInfo.setCellDataState(newCellDataState);
						m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
						m_osCtx.extractCellState();
						if(m_osCtx.getOsLstnr()!=null)
							m_osCtx.getOsLstnr().onCellDataStateChanged(m_osCtx.osState());
					}
					catch (Exception e)
					{
						ErrorReportsMngr.errorReport(e);
					}
				}
	}

	@Override
	protected void inMessageWaitingIndicatorChanged(boolean mwi) {
		// no data
	}

	@Override
	protected void inServiceStateChanged(ServiceState serviceState) {
		// Cell state is extracted up front, before any mapped state is compared or stored.
		m_osCtx.extractCellState();
		// Defaults to IN_SERVICE, so an unrecognised service code is logged and then treated as in
		// service.
		WeFiCellServiceState newServiceState = WeFiCellServiceState.IN_SERVICE;
				switch (serviceState.getState()) {
				case ServiceState.STATE_EMERGENCY_ONLY:
					// Emergency-only, out-of-service and power-off each first push DISCONNECTED
					// through the data-state handler, so a stored CONNECTED data state is cleared
					// and announced before the service state changes.
					inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
					newServiceState = WeFiCellServiceState.EMERGENCY_ONLY;
					break;
				case ServiceState.STATE_IN_SERVICE:
					newServiceState = WeFiCellServiceState.IN_SERVICE;
					break;
				case ServiceState.STATE_OUT_OF_SERVICE:
					inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
					newServiceState = WeFiCellServiceState.OUT_OF_SERVICE;
					break;
				case ServiceState.STATE_POWER_OFF:
					inDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
					newServiceState = WeFiCellServiceState.POWER_OFF;
					break;
				default:
					LOG.e("Unknown service state: " + serviceState.getState(), ", state=" , serviceState);
					break;
				}
				// Only a service state that differs from the stored one refreshes the location,
				// stores the state and notifies; e.g. two OUT_OF_SERVICE callbacks in a row notify
				// once.
				if (!newServiceState.equals(m_osCtx.osState().m_cellInfo.getCellServiceState())) {
					try {
						CellCommands cellCmds = OsObjects.factory().cellCmds();
						CellLocation cellLoc = cellCmds.getCellLocation();
						 
						LOG.ds("update cell location to " , cellLoc);
						if(cellLoc == null){
							m_osCtx.osState().m_cellInfo.setCellLocation(null);
						}						
						else if(GsmCellLocation.class.equals(cellLoc.getClass()))
						{
							m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) cellLoc);		
						}
						else if(CdmaCellLocation.class.equals(cellLoc.getClass()))
						{
							m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) cellLoc);	
						}
						
						m_osCtx.osState().m_cellInfo.setCellServiceState(newServiceState);
						m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
						if(m_osCtx.getOsLstnr()!=null)
							m_osCtx.getOsLstnr().onCellServiceStateChanged(m_osCtx.osState());
					}
					catch (Exception e)
					{
						ErrorReportsMngr.errorReport(e);
					}
				}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void inSignalStrengthChanged(int asu) {
		// The legacy callback stores the raw asu value as RSSI with no conversion, unlike
		// inSignalStrengthsChanged, which stores dBm.
		m_osCtx.osState().m_cellInfo.setRssi(asu);
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if(m_osCtx.getOsLstnr()!=null)
			m_osCtx.getOsLstnr().onCellSignalStrengthChanged(m_osCtx.osState());
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void inSignalStrengthsChanged(SignalStrength signalStrength) {
		// Stays 0 when neither CDMA nor EVDO reports a value in the accepted range, and that 0 is
		// then stored as RSSI; on GSM it holds the dBm value from General.convertGsmRssiToDbm.
		int result = 0;
		// if GSM
		if (signalStrength.isGsm()) {
			// calculate
			result = General.convertGsmRssiToDbm(signalStrength.getGsmSignalStrength());
			// set ber
			int ber = signalStrength.getGsmBitErrorRate();
			m_osCtx.osState().m_cellInfo.setBer(ber);
		}
		// if CDMA
		else {
			// Only readings from -119 to -1 dBm are accepted, and an in-range EVDO reading
			// overrides CDMA: CDMA -85 with EVDO -90 gives RSSI -90 and the EVDO ecio, while EVDO
			// -120 keeps -85 and the CDMA ecio.
			if (signalStrength.getCdmaDbm() < 0 && signalStrength.getCdmaDbm() >= -119) {
				result = signalStrength.getCdmaDbm();
				// set ecio
				int ecio = signalStrength.getCdmaEcio();
				m_osCtx.osState().m_cellInfo.setEcio(ecio);
			}

			if (signalStrength.getEvdoDbm() < 0 && signalStrength.getEvdoDbm() >= -119) {
				result = signalStrength.getEvdoDbm();
				// set ecio
				int ecio = signalStrength.getEvdoEcio();
				m_osCtx.osState().m_cellInfo.setEcio(ecio);
			}
		}
		// RSSI is overwritten on every callback, but ber or ecio is written only on the path that
		// produced it, so the other keeps its last value.
		m_osCtx.osState().m_cellInfo.setRssi(result);
		m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
		if(m_osCtx.getOsLstnr()!=null)
			m_osCtx.getOsLstnr().onCellSignalStrengthChanged(m_osCtx.osState());
	}

}
