package wefi.cl;

import java.io.Serializable;

/**
 * 
 * This class contains the "Connectivity Request" information sent from the Client to the server, to get "Connectivity Data"
 *
 */
public class ConnectivityReq implements Serializable {

	/**
	 * Connection state is a byte flag, not a boolean; a receiver must agree on which values mean
	 * connected.
	 */
	private static final long serialVersionUID = 1L;
	private byte      isConnected;  
	private int       accessibility;	
	/**
	 * DNS and client IP are free-form Strings with no format check here, and stay null until set.
	 */
	private String    dns;
	private String clientIpAddr;
	public byte getIsConnected() {
		return isConnected;
	}
	public void setIsConnected(byte connected) {
		this.isConnected = connected;
	}
	public int getAccessibility() {
		return accessibility;
	}
	public void setAccessibility(int accessibility) {
		this.accessibility = accessibility;
	}
	public String getDns() {
		return dns;
	}
	public void setDns(String dns) {
		this.dns = dns;
	}
   public String getClientIpAddr() {
        return clientIpAddr;
    }
    public void setClientIpAddr(String clientIpAddr) {
        this.clientIpAddr = clientIpAddr;
    }

}
