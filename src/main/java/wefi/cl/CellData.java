package wefi.cl;

import java.io.Serializable;

/**
 * Snapshot of the cellular connection sent with connect and topology requests.
 */
public class CellData implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private String apn;
	private String cellId;
	private String lac;
	private int networkType;
	private int signal;
	private int qualityGrade;
	private int plmn;
	private byte cellDataState;
	private byte cellAround;

	public String getApn() {
		return apn;
	}
	public void setApn(String apn) {
		this.apn = apn;
	}
	public String getCellId() {
		return cellId;
	}
	public void setCellId(String cellId) {
		this.cellId = cellId;
	}
	public String getLac() {
		return lac;
	}
	public void setLac(String lac) {
		this.lac = lac;
	}
	public int getNetworkType() {
		return networkType;
	}
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public int getQualityGrade() {
		return qualityGrade;
	}
	public void setQualityGrade(int qualityGrade) {
		this.qualityGrade = qualityGrade;
	}
	public int getPlmn() {
		return plmn;
	}
	public void setPlmn(int plmn) {
		this.plmn = plmn;
	}
	public byte getCellDataState() {
		return cellDataState;
	}
	public void setCellDataState(byte cellDataState) {
		this.cellDataState = cellDataState;
	}
	public byte getCellAround() {
		return cellAround;
	}
	public void setCellAround(byte cellAround) {
		this.cellAround = cellAround;
	}
}
