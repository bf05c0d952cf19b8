/*
 * Serializable carrier for a single long value, lastConnOffer, which reads as 0 until it is set.
 */
package wefi.cl;

import java.io.Serializable;

public class GeneralReq implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private long lastConnOffer;  // the latest offer to connect
	
	public long getLastConnOffer() {
		return lastConnOffer;
	}
	public void setLastConnOffer(long lastConnOffer) {
		this.lastConnOffer = lastConnOffer;
	}
}
