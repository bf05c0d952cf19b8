/*
 * Serializable request that carries a byte service type, an int login type and an int protocol
 * type, all stored as plain values.
 */
package wefi.cl;

import java.io.Serializable;

public class CaptiveReq implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private byte 	serviceType;	
	private int 	loginType;
	private int     protocolType;
	
	public byte getServiceType() {
		return serviceType;
	}
	public void setServiceType(byte serviceType) {
		this.serviceType = serviceType;
	}
	/**
	 * getCaptiveLoginType/setCaptiveLoginType and getLoginType/setLoginType share the single
	 * loginType field.
	 */
	public int getCaptiveLoginType() {
		return loginType;
	}
	public void setCaptiveLoginType(int captiveLoginType) {
		this.loginType = captiveLoginType;
	}
	public int getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

}
