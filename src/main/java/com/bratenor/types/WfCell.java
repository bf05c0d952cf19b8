/*
 * Stores a snapshot of one cellular network: its name, APN, subscriber id, signal, data flags,
 * technology, and GSM, CDMA and LTE identifiers, plus priority and reselect-count fields.
 * Instances come from Create, which passes every value to the private constructor, or from
 * CopyInterface, which rebuilds any WfCellItf as a new WfCell. The operator data and third-party
 * info are stored through their clone helpers. The priority and reselect fields start at defaults
 * set by the instance initializer and change only through their setters.
 */
package com.bratenor.types;

import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.WfOpnCellItf;

public class WfCell implements WfCellItf
{
	private String					mApn;
	private String					mSubscriberId;
	private String					mName;
	private TCellNetworkType	mNetworkType;
	private int						mSignal_dBm;
	private boolean					mIsDataAvailable;
	private boolean					mIsCellAround;
	private TCellTech				mTech;
	private TCellSubTech			mSubTech;
	private int						mGsmPlmn;
	private int						mGsmLac;
	private int						mGsmCid;
	private int						mCdmaSid;
	private int						mCdmaNid;
	private int						mCdmaBsid;

	private int                     mLtePlmn;
	private int                     mLteTac;
	private int                     mLteCid;

	private WfOpnCellItf				mOpn;
	private Wf3rdPartyInfoItf		m3rdPartyInfo;
	private int						mPriorityGrade;
	private int						mPriorityIndex;
	private int						mNumReselectRecommendations;

	{
		// The defaults for a cell that has not been ranked: -1 for grade and index, 0 for
		// recommendations. They hold until a setter runs.
		mPriorityGrade = -1;
		mPriorityIndex = -1;
		mNumReselectRecommendations = 0;
	}

	public static WfCell Create(String apn, String subscriberId, String name, TCellNetworkType networkType,
			int signal_dBm, boolean isDataAvailable, boolean isCellAround, TCellTech tech, TCellSubTech subTech,
			int gsmPlmn, int gsmLac, int gsmCid, int cdmaSid, int cdmaNid, int cdmaBsid,
            int ltePlmn, int lteTac, int lteCid)
	{
		WfCell self = new WfCell (apn, subscriberId, name, networkType, signal_dBm, isDataAvailable, isCellAround,
									tech, subTech, gsmPlmn, gsmLac, gsmCid, cdmaSid, cdmaNid, cdmaBsid,
                                    ltePlmn, lteTac, lteCid);
		
		return self;
	}

	public static WfCellItf CopyInterface(WfCellItf src)
	{
		if (src != null)
		{
			WfCellItf itf;
			// Rebuilding through Create copies every radio value from src into the new object.
			WfCell clone = Create(src.GetApn(), src.GetSubscriberId(), src.GetName(), src.GetNetworkType(), src.GetRssi_dBm(),
										src.IsDataAvailable(), src.IsCellAround(), src.GetTech(), src.GetSubTech(),
										src.GetGsmPlmn(), src.GetGsmLac(), src.GetGsmCid(), src.GetCdmaSid(), src.GetCdmaNid(), src.GetCdmaBsid(),
                                        src.GetLtePlmn(), src.GetLteTac(), src.GetLteCid());
			WfOpnCellItf srcOpn = src.GetOpn();
			if (srcOpn != null)
			{
				// The operator object is stored as its Clone() result rather than as the src
				// reference.
				clone.mOpn = srcOpn.Clone();
			}
			// Only the priority grade is carried over. The priority index and reselect count keep
			// their defaults of -1 and 0.
			clone.Set3rdPartyInfo(src.Get3rdPartyInfo());
			clone.SetPriorityGrade(src.GetPriorityGrade());
			itf = clone;
			// Reassigning src returns the new copy, or lets a null input pass through and be
			// returned as null.
			src = itf;
		}
		
		return src;
	}

	public static WfCell UpCast(WfCellItf itf)
	{
		// Throws ClassCastException for any WfCellItf that is not a WfCell.
		WfCell cell = (WfCell) itf;
		return cell;
	}

	@Override
	public String GetApn()
	{
		return mApn;
	}

	@Override
	public String GetSubscriberId()
	{
		return mSubscriberId;
	}

