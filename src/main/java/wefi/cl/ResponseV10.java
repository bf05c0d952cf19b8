package wefi.cl;

/**
 * Base of the server replies: error 0 is success, 1 means the session has expired.
 */
public class ResponseV10 extends MessageV10 
{
	private static final long serialVersionUID = 1L;

	private int error;

	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
}
