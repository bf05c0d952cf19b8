package wefi.cl;

import java.io.Serializable;

/**
 * Settings block carried inside ResConnectV10; byte flags are passed through without checks.
 */
public class Uxt implements Serializable
{

	
	private static final long serialVersionUID = 1L;
	private byte enable;
	private int maxSize;
	private int maxAgeHours;
	private byte useCell;
	private byte reportedNetworksType;	
	private byte appsSessions;
	private byte collectPreciseLocations;
	/**
	 * A byte, so the stored range is -128 to 127.
	 */
	private byte preciseLocationMinAccuracy;
	/** @return the enable */
	public byte getEnable() {
		return enable;
	}
	/** @param enable the enable to set */
	public void setEnable(byte enable) {
		this.enable = enable;
	}
	/** @return the maxSize */
	public int getMaxSize() {
		return maxSize;
	}
	/** @param maxSize the maxSize to set */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	/** @return the maxAgeHours */
	public int getMaxAgeHours() {
		return maxAgeHours;
	}
	/** @param maxAgeHours the maxAgeHours to set */
	public void setMaxAgeHours(int maxAgeHours) {
		this.maxAgeHours = maxAgeHours;
	}
	/** @return the useCell */
	public byte getUseCell() {
		return useCell;
	}
	/** @param useCell the useCell to set */
	public void setUseCell(byte useCell) {
		this.useCell = useCell;
	}
	public byte getReportedNetworksType() {
		return reportedNetworksType;
	}
	public void setReportedNetworksType(byte reportedNetworksType) {
		this.reportedNetworksType = reportedNetworksType;
	}
	public byte getAppsSessions() {
		return appsSessions;
	}
	public void setAppsSessions(byte appsSessions) {
		this.appsSessions = appsSessions;
	}
	public byte getCollectPreciseLocations() {
		return collectPreciseLocations;
	}
	public void setCollectPreciseLocations(byte collectPreciseLocations) {
		this.collectPreciseLocations = collectPreciseLocations;
	}
	public byte getPreciseLocationMinAccuracy() {
		return preciseLocationMinAccuracy;
	}
	public void setPreciseLocationMinAccuracy(byte preciseLocationMinAccuracy) {
		this.preciseLocationMinAccuracy = preciseLocationMinAccuracy;
	}

}
