/*
 * Keeps the engine's view of device state in one shared state object and tells a listener when
 * parts of it change. This covers screen, Wi-Fi, airplane mode, WiMAX, cell identity and location,
 * and battery. The constructor creates that object and hands it to the state setter; init then
 * fills it, and later calls refresh it in place. A cell location update leads into a full cell
 * state refresh, which re-reads WiMAX info as well. Each refresh compares old and new values and
 * calls only the matching listener methods. It also stores bookkeeping values about scans and
 * connection attempts, which it only holds and returns.
 */
package com.bratenor.engine.os.events;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.engine.BroadcastWiFiData;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.Global;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.CellCommands;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiBatteryInfo;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiCellDataActivity;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellPhoneType;
import com.bratenor.sdk.common.WeFiCellRoamingType;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiWimaxInfo;
import com.bratenor.types.Ssid;

class OsContext {

    static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.OS);

    /**
     * Receives the state object at construction and again during each cell refresh; the same
     * object is passed each time.
     */
    private OsStateSetter m_osSetter;

    private InnerOSState m_osState;

    /**
     * May be null; every event call checks it first, so changes found while it is unset raise no
     * event.
     */
    private OSEventsLstnr m_osLstnr;
    private BroadcastWiFiData m_lastResolvedWiFiData;
    /**
     * Starts true, so the first reader sees profiles as changed.
     */
    private boolean m_profilesChanged = true;
    private int m_emptyScanCount;
    private long m_lastConnectResolvedTime;
    /**
     * Starts at the time this object is built, not at zero.
     */
    private long m_lastResolvedEventTime = WeFiTimeType.currentTimeMillis();
    private String m_lastKnownAttemptedMac;
    private Ssid m_lastConnectRequest;

    /**
     * Order matters: the state object is created and registered with the setter before init fills
     * it, so the setter holds the object that later updates change.
     */
    public OsContext(OsStateSetter osStr) {
        LOG.ds("Started ");
        setOsSetter(osStr);
        m_osState = new InnerOSState();
        getOsSetter().setOsState(m_osState);
    }

    /**
     * Must follow the constructor, as it writes into the state object made there.
     */
    public void init(Context ctx) {

        // Below API level 7 the screen is taken as on; on newer levels a failed check also falls
        // back to on.
        if (Global.apiLevel() >= 7) {
            try {
                m_osState.m_screenIsOn = ScreenUtils.isScreenOn(ctx);
            } catch (Throwable e) {
                LOG.i("crash in ScreenUtils.isScreenOn - ignore this crash in initilization");
                m_osState.m_screenIsOn = true;
            }
            LOG.i("isScreenOn - Level 7 ----");
        } else {
            m_osState.m_screenIsOn = true;
            LOG.i("isScreenOn - Level 4 ----");
        }

        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        m_osState.m_batteryInfo = new WeFiBatteryInfo();

        m_osState.m_wifiState = wCmds.getWiFiState(null);

        m_osState.m_activeBssid = wCmds.getConnectedBSSID();

        // An unknown Wi-Fi state is resolved from the BSSID: a connected BSSID gives ASSOCIATING,
        // none gives DISCONNECTED.
        if (m_osState.m_wifiState == WiFiState.UNKNOWN) {
            if (m_osState.m_activeBssid != null) {
                m_osState.m_wifiState = WiFiState.ASSOCIATING;
            } else
                m_osState.m_wifiState = WiFiState.DISCONNECTED;
        }

        m_osState.m_airplaneMode = SingleWeFiApp.getInstance().isInAirplaneMode();

        initCellInfo();
        LOG.d("m_osState.m_cellInfo =", m_osState.m_cellInfo);
        setNetworksInfo();
    }

    /**
     * Raises the WiMAX event only when a WiMAX network is first seen or its state differs from the
     * stored one; with no WiMAX info from the system nothing changes. For example, stored
     * CONNECTING followed by CONNECTED updates the info, sets the pref flag and calls the
     * listener, while CONNECTED twice in a row does nothing.
     */
    public void setNetworksInfo() {
        try {
            NetworkInfo wimax = OsObjects.factory().connectivityMngr().getWimaxNetworkInfo();
            boolean shouldSendEvent = false;
            if (wimax != null) {
                NetworkInfo.State wmxState = wimax.getState();
                if (m_osState.m_wimaxInfo == null) {
                    m_osState.m_wimaxInfo = new WeFiWimaxInfo(wimax);
                    shouldSendEvent = true;
                } else {
                    NetworkInfo prevWimax = m_osState.m_wimaxInfo.getWimaxNetworkInfo();
                    // If the stored info holds no network info, the new one is not stored and no
                    // event is raised.
                    if (prevWimax != null) {
                        NetworkInfo.State prevWmxState = prevWimax.getState();
                        if (!wmxState.equals(prevWmxState)) {
                            m_osState.m_wimaxInfo.setWimaxNetworkInfo(wimax);
                            shouldSendEvent = true;
                        }
                    }
                }
                LOG.i("WiMax=", wimax);

                if(shouldSendEvent){
                    if(wmxState.equals(NetworkInfo.State.CONNECTED)){
                        // Only an event that arrives in CONNECTED sets this persistent flag;
                        // nothing here clears it.
                        EnginePrefs.getInstance().setWiMaxWasConnected(true);
                    }
                    if (m_osLstnr != null) {
                        m_osLstnr.onWiMaxStateChanged(m_osState);
                    }
                }
            }

        }catch (Exception e) {
            LOG.e(Log.getStackTraceString(e));
        }
    }

    /**
     * The fresh cell info is installed in the state before it is filled, so the location step
     * below works on it. Its previous location identities are null, so any non-null location from
     * the device raises all three location events to a listener already set. The location step
     * also runs a full cell state refresh.
     */
    private WeFiCellInfo initCellInfo() {
        final CellCommands cellCmds = OsObjects.factory().cellCmds();

        WeFiCellInfo cellInfo = new WeFiCellInfo();
        m_osState.m_cellInfo = cellInfo;

        WeFiCellDataActivity cellActvty  = cellCmds.getCellDataActivity(null);
        cellInfo.setCellDataActivity(cellActvty);

        cellInfo.setCellDataState(cellCmds.getCellDataState(null));

        cellInfo.setCellType(cellCmds.getCellType(null));
        
        // Signal values start fixed here; nothing in this class reads them from the device.
        cellInfo.setRssi(-1000);
        cellInfo.setBer(-1);
        cellInfo.setEcio(-1);
        cellInfo.setIsDataAvailable(cellCmds.isDataAvailable());

        // Replaces the cell type set a few lines earlier, this time passing UNKNOWN rather than
        // null.
        WeANDSFCellType newCellType = cellCmds.getCellType(WeANDSFCellType.UNKNOWN);
        cellInfo.setCellType(newCellType);

        WeFiCellPhoneType newPhoneType = cellCmds.getPhoneType(WeFiCellPhoneType.NONE);
        cellInfo.setCellPhoneType(newPhoneType);

        setNonEventCellInfo(cellInfo);
        setCellLocation(cellInfo);

        return cellInfo;
    }

    /**
     * Copies operator, device and SIM values that raise no events. It runs when the cell info is
     * created and again on every cell state refresh, overwriting the earlier values.
     */
    private void setNonEventCellInfo(WeFiCellInfo cellInfo) {
        CellCommands cellCmds = OsObjects.factory().cellCmds();
        
        cellInfo.setHomeNetworkOperatorId(cellCmds.getSimOperator());
        cellInfo.setHomeNetworkOperatorName(cellCmds.getSimOperatorName());
        cellInfo.setCurrentNetworkOperatorName(cellCmds.getNetworkOperatorName());
        cellInfo.setDeviceId(cellCmds.getDeviceId());
        cellInfo.setDeviceSoftwareVersion(cellCmds.getDeviceSoftwareVersion());

        cellInfo.setLine1Number(cellCmds.getLine1Number());
        String networkCountryIso = cellCmds.getNetworkCountryIso();
        cellInfo.setNetworkCountryIso(networkCountryIso);
        cellInfo.setSimCountryIso(cellCmds.getSimCountryIso());
        cellInfo.setSimSerialNumber(cellCmds.getSimSerialNumber());

        cellInfo.setSimState(cellCmds.getSimState(null));

        cellInfo.setVoiceMailAlphaTag(cellCmds.getVoiceMailAlphaTag());
        cellInfo.setVoiceMailNumber(cellCmds.getVoiceMailNumber());

        cellInfo.setSubscriberId(cellCmds.getSubscriberId());
        cellInfo.setApn(cellCmds.getAPN());
    }

    public void setCellLocation() {
        setCellLocation(m_osState.m_cellInfo);
    }

    /**
     * Old identities are read before the new location is stored so the event step can compare
     * them. A null location is stored as null. A location whose class is exactly neither GSM nor
     * CDMA, such as a subclass, leaves the stored location as it was.
     */
    public void setCellLocation(WeFiCellInfo cellInfo) {
        if (cellInfo != null) {
            CdmaCellLocation prevCdmaCellLoc = cellInfo.getCdmaCellIdentity();
            GsmCellLocation prevGsmCellLoc = cellInfo.getGsmCellIdentity();

            CellLocation cellLoc = OsObjects.factory().cellCmds().getCellLocation();
            if (cellLoc == null) {
                cellInfo.setCellLocation(null);
            } else if(GsmCellLocation.class.equals(cellLoc.getClass())){
                cellInfo.setCellLocation( (GsmCellLocation)cellLoc);
            }else if(CdmaCellLocation.class.equals(cellLoc.getClass())){
                cellInfo.setCellLocation((CdmaCellLocation)cellLoc);
            }

            sendLocationChangedEvents(cellInfo, prevCdmaCellLoc, prevGsmCellLoc);
        } else {
            LOG.e("OsContext.setCellLocation: received cellInfo=null");
        }
    }

    /**
     * Compares only identities of the same technology. GSM compares cid and lac and never raises
     * the sid event; CDMA compares base station, network and system ids. Example: GSM cid 100 lac
     * 5 becoming cid 101 lac 5 raises only the cid event. GSM becoming CDMA raises all three.
     */
    private void sendLocationChangedEvents(WeFiCellInfo cellInfo, CdmaCellLocation prevCdmaCellLoc, GsmCellLocation prevGsmCellLoc) {
        CdmaCellLocation cdmaCellLoc = cellInfo.getCdmaCellIdentity();
        GsmCellLocation gsmCellLoc = cellInfo.getGsmCellIdentity();

        // Any other combination of previous and current location types raises all events
        boolean cidOrBsidChanged = true;
        boolean lacOrNidChanged = true;
        boolean sidChanged = true;

        if (gsmCellLoc != null && prevGsmCellLoc != null) {
            cidOrBsidChanged = (gsmCellLoc.getCid() != prevGsmCellLoc.getCid());
            lacOrNidChanged = (gsmCellLoc.getLac() != prevGsmCellLoc.getLac());
            sidChanged = false;
        } else if (cdmaCellLoc != null && prevCdmaCellLoc != null) {
            cidOrBsidChanged = (cdmaCellLoc.getBaseStationId() != prevCdmaCellLoc.getBaseStationId());
            lacOrNidChanged = (cdmaCellLoc.getNetworkId() != prevCdmaCellLoc.getNetworkId());
            sidChanged = (cdmaCellLoc.getSystemId() != prevCdmaCellLoc.getSystemId());
        } else if (gsmCellLoc == null && cdmaCellLoc == null && prevGsmCellLoc == null
                && prevCdmaCellLoc == null) {
            cidOrBsidChanged = false;
            lacOrNidChanged = false;
            sidChanged = false;
        }

        // The refresh acts on the state's own cell info, which may not be the object passed in.
        // Because it runs first, type, phone type and operator events fire before the location
        // events.
        if (m_osState.m_cellInfo == null) {
            m_osState.m_cellInfo = new WeFiCellInfo();
        }
        extractCellState(m_osState.m_cellInfo);

        m_osSetter.setOsState(m_osState);

        if (m_osLstnr != null) {
            if (cidOrBsidChanged) {
                // Each listener call is guarded on its own, so a failure in one still lets the
                // following events fire.
                try {
                    m_osLstnr.onCidOrBsidChanged(m_osState);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
            if (lacOrNidChanged) {
                try {
                    m_osLstnr.onLacOrNidChanged(m_osState);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
            if (sidChanged) {
                try {
                    m_osLstnr.onCellSidChanged(m_osState);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        }
    }

    /**
     * Refreshes operator and SIM data and WiMAX info, then updates cell type, phone type, roaming
     * and operator id. It raises an event when the type or the phone type changed. Each getter
     * receives the currently stored value as its argument. Any exception escaping these steps is
     * reported and skips the steps after it.
     */
    private void extractCellState(WeFiCellInfo cellInfo) {
        try {
            CellCommands cellCmds = OsObjects.factory().cellCmds();

            setNonEventCellInfo(cellInfo);
            setNetworksInfo();

            // The old value is read after the call but before the setter, so it still holds the
            // stored type.
            WeANDSFCellType newCellType = cellCmds.getCellType(cellInfo.getCellType());
            WeANDSFCellType oldCellType = cellInfo.getCellType();
            cellInfo.setCellType(newCellType);

            WeFiCellPhoneType newPhoneType = cellCmds.getPhoneType(cellInfo.getCellPhoneType());
            WeFiCellPhoneType oldPhoneType = cellInfo.getCellPhoneType();
            cellInfo.setCellPhoneType(newPhoneType);

            m_osSetter.setOsState(m_osState);
            if (m_osLstnr != null && !newCellType.equals(oldCellType)) {
                try {
                    m_osLstnr.onCellTypeChanged(m_osState);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
            if (m_osLstnr != null && !newPhoneType.equals(oldPhoneType)) {
                try {
                    m_osLstnr.onCellPhoneTypeChanged(m_osState);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }

            // Roaming alone raises no event; its change is only passed along as a flag when the
            // operator id also changes.
            WeFiCellRoamingType oldRoamingType = cellInfo.getCellRoamingType();
            WeFiCellRoamingType newRoamingType = cellCmds.getRoamingState(EnginePrefs.getInstance().getDefaultHomeCarrierName());
            cellInfo.setCellRoamingType(newRoamingType);

            // The old id goes through String.valueOf, so a null stored id is compared as the text
            // "null" rather than throwing.
            String oldOperatorId = String.valueOf(cellInfo.getCurrentNetworkOperatorId());
            String newOperatorId = cellCmds.getNetworkOperator();
            cellInfo.setCurrentNetworkOperatorId(newOperatorId);
            if (m_osLstnr != null && !oldOperatorId.equals(newOperatorId)) {
                boolean roamingTypeChanged = newRoamingType != oldRoamingType;
                try {
                    m_osLstnr.onCellProviderChanged(roamingTypeChanged);
                } catch (Exception e) {
                    ErrorReportsMngr.errorReport(e);
                }
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Reads battery broadcast extras into the shared battery info. The first two blocks are
     * guarded and only log on failure; the rest is not guarded. Level and scale are written twice,
     * first with -1 as the default and then with 0, so a missing level ends up as 0.
     */
    public void extractBatteryInfo(Intent intent) {
        try {
            // A missing plugged extra defaults to the battery value; a code that maps to OTHER is
            // logged together with the intent and its extras.
            int charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, WeFiPowerSupply.BATTERY.getValue());
            WeFiPowerSupply power = WeFiPowerSupply.fromInt(charging);
            if (power == WeFiPowerSupply.OTHER) {
                LOG.w("Battery Info received ", power.name(), ". charging=", charging, ", intent=", intent
                        , ", extra=", intent == null ? "Null" : intent.getExtras());
            }
            osState().batteryInfo().setPlugged(power);

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            osState().batteryInfo().setLevel(level);
            osState().batteryInfo().setScale(scale);

        }catch (Exception e) {
            LOG.e("Error getting power supply: ", e.toString());
        }

        try {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, WeFiBatteryStatus.UNKNOWN.getValue());
             WeFiBatteryStatus bs = WeFiBatteryStatus.fromInt(status);
             osState().batteryInfo().setStatus(bs);
        }catch (Exception e) {
            LOG.e("Error getting battery status: ", e.toString());
        }
        
        int icon = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        osState().batteryInfo().setIconSmall(icon);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
        osState().batteryInfo().setLevel(level);
        // A missing present flag counts as present.
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
        osState().batteryInfo().setPresent(present);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        osState().batteryInfo().setScale(scale);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        osState().batteryInfo().setTemperature(temperature);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        osState().batteryInfo().setVoltage(voltage);
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        osState().batteryInfo().setTechnology(technology);

        LOG.d("New battery state = ", osState().batteryInfo());        
    }
    
    /**
     * Refreshes the state's current cell info and raises the same events as the private form.
     */
    public void extractCellState() {
        extractCellState(m_osState.m_cellInfo);
    }

    public OSEventsLstnr getOsLstnr() {
        return m_osLstnr;
    }

    public void setOsLstnr(OSEventsLstnr osLstnr) {
        m_osLstnr = osLstnr;
    }

    public InnerOSState osState() {
        return m_osState;
    }

    void setOsState(InnerOSState osState) {
        m_osState = osState;
    }

    public OsStateSetter getOsSetter() {
        return m_osSetter;
    }

    void setOsSetter(OsStateSetter osSetter) {
        m_osSetter = osSetter;
    }

    public BroadcastWiFiData getLastResolvedWiFiData() {
        return m_lastResolvedWiFiData;
    }

    public void setLastResolvedWiFiData(BroadcastWiFiData lastResolvedWiFiData) {
        m_lastResolvedWiFiData = lastResolvedWiFiData;
        LOG.d("m_lastResolvedWiFiData=",m_lastResolvedWiFiData);
    }

    public boolean getProfilesChanged() {
        return m_profilesChanged;
    }

    public void setProfilesChanged(boolean profilesChanged) {
        m_profilesChanged = profilesChanged;
    }

    public int emptyScanCount() {
        return m_emptyScanCount;
    }

    public void incrementEmptyScanCount() {
        ++m_emptyScanCount;
    }

    public void setEmptyScanCount(int emptyScanCount) {
        m_emptyScanCount = emptyScanCount;
    }

    public long lastConnectResolvedTime() {
        return m_lastConnectResolvedTime;
    }

    public void setLastConnectResolvedTime(long lastConnectResolvedTime) {
        m_lastConnectResolvedTime = lastConnectResolvedTime;
    }

    public String lastKnownAttemptedMac() {
        return m_lastKnownAttemptedMac;
    }

    public void setLastKnownAttemptedMac(String lastKnownAttemptedMac) {
        m_lastKnownAttemptedMac = lastKnownAttemptedMac;
    }
    
    /**
     * Logs on every read.
     */
    public Ssid lastConnectRequest() {
        LOG.ds("m_lastConnectRequest = ", m_lastConnectRequest, " ");
        return m_lastConnectRequest;
    }

    public void setLastConnectRequest(Ssid lastConnectRequest) {
        // Logs the old and the new value before replacing.
        LOG.ds("Setting m_lastConnectRequest: ", m_lastConnectRequest, " -> ", lastConnectRequest, " ");
        m_lastConnectRequest = lastConnectRequest;
    }

    public long lastResolvedEventTime() {
        return m_lastResolvedEventTime;
    }

    public void setLastResolvedEventTime(long lastResolvedEventTime) {
        m_lastResolvedEventTime = lastResolvedEventTime;
    }
    
}
