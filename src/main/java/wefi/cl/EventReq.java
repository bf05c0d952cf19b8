/*
 * Serializable holder for one event record: a record type, timestamps, a duration, a failure
 * reason, a connection id and generic int and string parameters. Each value is read and written
 * through a plain getter and setter, with no checks and nothing derived.
 */
package wefi.cl;

import java.io.Serializable;

public class EventReq implements Serializable 
{
	/**
	 * Java serialization compares this value on read, so changing it makes streams written with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int recType;
	private long cnu;  // cnu of the application that initiated the request
	private long evTmSrvr;  // server time of the measurement (filled by the server)
	/**
	 * Local-clock counterpart of evTmSrvr; the class does no conversion between the two, so
	 * callers must keep them apart.
	 */
	private long evTmLcl; 
	private long duration;
	private long clVer;
	private long cnr; 
	private String ssid;
	/**
	 * Stays 0 until set, like every numeric field here, so a stored 0 cannot be told apart from an
	 * unset reason.
	 */
	private int failReason;
	private int intParam1;
	private long connectionId;
	private String strParam1;
	
	
	public int getRecType() {
		return recType;
	}
	public void setRecType(int recType) {
		this.recType = recType;
	}
	public long getCnu() {
		return cnu;
	}
	public void setCnu(long cnu) {
		this.cnu = cnu;
	}
	public long getEvTmSrvr() {
		return evTmSrvr;
	}
	public void setEvTmSrvr(long evTmSrvr) {
		this.evTmSrvr = evTmSrvr;
	}
	public long getEvTmLcl() {
		return evTmLcl;
	}
	public void setEvTmLcl(long evTmLcl) {
		this.evTmLcl = evTmLcl;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getClVer() {
		return clVer;
	}
	public void setClVer(long clVer) {
		this.clVer = clVer;
	}
	public long getCnr() {
		return cnr;
	}
	public void setCnr(long cnr) {
		this.cnr = cnr;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public int getFailReason() {
		return failReason;
	}
	public void setFailReason(int failReason) {
		this.failReason = failReason;
	}
	public int getIntParam1() {
		return intParam1;
	}
	public void setIntParam1(int intParam1) {
		this.intParam1 = intParam1;
	}
	public long getConnectionId() {
		return connectionId;
	}
	public void setConnectionId(long connectionId) {
		this.connectionId = connectionId;
	}
	public String getStrParam1() {
		return strParam1;
	}
	public void setStrParam1(String strParam1) {
		this.strParam1 = strParam1;
	}
}
