package wefi.cl;

import java.io.Serializable;

/**
 * 
 * This class contains the "Access Point Request" information sent from the Client to the server, to handle "Access Point" querying
 *
 */
public class ApReq implements Serializable
{
	/**
	 * Changing any field type or name breaks Java deserialization of data written by the other
	 * side unless this UID is bumped on both ends.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each sub-request may be left null; nothing here requires any of the three to be present.
	 */
	private ScanReqInfo      scanReq;
	private ConnectivityReq  connectivityReq;
	private CaptiveReq 		 captiveReq;

	public ScanReqInfo getScanReq() 
	{
		return scanReq;
	}
	public void setScanReq(ScanReqInfo scanReq) 
	{
		this.scanReq = scanReq;
	}
	public ConnectivityReq getConnectivityReq() 
	{
		return connectivityReq;
	}
	public void setConnectivityReq(ConnectivityReq connectReq) 
	{
		this.connectivityReq = connectReq;
	}
	public CaptiveReq getCaptiveReq() {
		return captiveReq;
	}
	public void setCaptiveReq(CaptiveReq captiveReq) {
		this.captiveReq = captiveReq;
	}

}
