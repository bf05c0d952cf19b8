/*
 * Tracks the current cellular data and connection flags, converts them to a hessian CellData
 * record, and passes changes on to registered observers, the behavior manager and an optional
 * connection-change broadcaster. Every path that receives new cell data goes through
 * DoSetCellData, which stores the data with its opn cleared, lets the community cache restore the
 * opn, and tells observers only when the network type changed. Shared state is guarded by the
 * instance lock, and observer lists are copied under it so callbacks run outside it. Create must
 * be used so that Construct sets the time factory and observer list.
 */
package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.CellAroundChanged;
import com.bratenor.behave.notif.CellDataAvailableChanged;
import com.bratenor.behave.notif.CellIdChanged;
import com.bratenor.behave.notif.CellNetworkDecidedByWeFi;
import com.bratenor.behave.notif.CellProviderChanged;
import com.bratenor.behave.notif.CellRssiChanged;
import com.bratenor.behave.notif.CellTechChanged;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.hessian.WfPacketFieldHash;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellAround;
import com.bratenor.types.hes.TCellDataState;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.CellData;

public class WfCellMgr implements WfCellMgrItf {
	
	/**
	 * Tag passed to every WfLog call made from this class.
	 */
	private static final String module = "WfCellMgr";

	
	/**
	 * Null means no cell data has been set, which makes IsCellAvailable and IsCellConnected false.
	 */
	private WfCellItf mCellData; // raw data, as set to us
	/**
	 * Set by SetCellConnected and cleared by SetCellDisconnected; IsCellConnected also requires
	 * mCellData to be non-null.
	 */
	private boolean mCellConnected;
	/**
	 * Set by DecidedToStayConnected and cleared only by SetCellDisconnected.
	 */
	private boolean mDecidedToStayConnected;
	/**
	 * Changed only under the instance lock; senders iterate a CloneList copy, never this list.
	 */
	private ArrayList<WfCellMgrObserverItf> mObserverList;
	private TimeFactoryItf mTimeFactory;	
	/**
	 * Optional; while null, RestoreOpn does nothing and the stored cell keeps the null opn set in
	 * DoSetCellData.
	 */
	private CommunityCacheMgr mCommunityCache;
    /**
     * Optional; connect and disconnect only broadcast once it has been set.
     */
    private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster;
	/**
	 * May be null, in which case Notify drops every behavior notification.
	 */
	private BehaviorMgrItf mBehaviorMgr;


	// Follows factory method

	public static  WfCellMgr Create(BehaviorMgrItf behaviorMgr) throws WfException {
		// Construct must run before the instance is handed out, because AddObserver and
		// DecidedToStayConnected use the fields it sets.
		WfCellMgr self = new WfCellMgr(behaviorMgr);
		self.Construct();

		return self;
	}

	public void AddObserver(WfCellMgrObserverItf observer) {
		synchronized (this) {
			// No duplicate check, so an observer added twice is called twice per event.
			mObserverList.add(observer);
		}
	}

	public static WfCellMgr UpCast(WfCellMgrItf itf) {
		// Plain cast; throws ClassCastException for any other implementation of WfCellMgrItf.
		WfCellMgr mgr = (WfCellMgr) itf;
		return mgr;
	}

	public void SetCommunityManager(CommunityCacheMgr communityCacheMgr) {
		// Not synchronized; the new cache is used from the next RestoreOpn call on.
		mCommunityCache = communityCacheMgr;
	}


	// Follows hessian stuff

