package wefi.cl;

import java.io.Serializable;

/**
 * Public information on a network: its category and whether users may mark it.
 */
public class PublicInfoRes implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private int category;
	private boolean allowUgm;

	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public boolean getAllowUgm() {
		return allowUgm;
	}
	public void setAllowUgm(boolean allowUgm) {
		this.allowUgm = allowUgm;
	}
}
