/*
 * Response counterpart of ReqTopologyV10: it carries a CommCacheRes and an ApRes array where the
 * request has a CommCacheReq and an ApReq array.
 */
package wefi.cl;

public class ResTopologyV10 extends ResponseV10{

	
	private static final long serialVersionUID = 1L;
	private CommCacheRes communityCacheRes;
	private ApRes[] apList;


	public CommCacheRes getCommunityCacheRes() {
		return communityCacheRes;
	}
	public void setCommunityCacheRes(CommCacheRes communityCacheRes) {
		this.communityCacheRes = communityCacheRes;
	}
	public ApRes[] getApList() {
		return apList;
	}
	public void setApList(ApRes[] apList) {
		this.apList = apList;
	}
}
