/*
 * Bundles a cache file name with a partition action and a file status in a plain record whose
 * public fields callers read and change directly; instances come from Create.
 */
package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TPartitionAction;

/*
 * Holds information about file cache actions - file name, partition action, status
 */
public class WfFileActionHolder implements WfUnknownItf
{
	public String 			 	mFileName;
	public TPartitionAction 	mPartitionAction;
	public TFileStatus			mFileStatus;

	private WfFileActionHolder(String fileName, TPartitionAction partitionAction, TFileStatus fileStatus)
	{
		mFileName = fileName;
		mPartitionAction = partitionAction;
		mFileStatus = fileStatus;
	}
	public static WfFileActionHolder Create(String fileName, TPartitionAction partitionAction, TFileStatus fileStatus)
	{
		WfFileActionHolder self = new WfFileActionHolder(fileName, partitionAction, fileStatus);
		return self;
	}
}