	public CellData ToHessian() {
		// Stays null when no cell data is set, and callers then receive null.
		CellData hessianData = null;
		// Fields are read from this snapshot taken under the lock, so a concurrent DoSetCellData
		// does not mix old and new values.
		WfCellItf cellData = GetCellData();
		
		if (cellData != null) {
			hessianData = new CellData();

			// Network type to hessian enum
			TCellNetworkType networkType = cellData.GetNetworkType();

			// Data availability and cell presence are booleans in WfCellItf but are sent as enum
			// codes narrowed to byte.
			TCellDataState cellDataState;

			if (cellData.IsDataAvailable()) {
				cellDataState = TCellDataState.CLS_CELL_DATA_ENABLED;
			} 
			else {
				cellDataState = TCellDataState.CLS_CELL_DATA_DISABLED;
			}

			TCellAround around;
			
			if (cellData.IsCellAround()) {
				around = TCellAround.CAS_CELL_AROUND;
			} 
			else {
				around = TCellAround.CAS_NO_CELL_AROUND;
			}

			hessianData.setApn(cellData.GetApn());
			// GetNetworkType returns ENUM but setNetworkType receives INT - so convert
			hessianData.setNetworkType(networkType.FromEnumToInt());
			hessianData.setSignal(cellData.GetRssi_dBm());
			// Quality is read again from the stored data through GetCellQuality rather than from
			// the snapshot.
			hessianData.setQualityGrade(GetCellQuality());
			hessianData.setCellDataState((byte) cellDataState.FromEnumToInt());
			hessianData.setCellAround((byte) around.FromEnumToInt());
			
			// Location is filled last; for a tech not handled in the switch the plmn, lac and cell
			// id fields are left unset.
			SetCellStationLocation(cellData, hessianData);
		}

		return hessianData;
	}

