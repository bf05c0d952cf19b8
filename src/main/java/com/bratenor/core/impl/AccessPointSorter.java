/*
 * Ranks the access points supplied by a supplier object into an ordered list for automatic
 * connection, applying filters driven by configuration. Order pulls the current map, gives each
 * access point a candidate flag and a preference group, sorts with the comparator and numbers the
 * visible ones. The group is cached on each access point and recomputed only when it is missing or
 * after a configuration change. The filters rely on state loaded in Construct and kept current by
 * observer callbacks: a user and a server connection filter merged into one effective filter with
 * three allowance flags, an RSSI window, and a customization that can prohibit access points. Any
 * change under the preference or runtime roots marks the cached groups stale and notifies the
 * observer.
 */
package com.bratenor.core.impl;

import com.bratenor.conf.TConnFilterUser;
import com.bratenor.conf.WfConfEnumStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.type.TPreferenceGroup;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.enc.TWpaAuthType;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TAccessPointSorterCustomization;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself with the configuration in Construct, so it gets value callbacks for the
 * preference root and three runtime subtrees for as long as that registration lasts.
 */
class AccessPointSorter implements WfConfigObserverItf {
	
	/**
	 * Used both when the customization key is absent and when its stored integer does not map to a
	 * known enum value.
	 */
	private final static TAccessPointSorterCustomization DEFAULT_CUSTOMIZATION = TAccessPointSorterCustomization.WCC_AIS;
	private final static String DEFAULT_SUBSTRINGS_FOR_PROHIBITED_APS = "";

	/**
	 * Three-way result of FilterDecision: invisible access points get the invisible group, the
	 * other two get a computed group, and only the last sets the candidate flag.
	 */
	private enum TFilterDecision {
		FDC_INVISIBLE,
		FDC_NOT_A_CANDIDATE,
		FDC_CANDIDATE
	}

	private static final String mModule = "AP Sorter";

	// Access point sorter depends on other objects. Observer is an administration object
	// that interested in AP Sorter events (such as event that reports about re-order of AP list.
	private AccessPointSorterObserverItf mObserver;
	
	// Supplier knows how to supply AP Sorter with AP map
	private AccessPointSorterSupplierItf mSupplier;
	
	// Configuration manager is needed for the purpose of getting/using configuration
	private WfConfigItf mConfig;
	
	/**
	 * Asked only when logging, for cell data availability, connection state and quality.
	 */
	private WfCellMgr mCellMgr; 
	
	// The sorter's customization object
	private AccessPointSorterCustomizationItf mCustomization;
	
	
	/**
	 * Exposed through getters and kept current by the preference callbacks; the sorting code never
	 * reads these two flags.
	 */
	private boolean mConnectToWiFi;		// Sourced from configuration
	private boolean mConnectToCellular;	// Sourced from configuration
	/**
	 * These three flags are derived only in RecalculateConnFilter from the effective filter and
	 * are read by ApprovedByOpn and ComputePreferneceGroup.
	 */
	private boolean mOpnAllowed;
	private boolean mWeSpotAllowed;
	private boolean mAllAllowed;

	/**
	 * Replaced in Construct by RecalculateConnFilter, so this initial value matters only if the
	 * user filter is neither NONE nor SERVER.
	 */
	private TConnFilter mConnFilter = TConnFilter.CFR_WESPOT; //Calculated from user and server filters

	private TConnFilterUser mConnFilterUser = TConnFilterUser.CFU_SERVER; // Sourced from configuration
	private TConnFilter 	mConnFilterServer = TConnFilter.CFR_WESPOT;	// Sourced from configuration

	// Flag indicating the AP configuration has changed
	private boolean mConfigChange = false;

	/**
	 * When false, captive status is ignored both by the group ladder and by the captive candidate
	 * check.
	 */
	private boolean mConsiderCaptive = true; // If a 'captive' spot shall be considered

	// Min and max RSSI
	private int mMinWifiRssi = -120;
	/**
	 * Bounds are inclusive; LoadWiFiPolicy and later runtime changes overwrite both values.
	 */
	private int mMaxWifiRssi = 100;

	// AP comparator, determines the order of CAndidate APs in a list (higher RSSI first
	// , etc.)
	private AccessPointComparator mComparator = null;

	/**
	 * Two-phase creation: the constructor only stores references, while Construct reads
	 * configuration and registers for callbacks, so instances must come from here.
	 */
	public static AccessPointSorter Create (WfConfigItf config, WfCellMgr cellMgr,
										 AccessPointSorterSupplierItf supplier,
										 AccessPointSorterObserverItf observer) 
												throws WfException {
		
		AccessPointSorter self = new AccessPointSorter(config, cellMgr, supplier, observer);
		
		// May throw WfException; the half-built instance is then dropped, and the caller receives
		// no instance.
		self.Construct();
		
		return self;
	}
		
	private AccessPointSorter (WfConfigItf config, WfCellMgr cellMgr, 
								AccessPointSorterSupplierItf supplier,
								AccessPointSorterObserverItf observer) {
		
		mConfig = config;
		mCellMgr = cellMgr;
		mSupplier = supplier; 
		mObserver = observer;
		// Sorts by larger RSSI first; Order relies on this comparator for the list order.
		mComparator  = new AccessPointComparatorLargerRssiFirst();
	}
	
