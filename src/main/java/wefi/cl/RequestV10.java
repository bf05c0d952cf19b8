/*
 * Marks request messages; it adds no state beyond MessageV10.
 */
package wefi.cl;

public class RequestV10 extends MessageV10 {

	
	private static final long serialVersionUID = 1L;
}
