/*
 * Reconciles stored cellular and WiFi state with a connectivity change whose values were captured
 * when the receiver was built. inReceive first re-derives the WiFi state from the platform if no
 * event has been resolved for a while, then refreshes network info, then compares the captured
 * mobile-data flag and active network against m_osCtx.osState(). Each change is written to the
 * state, pushed through the OS setter and reported to the listener when one is set.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.util.General;
import com.bratenor.infra.BroadcastExtraData;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiDataConnectionType;

public class MobileDataAvailableReceiver extends EventReceiver{

	/**
	 * Twelve seconds; a longer gap since the last resolved event triggers a direct WiFi state
	 * query.
	 */
	private static final int MAX_MILLIS_TO_VERIFY_WIFI_CONNECTION = 12*1000;
	private NetworkInfo m_finalActiveNetworkInfo;
	private boolean m_finalMobileDataAvailable;

	/**
	 * The flag and network info are kept for inReceive rather than read from the intent, which
	 * getExtraData ignores.
	 */
	public MobileDataAvailableReceiver(OsContext osCtx, boolean finalMobileDataAvailable, NetworkInfo finalActiveNetworkInfo) {
		super(osCtx, "MobileDataAvailableReceiver", PoolExecutor.ENGINE_CORE);
		m_finalActiveNetworkInfo = finalActiveNetworkInfo;
		m_finalMobileDataAvailable = finalMobileDataAvailable;
	}

	@Override
	protected BroadcastExtraData getExtraData(Context context, Intent intent) {
		return null;	// no extra data
	}

	@Override
	protected void inReceive(Context context, Intent intent, BroadcastExtraData extraData) {
		validateWiFiState();
		m_osCtx.setNetworksInfo();
		updateMobileDataAvailable(m_finalMobileDataAvailable, m_finalActiveNetworkInfo);
	}

	private void updateMobileDataAvailable(boolean mobileDataAvailable, NetworkInfo activeNetworkInfo) {
		LOG.d("mobile data is ", mobileDataAvailable ? "on" : "off");
		LOG.d("updateMobileDataAvailable - Active networkInfo: ", General.networkInfoToString(activeNetworkInfo));

		// We need to check if the data availability flag was changed
		// If it was changed we need to update OSState according to the flag
		try {
			// Cell location and availability are refreshed only when the captured flag differs
			// from the stored one, so a repeated broadcast with the same flag causes no setter
			// call or listener event.
			if (mobileDataAvailable != m_osCtx.osState().m_cellInfo.isDataAvailable()) {

				CellCommands cellCmds = OsObjects.factory().cellCmds();
				CellLocation cellLoc = cellCmds.getCellLocation();
				LOG.ds("update cell location to ", cellLoc);
				if (cellLoc == null) {
					m_osCtx.osState().m_cellInfo.setCellLocation(null);
				} else {
					// Exact class match: a subclass of either location type, or any other type,
					// leaves the previous location in place.
					if (GsmCellLocation.class.equals(cellLoc.getClass()))
						m_osCtx.osState().m_cellInfo.setCellLocation((GsmCellLocation) cellLoc);
					else
						if (CdmaCellLocation.class.equals(cellLoc.getClass()))
							m_osCtx.osState().m_cellInfo.setCellLocation((CdmaCellLocation) cellLoc);
				}

				m_osCtx.osState().m_cellInfo.setIsDataAvailable(mobileDataAvailable);
				m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
				if (m_osCtx.getOsLstnr() != null)
					m_osCtx.getOsLstnr().onDataAvailableChanged(m_osCtx.osState());
			}

			if (activeNetworkInfo != null) {
				NetworkInfo.State activeState = activeNetworkInfo.getState();
				// Stays null for any state other than CONNECTED or DISCONNECTED, which skips the
				// update below; connected with mobile data off maps to DISCONNECTED.
				WeFiCellDataState newCellDataState = null;
				// currently we change it only when activeNetworkInfo.getState() == connected/disconnected
				if (NetworkInfo.State.CONNECTED.equals(activeState)) {
					if (mobileDataAvailable) {
						newCellDataState = WeFiCellDataState.CONNECTED;
					}
					else {
						newCellDataState = WeFiCellDataState.DISCONNECTED;
					}
				}
				else
				if (NetworkInfo.State.DISCONNECTED.equals(activeState)) {
					newCellDataState = WeFiCellDataState.DISCONNECTED;
				}
				WeFiCellDataState oldCellDataState = m_osCtx.osState().m_cellInfo.getCellDataState();
				// don't change UNKNOWN state to disconnect
				boolean cellDataChangeable = (oldCellDataState.equals(WeFiCellDataState.CONNECTED)
						|| oldCellDataState.equals(WeFiCellDataState.DISCONNECTED));
				// Applies only when the active network type is mobile, so an active WiFi network
				// never changes the cell data state here.
				if (activeNetworkInfo.getType() == WeFiDataConnectionType.MOBILE.getValue() && newCellDataState != null && cellDataChangeable) {
					if (!newCellDataState.equals(oldCellDataState)) {
						StringBuilder logStr = new StringBuilder();
						logStr.append("Change cell data state since cell data in activeNetworkInfo=").append(newCellDataState).append(" old cell data state=").append(oldCellDataState);
						LOG.w(logStr.toString());
						m_osCtx.osState().m_cellInfo.setCellDataState(newCellDataState);
						m_osCtx.getOsSetter().setOsState(m_osCtx.osState());
						if (m_osCtx.getOsLstnr() != null) {
							m_osCtx.getOsLstnr().onCellDataStateChanged(m_osCtx.osState());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a null m_cellInfo, is reported and ends the rest
			// of the update.
			ErrorReportsMngr.errorReport(e);
		}
	}

	private void validateWiFiState() {
		// validate network info wifi state
		if (WeFiTimeType.currentTimeMillis() - m_osCtx.lastResolvedEventTime() > MAX_MILLIS_TO_VERIFY_WIFI_CONNECTION) {
			// Stays DISABLED when WiFi is off, and also when it is on but the network info or its
			// state is null.
			WiFiState wState = WiFiState.DISABLED;
			WiFiCommands wCmds = OsObjects.factory().wifiCmds();
			if (wCmds.isOn()) {
				NetworkInfo wifiNet = OsObjects.factory().connectivityMngr().getNetworkInfo(WeFiDataConnectionType.WIFI);
				if (wifiNet != null && wifiNet.getState() != null) {
					switch (wifiNet.getState()) {
					case CONNECTED:
						wState = WiFiState.CONNECTED;
						break;
					case CONNECTING:
						wState = WiFiState.ASSOCIATING;
						break;
					case DISCONNECTING:
					case DISCONNECTED:
						wState = WiFiState.DISCONNECTED;
						break;
					case SUSPENDED:
					case UNKNOWN:
						wState = WiFiState.UNKNOWN;
						break;
					default:
						break;
					}
				}
			}
			// UNKNOWN from a suspended or unknown network state is not published; other results
			// become extra data only when setStateIfNew reports them as new.
			if (wState != WiFiState.UNKNOWN) {
				BroadcastWiFiData currData = new BroadcastWiFiData(wCmds.getConnectedBSSID(), wState);
				if (setStateIfNew(currData)) {
					LOG.w("<<< validateWiFiState activated and found current WiFi state: ", wState);
					setExtraData(currData);
				}
			}
		}
	}

}
