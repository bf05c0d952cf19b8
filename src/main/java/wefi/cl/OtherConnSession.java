package wefi.cl;

public class OtherConnSession extends ConnSession {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in a byte, so enumeration values must fit in -128 to 127.
	 */
	private byte connTech; // the enumeration byte value is from 
	                       // enum_uint64 field ConnMedia

	private int connTechOs; // the actual connm Windows enumartion
	
	public byte getConnTech() {
		return connTech;
	}
	/**
	 * Parameter name differs from the field but it sets connTech.
	 */
	public void setConnTech(byte connMedia) {
		this.connTech = connMedia;
	}
	public int getConnTechOs() {
		return connTechOs;
	}
	/**
	 * Sets connTechOs despite the parameter name.
	 */
	public void setConnTechOs(int connMediaOs) {
		this.connTechOs = connMediaOs;
	}
	
}
