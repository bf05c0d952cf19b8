/*
 * Serializable holder that pairs a byte service type with an int login type; a field that is never
 * set reads as zero.
 */
package wefi.cl;

import java.io.Serializable;

public class ApCaptiveRes implements Serializable {
	
	/**
	 * Changing this value stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	private byte   	serviceType;
	private int		loginType;
	
	public byte getServiceType() {
		return serviceType;
	}
	public void setServiceType(byte serviceType) {
		this.serviceType = serviceType;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

}
