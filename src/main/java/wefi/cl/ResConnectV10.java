/*
 * Carries the values of a connect response as independent properties, each set and read back
 * unchanged with no validation. Fields never set keep Java's defaults of zero, false or null.
 * Object fields and the verSite array hold whatever the caller supplied, so the same instance is
 * shared rather than copied. It extends ResponseV10.
 */
package wefi.cl;

public class ResConnectV10 extends ResponseV10 {
	
	
	private static final long serialVersionUID = 1L;
	private long cnr; // Connection Number Refence
	private byte status;
	private int maxPartSize;
	private MobileNetwork mobileNetwork;
	/**
	 * May be null or empty; neither case is checked here, so readers must handle both.
	 */
	private VerSite[] verSite;
	private Log log;
	private Update update;
	private PublicInfoRes pub;
	private String cellBwUrl;
	private String wifiBwUrl;
	private String latencyHost;
	private long dormantSuspensionTime;
	private Uxt uxt;
	private String groups;
	private Floodgate floodgate;
	/**
	 * ResAccessV10 has a field with the same name and accessors; the two are separate and are
	 * never copied into each other by this class.
	 */
	private boolean disableOnlineFw;
	private double fwLongRange;
	private boolean createExtraVirtualSessions;


	
	public long getCnr() {
		return cnr;
	}
	public void setCnr(long cnr) {
		this.cnr = cnr;
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}
	public int getMaxPartSize() {
		return maxPartSize;
	}
	public void setMaxPartSize(int maxPartSize) {
		this.maxPartSize = maxPartSize;
	}
	public MobileNetwork getMobileNetwork() {
		return mobileNetwork;
	}
	public void setMobileNetwork(MobileNetwork mobileNetwork) {
		this.mobileNetwork = mobileNetwork;
	}
	public VerSite[] getVerSite() {
		return verSite;
	}
	/**
	 * Keeps the caller's array reference, so later edits to its elements are visible through
	 * getVerSite.
	 */
	public void setVerSite(VerSite[] verSite) {
		this.verSite = verSite;
	}
	public Log getLog() {
		return log;
	}
	public void setLog(Log log) {
		this.log = log;
	}
	public Update getUpdate() {
		return update;
	}
	public void setUpdate(Update update) {
		this.update = update;
	}
	public PublicInfoRes getPub() {
		return pub;
	}
	public void setPub(PublicInfoRes pub) {
		this.pub = pub;
	}
	public String getCellBwUrl() {
		return cellBwUrl;
	}
	public void setCellBwUrl(String cellBwUrl) {
		this.cellBwUrl = cellBwUrl;
	}
	public String getWifiBwUrl() {
		return wifiBwUrl;
	}
	public void setWifiBwUrl(String wifiBwUrl) {
		this.wifiBwUrl = wifiBwUrl;
	}
	public String getLatencyHost() {
		return latencyHost;
	}
	public void setLatencyHost(String latencyHost) {
		this.latencyHost = latencyHost;
	}
	public long getDormantSuspensionTime() {
		return dormantSuspensionTime;
	}
	public void setDormantSuspensionTime(long dormantSuspensionTime) {
		this.dormantSuspensionTime = dormantSuspensionTime;
	}
	public Uxt getUxt() {
		return uxt;
	}
	public void setUxt(Uxt uxt) {
		this.uxt = uxt;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public Floodgate getFloodgate() {
		return floodgate;
	}
	public void setFloodgate(Floodgate floodgate) {
		this.floodgate = floodgate;
	}
	/**
	 * Uses a get prefix for this boolean, as does getCreateExtraVirtualSessions, so code that
	 * looks for an is prefix will not find these accessors.
	 */
	public boolean getDisableOnlineFw() {
		return disableOnlineFw;
	}
	public void setDisableOnlineFw(boolean disableOnline) {
		this.disableOnlineFw = disableOnline;
	}
	public double getFwLongRange() {
		return fwLongRange;
	}
	public void setFwLongRange(double fwLongRange) {
		this.fwLongRange = fwLongRange;
	}

	public boolean getCreateExtraVirtualSessions() {
		return createExtraVirtualSessions;
	}
	public void setCreateExtraVirtualSessions(boolean createExtraVirtualSessions) {
		this.createExtraVirtualSessions = createExtraVirtualSessions;
	}

}
