package wefi.cl;

import java.io.Serializable;

/**
 * Fields are package-private with no modifier, so classes in wefi.cl can reach them without the
 * accessors.
 */
public class CommCacheRes implements Serializable{
	
	private static final long serialVersionUID = 1L;

		/**
		 * -1 is the default meaning no age limit is set; any other value applies to all files in
		 * the partition.
		 */
		int fileAgeLimit = -1; // if this is not -1, fileAgeLimit defines the age limit
		                       // for all the files served in this partition.

		int maxPartitions;// this tells us the max number of partitions in the list

		ResPartition[] partitionElemRes;

	public int getMaxPartitions() {
		return maxPartitions;
	}
	public void setMaxPartitions(int maxPartitions) {
		this.maxPartitions = maxPartitions;
	}
	public ResPartition[] getPartitionElemRes() {
		return partitionElemRes;
	}
	public void setPartitionElemRes(ResPartition[] partitionElemRes) {
		this.partitionElemRes = partitionElemRes;
	}
	/**
	 * The accessor names spell it "Limt" while the field is fileAgeLimit; callers must use the
	 * misspelled name.
	 */
	public int getFileAgeLimt() {
		return fileAgeLimit;
	}
	public void setFileAgeLimt(int fileAgeLimt) {
		this.fileAgeLimit = fileAgeLimt;
	}
}
