package wefi.cl;

/**
 * Registration request; many fields identify the device and may be null when unavailable.
 */
public class ReqRegisterV10 extends RequestV10 {

	private static final long serialVersionUID = 1L;
	
	private long flags;
	private String  manuf; 
	private String  model; 
	/**
	 * An int of seconds overflows after about 68 years, which bounds the value.
	 */
	private int secSinceInst; // seconds since installation
	private int resX; 
	private int resY;
	/**
	 * Zero signals the first cloud service contacted, so no prior client number exists.
	 */
	private long cnc; // client number in the cloud (used internally by the cloud for synchronization purposes when accessing multiple Cloud services, 0 if this is the first service to be accessed)
	/**
	 * Only filled on WinXP; elsewhere it stays 0.
	 */
	private int uniqueIdHashInt; // based on CRC32 and available only on WinXP
	/**
	 * Identifies hardware only within the same OS install, so it cannot link a device across OS
	 * reinstalls.
	 */
	private String uniqueIdHash; // SHA-1 based on (Windows+) hardward info, so can only be used to recognise hardware reinstalled on the same OS 
	private String subscriberId;
	/**
	 * Describes how entries in apps are ordered, so both must be set together.
	 */
	private int appsOrder; // see AppsInfo
	private AppInfo[] apps; // see AppsInfo
	private String advertisingId;
	private String persistentDeviceId;
	
	/**
	 * Public fields as well as accessors, so they may be set directly without the setters.
	 */
	public OsInfoV10 osInfo;
	public Cmpgn campaign; // see IPC API description
	

	
	public long getCnc() {
		return cnc;
	}
	public void setCnc(long cnc) {
		this.cnc = cnc;
	}
	public String getManuf() {
		return manuf;
	}
	public void setManuf(String manuf) {
		this.manuf = manuf;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public int getSecSinceInst() {
		return secSinceInst;
	}
	public void setSecSinceInst(int secSinceInst) {
		this.secSinceInst = secSinceInst;
	}
	public int getResX() {
		return resX;
	}
	public void setResX(int resX) {
		this.resX = resX;
	}
	public int getResY() {
		return resY;
	}
	public void setResY(int resY) {
		this.resY = resY;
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
	public Cmpgn getCampaign() {
		return campaign;
	}
	public void setCampaign(Cmpgn campaign) {
		this.campaign = campaign;
	}
	public String getUniqueIdHash() {
		return uniqueIdHash;
	}
	public void setUniqueIdHash(String uniqueIdHash) {
		this.uniqueIdHash = uniqueIdHash;
	}
	public int getUniqueIdHashInt() {
		return uniqueIdHashInt;
	}
	public void setUniqueIdHashInt(int uniqueIdHashInt) {
		this.uniqueIdHashInt = uniqueIdHashInt;
	}
	public String getSubscriberId() {
		return subscriberId;
	}
	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	public int getAppsOrder() {
		return appsOrder;
	}
	public void setAppsOrder(int appsOrder) {
		this.appsOrder = appsOrder;
	}
	public AppInfo[] getApps() {
		return apps;
	}
	public void setApps(AppInfo[] apps) {
		this.apps = apps;
	}
	public String getAdvertisingId() {
		return advertisingId;
	}
	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
	public String getPersistentDeviceId() {
		return persistentDeviceId;
	}
	public void setPersistentDeviceId(String persistentDeviceId) {
		this.persistentDeviceId = persistentDeviceId;
	}
	
	

}
