package wefi.cl;

//this request is initiated by the application which is going to connect using CONN_TECH_CELL or CONN_TECH_WIFI

public class ReqConnectV10 extends RequestV10 
{
	/**
	 * Bumping this breaks reading of already serialized requests.
	 */
	private static final long serialVersionUID = 1L;
	
	public long getCnc() {
		return cnc;
	}

	public void setCnc(long cnc) {
		this.cnc = cnc;
	}

	private long cnc; // client number in the cloud (used internally by the cloud for synchronization purposes when accessing multiple Cloud services)
	
	/**
	 * Byte order is reversed: the lowest bssid byte comes first. Only expected when connType is
	 * WiFi.
	 */
	private byte[] bssid; // if connType is WIFI, bssid should be filled low bissid byte first 
	/**
	 * Raw bytes rather than a String, so SSIDs that are not valid text pass through unchanged.
	 */
	private byte[] ssid;
	private String cellOperator;
	/**
	 * Bit set; combine flags with bitwise OR and test with AND.
	 */
	private long flags; // consists of bit entries defined in ConnReqFlags
	
	private OsInfoV10 osInfo; 
	private int connType; // ConnTypeCell or ConnTypeWifi for now

	/**
	 * Must stay null for WiFi connections; only cellular requests carry it.
	 */
	private CellData cellData; // non null ONLY if connType is cellular

	private AppInfo appInfo; // see IPC API description


	public byte[] getBssid() {
		return bssid;
	}
	public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}
	public byte[] getSsid() {
		return ssid;
	}
	public void setSsid(byte[] ssid) {
		this.ssid = ssid;
	}
	
	
	
	public String getCellOperator() {
		return cellOperator;
	}
	public void setCellOperator(String cellOperator) {
		this.cellOperator = cellOperator;
	}
	public long getFlags() {
		return flags;
	}
	public void setFlags(long flags) {
		this.flags = flags;
	}
	public OsInfoV10 getOsInfo() {
		return osInfo;
	}
	public void setOsInfo(OsInfoV10 osInfo) {
		this.osInfo = osInfo;
	}
	public int getConnType() {
		return connType;
	}
	public void setConnType(int connType) {
		this.connType = connType;
	}
	public CellData getCellData() {
		return cellData;
	}
	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
		
}
