/*
 * Serializable major, minor and build triple set by the constructor; unlike OsInfoV10 it carries
 * no OS code, service pack, revision or edition.
 */
package wefi.cl;

import java.io.Serializable;

public class OsVersion implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int osMaj; // major OS version
	private int osMin; // minor OS version
	private int osBuild; 
	
	/**
	 * No no-argument constructor is declared, so all three numbers must be supplied.
	 */
	public OsVersion(int osMaj,int osMin,int osBuild)
	{
		this.osMaj = osMaj;
		this.osMin = osMin;
		this.osBuild = osBuild;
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
	public int getOsBuild() {
		return osBuild;
	}
	public void setOsBuild(int osBuild) {
		this.osBuild = osBuild;
	}
}
