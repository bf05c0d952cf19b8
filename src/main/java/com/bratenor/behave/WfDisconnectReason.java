/*
 * Carries why a connection ended, its local end time and a storage item type, as a notification
 * tagged TCode.EDisconnectReason. All three values can be replaced after construction. toString
 * renders them on one line, starting with "DisconnectReason: time=", using the shared
 * enum-to-string helpers for the reason and the storage type.
 */
package com.bratenor.behave;

import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.TCode;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.util.WfEnumToString;

//==============================================================================
public class WfDisconnectReason extends BaseNotif
{
	private TDisconnectReason mDisconnectReason;
	/**
	 * Milliseconds since 1970 in local time, as passed to the constructor.
	 */
	private long mLocalTmConnEnd; // local time-stamp
	/**
	 * Kept as a plain int; it is turned into text only through TStorageItemType when printing.
	 */
	private int mStorageItemType;

	//--------------------------------------------------------------------------
	public WfDisconnectReason(long localTimeMsSince1970, TDisconnectReason disconnectReason, int storageItemType)
	{
		// The base notification code is fixed here, so every instance reports itself as a
		// disconnect reason whatever its field values.
		super(TCode.EDisconnectReason);
		mStorageItemType = storageItemType;

		mDisconnectReason = disconnectReason;
		mLocalTmConnEnd = localTimeMsSince1970;
	}
	
	//--------------------------------------------------------------------------
	public TDisconnectReason GetDisconnectReason()
	{
		return mDisconnectReason;
	}

	public void SetDisconnectReason(TDisconnectReason disconnectReason)
	{
		mDisconnectReason = disconnectReason;
	}

	//--------------------------------------------------------------------------
	public long GetLocalTmConnEnd()
	{
		return mLocalTmConnEnd;
	}

	public void SetLocalTmConnEnd(long localTmConnEnd)
	{
		mLocalTmConnEnd = localTmConnEnd;
	}

	//--------------------------------------------------------------------------
	public int GetStorageItemType()
	{
		return mStorageItemType;
	}
	
	public void SetStorageItemType(int storageItemType) 
	{
		mStorageItemType = storageItemType;
	}

	private String toStringOneLine()
	{
		StringBuilder sb = new StringBuilder("DisconnectReason: ");
		
		String dis = WfEnumToString.DisconnectReasonStr(mDisconnectReason);
		String typ = TStorageItemType.fromStorageItemTypeToString(mStorageItemType);
		
		sb.append("time=").append(mLocalTmConnEnd);
		sb.append(", reason=").append(dis);
		sb.append(", StorageType=").append(typ);
		sb.append(".");

		return sb.toString();
	}

	//------------------------------------------------------------------------------
	@Override	
	public String toString()
	{
		return toStringOneLine();	
	}
}
