/*
 * Subclass of BaseSession that adds no fields, so its type alone marks this kind of session.
 */
package wefi.cl;

public class NoConnSession extends BaseSession {
	private static final long serialVersionUID = 1L;
}
