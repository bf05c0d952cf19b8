/*
 * Represents one entry a connection picker can choose: a type plus either an access point or a
 * cellular network, with a reconnect reason that can be changed later. The three Create overloads
 * set the fields that match their arguments and leave the others null, and the private constructor
 * starts every item with RR_UNKNOWN as its reason.
 */
package com.bratenor.core.impl;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.type.TConnPickerItemType;
import com.bratenor.core.type.TReconnectReason;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;

public class ConnPickerItem implements ConnPickerItemItf
{

	/**
	 * Fields are package-private, so classes in this package can read or set them without going
	 * through the accessors.
	 */
	TConnPickerItemType mType;
	AccessPointItf mAccessPoint;
	WfCellItf mCellular;
	TReconnectReason mReconnectReason;

	public static ConnPickerItem Create(TConnPickerItemType type)
	{
		AccessPointItf nullAp = null;
		WfCellItf nullCell = null;
		ConnPickerItem self = new ConnPickerItem(type, nullAp, nullCell);
		return self;
	}

	public static ConnPickerItem Create(TConnPickerItemType type, AccessPointItf accessPoint)
	{
		WfCellItf nullCell = null;
		ConnPickerItem self = new ConnPickerItem(type, accessPoint, nullCell);
		return self;
	}

	public static ConnPickerItem Create(TConnPickerItemType type, WfCellItf cellular)
	{
		AccessPointItf nullAp = null;
		ConnPickerItem self = new ConnPickerItem(type, nullAp, cellular);
		return self;
	}

	private ConnPickerItem(TConnPickerItemType type, AccessPointItf accessPoint, WfCellItf cellular)
	{
		super();
		this.mType = type;
		this.mAccessPoint = accessPoint;
		this.mCellular = cellular;
		this.mReconnectReason = TReconnectReason.RR_UNKNOWN;
	}

	@Override
	public TConnPickerItemType GetType()
	{
		return mType;
	}

	@Override
	public AccessPointItf GetAccessPoint()
	{
		return mAccessPoint;
	}

	@Override
	public WfCellItf GetCellular()
	{
		return mCellular;
	}

	@Override
	public TReconnectReason GetReconnectReason()
	{
		return mReconnectReason;
	}

	@Override
	public void SetReconnectReason(TReconnectReason reconnectReason)
	{
		mReconnectReason = reconnectReason;
	}

	public String toString()
	{
		StringBuilder s = new StringBuilder("");

		s.append(mType).append(", ");
		// Only the cellular and access point types read their payload, so an item of any other
		// type prints just its type; each branch dereferences the payload matching the type, which
		// must therefore be non-null.
		if (mType == TConnPickerItemType.ITT_CELLULAR)
		{
			s.append(mCellular.GetName()).append(", ")
			.append(mCellular.GetNetworkType()).append(", ")
			.append(mCellular.GetTech()).append(", ")
			.append(mCellular.GetSubTech());
		}
		if (mType == TConnPickerItemType.ITT_NORMAL_AP || mType == TConnPickerItemType.ITT_RECONNECT_AP)
		{
			s.append(mAccessPoint.toString());
		}

		return s.toString();
	}

}
