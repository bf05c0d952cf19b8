package com.bratenor.behave;

import com.bratenor.behave.notif.TAppStartType;
import com.bratenor.behave.notif.TVisibilityState;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TCrashState;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.BaseSession;
import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

// base common data of a measurement
// can have different variants, which although based on the base 
// have a different child class
public abstract class MsrBase implements StorageItemItf 
{
	private static final String module = "BehaviorMgr";
	public long					    hostedAppVersion;				// version of the hosting package, or -1 if not relevant
	public String				    hostedAppPkgName;				// package name of the hosting package
	public long					    connectionId;					// id of connection, -1 when not in a measurement
	public long					    parentConnId;					// if is different than connectionId, it means it is a virtual session
	public long					    crTmSrvr;						// measurement Creation computed Time (server)
	public long					    crTmLcl;						// measurement Creation computed Time (local)
	public long					    duration;						// duration of measurement in ms, or -1 when not ready
	public long					    wefiVersion = -1;				// wefi version calling client , or -1 if not relevant
	public TConnFilter              connFilter = TConnFilter.CFR_WESPOT;
	public byte					    candidatesWiFi;					// number of candidate APs found in scan
	public TWiFiAroundType		    wifiAround = TWiFiAroundType.WAT_UNKNOWN;		// around patrolling state
	public TWiFiStateType			wifiState = TWiFiStateType.WST_UNKNOWN;		// around WiFi state
	public CellData					cellData;					// snapshot of cellular data, null if not available
	public WimaxData				wimaxData;					// snapshot of wimax data, null if not available
	public TSessType				sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;// TST_NOT_DECIDED_BY_WEFI as long as wefi does not handle the session
	public TConnMode				connMode = TConnMode.WCM_MONITOR_MODE;		// connection mode
	public int					    provId;							// provider id (or -1 when not relevant)
	public int				    	group;							// id of group (or -1 when not relevant)
	public String					groups;							// ids of additional groups, can be length 0
	public byte					    batteryPercentBegin;			// battery percent at beginning of measurement (or -1 when not relevant)
	public byte					    batteryPercentEnd;				// battery percent at end of measurement (or -1 when not relevant)
	public long					    batteryChargingStartTime;		// battery charging start time (or 0 when not relevant)
	public long					    batteryChargingDuration;		// battery charging duration in ms (or 0 when not relevant)
	TCrashState						crashState = TCrashState.CRS_UNKNOWN;		// crash state during the session
	public ArrayList<CnrScan>		apList;							// snapshot of wifi AP scan results, null if not available
	public LocationAndAccuracy		location;						// location and accuracy
	/**
	 * This location is saved to the file and copied, but it is not sent in ToHessian or written to
	 * the CSV.
	 */
	public LocationAndAccuracy	    locationForDistanceCalculation; // location and accuracy used for distance calculation. not  sent to the server
	public int					    distance;						// -1 when distance could not be calculated
	public OsVersion				osVersion;						// os version (or null when not relevant)
	/**
	 * The count is kept in an int but capped at 255 by IncrementBgFetchCount.
	 */
	private int					    bgFetchCount = 0;				// number of bg fetches, counts up to 255
	private int					    locChangeCount = 0;				// number of location changes, counts up to 255
	protected String				mMeasurementName = "measurement name not assigned";	// for logging purposes

	protected MsrBase()
	{
	}

	// initialize measurement data
	protected void Initialize(TVirtualSession virtual )
	{
		// A virtual session keeps the parent-level values (parent id, version, session type, mode,
		// provider, groups and WiFi state) that are already set. Only a non-virtual session resets
		// them.
		if(virtual == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
			parentConnId =-1;
			wefiVersion = -1;
			sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;
			connMode = TConnMode.WCM_MONITOR_MODE;
			provId = -1;
			group = -1;
			groups = WfStringUtils.NullString();
			wifiAround = TWiFiAroundType.WAT_UNKNOWN;
			wifiState = TWiFiStateType.WST_UNKNOWN;
		}
		hostedAppPkgName = WfStringUtils.NullString();
		hostedAppVersion = -1;
		connectionId = -1;
		crTmSrvr = -1;
		crTmLcl = -1;
		duration = -1;
		connFilter = TConnFilter.CFR_WESPOT;
		candidatesWiFi=-1;
		cellData = null;
		wimaxData = null;
		batteryPercentBegin = -1;
		batteryPercentEnd = -1;
		batteryChargingStartTime = 0;
		batteryChargingDuration = 0;
		apList = null;
		// Initialize sets the crash state to CRS_NO_CRASH. This differs from the field default
		// CRS_UNKNOWN, so an initialized measurement reads as crash-free.
		crashState = TCrashState.CRS_NO_CRASH;
		location = null;
		locationForDistanceCalculation = null;
		distance = -1;
		bgFetchCount = 0;
		locChangeCount = 0;
	}

