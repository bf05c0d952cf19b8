package wefi.cl;

import java.io.Serializable;

/**
 * Base of every message: the session that a request belongs to, or that a reply opens.
 */
public class MessageV10 implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
