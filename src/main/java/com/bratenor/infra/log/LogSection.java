package com.bratenor.infra.log;

/**
 * An enum to point out the different logging sections in the logger class. The logging functions require a section and a logging level to be logged.
 * <p>
 * Each logger section can have its own logging log level (as defined by {@link android.util.Log}). That way and at runtime, its easy to change the verbosity of each such section. 
 */
public enum LogSection
{
	Engine(" Engine"),
	WiFi("   WiFi"),		
	Gui("    GUI"),
	Statistics("  Stats"),
	Location("LocDtct"),	
	SDK("    SDK"),
	Analytics("Anlytcs"),
	UpgradeMan("UpgrdMn"),
	Cross("  CROSS"),
	WeFiApplication("    App"),
	NotifMan("NotifMn"),
	ApListMan("ApLstMn"),
	CrossPlatformBridge("CpBrdge"),
	Logger(" Logger"),
	ErrorsReport(" ErrRep"),
	CONN_MODE("ConMode"),
	CONN_SWITCHER("CnSwchr"),
	CMD_DSP("CmdDspr"),
	EVNTS_HNDLR("EvHndlr"),
	INFRA("  Infra"),
	CELL_IMPL("CellImp"),
	CROSS_IMPL(" CpImpl"),
	FOURSQUARE("4Square"),
	UTILS("  Utils"),
	CONNECTIVITY_MGR("CnctMgr"),
	WF_HTTP_THREAD(" WfHttp"),
	WF_JASON("wfJason"),
	UNIT_TESTS("UntTsts"),
	/**
	 * Every name is padded or cut to 7 characters so the section column lines up in each log line.
	 */
	APP_FLOW("AppFlow"),
	OS("OsEvnts"),
	Tech("   Tech"),
	SdkClientsCollection("SdkColl"),	
	WeANDSFSpots("WeSpots"),
	EngineSrv("EngnSrv"),
	TRAFFIC_COUNTER("Traffic"),
	MULTIPLE_INSTANCES("MltInst"),
	SDK_COMMON("SDK_CMN"),
	GUI_OS_OBJECTS("GuiOsOb"),
	FTP("    FTP"),
	UGM("    UGM"),
	LOW_LVL_NtfMngr("LwNotif"),
	WPA2_ENTERPRISE("WPA2Ent"),
	POPUP_MAN("PopupMn"),
	POPUP_GUI("PopupUi");



	/**
	 * The name given here is the text that stringValue returns and that log lines show.
	 */
	private LogSection(String name){
		m_stringValue = name;
	}
	
	public String stringValue(){
		return m_stringValue;
	}
	
	private final String m_stringValue;
}