	protected void  Copy(MsrBase sess)
	{
		connectionId = sess.connectionId;
		parentConnId = sess.parentConnId;
		crTmSrvr = sess.crTmSrvr;
		crTmLcl = sess.crTmLcl;
		duration = sess.duration;
		wefiVersion = sess.wefiVersion;
		connFilter = sess.connFilter;
		candidatesWiFi = sess.candidatesWiFi;
		wifiAround = sess.wifiAround;
		wifiState = sess.wifiState;
		// The cell, WiFi scan and location snapshots are copied through BehaveUtils. The strings
		// and osVersion are assigned by reference. mMeasurementName is not copied.
		cellData = BehaveUtils.CopyCellData(sess.cellData);
		wimaxData = BehaveUtils.CopyWimaxData(sess.wimaxData);
		sessType = sess.sessType;
		connMode = sess.connMode;
		provId = sess.provId;
		group = sess.group;
		groups = sess.groups;
		batteryPercentBegin = sess.batteryPercentBegin;
		batteryPercentEnd = sess.batteryPercentEnd;
		batteryChargingStartTime = sess.batteryChargingStartTime;
		batteryChargingDuration = sess.batteryChargingDuration;
		crashState = sess.crashState;
		apList = BehaveUtils.CopyCnrScanList(sess.apList);
		location = BehaveUtils.CopyLocation(sess.location);
		locationForDistanceCalculation = BehaveUtils.CopyLocation(sess.locationForDistanceCalculation);
		distance = sess.distance;
		osVersion = sess.osVersion; 
		hostedAppPkgName = sess.hostedAppPkgName;
		hostedAppVersion = sess.hostedAppVersion;
		bgFetchCount = sess.bgFetchCount;
		locChangeCount = sess.locChangeCount;
	}

	// get ready for hessian call for measurement
	protected void ToHessian(BaseSession ses)
	{
		WifiData wifiData = BehaveUtils.CreateWifiData(wifiAround, wifiState, candidatesWiFi);
		ses.setPackageName(hostedAppPkgName);
		ses.setPackageVersion(hostedAppVersion);
		ses.setConnectionId(connectionId);
		ses.setParentConnId(parentConnId);
		ses.setCrTmSrvr(crTmSrvr);
		ses.setCrTmLcl(crTmLcl);
		ses.setDuration(duration);
		ses.setWefiVersion(wefiVersion);
		ses.setConnectionMode(connFilter.FromEnumToInt());
		ses.setWifiData(wifiData);
		ses.setCellData(cellData);
		ses.setWimaxData(wimaxData);
		ses.setSessType(sessType.FromEnumToInt());
		ses.setProvId(provId);
		ses.setGroup(group);
		ses.setGroups(groups);
		ses.setBatteryPercentBegin(batteryPercentBegin);
		ses.setBatteryPercentEnd(batteryPercentEnd);
		ses.setBatteryCharge(ChargingDurationMinutes());
		ses.setCrashState((byte)crashState.FromEnumToInt());
		// The array is sized to the list so WeFiHesConv can fill it. A null apList passes null for
		// both arguments.
		ses.setCnrList(WeFiHesConv.FromList(apList, AllocArray(apList)));
		// The location is passed through CopyLocation, so later changes to this measurement do not
		// reach the session object.
		ses.setLocation(BehaveUtils.CopyLocation(location));
		ses.setDistance(distance);
		ses.setOsVersion(osVersion);
		ses.setBgFetchCount(BgFetchCount());
		ses.setLocChangeCount(LocChangeCount());
	}

