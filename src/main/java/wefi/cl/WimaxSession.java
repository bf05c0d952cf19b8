/*
 * ConnSession subtype that adds no fields or behaviour of its own.
 */
package wefi.cl;

public class WimaxSession extends ConnSession {
	

	private static final long serialVersionUID = 1L;
}
