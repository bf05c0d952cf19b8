package wefi.cl;

/**
 * Server reply naming the endpoints to use; every field keeps its Java default (null, 0 or false)
 * unless a setter is called.
 */
public class ResAccessV10 extends ResponseV10 {

	
	private static final long serialVersionUID = 1L;
	private String host;
	private int port;
	/**
	 * A port separate from port, kept in its own field so both values can be sent together.
	 */
	private int encryptedPort;
	private String path;
	/**
	 * A long with no unit fixed here; whoever reads it must agree on the unit with whoever sets
	 * it.
	 */
	private long delay;
	private String uxtHost;
	private int uxtPort;
	private String uxtPath;
	/**
	 * Stored as a byte rather than a boolean, so values other than 0 and 1 pass through unchanged.
	 */
	private byte enableUxt;
	private byte reportedNetworksType;
	private boolean disableOnlineFw;
	/** @return the host */
	public String getHost() {
		return host;
	}
	/** @param host the host to set */
	public void setHost(String host) {
		this.host = host;
	}
	/** @return the port */
	public int getPort() {
		return port;
	}
	/** @param port the port to set */
	public void setPort(int port) {
		this.port = port;
	}
	/** @return the encryptedPort */
	public int getEncryptedPort() {
		return encryptedPort;
	}
	/** @param encryptedPort the encryptedPort to set */
	public void setEncryptedPort(int encryptedPort) {
		this.encryptedPort = encryptedPort;
	}
	/** @return the path */
	public String getPath() {
		return path;
	}
	/** @param path the path to set */
	public void setPath(String path) {
		this.path = path;
	}
	/** @return the delay */
	public long getDelay() {
		return delay;
	}
	/** @param delay the delay to set */
	public void setDelay(long delay) {
		this.delay = delay;
	}
	/** @return the uxtHost */
	public String getUxtHost() {
		return uxtHost;
	}
	/** @param uxtHost the uxtHost to set */
	public void setUxtHost(String uxtHost) {
		this.uxtHost = uxtHost;
	}
	/** @return the uxtPort */
	public int getUxtPort() {
		return uxtPort;
	}
	/** @param uxtPort the uxtPort to set */
	public void setUxtPort(int uxtPort) {
		this.uxtPort = uxtPort;
	}
	/** @return the uxtPath */
	public String getUxtPath() {
		return uxtPath;
	}
	/** @param uxtPath the uxtPath to set */
	public void setUxtPath(String uxtPath) {
		this.uxtPath = uxtPath;
	}
	/** @return the enableUxt */
	public byte getEnableUxt() {
		return enableUxt;
	}
	/** @param enableUxt the enableUxt to set */
	public void setEnableUxt(byte enableUxt) {
		this.enableUxt = enableUxt;
	}
	
	public byte getReportedNetworksType() {
		return reportedNetworksType;
	}
	public void setReportedNetworksType(byte reportedNetworksType) {
		this.reportedNetworksType = reportedNetworksType;
	}
	/** @return the disableOnlineFw */
	public boolean getDisableOnlineFw() {
		return disableOnlineFw;
	}
	/** @param disableOnline the disableOnlineFw to set */
	public void setDisableOnlineFw(boolean disableOnline) {
		this.disableOnlineFw = disableOnline;
	}
	
	
}