	// get charging duration in minutes, rounded and capped at 255, coded into a byte
	private byte ChargingDurationMinutes()
	{
		// Rounds to the nearest minute by adding half a minute before dividing, then caps at 255.
		// For example, 89,999 ms becomes 119,999 / 60,000 = 1 and 90,000 ms becomes 2. A cap of
		// 255 keeps the result within 8 bits, but the signed byte cast turns 255 into -1 in Java.
		return (byte)(((batteryChargingDuration + 30000) / 60000) <= 255 ? ((batteryChargingDuration + 30000) / 60000) : 255);
	}

	// save item to folowup file
	// note that a derived class shall also store it'sown attributes
	@Override
	public void ToFile(WfBinFileWriter out) throws IOException 
	{
		// The write order is the file format. FromFile must read the same fields, in the same
		// order and with the same widths. A subclass appends its own fields after these, so any
		// change here also shifts every subclass record.
		out.WriteInt64(hostedAppVersion);
		out.WriteInt64(connectionId);
		out.WriteInt64(parentConnId);
		out.WriteInt64(crTmSrvr);
		out.WriteInt64(crTmLcl);
		out.WriteInt64(duration);
		out.WriteInt64(wefiVersion);
		out.WriteInt8((byte) connFilter.FromEnumToInt());
		out.WriteInt8(candidatesWiFi);
		out.WriteInt8((byte) wifiAround.FromEnumToInt());
		out.WriteInt8((byte) wifiState.FromEnumToInt());
		BehaveUtils.WriteCellData(out, cellData);
		BehaveUtils.WriteWimaxData(out, wimaxData);
		out.WriteInt8((byte) sessType.FromEnumToInt());
		out.WriteInt8((byte) connMode.FromEnumToInt());
		out.WriteInt32(provId);
		out.WriteInt32(group);
		out.WriteUTF8(groups);
		out.WriteUTF8(hostedAppPkgName);
		out.WriteInt8(batteryPercentBegin);
		out.WriteInt8(batteryPercentEnd);
		out.WriteInt64(batteryChargingStartTime);
		out.WriteInt64(batteryChargingDuration);
		out.WriteInt8((byte) crashState.FromEnumToInt()); 
		out.WriteInt32(bgFetchCount);
		out.WriteInt32(locChangeCount);
		BehaveUtils.WriteCnrList(out, apList);
		BehaveUtils.WriteLocation(out, location);
		BehaveUtils.WriteLocation(out, locationForDistanceCalculation);
		out.WriteInt32(distance);
		BehaveUtils.WriteOsVersion(out, osVersion);
	}
	
	// load item from follow up file
	// note that a derived class shall also load it's own attributes
	@Override
	public void FromFile(WfBinFileReader in, long timeGapServerLocal) throws IOException 
	{
		// The field order must mirror ToFile exactly. The enum bytes are read into locals that
		// shadow the fields and are converted only after the whole base record has been consumed.
		hostedAppVersion = in.ReadInt64();
		connectionId = in.ReadInt64();
		parentConnId = in.ReadInt64();
		crTmSrvr = in.ReadInt64();
		crTmLcl = in.ReadInt64();
		duration = in.ReadInt64();
		wefiVersion = in.ReadInt64();
		int connFilter = in.ReadInt8();
		candidatesWiFi = in.ReadInt8();
		int wifiAround = in.ReadInt8();
		int wifiState = in.ReadInt8();
		cellData = BehaveUtils.ReadCellData(in);
		wimaxData = BehaveUtils.ReadWimaxData(in);
		int sessType = in.ReadInt8();
		int connMode = in.ReadInt8();
		provId = in.ReadInt32();
		group = in.ReadInt32();
		groups = in.ReadUTF8();
		hostedAppPkgName = in.ReadUTF8();
		batteryPercentBegin = in.ReadInt8();
		batteryPercentEnd = in.ReadInt8();
		batteryChargingStartTime = in.ReadInt64();
		batteryChargingDuration = in.ReadInt64();
		int crashState = in.ReadInt8(); 
		bgFetchCount = in.ReadInt32();
		locChangeCount = in.ReadInt32();
		apList = BehaveUtils.ReadCnrScanList(in);
		location = BehaveUtils.ReadLocation(in);
		locationForDistanceCalculation = BehaveUtils.ReadLocation(in);
		distance  = in.ReadInt32();
		osVersion = BehaveUtils.ReadOsVersion(in);
		// All enum conversions are grouped here so that any out-of-range byte surfaces as one
		// IOException. The fields converted before the bad one keep their new values, and the
		// later ones keep their old values.
		try
		{
			this.connFilter = TConnFilter.FromIntToEnum(connFilter);
			this.sessType = TSessType.FromIntToEnum(sessType);
			this.connMode = TConnMode.FromIntToEnum(connMode);
			this.crashState = TCrashState.FromIntToEnum(crashState);
			this.wifiAround = TWiFiAroundType.FromIntToEnum(wifiAround);
			this.wifiState = TWiFiStateType.FromIntToEnum(wifiState);
		}
		catch(WfException ex)
		{
			throw WfLog
				.LogThrowable("MsrBase", new IOException("Bad value in measurement file: " + ex.toString()));
		}
		// Sync Time to Server
		// When in file crTmSrvr is not set and crTmLcl is, derive it from the local time
		if (crTmSrvr <= 0 && crTmLcl > 0)
			crTmSrvr = crTmLcl - timeGapServerLocal;
	}