	private static void SetCellStationLocation(WfCellItf cellItf, CellData cellData) {
		// These defaults, 0 and empty strings, are what gets written for CTC_UNKNOWN.
		int systemId = 0;
		StringBuilder netowrkId = new StringBuilder("");
		StringBuilder cellId = new StringBuilder("");

		TCellTech cellTech = cellItf.GetTech();

		// Example: GSM with plmn 42501, lac 100 and cid 7 results in setPlmn(42501),
		// setLac("100"), setCellId("7").
		switch (cellTech) {
		case CTC_GSM:
			systemId = cellItf.GetGsmPlmn();
			netowrkId.append(cellItf.GetGsmLac());
			cellId.append(cellItf.GetGsmCid());
			break;
		case CTC_CDMA:
			TCellSubTech subTech = cellItf.GetSubTech();

			// Is it really LTE? (the first CDMA case contains also the LTE)
			if (subTech == TCellSubTech.CST_LTE) {
				// LTE values go into the same plmn, lac and cell id slots as GSM and CDMA values.
				systemId = cellItf.GetLtePlmn();
				netowrkId.append(cellItf.GetLteTac());
				cellId.append(cellItf.GetLteCid());
			} 
			else {
				systemId = cellItf.GetCdmaSid();
				netowrkId.append(cellItf.GetCdmaNid());
				cellId.append(cellItf.GetCdmaBsid());
			}
			break;
		case CTC_UNKNOWN:
			// No cell data
			break;
		// Returns early without touching the record, unlike CTC_UNKNOWN, which still writes the
		// defaults.
		default:
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module, "Not setting cell station location param for unknown cell tech: " + cellTech);
			}
			return;
		}

		// Network and cell ids reach the record as decimal strings built by StringBuilder.append.
		SetCellStationLocation(cellData, systemId, netowrkId.toString(), cellId.toString());
	}

	private static void SetCellStationLocation(CellData cellData, int systemId, String netowrkId, String cellId) {
		// Currently there is no difference between GSM and CDMA hessian variables, so the same function is used
		cellData.setPlmn(systemId);
		cellData.setLac(netowrkId);
		cellData.setCellId(cellId);
	}

	
	// Follows WfCellMgrItf implementation
	
	@Override
	public WfCellItf GetCellData() {
		synchronized (this) {
			// Taken under the lock so a reader never sees DoSetCellData halfway, e.g. with the opn
			// cleared but not yet restored.
			WfCellItf result = WfCell.CopyInterface(mCellData);
			return result;
		}
	}

	@Override
	public int GetCellQuality() {
		synchronized (this) {
			// With no cell data the sentinel cFirstGrade is returned instead of a grade.
			return (mCellData != null) ? mCellData.GetPriorityGrade() : cFirstGrade;
		}
	}

	@Override
	public WfCellItf GetConnectedCell() {
		WfCellItf result = null;

		synchronized (this) {
			// Checked under the same lock as the copy, so a non-null result is the data that was
			// connected at the moment of the check.
			if (IsCellConnected()) {
				result = WfCell.CopyInterface(mCellData);
			}
		}

		return result;
	}

	@Override
	public boolean IsPacketDataAvailable() {
		synchronized (this) {
			// Missing cell data counts as no packet data.
			boolean ret =  (mCellData == null) ? false : mCellData.IsDataAvailable();
			return ret;
		}
	}

	@Override
	public void SetCellConnected(WfCellItf cellData, Traffic wefiOwnTraffic) {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "*** SetCellConnected called");
		}
		
		// Data is stored, and type-change observers fire, before the connected flag is set, so
		// those callbacks still see the previous IsCellConnected value.
		DoSetCellData(cellData);
		
		ArrayList<WfCellMgrObserverItf> observerList = null;

		synchronized (this) {
			mCellConnected = true;
			// The copy lets observers run without the lock held and lets the list change while
			// callbacks are running.
			observerList = CloneList(mObserverList);
		}

		if(null != observerList) {
			int size  = observerList.size();
			
			for(int i=0; i < size; i++) {
				WfCellMgrObserverItf observer = observerList.get(i);
				
				observer.CellMgr_OnCellConnected();
			}
		}
		
		// Broadcast only after every observer has been called.
		if (mConnectionChangeBroadcaster != null) {
			mConnectionChangeBroadcaster.ConnectionChanged("Cell network connected");			
		}
	}

	@Override
	public void DecidedToStayConnected() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "DecidedToStayConnected called");
		}

		// The behavior manager is told before the flag is set and before observers are called.
		final long now = mTimeFactory.LocalTime();
		
		CellNetworkDecidedByWeFi notif = new CellNetworkDecidedByWeFi(now);
		Notify(notif);

		ArrayList<WfCellMgrObserverItf> observerList = null;

		synchronized (this) {
			// Stays true until SetCellDisconnected; SetCellConnected does not clear it.
			mDecidedToStayConnected = true;
			observerList = CloneList(mObserverList);
		}
		
		if(null != observerList) {
			int size  = observerList.size();
			
			for(int i=0; i < size; i++) {
				WfCellMgrObserverItf observer = observerList.get(i);
				
				observer.CellMgr_OnDecidedToStayConnected();
			}
		}
	}

	@Override
	public void SetCellDisconnected() {
		if(WfLog.mLevel >= 4) {
			WfLog.Debug(module, "*** SetCellDisconnected called");
		}
		
		ArrayList<WfCellMgrObserverItf> observerList = null;

		synchronized (this) {
			// Both flags are cleared together, but mCellData is kept, so GetCellData still returns
			// the last data after a disconnect.
			mCellConnected = false;
			mDecidedToStayConnected = false;
			observerList = CloneList(mObserverList);
		}

		if(null != observerList) {
			int size  = observerList.size();
			
			for(int i=0; i < size; i++) {
				WfCellMgrObserverItf observer = observerList.get(i);
				
				observer.CellMgr_OnCellNetworkDisconnected();
			}
		}
		
		if (mConnectionChangeBroadcaster != null) {
			mConnectionChangeBroadcaster.ConnectionChanged("Cell network disconnected");			
		}
	}


	
	// Follows other functions

	public void OnCommCacheChange() {
		// Work on the original cell data (the one we got, without any opn) 
		RestoreOpn();
	}

	public boolean IsCellAvailable() {
		// Reads the field without taking the lock.
		return mCellData != null;

	}

	@Override
	public boolean IsCellConnected() {

		// The flag alone is not enough: with no cell data stored this returns false even after
		// SetCellConnected.
		return (IsCellAvailable() && mCellConnected);
	}

	@Override
	public boolean IsDecidedToStayConnected() {
		return mDecidedToStayConnected;
	}

	public void SetCellData(WfCellItf cellData) {

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "SetCellData called");
		}

		// Unlike SetCellConnected, this leaves the connected flags unchanged.
		DoSetCellData(cellData);
	}
	public void SetQualityToDefault() {
		synchronized (this) {
			// The score is computed and applied in one hold of the lock; the synchronized block in
			// SetCellQuality re-enters the same monitor.
			int quality = WfApQuality.CellDefaultScore(mCellData);
			SetCellQuality(quality);
		}
	}

	public void SetCellQuality(int quality) {
		synchronized (this) {
			// With no cell data the quality is dropped silently.
			if (mCellData != null) {
				WfCell cell = WfCell.UpCast(mCellData);
				// Written into the stored cell, so GetCellQuality and ToHessian return it until
				// the next DoSetCellData replaces the data.
				cell.SetPriorityGrade(quality);

			}
		}
	}

	public void SetDataAvailable(boolean enabled) {

		synchronized (this) {
			if (mCellData != null) {
				WfCell cell = WfCell.UpCast(mCellData);
				cell.SetDataAvailable(enabled);

				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Call WfCell.SetDataAvailable(" + enabled + ")");
				}
			}
		}
		
		// Sent even when there was no cell data to update.
		CellDataAvailableChanged notif = new CellDataAvailableChanged(mTimeFactory.LocalTime());
		this.Notify(notif);
	}

	//===================================
	// Follows private implementation
	//===================================

	private WfCellMgr(BehaviorMgrItf behaviorMgr) {
		// Only the manager is stored here; the time factory and observer list are set by
		// Construct.
		mBehaviorMgr = behaviorMgr;
	}

	private void Construct() throws WfException {
		
		// Supplies the LocalTime used to timestamp notifications that are not given a time by the
		// caller.
		mTimeFactory = TimeGlobals.GetFactory();	
		mObserverList = CreateObserverList(); // create list, but it remains empty unless user adds
	}

	// Works with the original data (the one we got without any opn)	
	private void DoSetCellData(WfCellItf cellData) {
		
		ArrayList<WfCellMgrObserverItf> observerList = null;
		// UNKNOWN also stands for null data, so a change from null to data whose type is UNKNOWN
		// fires no observer callback.
		TCellNetworkType oldType = TCellNetworkType.CNT_UNKNOWN;
		TCellNetworkType newType = TCellNetworkType.CNT_UNKNOWN;

		synchronized (this) {

			if(null != mCellData) {
				oldType = mCellData.GetNetworkType();
			}
			
			if(null != cellData) {
				newType = cellData.GetNetworkType();
			}

			// Replaces the stored data whole; a null argument clears it and makes IsCellAvailable
			// false.
			mCellData = WfCell.CopyInterface(cellData);
			
			// At this point, mCellData is the original data
			if (mCellData != null) {
				// Delete opn so when RestoreOpn() called it find original data
				mCellData.SetOpn((WfOpnCellItf) null);
			}
			
			// Runs while still holding the lock, so readers only see the data after the opn has
			// been restored.
			RestoreOpn();

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module,  "DoSetCellData: " + LogWfCellItf(mCellData));
			}	
			
			// Example: a new cell id with the same network type reaches no observer from here;
			// only the type change does.
			if(oldType != newType) {
				// Will call observers only when type of cell has changed
				observerList = CloneList(mObserverList);
			}
		}
		
		if(null != observerList) {
			int size  = observerList.size();
			
			for(int i=0; i < size; i++) {
				WfCellMgrObserverItf observer = observerList.get(i);
				
				// Runs outside the lock, with the old and new types captured inside it.
				observer.CellMgr_OnNetworkTypeChanged(oldType, newType);
			}
		}
	}
	
	// mCellData must be original data (i.e. as opposed to data modified by opn from comm cache) when this method is called
	private void RestoreOpn() {
		// Without a community cache the stored data keeps a null opn.
		if (mCommunityCache != null) {
			mCommunityCache.RestoreCellOpn(mCellData);			
		}
	}

	private static String LogWfCellItf(WfCellItf cellData) {
		String ret;
		
		if(null == cellData) {
			ret = "null";
		} 
		else {
			StringBuilder sb = new StringBuilder();							

			String subscriberId = cellData.GetSubscriberId();
			// The subscriber id is logged only in hashed form.
			String subscriberIdHash = WfPacketFieldHash.SubscriberIdHash(subscriberId);

			sb.append("name="); sb.append(cellData.GetName());
			sb.append(",around="); sb.append(cellData.IsCellAround());
			sb.append(",data="); sb.append(cellData.IsDataAvailable());
			sb.append(",rssi="); sb.append(cellData.GetRssi_dBm());
			sb.append(",apn="); sb.append(cellData.GetApn());
			sb.append(",subscriberId="); sb.append(subscriberIdHash);
			sb.append(",type="); sb.append(cellData.GetNetworkType());
			sb.append(",tech="); sb.append(cellData.GetTech());
			sb.append(",sub="); sb.append(cellData.GetSubTech());
			
			TCellTech tech = cellData.GetTech();
			
			// Same tech branching as SetCellStationLocation, so the logged ids match the ones put
			// into the hessian record.
			switch(tech) {
				case CTC_GSM:
					sb.append(",plmn="); sb.append(cellData.GetGsmPlmn());
					sb.append(",lac="); sb.append(cellData.GetGsmLac());
					sb.append(",cid="); sb.append(cellData.GetGsmCid());
					break;
				case CTC_CDMA:
					TCellSubTech subTech = cellData.GetSubTech();

					// Is it really LTE? (the first CDMA case contains also the LTE)
					if (subTech == TCellSubTech.CST_LTE) {
						sb.append(",plmn="); sb.append(cellData.GetLtePlmn());
						sb.append(",tac="); sb.append(cellData.GetLteTac());
						sb.append(",cid="); sb.append(cellData.GetLteCid());
					} 
					else {
						sb.append(",sid="); sb.append(cellData.GetCdmaSid());
						sb.append(",nid="); sb.append(cellData.GetCdmaNid());
						sb.append(",bsid="); sb.append(cellData.GetCdmaBsid());									
					}
					
					break;
				default:
					break;
			}
			
			
			// OPN details are logged only when the stored data carries an opn.
			WfOpnCellItf opn = cellData.GetOpn();

			if(null != opn) {
				sb.append(",OPN:type="); sb.append(opn.GetOperatorType());
				sb.append(",net="); sb.append(opn.GetNetworkId());
				sb.append(",capex="); sb.append(opn.GetCapex());
				sb.append(",opex="); sb.append(opn.GetOpex());			
			}

			ret = sb.toString();
		}

		return ret;
	}
	
    public void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster broadcaster) {
    	this.mConnectionChangeBroadcaster = broadcaster;
	}
	
    private static  ArrayList<WfCellMgrObserverItf> CreateObserverList() {
		ArrayList<WfCellMgrObserverItf> lst = new ArrayList<WfCellMgrObserverItf>();
		return lst;
	}
	
	/**
	 * Copies references into a new list, so both lists share the same observers; a null source
	 * gives null, which the senders' null checks skip.
	 */
	private static  ArrayList<WfCellMgrObserverItf> CloneList(ArrayList<WfCellMgrObserverItf> src) {
		
		ArrayList<WfCellMgrObserverItf> clone;
		
		if(null == src) {
			clone = null;
		}
		else {
			clone = CreateObserverList(); // must not be null
			
			int size  = src.size();
			
			for(int i=0; i < size; i++) {
				final WfCellMgrObserverItf observer = src.get(i);
				clone.add(observer);
			}
		}
		
		return clone;
	}

	@Override
	public void NotifyCellTechChanged(long timeNs, WfCellItf cellData, long nBytesRx, long nBytesTx) {
		if (WfLog.mLevel >= 4) {
			// cellData is read here only when debug logging is enabled.
			WfLog.Debug(module, "Cell tech changed: time=" + timeNs + ", tch=" + WfEnumToString.CellTechStr(cellData.GetTech()) + ", sub=" + WfEnumToString.CellSubTechStr(cellData.GetSubTech()));
		}

		// Observers get OnDataChangedOutOfScan on every tech change, and also OnNetworkTypeChanged
		// from DoSetCellData when the type changed.
		DoSetCellData(cellData);

		ArrayList<WfCellMgrObserverItf> observerList = null;

		synchronized (this) {
			observerList = CloneList(mObserverList);
		}

		if(null != observerList) {
			int size  = observerList.size();
			
			for(int i=0; i < size; i++) {
				WfCellMgrObserverItf observer = observerList.get(i);
				
				observer.CellMgr_OnDataChangedOutOfScan();
			}
		}

		// The behavior manager is notified last, after the observers, with the byte counters
		// passed through unchanged.
		CellTechChanged notif = new CellTechChanged(timeNs, nBytesRx, nBytesTx);
		Notify(notif);
	}

	private static String CellIdLog(WfCellItf cellData) {
		String result;
		
		// Logs only the cell id part: cid for GSM, bsid for CDMA.
		TCellTech cellTech = cellData.GetTech();

		if (cellTech == TCellTech.CTC_GSM) {
			result = "GSM cid=" + cellData.GetGsmCid();
		}
		else if (cellTech == TCellTech.CTC_CDMA) {
			result = "CDMA bsid=" + cellData.GetCdmaBsid();
		}
		else {
			result = "unsupported cell tech: " + cellTech;
		}
		
		return result;
	}
	
	@Override
	public void NotifyCellIdChanged(long timeNs, WfCellItf cellData, long nBytesRx, long nBytesTx) {

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Cell id changed: time=" + timeNs + ", " + CellIdLog(cellData));
		}
		
		// No observer callback here beyond a possible OnNetworkTypeChanged from DoSetCellData.
		DoSetCellData(cellData);
		
		 CellIdChanged notif = new CellIdChanged(timeNs, nBytesRx, nBytesTx);
 		 Notify(notif);
	}
	
	private void Notify(BaseNotif notif) {
		if (mBehaviorMgr != null) {
			mBehaviorMgr.Notify(notif);
		}
	}

	@Override
	public void NotifyRssiChanged(long timeNs, WfCellItf cellData, int grade, int qualityEcIo) {
		
		DoSetCellData(cellData);
		
		// RSSI is taken from the caller's cellData argument, not from the stored data.
		CellRssiChanged notif = new CellRssiChanged(timeNs, cellData.GetRssi_dBm(), grade, qualityEcIo);
		Notify(notif);
	}

	@Override
	public void NotifyCellProviderChanged(long timeNs, WfCellItf cellData, boolean roamingTypeChange) {
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug(WfCellMgr.module, "Cell provider changed: time=" + timeNs + ", roaming type changed=" + roamingTypeChange);
        }
        
        DoSetCellData(cellData);

        CellProviderChanged notif = new CellProviderChanged(timeNs, roamingTypeChange);
        Notify(notif);
	}

	@Override
	public void NotifyCellAroundChanged(long timeNs, WfCellItf cellData) {
		if (WfLog.mLevel >= 4) {
			// The old value is read from mCellData before DoSetCellData replaces it, and without
			// the lock.
			WfLog.Debug(WfCellMgr.module, "Cell around changed: old value=" + (mCellData == null ? "null" : ((mCellData.IsCellAround()) ? "true" : "false")) + ", new value=" + (cellData == null ? "null" : ((cellData.IsCellAround()) ? "true" : "false")) + ", time=" + timeNs);
		}

		DoSetCellData(cellData);

		CellAroundChanged notif = new CellAroundChanged(timeNs);
		Notify(notif);
	}

	/**
	 * Returned by GetCellQuality when no cell data is stored.
	 */
	private final static int cFirstGrade = -12345678; // something unlikely
}
