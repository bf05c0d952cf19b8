/*
 * Serializable description of an operating system: a code, major and minor version, service pack,
 * build, revision, edition string and a language value. All of them are set together by the
 * constructor and can be changed later field by field.
 */
package wefi.cl;

import java.io.Serializable;

public class OsInfoV10 implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private int osCode;  // CL_OS_ANDROID,.... 
	private int osMaj; // major OS version
	private int osMin; // minor OS version
	private short osSp; // Service Pack (in Win)
	private int osBuild; // build (in Win and OS X)
	private int osRev;  // rev (OS X)	
	private String osEdit;
	/**
	 * Stored as an int code, not as a language string.
	 */
	private int language;
	
	/**
	 * Parameters are positional and five of them are ints, so swapping osBuild with osRev, or
	 * osMaj with osMin, compiles silently; osSp must be passed as a short, e.g. (short) 2.
	 */
	public OsInfoV10(int osCode, int osMaj, int osMin, short osSp, 
			int osBuild,int osRev,String osEdit,int language)
	{
		this.osCode = osCode;
		this.osMaj = osMaj;
		this.osMin = osMin;
		this.osSp = osSp;
		this.osBuild = osBuild;
		this.osRev = osRev;
		this.osEdit = osEdit;
		this.language = language;	
	}
	
	public int getOsCode() {
		return osCode;
	}
	public void setOsCode(int osCode) {
		this.osCode = osCode;
	}
	public int getOsMaj() {
		return osMaj;
	}
	public void setOsMaj(int osMaj) {
		this.osMaj = osMaj;
	}
	public int getOsMin() {
		return osMin;
	}
	public void setOsMin(int osMin) {
		this.osMin = osMin;
	}
	public short getOsSp() {
		return osSp;
	}
	public void setOsSp(short osSp) {
		this.osSp = osSp;
	}
	public int getOsBuild() {
		return osBuild;
	}
	public void setOsBuild(int osBuild) {
		this.osBuild = osBuild;
	}
	public int getOsRev() {
		return osRev;
	}
	public void setOsRev(int osRev) {
		this.osRev = osRev;
	}
	public String getOsEdit() {
		return osEdit;
	}
	public void setOsEdit(String osEdit) {
		this.osEdit = osEdit;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}
	
	
}
