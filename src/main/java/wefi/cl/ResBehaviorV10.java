package wefi.cl;

/**
 * Server reply to a behavior report; a nonzero status may come with a description.
 */
public class ResBehaviorV10 extends ResponseV10 
{
	private static final long serialVersionUID = 1L;

	private int status;
	private String desc;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
