/*
 * Serializable holder of a byte state and three int values, stored and returned unchanged. Fields
 * never set read as 0.
 */
package wefi.cl;

import java.io.Serializable;

public class WimaxData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private byte wimaxState;
	/**
	 * bsid, nap and nsp are plain ints with no range check, so any value, negatives included, is
	 * accepted.
	 */
	private int bsid;
  	private int nap;
  	private int nsp; 

	public int getBsid() {
		return bsid;
	}
	public void setBsid(int bsid) {
		this.bsid = bsid;
	}
	public int getNap() {
		return nap;
	}
	public void setNap(int nap) {
		this.nap = nap;
	}
	public int getNsp() {
		return nsp;
	}
	public void setNsp(int nsp) {
		this.nsp = nsp;
	}
	public byte getWimaxState() {
		return wimaxState;
	}
	public void setWimaxState(byte wimaxState) {
		this.wimaxState = wimaxState;
	}

}