	//Determines sessType according to connection mode and reason. 
	public void DetermineSessionType(TConnMode mode, TConnModeReason reason,
									 TAppStartType appStartType, TVisibilityState visibilityState)
	{
		connMode = mode;
		// The mode and reason give the default type. The iOS start types below replace it with a
		// type taken from app visibility.
		TSessType sessType = TConnMode2TSessType(mode, reason);
		// Any start type other than the three iOS cases, including AST_NONE, keeps the type
		// derived from mode and reason.
		switch(appStartType)
		{
		case AST_IOS_GENERIC_INIT:
		case AST_IOS_BG_FETCH:
		case AST_IOS_LOC:
		{
			// A visibility value outside the three listed cases leaves the mode/reason type in
			// place.
			switch(visibilityState)
			{
			case VCH_IOS_BG:
				sessType = TSessType.TST_IOS_APP_STATE_BG;
				break;
			case VCH_IOS_FG:
				sessType = TSessType.TST_IOS_APP_STATE_FG;
				break;
			case VCH_UNKNOWN:
				sessType = TSessType.TST_IOS_APP_STATE_UNKNOWN;
				break;
			}
			break;
		}
		}
		this.sessType = sessType;
		// The level check avoids building the debug string when debug logging is off.
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("DetermineSessionType: mode=")
				.append(WfEnumToString.ConnModeStr(mode))
				.append(", reason=").append(WfEnumToString.ConnModeReasonStr(reason))
				.append(", app-start-type=").append(AppStartTypeStr(appStartType))
				.append(", entered-fg=").append(VisibilityStateStr(visibilityState))
				.append(", sess type=").append(WfEnumToString.SessTypeStr(sessType)));
	}
	public static String VisibilityStateStr(TVisibilityState change)
	{
		switch(change)
		{
		case VCH_IOS_BG: return "bg"; 
		case VCH_IOS_FG: return "fg"; 
		case VCH_UNKNOWN:return "unknown"; 
		default: return "unsupported value";
		}
	}
	private static String AppStartTypeStr(TAppStartType t)
	{
		switch(t)
		{
		  case AST_NONE: return "none";
		 case AST_IOS_LOC:
			 return "ios-loc-chg"; 
		 case AST_IOS_BG_FETCH:
			return "ios-bg-ftch"; 
		 case AST_IOS_GENERIC_INIT:
			return "ios-user"; 
		 default:
			 return "unknown value";
		 }
	}

	//Returns the session type as integer.
	protected int HessianSessionType() 
	{
		return sessType.FromEnumToInt();
	}
	
	//Returns session type according to connection mode and reason. 
	private static TSessType TConnMode2TSessType(
			TConnMode mode, TConnModeReason reason)
	{
		TSessType sessType;
		
		switch(mode)
		{
		case WCM_AUTOMATIC:
			// Only the automatic and monitor modes depend on the reason. Manual mode always maps
			// to TST_MANUAL.
			sessType = AutomaticSessionType(reason);
			break;
		case WCM_MANUAL:
			sessType = TSessType.TST_MANUAL;
			break;
		case WCM_MONITOR_MODE:
			sessType = MonitorSessionType(reason);
			break;
		default:
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, new StringBuilder("Unsupported connection mode: ").append(mode));
			// An unknown mode is logged and falls back to the "not decided" type instead of
			// failing.
			sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;
			break;
		}
		return sessType;
	}
	private static TSessType AutomaticSessionType(TConnModeReason reason) 
	{
		TSessType sessType;
		switch(reason)
		{
		case CMR_BY_BUILD:
			sessType = TSessType.TST_AUTOMATIC;
			break;
		case CMR_DECIDED_BY_USER:
			sessType = TSessType.TST_AUTOMATIC_DECIDED_BY_USER;
			break;
		case CMR_DECIDED_BY_SERVER:
			sessType = TSessType.TST_AUTOMATIC_DECIDED_BY_SERVER;
			break;
		default:
			// A reason with no automatic variant is reported as a developer crash. The session is
			// then still typed as plain automatic.
			CreateConnModeCrashReport(TConnMode.WCM_AUTOMATIC, reason);
			sessType = TSessType.TST_AUTOMATIC;
			break;
		}
		return sessType;
	}
	private static TSessType MonitorSessionType(TConnModeReason reason) 
	{
		TSessType sessType;
		switch(reason)
		{
		case CMR_BY_BUILD:
			sessType = TSessType.TST_MONITOR_MODE;
			break;
		case CMR_DECIDED_BY_SERVER:
			sessType = TSessType.TST_MONITOR_DECIDED_BY_SERVER;
			break;
		case CMR_DECIDED_BY_USER:
			sessType = TSessType.TST_MONITOR_DECIDED_BY_USER;
			break;
		case CMR_EXTERNAL_CONN_MGR:
			sessType = TSessType.TST_MONITOR_EXTERNAL_CONN_MGR;
			break;
		case CMR_MULTIPLE_WEFI_INSTANCES:
			sessType = TSessType.TST_MONITOR_MULTIPLER_WEFI_INSTANCES;
			break;
		default:
			CreateConnModeCrashReport(TConnMode.WCM_MONITOR_MODE, reason);
			sessType = TSessType.TST_AUTOMATIC;
			break;
		}
		return sessType;
	}
	private static void CreateConnModeCrashReport(TConnMode mode, TConnModeReason reason)
	{
		try 
		{
			// The exception is thrown and caught at once to get a Throwable for the crash report.
			// It never leaves this method.
			throw WfLog
				.LogThrowable("MsrBase", new WfException("Bad conn-mode-reason"));
		} 
		catch (Throwable e) 
		{
			StringBuilder sbExtraInfo = new StringBuilder();
			sbExtraInfo.append("conn-mode=").append(WfEnumToString.ConnModeStr(mode));
			sbExtraInfo.append(",reason="). append(WfEnumToString.ConnModeReasonStr(reason));
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, 
					"Inconsistency between conn-mode and conn-mode-reason", e, sbExtraInfo.toString());
		}
	}

	// get connection mode by it's equivalent session type
	public static TConnMode TSessType2TConnMode(TSessType ty)
	{
		// This is the inverse of TConnMode2TSessType for the mode part. Several session types
		// collapse to one mode, and any unlisted type, such as the iOS app-state types, falls back
		// to monitor mode.
		TConnMode mode;
		switch(ty)
		{
		case TST_AUTOMATIC:
		case TST_AUTOMATIC_DECIDED_BY_SERVER:
		case TST_AUTOMATIC_DECIDED_BY_USER:
			mode = TConnMode.WCM_AUTOMATIC;
			break;
		case TST_MANUAL:
			mode = TConnMode.WCM_MANUAL;
			break;
		case TST_MONITOR_MODE:
		case TST_MONITOR_DECIDED_BY_SERVER:
		case TST_MONITOR_DECIDED_BY_USER:
		case TST_MONITOR_EXTERNAL_CONN_MGR:
		case TST_MONITOR_MULTIPLER_WEFI_INSTANCES:
			mode = TConnMode.WCM_MONITOR_MODE;
			break;
		default:
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, new StringBuilder("Unsupported session type: ").append(ty));
			mode = TConnMode.WCM_MONITOR_MODE;
			break;
		}
		return mode;
	}

	// after passing connection request on the cloud, connection id has a valid value
	// do not set it directly for app usage, since it is heandy to have also the parent conn id
	// parent conn id is the same as connection id in rge case of non virtual session
	public void SetConnectionId(long connId, TVirtualSession virtual )
	{
		// For a virtual session, parentConnId keeps the id of the parent connection. For a
		// non-virtual session, it equals its own id.
		connectionId = connId;
		if(virtual == TVirtualSession.VS_NON_VIRTUAL_SESSION)
		{
				parentConnId = connId; 
		}
				
	}
	// true if we are in a measurement
	public boolean InMeasurement()
	{
		// Ids of 0 and -1 both count as not in a measurement. Initialize sets -1.
		return connectionId>0;
	}

	// increment bg fetch count, up to 255
	public void IncrementBgFetchCount()
	{
		// The count stops at 255 so that it fits the 8-bit value returned by BgFetchCount. It is
		// still stored in files as 32 bits.
		if (bgFetchCount < 255)
			bgFetchCount++;
	}
	// get number of bg fetches, max is 255
	public byte BgFetchCount()
	{
		// Values from 128 to 255 become negative in the signed byte. For example, 255 becomes -1.
		return (byte)bgFetchCount;
	}
	
	// increment location changes count, up to 255
	public void IncrementLocChangeCount()
	{
		// The same 255 cap as the bg fetch count applies, for the same 8-bit result.
		if (locChangeCount < 255)
			locChangeCount++;
	}
	// get location changes count, max is 255
	public byte LocChangeCount()
	{
		return (byte)locChangeCount;
	}

	// allocate array for wefi hesssian object
	static private CnrScan[] AllocArray(ArrayList<CnrScan> lst)
	{
		// A null list yields a null array rather than an empty one.
		return lst != null ? new CnrScan[lst.size()] : null;
	}

	// get header which corresponds to a single Msr, comma separated string
	public String GetHeadersCsvString()
	{
		// The column order and count must match ToCsvString one for one, including the fixed
		// column groups for cell, wimax, location and OS data.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("hostedAppPkgName");
		stringBuilder.append(',').append("hostedAppVersion");
		stringBuilder.append(',').append("connectionId");
		stringBuilder.append(',').append("parentConnId");
		stringBuilder.append(',').append("crTmSrvr");
		stringBuilder.append(',').append("crTmLcl");
		stringBuilder.append(',').append("duration");
		stringBuilder.append(',').append("wefiVersion");
		stringBuilder.append(',').append("connFilter");
		stringBuilder.append(',').append("wifiAround");
		stringBuilder.append(',').append("wifiState");
		stringBuilder.append(',').append("candidatesWiFi");
		stringBuilder.append(',').append("cellData.CellId");
		stringBuilder.append(',').append("cellData.Lac");
		stringBuilder.append(',').append("cellData.Apn");
		stringBuilder.append(',').append("cellData.NetworkType");
		stringBuilder.append(',').append("cellData.Signal");
		stringBuilder.append(',').append("cellData.QualityGrade");
		stringBuilder.append(',').append("cellData.Plmn");
		stringBuilder.append(',').append("cellData.CellDataState");
		stringBuilder.append(',').append("cellData.CellAround");
		stringBuilder.append(',').append("wimaxData.Bsid");
		stringBuilder.append(',').append("wimaxData.Nap");
		stringBuilder.append(',').append("wimaxData.Nsp");
		stringBuilder.append(',').append("wimaxData.WimaxState");
		stringBuilder.append(',').append("sessType");
		stringBuilder.append(',').append("provId");
		stringBuilder.append(',').append("group");
		stringBuilder.append(',').append("groups");
		stringBuilder.append(',').append("batteryPercentBegin");
		stringBuilder.append(',').append("batteryPercentEnd");
		stringBuilder.append(',').append("chargingDurationMinutes");
		stringBuilder.append(',').append("crashState");
		stringBuilder.append(',').append("location.Lat");
		stringBuilder.append(',').append("location.Lng");
		stringBuilder.append(',').append("location.Accuracy");
		stringBuilder.append(',').append("location.MsSinceStart");
		stringBuilder.append(',').append("distance");
		stringBuilder.append(',').append("osVersion.OsMaj");
		stringBuilder.append(',').append("osVersion.OsMin");
		stringBuilder.append(',').append("osVersion.OsBuild");
 		stringBuilder.append(',').append("BgFetchCount");
 		stringBuilder.append(',').append("LocChangeCount");
		return stringBuilder.toString();
	}

	// get values which corresponds to a single Msr, comma separated string
	public String ToCsvString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(hostedAppPkgName);
		stringBuilder.append(',').append(hostedAppVersion);
		stringBuilder.append(',').append(connectionId);
		stringBuilder.append(',').append(parentConnId);
		stringBuilder.append(',').append(crTmSrvr);
		stringBuilder.append(',').append(crTmLcl);
		stringBuilder.append(',').append(duration);
		stringBuilder.append(',').append(wefiVersion);
		stringBuilder.append(',').append(connFilter.FromEnumToInt());
		// wifiAround and wifiState are written with the enum's string form, while connFilter,
		// sessType and crashState are written as integers.
		stringBuilder.append(',').append(wifiAround);
		stringBuilder.append(',').append(wifiState);
		stringBuilder.append(',').append(candidatesWiFi);
		if (cellData != null) {
			stringBuilder.append(',').append(cellData.getCellId());
			stringBuilder.append(',').append(cellData.getLac());
			stringBuilder.append(',').append(cellData.getApn());
			stringBuilder.append(',').append(cellData.getNetworkType());
			stringBuilder.append(',').append(cellData.getSignal());
			stringBuilder.append(',').append(cellData.getQualityGrade());
			stringBuilder.append(',').append(cellData.getPlmn());
			stringBuilder.append(',').append(cellData.getCellDataState());
			stringBuilder.append(',').append(cellData.getCellAround());
		} else {
			// Nine placeholders match the nine cellData header columns, so the later columns stay
			// aligned when there is no cell snapshot.
			for (int i = 0; i < 9; i++)
				stringBuilder.append(',').append("NONE");
		}
		if (wimaxData != null) {
			stringBuilder.append(',').append(wimaxData.getBsid());
			stringBuilder.append(',').append(wimaxData.getNap());
			stringBuilder.append(',').append(wimaxData.getNsp());
			stringBuilder.append(',').append(wimaxData.getWimaxState());
		} else {
			// Four placeholders match the four wimaxData columns.
			for (int i = 0; i < 4; i++)
				stringBuilder.append(',').append("NONE");
		}			
		stringBuilder.append(',').append(sessType.FromEnumToInt());
		stringBuilder.append(',').append(provId);
		stringBuilder.append(',').append(group);
		// groups is written as is. Any comma inside it adds columns to the row.
		stringBuilder.append(',').append(groups);
		stringBuilder.append(',').append(batteryPercentBegin);
		stringBuilder.append(',').append(batteryPercentEnd);
		stringBuilder.append(',').append(ChargingDurationMinutes());
		stringBuilder.append(',').append(crashState.FromEnumToInt());
		if (location != null) {
			stringBuilder.append(',').append(location.getLat());
			stringBuilder.append(',').append(location.getLongt());
 			stringBuilder.append(',').append(location.getAccuracy());
	 		stringBuilder.append(',').append(location.getMsSinceStart());
		
		} else {
			// Four placeholders match the four location columns. locationForDistanceCalculation is
			// not part of the CSV.
			for (int i = 0; i < 4; i++)
				stringBuilder.append(',').append("NONE");
		}				

		stringBuilder.append(',').append(distance);
		
		if (osVersion != null) {
			stringBuilder.append(',').append(osVersion.getOsMaj());
			stringBuilder.append(',').append(osVersion.getOsMin());
			stringBuilder.append(',').append(osVersion.getOsBuild());
			
		} else {
			// Three placeholders match the three osVersion columns.
			for (int i = 0; i < 3; i++)
				stringBuilder.append(',').append("NONE");
		}				
 		stringBuilder.append(',').append(BgFetchCount());
 		stringBuilder.append(',').append(LocChangeCount());
		return stringBuilder.toString();
	}

	// get measurement name
	public String MeasurementName()
	{
		return mMeasurementName;
	}
}
