/*
 * Picks an OPA rule for the application in the foreground and shows or removes that rule's
 * notification. Rule records come from the data supplier and are reloaded on each community-cache
 * change. A foreground change starts a timer, and the records are matched only if the same
 * application is still in front when it fires. The match uses the connected access point or cell
 * plus the app's throughput from the behavior manager. Connection changes and cache reloads run
 * the same match again. The foreground app, active rule, connection type and delay flag are shared
 * state guarded by the instance lock, while notification-manager calls are made outside it.
 */
package com.bratenor.core.opa;

import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.opa.TDelaySwitch;
import com.bratenor.cache.opa.TForeground;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfOpaDataSupplierItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.canon.TCanonicalType;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.notif.TNotifType;
import com.bratenor.notif.WfNotif;
import com.bratenor.notif.WfNotifMgrItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements four observer interfaces so one instance receives foreground, connection, cache and
 * timer events. Obtain instances only through Create, since the private constructor leaves the
 * collections unallocated.
 */
public class WfOpaMgr implements CommunityCacheObserverItf,
		WfConnectionChangeNotifierItf, BehaviorMgrObserverItf, WfTimerObserverItf, WfOpaMgrItf {
	private static final String module = "OpaMgr";
	/**
	 * 7,200,000 ms, given to each notification control entry created in SetNotifControl.
	 */
	private static final int NOTIFICATION_CONTROL_INTERVAL = 120 * 60 * 1000; // 120 min (2 Hours)
	
	/**
	 * Starts as CNT_LAN and becomes only CNT_WIFI or CNT_CELL through SetConnectionType. While it
	 * is CNT_LAN, neither WiFiMatch nor CellMatch can succeed, and cache changes skip the
	 * re-check.
	 */
	private TConnType mConnType = TConnType.CNT_LAN;
	/**
	 * Latest non-null foreground app name; null until the first foreground change.
	 */
	private String mForeground;
	/**
	 * Rule active for the foreground app, or null. It also carries the id of the notification
	 * shown for it.
	 */
	private WfOpaRule mForegroundRule;
	/**
	 * Reported by DelayReselection. It is set when the newly chosen rule asks for a delayed switch
	 * and cleared on a no-match or a foreground change.
	 */
	private boolean mDelayReselectionFrg = false;
	/**
	 * Milliseconds an app must stay in front before its rules are checked; changed only by
	 * Debug_SetMinForegroundTime.
	 */
	private int mMinFrgTime = 4000;
	
	private BehaviorMgrInternalItf mBehave;
	private WfOpaDataSupplierItf mOpaDataSupplier;
	private WfNotifMgrItf mNotifMgr;
	private WfTimerItf mTimer;
	
	/**
	 * Used as a set of app ids that have at least one record, so foreground changes for other apps
	 * skip both the timer and the record scan.
	 */
	private HashMap<WfStringAdapter, WfStringAdapter> mRulesByApp;
	/**
	 * Replaced as a whole on each reload and scanned in order, so the first matching record wins.
	 */
	private ArrayList<WfOpaRuleRecord> mRuleRecords;
	/**
	 * Map used as a set of per app and network notification controls; each key maps to itself.
	 */
	private HashMap<WfOpaNotifControl, WfOpaNotifControl> mNotifControler;
	/**
	 * One reusable lookup key that ShouldDisplayNotif changes before every lookup, so it is only
	 * touched under the instance lock.
	 */
	private WfOpaNotifControl mNotifControlKey;
	
	public static WfOpaMgr Create(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaConnSupplier, WfNotifMgrItf notifMgr){
		// Creation takes two steps: the constructor stores the collaborators and Construct
		// allocates the collections, so the instance is not usable until both have run.
		WfOpaMgr self = new WfOpaMgr(behave, opaConnSupplier, notifMgr);
		self.Construct();
		return self;
	}
	
	/*
	 * Registers as a Community Cache observer and loads the OPA rules
	 */
	public void RegisterToCommCache(CommunityCacheMgr commCache){
		// The rules are loaded at once rather than waiting for the first CommCache_OnChange.
		commCache.RegisterObserver(this);
		ReloadOpaRules();
	}
	
	private WfOpaMgr(BehaviorMgrInternalItf behave, WfOpaDataSupplierItf opaConnSupplier, WfNotifMgrItf notifMgr){
		mBehave = behave;
		mOpaDataSupplier = opaConnSupplier;
		mNotifMgr = notifMgr;
		mTimer = null;
	}
	
	private void Construct(){
		mRulesByApp = new HashMap<WfStringAdapter, WfStringAdapter>(0);
		mRuleRecords = new ArrayList<WfOpaRuleRecord>(0);
		mNotifControler = new HashMap<WfOpaNotifControl, WfOpaNotifControl>(0);
		// Created once with empty ids and zero time; ShouldDisplayNotif overwrites its ids before
		// each use.
		mNotifControlKey = WfOpaNotifControl.Create(WfStringUtils.NullString(), WfStringUtils.NullString(), 0);
	}
	
	private void StartTimer(long timeoutMilli, WfOpaContext opaContext) throws WfException{
		// Cancelling first keeps at most one pending timer, so a quick second foreground change
		// drops the first app's pending check.
		CancelTimer();
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		mTimer = timeFactory.CreateTimer();
		WfUnknownItf context = opaContext;
		// The long timeout is narrowed to int. The context carries the app id and timestamp that
		// Timer_OnTime compares against.
		mTimer.Start((int)timeoutMilli,this,context);	
	}
	
	private void CancelTimer(){
		if(mTimer != null){
			mTimer.Cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Fires mMinFrgTime after a foreground change. The rule is checked only if the app named in
	 * the timer context is still the foreground app, so an app that left sooner gets no rule and
	 * no notification from this path.
	 */
	@Override
	public void Timer_OnTime(WfUnknownItf context) {
		WfOpaContext opaContext = WfOpaContext.UpCast(context);
		boolean foreground = false;
		String foregroundName = WfStringUtils.NullString();
		
		synchronized(this) {
			if(mForeground != null && mForeground.equals(opaContext.mFrgAppId)){ //Check if app is still foreground
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Minimum foreground time passed");
				}
				foreground = true;
				foregroundName = mForeground;
			}		
		}	

		// Supplier and behavior-manager queries run outside the lock; CheckForegroundRule takes
		// the lock itself.
		if(foreground){
			WfCellItf cell = mOpaDataSupplier.OPA_GetConnectedCell();
			AccessPointItf ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			Long thrpt = mBehave.GetOpaAppThrpt(foregroundName);
			CheckForegroundRule(foregroundName, ap, cell, thrpt);
		}
	}

	/**
	 * Returns the first record, in list order, whose app id, network, foreground flag and
	 * throughput all match, or null. The map check avoids scanning when the app has no records.
	 * mRulesByApp is only filled from a non-null mRuleRecords, so a hit means the list is present.
	 */
	private WfOpaRuleRecord GetMatchRecord(AccessPointItf ap, WfCellItf cell, Long thrpt, String frgAppId){
		WfOpaRuleRecord record = null;
		if(mRulesByApp.containsKey(WfStringAdapter.Create(frgAppId))){
			int size = mRuleRecords.size();
			for(int i=0; i < size; i++){
				WfOpaRuleRecord tmpRecord = mRuleRecords.get(i);
				if(FrgShouldBeActive(tmpRecord, ap, cell, thrpt, frgAppId)){
					record = tmpRecord;
					break;
				}
			}
		}
		return record;
	}
	
	/**
	 * Runs in three phases. Under the lock it picks the matching record and updates the active
	 * rule. Outside the lock it adds or removes notifications. Back under the lock it stores the
	 * new notification id.
	 */
	private void CheckForegroundRule(String appId, AccessPointItf ap, WfCellItf cell, Long thrpt) {
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Checking foreground rule: ")
					.append("AppId=").append(appId));
		}
		
		// A null app id, possible before any foreground change, does nothing.
		if(appId != null){
			
			WfNotif notif = null;
			int currNotifId = -1;
			boolean removeNotif = false;
			synchronized(this){
				WfOpaRuleRecord record = GetMatchRecord(ap, cell, thrpt, appId);
				//We want to remove the current notification if there is one
				if(mForegroundRule != null){ 
					currNotifId = mForegroundRule.GetNotifId();
				}
				// There are three outcomes. No match clears the rule and delay flag and marks the
				// old notification for removal. A match with the same app id as the current rule
				// changes nothing. Any other match replaces the rule and may create a notification
				// and set the delay flag.
				if(record == null){			
					if(WfLog.mLevel >= 4){
						WfLog.Debug(module, new StringBuilder("No rule match current foreground application: ").append(appId));
					}
					mDelayReselectionFrg = false;
					mForegroundRule = null;
					removeNotif = true; //Mark so will remove the previous notification
				}
				else if(mForegroundRule != null && CompareAppId(mForegroundRule.GetAppId(), record.GetAppId())){
					//No change, just keep the previous notification
				}
				else {
					if(WfLog.mLevel >= 4){
						WfLog.Debug(module, new StringBuilder("Added foregroound rule: ").append(record.toString()));
					}

					//create the new foreground rule
					mForegroundRule = WfOpaRule.Create(record);
					mForegroundRule.SetActive(true);
					
					// A notification is built only when the rule asks for one and the control map
					// allows it. Recording the control at once starts the quiet period for this
					// app and network.
					if (mForegroundRule.DisplayNotif() && ShouldDisplayNotif(record))
					{
						//create notification
						String notifText = this.mForegroundRule.GetNotifText();
						String notifTitle = this.mForegroundRule.GetNotifTitle();
						TNotifType notifType = this.mForegroundRule.GetNotifType(); 
						notif = WfNotif.Create(notifText, notifTitle, notifType);

						this.SetNotifControl(record);
					}

					// This branch only sets the flag; clearing happens on a no-match or a
					// foreground change.
					if(DelaySwitch(record)){
						if(WfLog.mLevel >= 4){
							WfLog.Debug(module, "Foreground rule delay switching: true");
						}						
						mDelayReselectionFrg = true;
					}
				}
			}
			
			//Adding & Remove Notification is done outside the synchronized block
			int notifId = -1;
			// A notification is added only if one was built and the manager no longer holds the id
			// taken from the rule being replaced.
			if(notif != null && !mNotifMgr.ContainsNotification(currNotifId)){
				notifId = mNotifMgr.AddNotification(notif);
			}
			
			// Removal happens only in the no-match case, and only if the previous rule had a
			// notification id other than -1.
			if(removeNotif && currNotifId != -1){
				mNotifMgr.RemoveNotification(currNotifId);
			}
			
			// The id is stored only when a notification was added, so a kept rule keeps its id.
			synchronized(this){
				// Another thread may have cleared the rule between the two locked blocks, for
				// example on a foreground change, hence the null check.
				if(mForegroundRule != null && notifId != -1){
					mForegroundRule.SetNotifId(notifId);
				}
			}
		}
	}
	/**
	 * Stores an entry keyed by the record's app and network ids, stamped with the current local
	 * time and the two-hour interval.
	 */
	private void SetNotifControl(WfOpaRuleRecord record) {
		WfOpaNotifControl notifControl = WfOpaNotifControl.Create(record.GetAppId(), record.GetNetId(), LocalTime());
		notifControl.SetInterval(NOTIFICATION_CONTROL_INTERVAL);
		this.mNotifControler.put(notifControl, notifControl);
	}
	/**
	 * Returns true when no control entry exists for the record's app and network. It returns false
	 * while the current local time is still earlier than that entry's mControlTime, and true
	 * otherwise. It is called from inside CheckForegroundRule's locked block, which the shared key
	 * requires.
	 */
	private boolean ShouldDisplayNotif(WfOpaRuleRecord record) {
		boolean display = true;
		this.mNotifControlKey.SetId(record.GetAppId(),record.GetNetId());
		
		if(!this.mNotifControler.containsKey(this.mNotifControlKey))
		{
			display = true;
		}
		else
		{
			long now = LocalTime();
			WfOpaNotifControl notifControl = this.mNotifControler.get(this.mNotifControlKey);
			if(now < notifControl.mControlTime)
			{
				display = false;
			}

			if(WfLog.mLevel >= 5)
			{
				WfLog.Noise(module,new StringBuilder("Should Display OPA Notif: now=")
				.append(now).append(", controlTime=")
				.append(notifControl.mControlTime)
				.append(", res="));
			}
		}
		return display;
	}
	
	/**
	 * Throws NullPointerException if appId1 is null; callers pass record ids or the active rule's
	 * id.
	 */
	private boolean CompareAppId(String appId1, String appId2){
		return appId1.equals(appId2);
	}
	
	private static long LocalTime(){
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}
	
	/**
	 * The checks short-circuit in this order, so the network, foreground and throughput checks,
	 * and their debug logs, run only for records of the given app.
	 */
	private boolean FrgShouldBeActive(WfOpaRuleRecord record, AccessPointItf ap, WfCellItf cell, Long thrpt, String frgAppId){
		return CompareAppId(record.GetAppId(), frgAppId) && NetworkMatch(record, ap, cell) && IsForegroundRule(record)&& CheckThrpt(thrpt, record);
	}
	
	/**
	 * For a foreground rule, the rule throughput is an upper limit unless it is 0. Rule 500 with
	 * app 800 fails, rule 500 with app 300 matches, and rule 0 with app 800 matches. For other
	 * rules a 0 limit gets no exception. thrpt is unboxed, in the debug log as well, so it must be
	 * non-null.
	 */
	private boolean CheckThrpt(Long thrpt, WfOpaRuleRecord record){
		boolean match = true;
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, new StringBuilder("Throughput match: ")
			.append("RuleThrpt= ").append(record.GetThroughput())
			.append(" appThrpt=").append(thrpt.longValue()));
		}

		long ruleThrpt = record.GetThroughput();
		
		if(IsForegroundRule(record)){
			// a rule throughput of 0 always matches
			if((ruleThrpt < thrpt.longValue()) && (ruleThrpt != 0))							
			{
				match = false;
			}
		}
		else if(ruleThrpt < thrpt.longValue()){
			match = false;
		}
		
		return match; 	
	}
	
	/**
	 * A Wi-Fi rule needs a Wi-Fi connection and a non-null access point whose BSSID and SSID both
	 * match. A cellular rule needs a cellular connection, a non-null cell and a cell technology
	 * that agrees with the rule type, so a GSM rule against a CDMA cell never matches. Any other
	 * combination returns false.
	 */
	private boolean NetworkMatch(WfOpaRuleRecord rule, AccessPointItf ap, WfCellItf cell)
	{
		WfCanonicalNameItf canon = rule.GetCanonNetId();		
		TCanonicalType canonType = canon.GetType();
		boolean networkMatch = false;
		
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Checking Network match: ")
				.append("ConnectionType=").append(mConnType));
		}
		
		if(WiFiMatch(canonType,mConnType)){
			if(ap != null && CompareBssid(ap, canon) && CompareSsid(ap, canon)){
				networkMatch = true;
			}
		}
		else if(CellMatch(canonType,mConnType) && cell != null){
			TCellTech cellTech = cell.GetTech();			
			if(cellTech == TCellTech.CTC_CDMA && canon.GetType() == TCanonicalType.CANON_3GPP2_CDMA){
				networkMatch = CompareCdma(cell,canon);
			}
			else if(cellTech == TCellTech.CTC_GSM && canon.GetType() == TCanonicalType.CANON_3GPP_GSM){
				networkMatch = CompareGsm(cell,canon);
			}
		}

		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Network match result: ").append(networkMatch));
		}
			
		return networkMatch;
	}
	
	/**
	 * All three GSM fields are computed eagerly so each is logged. The result is true only when
	 * PLMN, LAC and CID all match.
	 */
	private boolean CompareGsm(WfCellItf cell, WfCanonicalNameItf canon){
		boolean networkEqual = false;
		boolean plmn = ComparePlmn(cell,canon);
		boolean code = CompareLac(cell,canon);
		boolean cid = CompareCid(cell,canon);
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Gsm compare: ")
			.append("plmn=").append(plmn).append(" ,lac=").append(code)
			.append(" ,cid=").append(cid));
		}
		networkEqual = plmn && code && cid;
		return networkEqual;
	}
	
	/**
	 * Same approach as CompareGsm: SID, NID and BSID are all computed and logged, and all three
	 * must match.
	 */
	private boolean CompareCdma(WfCellItf cell, WfCanonicalNameItf canon){
		boolean networkEqual = false;
		boolean sid = CompareSid(cell,canon);
		boolean nid = CompareNid(cell,canon);
		boolean bsid = CompareBsid(cell,canon);
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Cdma compare: ")
			.append("sid=").append(sid).append(" ,nid=").append(nid)
			.append(" ,bsid=").append(bsid));
		}
		networkEqual = sid && nid && bsid;
		return networkEqual;
	}
	
	/**
	 * A null rule value with no reported error matches any cell, and a null value alongside an
	 * error never matches. Otherwise the values must be equal: rule CID 1201 against a connected
	 * 1201 matches, against 1202 it does not.
	 */
	private boolean CompareCid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connCid = cell.GetGsmCid();
		Integer cid = canon.GetGsmCid();
		
		if(canon.GetError() == null && cid == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network Cid is null and no error is reported, treated as a wildcard --> *");
			}
		}		
		else if(cid == null){
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Cid compare: ")
					.append("ruleCid=").append(cid.toString())
					.append(" ,connectionCid=").append(connCid));
			}
				
			if(cid.intValue() == connCid){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Cid match");
				}
			}
			else{
				match = false;	
			}
		}
		return match;
	}
	
	/**
	 * Same wildcard and error handling as CompareCid, applied to the PLMN.
	 */
	private boolean ComparePlmn(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connPlmn = cell.GetGsmPlmn();
		Integer plmn = canon.GetGsmPlmn();
		
		if(canon.GetError() == null && plmn == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network Plmn is null and no error is reported, treated as a wildcard --> *");
			}
		}		
		else if(plmn == null){	
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Plmn compare: ")
						.append("rulePlmn=").append(plmn.toString())
						.append(" ,connectionPlmn=").append(connPlmn));
			}
			
			if(plmn.intValue() == connPlmn){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Plmn match");
				}
			}
			else{
				match = false;
			}
		}
		return match;
	}
	
	/**
	 * Same wildcard and error handling as CompareCid, applied to the LAC.
	 */
	private boolean CompareLac(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connLac = cell.GetGsmLac();
		Integer lac = canon.GetGsmLac();
		
		if(canon.GetError() == null && lac == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network Lac is null and no error is reported, treated as a wildcard --> *");
			}
		}		
		else if(lac == null){
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Lac compare: ")
							.append("ruleLac=").append(lac.toString())
							.append(" ,connectionLac=").append(connLac));
			}
			
			if(lac.intValue() == connLac){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Lac match");
				}
			}
			else{
				match = false;
			}
		}
		return match;
	}
	
	/**
	 * Same wildcard and error handling as CompareCid, applied to the CDMA SID.
	 */
	private boolean CompareSid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connSid = cell.GetCdmaSid();
		Integer sid = canon.GetCdmaSid();
		
		if(canon.GetError() == null && sid == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network Sid is null and no error is reported, treated as a wildcard --> *");
			}
		}
		else if(sid == null){
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Sid compare: ")
					.append("ruleSid=").append(sid.toString())
					.append(" ,connectionSid=").append(connSid));
			}
			
			if(sid.intValue() == connSid){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Sid match");
				}
			}
			else{
				match = false;
			}
		}
		return match;
	}
	
	/**
	 * Same wildcard and error handling as CompareCid, applied to the CDMA NID.
	 */
	private boolean CompareNid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connNid = cell.GetCdmaNid();
		Integer nid = canon.GetCdmaNid();
		
		if(canon.GetError() == null && nid == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network Nid is null and no error is reported, treated as a wildcard --> *");
			}
		}
		else if(nid == null){
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Nid network compare: ")
					.append("ruleNid=").append(nid.intValue())
					.append(" ,connectionNid=").append(connNid));
			}
			
			if(nid.intValue() == connNid){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Nid match");
				}
			}
			else{
				match = false;
			}	
		}
		return match;
	}
	
	/**
	 * Same wildcard and error handling as CompareCid, applied to the CDMA BSID.
	 */
	private boolean CompareBsid(WfCellItf cell, WfCanonicalNameItf canon){
		boolean match = true;
		int connBsid = cell.GetCdmaBsid();
		Integer bsid = canon.GetCdmaBsid();
		
		if(canon.GetError() == null && bsid == null){
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, "Rule network BSID is null and no error is reported, treated as a wildcard --> *");
			}
		}
		else if(bsid == null){
			match = false;
		}
		else{
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Bsid compare: ")
					.append("ruleBsid=").append(bsid.intValue())
					.append(" ,ConnectionBsid=").append(connBsid));
			}
			
			if(bsid.intValue() == connBsid){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got Bsid match");
				}
			}
			else{
				match = false;
			}
		}
		
		return match;
	}
	
	/**
	 * True only for a Wi-Fi rule while the connection type is CNT_WIFI.
	 */
	private boolean WiFiMatch(TCanonicalType canonType, TConnType connType){
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Wifi match: ").append("connType=").append(connType)
					.append(" ,canonType=").append(canonType));
		}
		return canonType == TCanonicalType.CANON_WIFI && connType == TConnType.CNT_WIFI;
	}
	
	/**
	 * True only while the connection type is CNT_CELL and the rule is either a CDMA or a GSM rule.
	 */
	private boolean CellMatch(TCanonicalType canonType, TConnType connType){
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module,new StringBuilder("Cell match: ")
					.append("connType=").append(connType)
					.append(" ,canonType=").append(canonType));
		}
		return connType == TConnType.CNT_CELL &&
			(canonType == TCanonicalType.CANON_3GPP2_CDMA || canonType == TCanonicalType.CANON_3GPP_GSM);
	}
	
	/**
	 * A wildcard rule BSSID matches even when the access point reports no BSSID. Otherwise both
	 * must be present and Compare must return 0.
	 */
	private boolean CompareBssid(AccessPointItf ap, WfCanonicalNameItf canon){
		boolean match =true;
		Bssid canonBssid = canon.GetBssid();
		Bssid connectedBssid = ap.GetBssid();
	    	
			if(canon.GetError() == null && canonBssid == null) {
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Rule network BSSID is null and no error is reported, treated as a wildcard --> *");
				}
			}
			else if(canonBssid== null || connectedBssid == null){
				LogBssidNoMatch(canonBssid, connectedBssid);
				match = false;
			}
			else {
				if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("BSSID compare: ")
					.append("RuleBssid=").append(canonBssid.toString())
					.append(" ,connectedBssid=").append(connectedBssid.toString()));
				}

				
				if(canonBssid.Compare(connectedBssid)== 0){
					if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got BSSID match");
					}
				}
				else{
					LogBssidNoMatch(canonBssid, connectedBssid);
					match = false;
				}
			}
			return match;
	}
	
	/**
	 * The message text is built even when debug logging is off; only the output is gated by the
	 * level.
	 */
	private void LogBssidNoMatch(Bssid canonBssid, Bssid connectedBssid) {
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedBssid=")
			.append(connectedBssid != null ? connectedBssid.toString() : WfStringUtils.NullString())
			.append(" ,CanonBssid=");
		
		if(canonBssid != null){
			sb.append(canonBssid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("No Bssid match: ").append(sb.toString()));
		}
	}
	
	/**
	 * Compares lowercased byte values, so SSIDs that differ only in letter case match. Wildcard
	 * and missing-value handling mirror CompareBssid.
	 */
	private boolean CompareSsid(AccessPointItf ap, WfCanonicalNameItf canon){
		boolean match = true;
		Ssid canonSsid = canon.GetSsid();
		Ssid connctedSsid = ap.GetSsid();
		
			if(canon.GetError() == null && canonSsid == null){
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Rule SSID is null and no error is reported, treated as a wildcard --> *");
				}
				
			}
			else if(canonSsid == null || connctedSsid == null)
			{
				match = false;
				LogSsidNoMatch(canonSsid, connctedSsid);

			}
		else{
			if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("SSID compare: ")
				.append("RuleSsid=").append(canonSsid.toString())
				.append(" ,connectedSsid=").append(connctedSsid.toString()));
			}
			
			WfByteArray canonSsidVal = canonSsid.LowercaseValue();
			WfByteArray connctedSsidVal = connctedSsid.LowercaseValue();
			if (canonSsidVal.equals(connctedSsidVal)) {
				if(WfLog.mLevel >= 4){
					WfLog.Debug(module, "Got SSID match");
				}
			}
			else{
				LogSsidNoMatch(canonSsid, connctedSsid);
				match = false;
			}
		}
		return match;
	}
	
	private void LogSsidNoMatch(Ssid canonSsid, Ssid connectedSsid) {
		StringBuilder sb = new StringBuilder("");
		sb.append("ConnectedSsid=")
			.append(connectedSsid != null ? connectedSsid.toString() : WfStringUtils.NullString())
			.append(" ,CanonSsid=");

		if(canonSsid != null){
			sb.append(canonSsid.toString());
		}
		else{
			sb.append(WfStringUtils.NullString());
		}
		
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("No Ssid match: ").append(sb.toString()));
		}
	}
	
	/**
	 * Only FGD_FOREGROUND records can become the foreground rule.
	 */
	private boolean IsForegroundRule(WfOpaRuleRecord rule){
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Is foreground rule: ")
			.append(" AppName= ").append(rule.GetAppName())
			.append(" ,Foreground= ").append(rule.GetForeground()));
		}
		return rule.GetForeground() == TForeground.FGD_FOREGROUND;
	}
	
	/**
	 * True only for NTS_DELAY_SWITCH records, which makes DelayReselection report true.
	 */
	private boolean DelaySwitch(WfOpaRuleRecord rule){
		if(WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Should delay switch: ")
			.append(" AppName= ").append(rule.GetAppName())
			.append(" ,DelaySwitch= ").append(rule.GetDelaySwitch()));
		}
		return rule.GetDelaySwitch() == TDelaySwitch.NTS_DELAY_SWITCH;
	}
	
	
	/*
	 * BehaviorMgr observer interface
	 */
	
	@Override
	public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress) {
		//Ignore
	}

	/**
	 * Every non-null name, even the same app again, resets the active rule and delay flag. The
	 * minimum-foreground timer is then started only for apps that have records. A failed timer
	 * start is only logged, so that app gets no rule until a connection change re-checks it.
	 */
	@Override
	public void BehaviorMgr_OnForegroundChange(long timestamp, String name) {
		StringBuilder strLog = new StringBuilder();
		strLog.append("Foreground change: ").append(name)
			.append(", Time=").append(timestamp);
		
		// A null name leaves the state, the timer and the notification as they were.
		if(name == null){ //Ignore null app
			strLog.append(" - ignore null application");
		}
		else{
		
			if(WfLog.mLevel >= 4){
				WfLog.Debug(WfOpaMgr.module, strLog.toString());
			}

			
			int frgNotifId = -1;
			synchronized(this) {
				if(mForegroundRule != null){
					frgNotifId = mForegroundRule.GetNotifId();
				}
				
				mForegroundRule = null;
				mForeground = name;
				mDelayReselectionFrg = false;

				if(mRulesByApp.containsKey(WfStringAdapter.Create(name))){ //Optimization
					WfOpaContext opaContext = WfOpaContext.Create(name, timestamp);
					try{
						StartTimer(mMinFrgTime,opaContext);
						
					}
					catch(WfException ex){
						if(WfLog.mLevel >= 4){
							WfLog.Debug(WfOpaMgr.module, new StringBuilder("Failed to start foreground timer: ").append(ex.getMessage()));
						}
					}
				}
			}
			
			// The old notification is removed after the lock is released, using the id captured
			// inside it.
			if(frgNotifId != -1){
				mNotifMgr.RemoveNotification(frgNotifId);
			}
	 
		}
			
	}
	
	/*
	 * Connection Change interface
	 */

	@Override
	public void ConnectionChange_OnConnectionChange() {
		// The type is updated only when exactly one of Wi-Fi IP and cellular is up: Wi-Fi alone
		// gives CNT_WIFI and cellular alone gives CNT_CELL. Both or neither leave the type and the
		// rule unchanged.
		boolean hasWiFiIpConnection = mOpaDataSupplier.OPA_HasWiFiIpConnection();
		boolean isCellConnected = mOpaDataSupplier.OPA_IsCellConnected();
		boolean singleConnection;
		
		if(hasWiFiIpConnection != isCellConnected){
			singleConnection = true;
		}
		else{
			singleConnection = false;
		}
	
		if(WfLog.mLevel >= 4){
			WfLog.Debug(WfOpaMgr.module, new StringBuilder("Got connection change: ")
				.append("singleConnection=").append(singleConnection));
		}
		
		if(singleConnection == true){
			WfCellItf cell = mOpaDataSupplier.OPA_GetConnectedCell();
			AccessPointItf ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			// The type is set before the re-check so that NetworkMatch sees the new connection.
			SetConnectionType(hasWiFiIpConnection);
			String appId = WfStringUtils.NullString();
			synchronized(this){
				appId = mForeground;
			}		
			// Uses the latest foreground app whether or not its minimum foreground time has
			// passed.
			if (appId != null){
				Long appThrpt = mBehave.GetOpaAppThrpt(appId);
				CheckForegroundRule(appId, ap, cell, appThrpt);
			}
		}
	}
	

	/**
	 * Re-checks only when a rule is already active and a Wi-Fi or cellular type has been seen. It
	 * uses the active rule's app id, so a reload can keep, replace or drop that rule.
	 */
	private void CheckForegroundOnCacheChange() {
		WfCellItf cell;
		AccessPointItf ap;
		String appId = WfStringUtils.NullString();
		synchronized(this){
			if(mConnType == TConnType.CNT_LAN || mForegroundRule == null){
				return;
			}
			appId = mForegroundRule.GetAppId();
		}
		{
			cell = mOpaDataSupplier.OPA_GetConnectedCell();
			ap = mOpaDataSupplier.OPA_GetConnectedAccessPoint();
			Long thrpt = mBehave.GetOpaAppThrpt(appId);
			CheckForegroundRule(appId, ap, cell, thrpt);
		}
	}
	
	
	private void SetConnectionType(boolean hasWiFiIpConnection) {
		synchronized(this){
			TConnType type;
			if(hasWiFiIpConnection){
				type = TConnType.CNT_WIFI;
			}
			else{
				type = TConnType.CNT_CELL;
			}
			if(WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("Connection chnaged: ")
					.append(mConnType).append("-->").append(type));
			}
			mConnType = type;
		}
	}

	@Override
	public void ConnectionChange_OnCredentialsChanged() {
	}

	/*
	 *Community Cache Observer interface
	 */
	
	@Override
	public void CommCache_OnLoadStart() {
	}

	@Override
	public void CommCache_OnLoadComplete() {
	}

	@Override
	public void CommCache_OnDownloadStart() {
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fileName, TWfHttpResult result) {
	}

	@Override
	public void CommCache_OnAllDownloadsComplete(
			TCommCacheDownloadResult commCacheDownloadResult) {
	}

	/**
	 * Order matters: the records are reloaded first so that the re-check matches against the new
	 * list.
	 */
	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo) {
		ReloadOpaRules();
		CheckForegroundOnCacheChange();
	}
	
	/**
	 * Read under the lock because the flag is written from the foreground, connection, timer and
	 * cache callbacks.
	 */
	@Override
	public boolean DelayReselection(){
		synchronized(this){
			return mDelayReselectionFrg;
		}
	}
	
	/**
	 * Fetches the records outside the lock, then swaps the list and rebuilds the app set in one
	 * locked step. A null list leaves the app set empty. The app list sent to the behavior manager
	 * has one entry per record, so an app with several records appears several times. Nothing is
	 * sent when there are no records.
	 */
	private void ReloadOpaRules() {
		ArrayList<WfStringAdapter> appList = new ArrayList<WfStringAdapter>(0);
		ArrayList<WfOpaRuleRecord> recordsList= mOpaDataSupplier.OPA_GetOpaRecordsList();


		synchronized(this) { 
			mRuleRecords = recordsList;
			this.mRulesByApp.clear();
			
			if (mRuleRecords != null)
			{
				int size = mRuleRecords.size();
				for(int i=0; i < size; i++){
					WfOpaRuleRecord record = mRuleRecords.get(i);
					//generate app list - it is passed on outside the synchronized block
					String appIdStr = record.GetAppId();

					AddRecordByApp(appIdStr); //O(1)
					AddToAppList(appIdStr, appList); //O(1)
				}	
			}
		}	
	
		if(appList.size() > 0){
			mBehave.InformsOpaAppList(appList);
		}
	}

	private void AddToAppList(String appId, ArrayList<WfStringAdapter> list){
		WfStringAdapter adapter = WfStringAdapter.Create(appId);
		list.add(adapter);	
	}
	
	/**
	 * Lookups elsewhere build a new adapter from the name, so they find this key only through the
	 * adapter's equals and hashCode.
	 */
	private void AddRecordByApp(String appIdStr){
		WfStringAdapter appId = WfStringAdapter.Create(appIdStr);
		if(!mRulesByApp.containsKey(appId)){
			mRulesByApp.put(appId,appId);
		}
	}
	
	/*
	 * Debug interface
	 */

	public void Debug_SetMinForegroundTime(int minTime) {
		// Not synchronized. It takes effect at the next foreground change, and a timer already
		// pending keeps its old timeout.
		mMinFrgTime = minTime;
		
	}
}
