package wefi.cl;

import java.io.Serializable;

/**
 * Community cache files that the client holds, sent with a topology request.
 */
public class CommCacheReq implements Serializable 
{
	private static final long serialVersionUID = 1L;

	private int error;
	private int force;
	private int version;
	private ReqPartition[] partitionElemReq;

	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public ReqPartition[] getPartitionElemReq() {
		return partitionElemReq;
	}
	public void setPartitionElemReq(ReqPartition[] partitionElemReq) {
		this.partitionElemReq = partitionElemReq;
	}
}
