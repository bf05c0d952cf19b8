/*
 * Serializable record of three long version numbers and four strings (tag, package, domain,
 * features), each exposed through a plain getter and setter with no checks. An unset version reads
 * as 0 and an unset string as null, so a reader cannot tell an unset version from a real 0.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * 
 * 
 * This class contains Application information (versions, etc.)
 *
 */
public class AppInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	private long appVer;
	private long wefiVer;
	private long cpVer;
	private String tag;
	private String pkg;
	private String domain;
	private String features;
	
	public long getAppVer() 
	{
		return appVer;
	}
	public void setAppVer(long appVer) 
	{
		this.appVer = appVer;
	}
	public long getWefiVer() 
	{
		return wefiVer;
	}
	public void setWefiVer(long wefiVer) 
	{
		this.wefiVer = wefiVer;
	}
	public long getCpVer() 
	{
		return cpVer;
	}
	public void setCpVer(long cpVer) 
	{
		this.cpVer = cpVer;
	}
	public String getTag() 
	{
		return tag;
	}
	public void setTag(String tag) 
	{
		this.tag = tag;
	}
	public String getPkg() 
	{
		return pkg;
	}
	public void setPkg(String pkg) 
	{
		this.pkg = pkg;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getDomain() {
		return domain;
	}
	
	public String getFeatures() {
		return features;
	}
	public void setFeatures(String features) {
		this.features = features;
	}

}