	/**
	 * Order matters: both connection filters must be read before RecalculateConnFilter merges them
	 * into the effective filter and the allowance flags.
	 */
	private void Construct() throws WfException {
		
		WfPreferencesItf prefs = null;

		try	{
			WfConfigWrapperItf configWrapper = mConfig.GetWrapper();
			prefs = configWrapper.GetPreferencesConfig();
			prefs.Open();
			
			mConnectToWiFi = prefs.GetConnectWiFi();
			mConnectToCellular = prefs.GetConnectCell();
			
			mConnFilterUser = prefs.GetUserConnFilter();
		}
		finally	{
			// Closes the preferences whether or not the reads succeeded.
			prefs.Close();
		}
	    
		// Refresh server AP connection filter value		
		RefreshServerConnFilter();
		
		// Recalculate which kind of spots to take
		RecalculateConnFilter();
		
		// Refresh the wifi RSSI policy
		LoadWiFiPolicy();
		
		// Subscribe for configuration notifications
		mConfig.AddObserver("/wefi/preferences", this);
		// The server filter key lives under the runtime root, so its changes are routed through
		// HandleRuntimeValue.
		mConfig.AddObserver(ServerConnFilterPath(), this);
		mConfig.AddObserver(WiFiPolicyPath(), this);
		// Any key under the AP selection path later reloads the whole customization, not only the
		// two keys read here.
		mConfig.AddObserver(ConfigApSelectionPath(), this);
		
		// Loads the customization only after subscribing; until it runs,
		// IsProhibitedByCustomization prohibits nothing because mCustomization is null.
		ConfigLoadCustomization();
	}

	private void ConfigLoadCustomization()	{

		String keyPath = ConfigApSelectionPath();
		// The enum is stored as an integer; a code with no matching enum value makes FromIntToEnum
		// throw, and the catch below falls back to the default.
		int customizationInt = mConfig.GetInt32(keyPath, "customization", DEFAULT_CUSTOMIZATION.FromEnumToInt());
		String prohibitedApList = mConfig.GetString(keyPath, "prohibited_ssids", DEFAULT_SUBSTRINGS_FOR_PROHIBITED_APS);
		
		// This initial value is always overwritten, either by the conversion or by the default in
		// the catch block.
		TAccessPointSorterCustomization customization = TAccessPointSorterCustomization.WCC_NONE;
		
		try {
			customization = TAccessPointSorterCustomization.FromIntToEnum(customizationInt);
		}
		catch (WfException ex) {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(mModule, new StringBuilder("Exception while converting AP sorter customization code: ")
						.append(ex.toString()));
			}
			
			customization = DEFAULT_CUSTOMIZATION;
		}
		
