package wefi.cl;

import java.io.Serializable;

/**
 * A newer client version: flags give its importance, host, port and path where to get it.
 */
public class Update implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private int flags;
	private long wefiVer;
	private int kbytes;
	private String title;
	private String descr;
	private String host;
	private short port;
	private String path;

	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public long getWefiVer() {
		return wefiVer;
	}
	public void setWefiVer(long wefiVer) {
		this.wefiVer = wefiVer;
	}
	public int getKbytes() {
		return kbytes;
	}
	public void setKbytes(int kbytes) {
		this.kbytes = kbytes;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public short getPort() {
		return port;
	}
	public void setPort(short port) {
		this.port = port;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
