/*
 * Serializable result bundle that groups a scan result, a captive result, public info and an int
 * check category. Each object field stays null until its setter runs, and checkCategory defaults
 * to zero.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * 
 * This class contains the "Access Point Result" information sent from the server to the Client, upon "Access Point" query
 *
 */
public class ApRes implements Serializable
{

	private static final long serialVersionUID = 1L;
	private ScanResInfo      scanRes;
	private ApCaptiveRes  	 captiveRes;
	private PublicInfoRes    publicInfo;
	private int 			 checkCategory;

	public int getCheckCategory() {
		return checkCategory;
	}
	public void setCheckCategory(int checkCategory) {
		this.checkCategory = checkCategory;
	}
	public ScanResInfo getScanRes() 
	{
		return scanRes;
	}
	public void setScanRes(ScanResInfo scanRes) 
	{
		this.scanRes = scanRes;
	}
	/**
	 * This pair and getCaptiveRes/setCaptiveRes read and write the same captiveRes field, so
	 * either name sees the other's writes.
	 */
	public ApCaptiveRes getApCaptiveRes() 
	{
		return captiveRes;
	}
	public void setApCaptiveRes(ApCaptiveRes apCaptiveRes) 
	{
		this.captiveRes = apCaptiveRes;
	}
	public PublicInfoRes getPublicInfo() 
	{
		return publicInfo;
	}
	public void setPublicInfo(PublicInfoRes publicInfo) 
	{
		this.publicInfo = publicInfo;
	}
	public ApCaptiveRes getCaptiveRes() {
		return captiveRes;
	}
	public void setCaptiveRes(ApCaptiveRes captiveRes) {
		this.captiveRes = captiveRes;
	}
}
