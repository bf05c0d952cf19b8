package wefi.cl;

public class ReqAccessV10 extends RequestV10 {
	private static final long serialVersionUID = 1L;

	private int os; // OsCode, 
	/**
	 * Identifies the client within the cloud across services, distinct from any per-app number.
	 */
	private long cnc; // client number in the cloud (used internally by the cloud for synchronization purposes when accessing multiple Cloud services)  
	private AppInfo appInfo; // see IPC API description		
	/**
	 * Readers should expect an empty string, not null, for no groups, though the setter accepts
	 * null too.
	 */
	private String groups; // a comma-separated list of group names (in CLI.conf format) that user is a member of, empty string in case of no groups
	/**
	 * Null means not sent; the client must decide whether the location is close enough to include.
	 */
	private LocationAndAccuracy location; // if the client used cellular or GPS source 
								// to locate itself and this location is close to the current 
								// AP location returned by the cloud in previous response 
								// this field should be sent to the server. Otherwise this 
								// field should be omitted to conserve bandwidth
	
	public int getOs() {
		return os;
	}
	public void setOs(int os) {
		this.os = os;
	}
	public long getCnc() {
		return cnc;
	}
	public void setCnc(long cnc) {
		this.cnc = cnc;
	}
	
		
	public AppInfo getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public LocationAndAccuracy getLocation() {
		return location;
	}
	public void setLocation(LocationAndAccuracy location) {
		this.location = location;
	}
}