		// Rebuilt on each call, so a configuration reload fully replaces the previous prohibition
		// rules.
		mCustomization = AccessPointSorterCustomization.CreateItf(customization, prohibitedApList);
	}
	
	private static String ConfigApSelectionPath()	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("carrier");
		sb.append('/').append("ap_selection");
		
		return sb.toString();
	}
	
	
	// Sets if captive spots shall be considered when sorting
	public void SetConsiderCaptive (boolean considerCaptive) {
		mConsiderCaptive = considerCaptive;
	}
	
	// Returns if captive spots shall be considered when sorting
	public boolean IsConsiderCaptive () {
		return mConsiderCaptive;
	}

	// Order spots
	public ArrayList<AccessPoint> Order() {
		ArrayList<AccessPoint> spotsLst = new ArrayList<AccessPoint>();
		BuildList(spotsLst);
		SortForAutomaticAlgorithm(spotsLst);
		LogList(spotsLst);
		mConfigChange = false;		
		return spotsLst;
	}	

    // Compare the RSSI field of two APs, for sorting APs according to their signal strength
	public int RssiOrdering(AccessPoint ap1, AccessPoint ap2) {		
		int rssi1 = ap1.GetRssi_dBm();
		int rssi2 = ap2.GetRssi_dBm();
		
		return (rssi2 - rssi1);
	}	

	public boolean GetConnectToWiFi() {
		return mConnectToWiFi;
	}	

	public boolean GetConnectToCellular() {
		return mConnectToCellular;
	}
	
	// Log the given spot list, if current log level permits
	public void LogList(ArrayList<AccessPoint> lst) {
		// The early return skips all string building below debug level.
		if (WfLog.mLevel < 4)
			return; // Skip it
		
		StringBuilder sb = new StringBuilder("");
			
		sb.append("(== Spot list start ==) ConnFilter: ").append(WfConfEnumStr.TConnFilter2String(mConnFilter));
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, sb);
		}
		
		// LogCell clears the shared builder itself before writing to it.
		LogCell(sb); // Log cell data, if exists
		
		// Create spots log header
		sb.setLength(0);
		AccessPoint.AppendLogHeader(sb);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, sb.toString());
		}

		int idx;
		int count = lst.size();
		for (idx=0; idx < count; idx++) {
			AccessPoint ap = lst.get(idx);
			sb.setLength(0);
			// Append first line of the spot log
			int lineIdx = ap.AppendLogLine(idx, 0, sb);
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(mModule, sb.toString()); // Echo first line of spot data
			}
			sb.setLength(0);
			// Keep appending lines until a negative line index is returned
			while (lineIdx >= 0) {
				lineIdx = ap.AppendLogLine(idx, lineIdx, sb);
				if (sb.length() > 0 && WfLog.mLevel >= 4) {
					WfLog.Debug(mModule, sb.toString()); // Echo more data on spot; usually the decision.
				}
				sb.setLength(0);
			}
		}
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, "(== Spot list end ==)");
		}
	}
		
	/**
	 * Reports one of three states: no cell data object, data not available, or connection state
	 * with quality.
	 */
	private void LogCell(StringBuilder sb)	{
		
		sb.setLength(0);
		
	    WfCellItf cellData = mCellMgr.GetCellData();
	    
	    if (null != cellData) {

	    	boolean cellDataOn = cellData.IsDataAvailable();
	    	if (cellDataOn) {
	    		
	    		if (WfLog.mLevel >= 4) {
	    			WfLog.Debug(mModule, sb.append("Cell: connected=")
	    									.append(mCellMgr.IsCellConnected())
	    									.append(",score=")
	    									.append(mCellMgr.GetCellQuality()));
	    		}
	    		
	    	}
	    	else {
	    		
	    		if (WfLog.mLevel >= 4) {
	    			WfLog.Debug(mModule, "Cell data is not available");
	    		}
	    		
	    	}
	    }
	    else {
	    	
	    	if (WfLog.mLevel >= 4) {
	    		WfLog.Debug(mModule, "Cell is unavailable");
	    	}
	    }
	}
	
	public TConnFilter GetConnFilter()	{
		return mConnFilter;
	}

	/**
	 * Swaps the user filter and returns the old one so the caller can restore it; mConfigChange is
	 * not set here, so access points whose group is already cached keep that group until a
	 * configuration change or a missing group triggers a recompute.
	 */
	public TConnFilterUser SetUserConnFilter_ToBeUsedOnlyByPrioritizeNetworks(TConnFilterUser connFilter)	{
		
		TConnFilterUser oldValue = mConnFilterUser;
		
		mConnFilterUser = connFilter;
		RecalculateConnFilter();
				
		return oldValue;
	}

	// Sort AP list for automatic AP selection & connection algorithm
	private void SortForAutomaticAlgorithm(ArrayList<AccessPoint> spotsLst) {

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, "Sorting spots");
		}

		// The sort happens before numbering, so connection orders follow the comparator order.
		Collections.sort(spotsLst, mComparator);
		PerformPostSort(spotsLst);
	}

	// Assign the connection order to the visible spots
	private void PerformPostSort(ArrayList<AccessPoint> spotsLst) {
		
		int size = spotsLst.size();
		
		for (int i = 0; i < size; i++) {
			
			AccessPoint ap = spotsLst.get(i);
			
			if (ap.IsVisible())
				ap.SetConnectionOrder(i + 1);
		}
	}
	
	/**
	 * Every access point in the supplier map is added, invisible ones included; only the group
	 * computation is conditional.
	 */
	private void BuildList(ArrayList<AccessPoint> spotsLst) {
	
		WfHashMapIterator<Bssid, AccessPoint> iter = CreateIterator();
		
		while (iter.hasNext()) {
			
			Map.Entry<Bssid, AccessPoint> entry = iter.next();
			AccessPoint ap = entry.getValue();
			
			// A cached group is reused until a configuration change marks every group stale.
			if (!ap.GroupCalculated() || mConfigChange) {
				SetSpotPreferenceGroup(ap);
			}
			
			spotsLst.add(ap);
		}
		
	}

	private WfHashMapIterator<Bssid, AccessPoint> CreateIterator() {
		
		HashMap<Bssid, AccessPoint> apHash = mSupplier.AccessPointSorter_GetAccessPointMap();
		WfHashMapIterator<Bssid, AccessPoint> iter = new WfHashMapIterator<Bssid, AccessPoint>(apHash);

		return iter;
	}
	
	/**
	 * An access point that is not a candidate still gets a real group from ComputePreferneceGroup;
	 * only invisible ones are set to the invisible group.
	 */
	public void SetSpotPreferenceGroup(AccessPoint ap) {

		TPreferenceGroup grp = TPreferenceGroup.PRG_INVISIBLE;

		TFilterDecision decision = FilterDecision(ap);
		
		// The candidate flag is set before the group, so both always reflect the same
		// FilterDecision call.
		ap.SetIsConnectionCandidate(decision == TFilterDecision.FDC_CANDIDATE);
		
		if (decision != TFilterDecision.FDC_INVISIBLE) {
			grp = ComputePreferneceGroup(ap);
		}
		
		ap.SetPreferenceGroup(grp);
		
		if (WfLog.mLevel >= 5) {
			WfLog.Noise(mModule, GroupLog(ap));
		}
	}
	
	private static String GroupLog(AccessPoint ap) {
		
		Bssid bssid = ap.GetBssid();
		
		String name = bssid.toString();
		String grpStr = WfTypeStr.TPreferenceGroup_(ap.GetPreferenceGroup());
		
		StringBuilder sb = new StringBuilder("Group for \"");
		sb.append(name)
			.append("\": ")
			.append(grpStr);
		
		String log = sb.toString();
		
		return log;
	}
	
	/**
	 * Approval requires OPN details, an effective filter that allows OPN (every filter except
	 * FAVORITE), and auto-connect enabled on the OPN entry.
	 */
	private boolean ApprovedByOpn(AccessPoint ap) {
		
		WfOpnWifiItf opn = ap.GetOpnDetails();
		
		boolean approved =	opn != null &&
							mOpnAllowed &&
							opn.IsAutoConnect();
		
		return approved;
	}

	/**
	 * The first matching rung decides. For example, an open, non-captive access point with no
	 * profile, no OPN and no category ends in OTHERS under the WESPOT filter but in APPROVED under
	 * NONE, because only NONE sets mAllAllowed.
	 */
	private TPreferenceGroup ComputePreferneceGroup (AccessPoint ap) {
		
		TPreferenceGroup prefGrp = 
			ap.IsForbiddenSsid() ? TPreferenceGroup.PRG_OTHERS : 
			ApprovedByOpn(ap) ? TPreferenceGroup.PRG_APPROVED :
			ap.IsEncrypted() ? 
				(ap.HasProfile() ? TPreferenceGroup.PRG_APPROVED : TPreferenceGroup.PRG_OTHERS ) :
			mConsiderCaptive && ap.IsCaptive() ? 
				(ap.IsOpenCaptive() ? TPreferenceGroup.PRG_APPROVED : TPreferenceGroup.PRG_UNLIKELY) :
			ap.HasProfile() ? TPreferenceGroup.PRG_APPROVED :
			ap.HasCategory() && mWeSpotAllowed ?  TPreferenceGroup.PRG_APPROVED : 
			mAllAllowed ? TPreferenceGroup.PRG_APPROVED : 
				TPreferenceGroup.PRG_OTHERS;

		return prefGrp;
	}

	/**
	 * Aged and ad hoc access points are invisible; each case logs its own reason at noise level.
	 */
	private boolean IsInvisible(AccessPoint ap) {
		
		boolean invisible = true;
		
		if (ap.IsAged()) {
			
			if (WfLog.mLevel >= 5) {
				WfLog.Noise(mModule, InvisibleLog(ap, "aged"));
			}
			
		} 
		else if (ap.GetType() == TBeaconType.WF_BEACON_AD_HOC) {
			
			if (WfLog.mLevel >= 5) {
				WfLog.Noise(mModule, InvisibleLog(ap, "adhoc"));
			}
		}
		else {
			invisible = false;
		}
		
		return invisible;
	}
	
	/**
	 * Hysteresis between the two states: a connected access point below its stay threshold counts
	 * as too low only after a set number of bad scans, while a disconnected one must pass its
	 * connect threshold on enough scans before it stops counting as too low.
	 */
	public boolean RssiTooLow(AccessPoint ap) {
		
		boolean rssiTooLow = true;
		int rssi = ap.GetRssi_dBm();
		
		if (ap.IsConnected()) {
			
			int minRssiToRemainConnected = ap.GetMinRssiToRemainConnected();
			
			// For example, if the stay threshold is -80 and the RSSI is -85, the access point
			// stays acceptable until the disconnect repeat count reaches mCountBadRssiScans.
			if (rssi < minRssiToRemainConnected) {
				int repeats = ap.GetRepeatsForDisconnecting();
				if (repeats >= WfApQuality.mCountBadRssiScans) {
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(mModule, NotCandidateLog(ap, "Connected RSSI is too low"));
					}
				}
				else {
					rssiTooLow = false;
				}
			}
			else {
				rssiTooLow = false;
			}
		}
		else {
			int minRssiForConnecting = ap.GetMinRssiForConnecting();
			
			if (rssi >= minRssiForConnecting) {
				
				int repeats = ap.GetRepeatsForConnecting();
				if (repeats >= WfApQuality.mCountMinRssiScans) {
					rssiTooLow = false;
				}
				else {
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, NotCandidateLog(ap, "RSSI threshold for connecting not repeated enough times"));
					}
				}
			}
			else {
				if (WfLog.mLevel >= 5) {
					WfLog.Noise(mModule, NotCandidateLog(ap, "RSSI is too low"));
				}
			}
		}
		
		return rssiTooLow;
	}
	
	/**
	 * WPA2-Enterprise access points with OPN details are exempt, since their credentials are
	 * checked later by IsWpa2EnterpriseWhichShouldNotBeConnected.
	 */
	private static boolean IsEncryptedWithoutProfile(AccessPoint ap)	{
		
		boolean encryptedWithNoProfile = false;
		
		if (ap.IsEncrypted() && !ap.HasProfile())	{
			
			TEncMode encMode = ap.GetEncMode(); 
			if (encMode != TEncMode.ENC_WPA2_ENTERPRISE ||	ap.GetOpnDetails() == null) {
				
				encryptedWithNoProfile = true;
				
				if (WfLog.mLevel >= 5) {
					WfLog.Noise(mModule, NotCandidateLog(ap, "Encrypted without profile"));
				}
			}
		}
		
		return encryptedWithNoProfile;
	}
	
	// Check if captive spot is not allowed. If it is allowed this function returns false
	private boolean IsCaptiveWhichIsNotAllowed(AccessPoint ap)
	{
		boolean captiveWhichIsNotAllowed = false;
		
		// Open captive portals, failures that may be caused by weak signal, and captive access
		// points with OPN details are all allowed through.
		if (mConsiderCaptive && ap.IsCaptive() && !ap.IsOpenCaptive() && 
				!ap.InetFailureMaybeDueToRssi())	{
			
			WfOpnWifiItf opn = ap.GetOpnDetails();
			if (opn == null) {
				
				captiveWhichIsNotAllowed = true;
				
				if (WfLog.mLevel >= 5) {
					WfLog.Noise(mModule, NotCandidateLog(ap, "it is captive portal"));
				}
			}
		}
		
		return captiveWhichIsNotAllowed;
	}
	
	/**
	 * Only the four listed WISPr outcomes return true; every other detector result returns false.
	 */
	private static boolean ResultIsWispr(TServiceDetectorResult result)	{
		
		boolean isWispr = true;
		
		switch (result)	{
			case WF_SERVICE_WISPR_LOGIN_REJECTED:
			case WF_SERVICE_WISPR_NEED_CREDENTIALS:
			case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
			case WF_SERVICE_WISPR_SERVER_ERROR:
				isWispr = true;
				break;
				
			default:
				isWispr = false;
				break;
		}
		
		return isWispr;
	}
	
	/**
	 * OPN entries that require accepting terms never count as having credentials; for the rest the
	 * answer comes from the realm found by the OPN realm id.
	 */
	private boolean IsOpnWithCreds(AccessPoint ap)	{
		boolean opnWithCreds = false;
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn != null && 
			!opn.IsAcceptTermsRequired())
		{
			String realmId = opn.GetRealmId();
			
			WfOpnRealmMgrItf realmMgr = CoreFactory.GetOpnRealmMgr();
			WfOpnRealmItf realm = realmMgr.GetRealm(realmId);
			// A realm id that is not found is logged as a warning and treated as having no
			// credentials.
			if (realm == null) {
				if (WfLog.mLevel >= 2)	{
					WfLog.Warn(mModule, new StringBuilder("Access Point with OPN does not have a matching realm. realmId=")
							.append(realmId));
				}
			}
			else {
				opnWithCreds = realm.HasCredentials();
			}
		}
		return opnWithCreds;
	}
	
	/**
	 * Inclusive window: with the default bounds of -120 and 100, an RSSI of -120 is in range and
	 * -121 is out.
	 */
	private boolean RssiOutOfRange(AccessPoint ap)	{
		int rssi = ap.GetRssi_dBm();
		
		return rssi < mMinWifiRssi || rssi > mMaxWifiRssi;
	}
	
	/**
	 * NONE passes everything, FAVORITE passes only favorites, OPN passes OPN or favorite access
	 * points, and any other filter value passes OPN, public or favorite access points.
	 */
	private boolean SortedOutByConnectionFilter(AccessPoint ap)	{
		boolean sortedOut = true;
		
		if (mConnFilter != TConnFilter.CFR_NONE) {
			
			if (mConnFilter == TConnFilter.CFR_FAVORITE) {
				if (!ap.IsFavorite()) {
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, NotCandidateLog(ap, "Not favorite"));
					}
				}
				else {
					sortedOut = false;
				}
			}
			else {
				boolean isOpn = ap.GetOpnDetails() != null;
				
				if (mConnFilter == TConnFilter.CFR_OPN) {
					if (!isOpn && !ap.IsFavorite()) {
						if (WfLog.mLevel >= 5) {
							WfLog.Noise(mModule, 
									NotCandidateLog(ap, "Not favorite and not OPN"));
						}
					}
					else {
						sortedOut = false;
					}
				}
				else {
					if (isOpn || ap.IsPublic() || ap.IsFavorite()) {
						sortedOut = false;
					}
					else {
						if (WfLog.mLevel >= 5) {
							WfLog.Noise(mModule, 
									NotCandidateLog(ap, "Not favorite, not OPN and not public"));
						}
					}
				}
			}
		}
		else {
			sortedOut = false; // Connection filter is NONE
		}
		
		return sortedOut;
	}
	
	// Rejects an OPN spot where WISPr or a non-open captive portal was detected
	private boolean IsOpenOpnWhichShouldNotBeAutomaticallyConnected(AccessPoint ap)	{
		boolean shouldNotConnect = false;
		
		WfOpnWifiItf opn = ap.GetOpnDetails();
		// Only access points with OPN details are checked; without OPN this always returns false.
		if (opn != null)	{
			
			// Detect if this is a WISPr access point
			TServiceDetectorResult serviceResult = ap.GetLastServiceDetectorResult();
		
			// Any WISPr result rejects the access point whether or not WISPr auto-login is
			// allowed; the two branches differ only in the logged reason.
			if (ResultIsWispr(serviceResult))	{
				if (!opn.IsWisprAutoLogin()) {
					
					shouldNotConnect = true;
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule,
								NotCandidateLog(ap, "Found WISPr, but auto login not allowed by OPN"));
					}
				}
				else	{
					
					shouldNotConnect = true;
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, NotCandidateLog(ap, "Failed to login to WIPSr"));
					}
				}
			}
			else if (serviceResult == TServiceDetectorResult.WF_SERVICE_CAPTIVE) {
					
					shouldNotConnect = true;
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, 
								NotCandidateLog(ap, "Expected OPN, but in reality found (non-open) captive"));
					}
			}
		}
		
		return shouldNotConnect;
	}
	
	// Don't connect to WPA2 Enterprise that doesn't have credentials or profile
	private boolean IsWpa2EnterpriseWhichShouldNotBeConnected(AccessPoint ap) {
		boolean shouldNotConnect = false;
		
		WfOpnWifiItf opn = ap.GetOpnDetails();
		
		if (opn != null)	{
			
			TWpaAuthType authType = opn.GetWpaAuthType();
		
			// EAP-SIM always passes, DONT_CONNECT always fails, and every other auth type needs
			// either a stored profile or realm credentials.
			switch (authType) {
			
				case WAT_EAP_SIM: // SIM supported
					shouldNotConnect = false;
					break;
					
				case WAT_DONT_CONNECT: // Not supported at all
					
					shouldNotConnect = true;
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, 
								NotCandidateLog(ap, "OPN of type WPA2-Enterprise, but WPA2 auth type not specified"));
					}
					
					break;
					
				default:
					if (!ap.HasProfile() && !IsOpnWithCreds(ap)) {
						
						shouldNotConnect = true;
						
						if (WfLog.mLevel >= 5) {
							WfLog.Noise(mModule, 
									NotCandidateLog(ap, "OPN of type WPA2-Enterprise that requires credentials, but no credentials supplied"));
						}
					}
					break;
			}
		}
		
		return shouldNotConnect;
	}
		
	private boolean IsOpnWhichShouldNotBeAutomaticallyConnected(AccessPoint ap) {
		
		boolean shouldNotConnect = false;
		
		WfOpnWifiItf opn = ap.GetOpnDetails();
		
		if (opn != null) {
	
			TEncMode encMode = ap.GetEncMode();
			
			// Skip non-encrypted verified spot.
			if (encMode != TEncMode.ENC_NONE || !ap.IsInternetVerifiedUninterrupted())	{
				// A WPA2-Enterprise access point with a profile reaches the checks even when OPN
				// auto-connect is off; all other cases need auto-connect.
				if (opn.IsAutoConnect() || encMode == TEncMode.ENC_WPA2_ENTERPRISE && ap.HasProfile())	{
					// Encryption modes other than these two have no case here, so they pass once
					// the auto-connect test succeeds.
					switch (encMode){
						case ENC_WPA2_ENTERPRISE:
							if (IsWpa2EnterpriseWhichShouldNotBeConnected(ap)) {
								shouldNotConnect = true;
							}
							break;
							
						case ENC_NONE:
							if (IsOpenOpnWhichShouldNotBeAutomaticallyConnected(ap)) {
								shouldNotConnect = true;
							}
							break;
					}
				}
				else {
					
					shouldNotConnect = true;
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, 
								NotCandidateLog(ap, "OPN with auto connect false"));
					}
				}
			}
		}
		
		return shouldNotConnect;
	}
	
	private boolean IsCandidate(AccessPoint ap)	{
		
		boolean candidate = false;
		
		// The checks short-circuit in this order, so only the first failing check logs its reason.
		if (!RssiTooLow(ap) && !IsEncryptedWithoutProfile(ap) && !IsOpnWhichShouldNotBeAutomaticallyConnected(ap) 
				&& !IsCaptiveWhichIsNotAllowed(ap) && !SortedOutByConnectionFilter(ap)) {
			
			// A lost alternative connection status is ignored once the access point has been
			// vindicated.
			if (!ap.LostAlternativeConnectionStatus() || ap.IsVindicated()) {
				if (ap.IsInBlackList()) {
					
					if (WfLog.mLevel >= 5) {
						WfLog.Noise(mModule, NotCandidateLog(ap, "Black list"));
					}
				}
				else if (!RssiOutOfRange(ap)) {
					if (ap.IsForbiddenSsid()) {
						
						if (WfLog.mLevel >= 5) {
							WfLog.Noise(mModule, NotCandidateLog(ap, "Forbidden SSID"));
						}
					}
					else {
						candidate = true;
					}
				}
			}
			else {
				if (WfLog.mLevel >= 5) {
					WfLog.Noise(mModule, NotCandidateLog(ap, "Lost alternative status"));
				}
			}
		}
		
		return candidate;
	}
	
	/**
	 * Customization is checked before visibility, so a prohibited access point that is also aged
	 * or ad hoc stays visible as a non-candidate and still gets a computed group.
	 */
	private TFilterDecision FilterDecision(AccessPoint ap) {
		
		// Check if AP is prohibited by customization
		// If so, it is a Non Candidate, but it is visible.
		if (IsProhibitedByCustomization(ap))
			return TFilterDecision.FDC_NOT_A_CANDIDATE;
		
		// Check if AP is invisible
		if (IsInvisible(ap)) 
			return TFilterDecision.FDC_INVISIBLE;
		
		// Check if AP is a candidate
		if (IsCandidate(ap)) 
			return TFilterDecision.FDC_CANDIDATE;

		return TFilterDecision.FDC_NOT_A_CANDIDATE;
	}
	
	private static String InvisibleLog(AccessPoint ap, String reason) {
		
		Bssid bssid = ap.GetBssid();
		Ssid ssid = ap.GetSsid();
		
		StringBuilder sb = new StringBuilder("Spot is invisible: ");
		sb.append(reason)
			.append(", ").append(bssid.toString())
			.append(", ").append(ssid.toString());
		
		String log = sb.toString();
		
		return log;
	}
	
	private static String NotCandidateLog(AccessPoint ap, String reason) {
		
		Bssid bssid = ap.GetBssid();
		Ssid ssid = ap.GetSsid();
		
		StringBuilder sb = new StringBuilder("Spot is not a candidate: ");
		sb.append(reason)
			.append(", ").append(bssid.toString())
			.append(", ").append(ssid.toString());
		
		String log = sb.toString();
		
		return log;
	}

	// Notification on configuration value change
	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, 
											WfConfigValueItf newValue) {
		// Only the new value is used; the old one is ignored.
		HandleConfigValue(fullPath, newValue);
	}
	
	// Notification on configuration value change
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
		HandleConfigValue(fullPath, value);
	}
	
	// Notification on configuration value removal; ignored
	@Override
	public void  WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
	}
	
	/**
	 * The observer is told about any path under either root, even an unrecognized key that changed
	 * no state.
	 */
	private void HandleConfigValue(String fullPath, WfConfigValueItf value)	{
		if (DoHandleConfigValue(fullPath, value))
		{
			if (mObserver != null)	{
				mObserver.AccessPointSorter_OnParamsChanged();
			}
		}
	}
	
	private boolean DoHandleConfigValue(String fullPath, WfConfigValueItf value)	{
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(mModule, "Config value changed: " + fullPath + " to " + value.toString());
		}
		
		// The preference handler runs first; the runtime handler is tried only when the path is
		// not under the preference root.
		return (HandlePreferenceValue(fullPath, value) || HandleRuntimeValue(fullPath, value));
	}
	
	private boolean HandlePreferenceValue(String fullPath, WfConfigValueItf value)	{
		boolean handled = false;

		final String prefPath = "/wefi/preferences";
		final int prefPathLen = prefPath.length();
		final int fullPathLen = fullPath.length();
		
		// The path must start with the root, be followed by a slash, and have at least one
		// character after it: "/wefi/preferences/connect_wifi" gives the relative key
		// "connect_wifi".
		if (fullPath.indexOf(prefPath) == 0 && fullPathLen >= prefPathLen + 2 &&
			fullPath.charAt(prefPathLen) == '/') {
				
			String relative = fullPath.substring(prefPathLen + 1,fullPathLen);
			
			boolean changed = true;
			try {
				if (relative.equals("connect_wifi")) {
					mConnectToWiFi = ValueToBool(value);
				}
				else if (relative.equals("connect_cell")) {
					mConnectToCellular = ValueToBool(value);
				}
				else if (relative.equals("user_conn_filter")) {
					String connFilterName = value.GetString();
					mConnFilterUser = WfConfEnumStr.String2TConnFilterUser(connFilterName);
					// The effective filter and the allowance flags depend on the user filter, so
					// they are recomputed right away.
					RecalculateConnFilter();
				}
				else {
					changed = false;
				}					
			}
			catch (WfException ex) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err(mModule, new StringBuilder("Bad new value for ").append(fullPath).append(": ")
							.append(ex.toString()));
				}
			}
			
			// A key that throws while being parsed leaves changed at true, so it still marks the
			// cached groups stale; only an unknown key does not.
			if (changed) {
				mConfigChange = true;
			}
			
			// Any path under this root counts as handled, which keeps HandleRuntimeValue from
			// seeing it.
			handled = true;
		}
		
		return handled;
	}
	
	private boolean HandleRuntimeValue(String fullPath, WfConfigValueItf value)	{
		boolean handled = false;

		final String rootPath = "/wefi/runtime";
		final int rootPathLen = rootPath.length();
		final int fullPathLen = fullPath.length();
		
		if (fullPath.indexOf(rootPath) == 0 && fullPathLen >= rootPathLen + 2 &&
			(fullPath.charAt(rootPathLen) == '/')) {
				
			boolean changed = true;

			try {

				// Matched by full path equality, except the AP selection subtree below, which is
				// matched by prefix.
				if (fullPath.equals(ServerConnFilterPath())) {
					String connFilterName = value.GetString();
					mConnFilterServer = WfConfEnumStr.String2TConnFilter(connFilterName);
					RecalculateConnFilter();
				}
				else if (fullPath.equals(MinWiFiPath())) {
					mMinWifiRssi = ValueToInt32(value);
				}
				else if (fullPath.equals(MaxWiFiPath())) {
					mMaxWifiRssi = ValueToInt32(value);
				}
				else if (fullPath.startsWith(ConfigApSelectionPath())) {
					ConfigLoadCustomization();
				}
				else {
					changed = false;
				}
				
			}
			catch (Exception ex) {
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(mModule, new StringBuilder("Failed to get carrier conn filter value: ")
							.append(ex.toString()));
				}
			}
			
			if (changed) {
				mConfigChange = true;
			}
			
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * Any non-zero integer is true; a missing integer is false.
	 */
	private boolean ValueToBool(WfConfigValueItf value) throws WfException {
		boolean result = false;
		
		Integer intObjVal = value.GetInt32();
		if (intObjVal != null) {
			int intVal = intObjVal.intValue();
			if (intVal != 0) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * A missing integer becomes 0, so a min or max RSSI key without an integer value sets that
	 * bound to 0.
	 */
	private int ValueToInt32(WfConfigValueItf value) throws WfException {
		int result = 0;
		
		Integer intObjVal = value.GetInt32();
		if (intObjVal != null) {
			result = intObjVal.intValue();
		}
		
		return result;
	}
	
	private void RefreshServerConnFilter() {
		
		String runtimePath = RuntimeConnFilterKey();
		// Reads the same key that ServerConnFilterPath builds and that the runtime callback
		// watches.
		String connFilterStr = mConfig.GetString(runtimePath, "server", "");
		mConnFilterServer = WfConfEnumStr.String2TConnFilter(connFilterStr);
	}
	
	private static int DEFAULT_MIN_WIFI_RSSI_dBm = -120;
	private static int DEFAULT_MAX_WIFI_RSSI_dBm = 100;
	
	private void LoadWiFiPolicy() {
		String keyPath = WiFiPolicyPath();
		mMinWifiRssi = mConfig.GetInt32(keyPath, "rssi_min",DEFAULT_MIN_WIFI_RSSI_dBm);
		mMaxWifiRssi = mConfig.GetInt32(keyPath, "rssi_max",DEFAULT_MAX_WIFI_RSSI_dBm);
	}

	/**
	 * The effective filter is either NONE or a copy of the server filter; any other user filter
	 * logs a warning and returns early, leaving the effective filter and all three flags
	 * unchanged.
	 */
	private void RecalculateConnFilter() {
		
		if (mConnFilterUser == TConnFilterUser.CFU_NONE) {
			mConnFilter = TConnFilter.CFR_NONE;
		}
		else if (mConnFilterUser == TConnFilterUser.CFU_SERVER) {
			mConnFilter = mConnFilterServer;
		}
		else {
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(mModule, new StringBuilder("Unsupported user connection filter: ").append(mConnFilterUser));
			}
			return; // Don't change anything
		}
		
		// Each step narrows the allowance: NONE allows all, WESPOT allows categorized and OPN
		// access points, OPN allows OPN only, and FAVORITE allows none of them.
		switch (mConnFilter) {
			
			case CFR_NONE:
				mAllAllowed = true;
				mWeSpotAllowed = true;
				mOpnAllowed = true;
				break;
				
			case CFR_WESPOT:
				mAllAllowed = false;
				mWeSpotAllowed = true;
				mOpnAllowed = true;
				break;
				
			case CFR_OPN:
				mAllAllowed = false;
				mWeSpotAllowed = false;
				mOpnAllowed = true;
				break;
				
			case CFR_FAVORITE:
				mAllAllowed = false;
				mWeSpotAllowed = false;
				mOpnAllowed = false;
				break;
				
			// An unsupported filter value keeps the three flags from the previous call.
			default:
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(mModule, new StringBuilder("Unsupported connection filter: ").append(mConnFilter));
				}
				break;
		}
	}
	
	private static String RuntimeConnFilterKey()	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append("/").append("conn_filter");
		String key = sb.toString();
		
		return key;
	}
	
	private static String ServerConnFilterPath()	{
		StringBuilder sb = new StringBuilder(RuntimeConnFilterKey());
		sb.append('/').append("server");
		String path = sb.toString();
		
		return path;
	}
	
	private static String WiFiPolicyPath() {
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("policy");
		sb.append('/').append("wifi");
		
		return sb.toString();
	}
	
	private static String MinWiFiPath() {
		StringBuilder sb = new StringBuilder(WiFiPolicyPath());
		sb.append('/').append("rssi_min");
		
		return sb.toString();
	}
	
	private static String MaxWiFiPath() {
		StringBuilder sb = new StringBuilder(WiFiPolicyPath());
		sb.append('/').append("rssi_max");
		
		return sb.toString();
	}
	
	/**
	 * Returns false until a customization has been loaded.
	 */
	public boolean IsProhibitedByCustomization(AccessPoint ap)	{
		return mCustomization == null ? false : mCustomization.IsAccessPointProhibited(ap);
	}

}