	@Override
	public String GetName()
	{
		return mName;
	}

	@Override
	public TCellNetworkType GetNetworkType()
	{
		return mNetworkType;
	}

	@Override
	public int GetRssi_dBm()
	{
		return mSignal_dBm;
	}

	@Override
	public boolean IsDataAvailable()
	{
		return mIsDataAvailable;
	}

	private WfCell(String apn, String subscriberId, String name, TCellNetworkType networkType,
						int signal_dBm, boolean isDataAvailable, boolean isCellAround,
						TCellTech tech, TCellSubTech subTech,
						int gsmPlmn, int gsmLac, int gsmCid, int cdmaSid, int cdmaNid, int cdmaBsid,
                        int ltePlmn, int lteTac, int lteCid)
	{
		mApn = apn;
		mSubscriberId = subscriberId;
		mName = name;
		mNetworkType = networkType;
		// Stored in dBm and returned unchanged by GetRssi_dBm.
		mSignal_dBm = signal_dBm;
		mIsDataAvailable = isDataAvailable;
		mIsCellAround = isCellAround;
		mTech = tech;
		mSubTech = subTech;
		mGsmPlmn = gsmPlmn;
		mGsmLac = gsmLac;
		mGsmCid = gsmCid;
		mCdmaSid = cdmaSid;
		mCdmaNid = cdmaNid;
		mCdmaBsid = cdmaBsid;
        mLtePlmn = ltePlmn;
        mLteTac = lteTac;
        mLteCid = lteCid;
	}
	@Override
	public boolean IsCellAround()
	{
		return mIsCellAround;
	}
	@Override
	public TCellTech GetTech()
	{
		return mTech;
	}
	@Override
	public TCellSubTech GetSubTech()
	{
		return mSubTech;
	}
	@Override
	public int GetGsmPlmn()
	{
		return mGsmPlmn;
	}
	@Override
	public int GetGsmLac()
	{
		return mGsmLac;
	}
	@Override
	public int GetGsmCid()
	{
		return mGsmCid;
	}
	@Override
	public int GetCdmaSid()
	{
		return mCdmaSid;
	}
	@Override
	public int GetCdmaNid()
	{
		return mCdmaNid;
	}
	@Override
	public int GetCdmaBsid()
	{
		return mCdmaBsid;
	}
	@Override
	public WfOpnCellItf GetOpn()
	{
		return mOpn;
	}
	@Override
	public void SetOpn(WfOpnCellItf opn)
	{
		// Null clears the operator; any other value is stored as its Clone() result.
		if (opn == null)
		{
			mOpn = null;
		}
		else
		{
			mOpn = opn.Clone();
		}
	}
	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo()
	{
		return m3rdPartyInfo;
	}
	public void Set3rdPartyInfo(Wf3rdPartyInfoItf value)
	{
		// Goes through Wf3rdPartyInfo.CloneInterface, so null clears the field and any other value
		// is copied into a new Wf3rdPartyInfo.
		m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface(value);
	}
	
	@Override
	public int GetPriorityIndex()
	{
		return mPriorityIndex;
	}
	/**
	 * Writes the field that GetPriorityIndex reads back.
	 */
	public void SetPriorityRank(int value)
	{
		mPriorityIndex = value;
	}
	
	@Override
	public int GetPriorityGrade()
	{
		return mPriorityGrade;
	}
	public void SetPriorityGrade(int value)
	{
		mPriorityGrade = value;
	}
	
	public void SetDataAvailable(boolean enabled)
	{
		mIsDataAvailable = enabled;
	}

	@Override
	public int GetNumReselectRecommendations()
	{
		return mNumReselectRecommendations;
	}

	/**
	 * Writes the count that GetNumReselectRecommendations reads back.
	 */
	public void SetNumSubstantiallyBetterNetworks(int value)
	{
		mNumReselectRecommendations = value;
	}

	@Override
	public TConnType GetConnType()
	{
		// The same value for every instance, marking this network as cellular to WfNetworkItf
		// callers.
		return TConnType.CNT_CELL;
	}

	@Override
	public int GetLtePlmn()
    {
        return mLtePlmn;
    }

    @Override
    public int GetLteTac()
    {
        return mLteTac;
    }

    @Override
    public int GetLteCid()
    {
        return mLteCid;
    }
}
