package wefi.cl;

/**
 * Server reply to a register request; status 0 with a nonzero cnc is a registration.
 */
public class ResRegisterV10 extends ResponseV10 
{
	private static final long serialVersionUID = 1L;

	private int status;
	private String description;
	private int cnc;
	private String serverId;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCnc() {
		return cnc;
	}
	public void setCnc(int cnc) {
		this.cnc = cnc;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
