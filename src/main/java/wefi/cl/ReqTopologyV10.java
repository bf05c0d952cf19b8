/*
 * Holds the parts of a topology request as plain properties that callers fill with setters before
 * passing the object on. No field is checked or given a default, so any part left unset stays
 * null. It extends RequestV10.
 */
package wefi.cl;

public class ReqTopologyV10 extends RequestV10 {
	
	
	private static final long serialVersionUID = 1L;
	private GeneralReq generalReq;
	private CommCacheReq commCacheReq;
	/**
	 * The array is stored by reference, so later changes to its elements show through getApList.
	 */
	private ApReq[] apList;
	private CellData cellData;
	private LocationReq location;
	
	public GeneralReq getGeneralReq() {
		return generalReq;
	}
	public void setGeneralReq(GeneralReq generalReq) {
		this.generalReq = generalReq;
	}
	public CommCacheReq getCommCacheReq() {
		return commCacheReq;
	}
	public void setCommCacheReq(CommCacheReq commCacheReq) {
		this.commCacheReq = commCacheReq;
	}
	public ApReq[] getApList() {
		return apList;
	}
	public void setApList(ApReq[] apList) {
		this.apList = apList;
	}

	public CellData getCellData() {
		return cellData;
	}
	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}
	public LocationReq getLocation() {
		return location;
	}
	public void setLocation(LocationReq location) {
		this.location = location;
	}
	
	
}
