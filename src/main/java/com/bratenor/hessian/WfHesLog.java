/*
 * Formats the client's server request and response messages as indented, human-readable log lines.
 * Each public DoLog overload checks the log level, resets the indentation and writes a title line.
 * It then walks the message's nested objects through private Log* helpers. Those helpers build
 * every line in one shared static buffer with RestartLine, add "name=value" pairs with the Append*
 * methods, and flush the line with WriteLine. Numeric protocol codes are turned into readable
 * "name(code)" text by the enum helpers near the end. The behavior overloads also switch on
 * monitor output for their own lines while they run.
 */
package com.bratenor.hessian;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptiveProtocolType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TInetAccess;
import com.bratenor.types.hes.TNotifClickType;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.hes.TRecType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.hes.TWiFiSwitchReason;
import com.bratenor.types.hes.TWimaxState;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.ApCaptiveRes;
import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.AppInfo;
import wefi.cl.BaseSession;
import wefi.cl.CaptiveReq;
import wefi.cl.CellData;
import wefi.cl.CellSession;
import wefi.cl.CellSubTechData;
import wefi.cl.Cmpgn;
import wefi.cl.CnrScan;
import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ConnSession;
import wefi.cl.ConnectivityReq;
import wefi.cl.EventReq;
import wefi.cl.Floodgate;
import wefi.cl.GeneralReq;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.LocationReq;
import wefi.cl.Log;
import wefi.cl.MaxTraffic;
import wefi.cl.MobileNetwork;
import wefi.cl.NetQuality;
import wefi.cl.NoConnSession;
import wefi.cl.OsInfoV10;
import wefi.cl.OsVersion;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqConnectV10;
import wefi.cl.ReqPartition;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ReqTopologyV10;
import wefi.cl.RequestV10;
import wefi.cl.ResAccessV10;
import wefi.cl.ResBehaviorV10;
import wefi.cl.ResConnectV10;
import wefi.cl.ResPartition;
import wefi.cl.ResRegisterV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.ResponseV10;
import wefi.cl.RssiLimit;
import wefi.cl.ScanReqInfo;
import wefi.cl.ScanResInfo;
import wefi.cl.SessionRect;
import wefi.cl.Update;
import wefi.cl.Uxt;
import wefi.cl.VerSite;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WifiSession;
import wefi.cl.WimaxData;
import wefi.cl.WimaxSession;

public class WfHesLog {
	/**
	 * Tag passed as the first argument to WfLog.Debug and WfLog.MonNormal for every line this
	 * class emits.
	 */
	private static final String module = "ServerTalker";

	/**
	 * The line being built. RestartLine clears it, and WriteLine emits it without clearing it, so
	 * its text stays until the next RestartLine. Several helpers append to it directly, for
	 * indices, null markers and traffic limits, so that text is not counted as a value for comma
	 * placement.
	 */
	private static StringBuilder lineSb = new StringBuilder("");
	/**
	 * Holds one space per nesting level. RestartLine copies it to the start of each new line, so a
	 * change here only affects lines restarted afterwards, not the line already in lineSb.
	 */
	private static StringBuilder indent = new StringBuilder("");
	/**
	 * Number of name=value pairs already on the current line. AppendName uses it to decide whether
	 * a comma goes first, and RestartLine resets it to 0.
	 */
	private static int mNumValueInLine = 0;
	/**
	 * True only between the MonitorAllLines(true) and MonitorAllLines(false) calls in the two
	 * behavior overloads. While it is set, WriteLine may also send lines to the monitor output.
	 */
	private static boolean mDoMonitor = false;

	// HELP WITH ENUMS
	private static HashMap<Integer, WfStringAdapter> mCategories = null;

	/*
	 * ****************************************************************************************** *
	 * *                        ACCESS                                                             *
	 * ******************************************************************************************
	 */
	public static void DoLog(ReqAccessV10 req) {
		// The whole request is formatted only at debug level 4 or higher, and WriteLine checks the
		// level again for each line. Unlike the other request overloads, this one writes no
		// "[Head]" session line.
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Access request:");
			IncreaseIndent();
			RestartLine("");
			// Both values share one line: RestartLine("") reset the comma counter, so the result
			// reads "os=...,cnc=...".
			AppendValue("os", req.getOs());
			AppendValue("cnc", req.getCnc());
			WriteLine();
			// **** APP INFO *****
			LogAppInfo(req.getAppInfo());
			// **** END APP INFO *****
			AppendCurly("groups", req.getGroups());
			// The access request has no distance field, so -1 is passed and the location line ends
			// with "dist=-1".
			LogLocationAndDistance(req.getLocation(), -1);
			DecreaseIndent();
		}
	}

	public static void DoLog(ResAccessV10 res) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Access response:");
			IncreaseIndent();
			// When res is null, only the "Access response:" title is written. Here the [Head] line
			// is inside the null check, whereas the other response overloads write "[Head] null"
			// for a null response.
			if (res != null) {
				WriteResponseLogLine(res);
				RestartLine("");
				AppendValue("host", res.getHost());
				AppendValue("port", res.getPort());
				AppendValue("eport", res.getEncryptedPort());
				AppendValue("path", res.getPath());
				AppendValue("delay", res.getDelay());

				// The boolean goes through the int overload, so it prints as 1 or 0.
				AppendValue("disableOnlineFw", res.getDisableOnlineFw() ? 1 : 0);
				WriteLine();

				// The prefix has no trailing space, so the first pair follows the colon directly,
				// as in "uxt:host=...".
				RestartLine("uxt:");
				AppendValue("host", res.getUxtHost());
				AppendValue("port", res.getUxtPort());
				AppendValue("path", res.getUxtPath());
				AppendValue("enable", res.getEnableUxt());
				AppendValue("ReportedNetworkType", res.getReportedNetworksType());
				WriteLine();
			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        REGISTER                                                             *
	 * ******************************************************************************************
	 */
	public static void DoLog(ReqRegisterV10 req) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Register request:");
			IncreaseIndent();
			// Writes "[Head] session=..." or "[Head] null". The body below is skipped for a null
			// request.
			WriteRequestLogLine(req);
			if (req != null) {
				RestartLine("");
				{
					RestartLine("");
					// Each identifier gets its own restarted line, so long hash and ID strings are
					// never joined into one comma-separated line.
					AppendValue("uniqIdHsh", req.getUniqueIdHash());
					WriteLine();

					RestartLine("");
					AppendValue("uniqIdHshInt", req.getUniqueIdHashInt());
					WriteLine();

					RestartLine("");
					AppendValue("subscrId", req.getSubscriberId());
					WriteLine();

					RestartLine("");
					AppendValue("advertisingId", req.getAdvertisingId());
					WriteLine();

					RestartLine("");
					AppendValue("persistentDeviceId", req.getPersistentDeviceId());
					WriteLine();
				}
				RestartLine("");
				// Flags, device maker and model, screen resolution, seconds since install and app
				// order, all on one line. String values that are null are left out rather than
				// printed.
				AppendValue("flg", req.getFlags());
				AppendValue("mnf", req.getManuf());
				AppendValue("mdl", req.getModel());
				AppendValue("x", req.getResX());
				AppendValue("y", req.getResY());
				AppendValue("since", req.getSecSinceInst());
				AppendValue("appsOrder", req.getAppsOrder());
				WriteLine();
				// **** APP INFO *****
				LogAppsInfo(WeFiHesConv.ToList(req.getApps()));
				// **** END APP INFO *****
				// **** OS INFO ******
				LogOsInfo(req.getOsInfo());
				// **** END OS INFO **
				LogCmpgn(req.getCampaign());
			}
			DecreaseIndent();
		}
	}

	public static void DoLog(ResRegisterV10 res) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Register response:");
			IncreaseIndent();
			WriteResponseLogLine(res);
			if (res != null) {
				RestartLine("");
				AppendValue("status", res.getStatus());
				AppendValue("descr", res.getDescription());
				AppendValue("serverId", res.getServerId());
				WriteLine();
			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CONNECT                                                             *
	 * ******************************************************************************************
	 */
	public static void DoLog(ReqConnectV10 req) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Connect request:");
			IncreaseIndent();
			WriteRequestLogLine(req);
			if (req != null) {
				RestartLine("");
				// The connection type prints as the raw code followed by its name in parentheses,
				// or "?" when the code is not a TConnType.
				AppendValue("type", TConnTypeString(req.getConnType()));
				AppendValue("flg", req.getFlags());
				AppendValue("op", req.getCellOperator());
				AppendValue("cnc", req.getCnc());
				// The BSSID prints as colon-separated hex bytes. The SSID is decoded through Ssid
				// and falls back to hex when the decoding throws.
				AppendValueAsHex("bssid", req.getBssid());
				AppendSsid("ssid", req.getSsid());
				WriteLine();
				// **** APP INFO ***
				LogAppInfo(req.getAppInfo());
				// **** END APP INFO ***
				LogOsInfo(req.getOsInfo());
				// LogCellData writes its own indented multi-line block and restores the
				// indentation at the end.
				LogCellData(req.getCellData());
			}
			DecreaseIndent();
		}
	}

	public static void DoLog(ResConnectV10 res) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Connect response:");
			IncreaseIndent();
			WriteResponseLogLine(res);
			if (res != null) {
				RestartLine("");
				AppendValue("status", res.getStatus());
				AppendValue("maxPart", res.getMaxPartSize());
				AppendValue("cnr", res.getCnr());
				AppendValue("dormant", res.getDormantSuspensionTime());
				AppendCurly("groups", res.getGroups());
				WriteLine();

				// WriteValueLine skips null strings, so an absent URL or host leaves no line at
				// all.
				WriteValueLine("cBwUrl", res.getCellBwUrl());
				WriteValueLine("wBwUrl", res.getWifiBwUrl());
				WriteValueLine("laten", res.getLatencyHost());

				// Each block below checks its own argument for null, so only the parts present in
				// the response appear, in this fixed order.
				LogMobileNetwork(res.getMobileNetwork());
				LogVerSite(WeFiHesConv.ToList(res.getVerSite()));
				LogLog(res.getLog());
				LogUpdate(res.getUpdate());
				LogPublicInfoRes(res.getPub());
				LogUxt(res.getUxt());
				LogFloodgate(res.getFloodgate());
				// The whole response is passed because the find-Wi-Fi settings are flat fields of
				// ResConnectV10, not a separate object.
				LogFindWifi(res);
				// LogExtraVirtual only appends to the line buffer and calls no WriteLine itself.
				LogExtraVirtual(res.getCreateExtraVirtualSessions());

			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        BEHAVIOR                                                             *
	 * ******************************************************************************************
	 */
	public static void DoLog(ReqBehaviorV10 req) {
		// The threshold matches the fixed 1000 that WriteLine checks before sending a line to the
		// monitor output.
		long monLevel = 1000;
		// The method is entered when either debug or monitor logging is active. Inside, each line
		// goes to debug only at level 4 or higher and to the monitor only when mMon is at least
		// 1000. For example, debug level 2 with monitor level 1000 gives monitor output only.
		if (WfLog.mLevel >= 4 || WfLog.mMon >= monLevel) {
			// Must run before the first WriteLine so the title line also reaches the monitor. The
			// matching false call at the end keeps later lines from other overloads out of the
			// monitor output.
			MonitorAllLines(true); // Enable line Monitoring
			ZeroIndent();
			WriteLine("Behavior request:");
			IncreaseIndent();
			WriteRequestLogLine(req);
			if (req != null) {
				// Each of the five lists prints as a counted, indexed block. A null list is
				// skipped entirely.
				LogMeasureReqList(WeFiHesConv.ToList(req.getWifiSessions()));
				LogCellMsrList(WeFiHesConv.ToList(req.getCellSessions()));
				LogWimaxMsrList(WeFiHesConv.ToList(req.getWimaxSessions()));
				LogNoConnMsrList(WeFiHesConv.ToList(req.getNoConnSessions()));
				LogEventReqList(WeFiHesConv.ToList(req.getEventList()));
			}
			DecreaseIndent();
			MonitorAllLines(false); // Disable line Monitoring
		}
	}

	public static void DoLog(ResBehaviorV10 res) {
		long monLevel = 1000;
		// Same gating and monitor bracketing as the behavior request overload, so status and
		// description can reach the monitor output.
		if (WfLog.mLevel >= 4 || WfLog.mMon >= monLevel) {
			MonitorAllLines(true); // Enable line Monitoring
			ZeroIndent();
			WriteLine("Behavior response:");
			IncreaseIndent();
			WriteResponseLogLine(res);
			if (res != null) {
				RestartLine("");
				AppendValue("status", res.getStatus());
				AppendValue("desc", res.getDesc());
				WriteLine();
			}
			DecreaseIndent();
			MonitorAllLines(false); // Disable line Monitoring
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        TOPOLOGY                                                             *
	 * ******************************************************************************************
	 */
	public static void DoLog(ReqTopologyV10 req) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Topology request:");
			IncreaseIndent();
			WriteRequestLogLine(req);
			if (req != null) {
				// TOPOLOGY SPECIFIC PART
				LogTopologyGeneralReq(req.getGeneralReq());
				LogLocationReq(req.getLocation());
				LogCommCacheReq(req.getCommCacheReq());
				LogCellData(req.getCellData());
				LogApList(WeFiHesConv.ToList(req.getApList()));
			}
			DecreaseIndent();
		}
	}

	public static void DoLog(ResTopologyV10 res) {
		if (WfLog.mLevel >= 4) {
			ZeroIndent();
			WriteLine("Topology response:");
			IncreaseIndent();
			WriteResponseLogLine(res);
			if (res != null) {
				// TOPOLOGY SPECIFIC PART
				LogApResList(WeFiHesConv.ToList(res.getApList()));
				LogCommCacheRes(res.getCommunityCacheRes());
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        END OF TOPOLOGY                                                             *
	 * ******************************************************************************************
	 */

	/*
	 * ****************************************************************************************** *
	 * *                        BEHAVE                                                             *
	 * ******************************************************************************************
	 */
	private static void LogMeasureReqList(ArrayList<WifiSession> list) {
		// Writes "Wi-Fi Measurements: size=N", then one indented entry per element. A null element
		// prints as "msr i: null" on one line. A non-null element is handed to LogWifiSession,
		// which emits the "msr i: " header line first.
		WifiSession msr;

		if (list != null) {
			int size = list.size();
			RestartLine("Wi-Fi Measurements: ");
			AppendValue("size", size);
			WriteLine();
			IncreaseIndent();
			for (int i = 0; i < size; i++) {
				msr = list.get(i);
				RestartLine("msr ");
				// The index is appended directly, so it is not counted by mNumValueInLine, and the
				// first value added later on this line gets no leading comma.
				lineSb.append(i).append(": ");
				if (msr == null) {
					lineSb.append("null");
					WriteLine();
				} else {
					LogWifiSession(msr);
				}
			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        BASE SESSION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogBaseSession(BaseSession sess) {
		// sess must be non-null; every caller checks before calling. The first line carries the
		// local and server creation times with formatted dates, the duration, the provider,
		// versions, connection mode and package.
		RestartLine("");
		{
			AppendTime("tlcl", sess.getCrTmLcl());
			AppendTime("tsrv", sess.getCrTmSrvr());
			AppendDuration("dur", sess.getDuration());
			AppendValue("prov", sess.getProvId());
			AppendValue("ver", sess.getWefiVersion());
			AppendValue("connMode", TConnFilterString(sess.getConnectionMode()));
			AppendValue("appVer", sess.getPackageVersion());
			AppendValue("pkg", sess.getPackageName());
			// The session type prints as the number followed by its name in parentheses, for
			// example "sessType=n(name)".
			String s = BehaveSessType(sess.getSessType());
			AppendValue("sessType", s);
			WriteLine();
		}
		RestartLine("");
		{
			// Battery percentage at the start and end of the session, plus the charge state, on
			// one line.
			AppendValue("batStart", sess.getBatteryPercentBegin());
			AppendValue("batEnd", sess.getBatteryPercentEnd());
			AppendValue("charge", sess.getBatteryCharge());
			WriteLine();
		}
		RestartLine("");
		{
			// The crash state, the connection id and the parent connection id let sessions be
			// linked to each other in the log.
			AppendValue("crash", sess.getCrashState());
			AppendValue("connId", sess.getConnectionId());
			AppendValue("parId", sess.getParentConnId());
			AppendValue("grp", sess.getGroups());
			WriteLine();
		}
		// The cell, WiMAX and Wi-Fi data blocks, the rectangle and the candidate scan list each
		// check for null, so absent parts produce no lines.
		LogCellData(sess.getCellData());
		LogWimaxData(sess.getWimaxData());
		LogWifiData(sess.getWifiData());
		WriteRectLine(sess.getRect());
		LogCnrScanList(WeFiHesConv.ToList(sess.getCnrList()));
		// Location and DIstance
		LogLocationAndDistance(sess.getLocation(), sess.getDistance());
		// Partial OS Info
		LogOsInfoPartial(sess.getOsVersion());
		{
			// The counters line closes the base-session part. Connection-specific fields that
			// callers add come after it.
			RestartLine("Counters: ");
			{
				AppendValue("bgFtch", sess.getBgFetchCount());
				AppendValue("locChg", sess.getLocChangeCount());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CONN SESSION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogConnSession(ConnSession conn) {
		// The base-session lines come first, so every connected session shares the same leading
		// layout and the connection fields follow.
		LogBaseSession(conn);
		RestartLine("");
		{
			// Disconnect reason, grade, and total, app and engine byte counters, on one line.
			AppendValue("dis", conn.getDisconnectReason());
			AppendValue("connGrade", conn.getConnectedGrade());
			AppendValue("rx", conn.getRx());
			AppendValue("tx", conn.getTx());
			AppendValue("wRx", conn.getWefiRx());
			AppendValue("wTx", conn.getWefiTx());
			AppendValue("eRx", conn.getWefiEngRx());
			AppendValue("eTx", conn.getWefiEngTx());
			WriteLine();
		}
		LogNetQuality(conn.getQuality());
		RestartLine("");
		{
			AppendValue("Cpx cost", conn.getCapexTrafficCost());
			AppendValue("Opx cost", conn.getOpexTrafficCost());
			AppendValue("OpnNtwkId", conn.getOpnNetworkId());
			String status;
			// An unknown status code makes FromIntToEnum throw. Any exception is caught and shown
			// as "UNSUPPORTED VALUE(n)", so a bad code never stops the rest of the session from
			// logging.
			try {
				TServerTalkStatus st = TServerTalkStatus.FromIntToEnum(conn.getServerTalkStatus());
				status = WfEnumToString.ServerTalkStatusStr(st);
			}
			catch (Exception e) {
				status = UnsupportedValue(conn.getServerTalkStatus());
			}
			AppendValue("srvr talk", status);
			WriteLine();
		}

		// The "bst grd cnd cnr: " prefix is followed on the same line by the best candidate's scan
		// fields. DoLogCnrScan writes that line itself, and shows "null" when there is no
		// candidate.
		RestartLine("bst grd cnd cnr: ");
		DoLogCnrScan(conn.getBestCandidateGradeCnr());
		RestartLine("");
		{
			String cndTyp;
			try {
				// Same fallback as the server-talk status: a code with no TCandidateType prints as
				// "UNSUPPORTED VALUE(n)".
				TCandidateType t = TCandidateType.FromIntToEnum(conn.getBestCandidateType());
				cndTyp = WfEnumToString.CandidateTypeStr(t);
			}
			catch (Exception e) {
				cndTyp = UnsupportedValue(conn.getBestCandidateType());
			}
			AppendValue("bst cnd typ", cndTyp);
			AppendValue("inetSt", conn.getInetState());
			// The boolean is printed as 1 or 0 through the int overload.
			AppendValue("createExtraVirtualSessions", conn.getCreateExtraVirtualSessions() ? 1 : 0);
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        WIFI                                                             *
	 * ******************************************************************************************
	 */
	private static void LogWifiSession(WifiSession wifi) {
		// Emits the caller's pending "msr i: " header before indenting, so all the session's lines
		// appear one level deeper than that header.
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(wifi);
		RestartLine("");
		{
			// Wi-Fi specific fields come after the connection fields: the BSSID and device bitmask
			// in hex, and the active mode as "name(code)".
			AppendValueAsHex("bssid", wifi.getBssid());
			AppendValue("cnr", wifi.getCnr());
			AppendValue("devs", wifi.getConnDev());
			AppendValueAsHex("devmask", wifi.getConnDevBitmask());
			AppendValue("active", ActiveModeNameAndValue(wifi.getActiveMode()));
			AppendValue("ssid", wifi.getSsid());
			AppendValue("encType", wifi.getEncType());
			WriteLine();
		}
		DecreaseIndent();
	}

	/*
	 * ****************************************************************************************** *
	 * *                        WIMAX SESSION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogWimaxSession(WimaxSession wimax) {
		// A WiMAX session has no fields beyond the connection ones. It only adds the header flush
		// and one indentation level.
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(wimax);
		DecreaseIndent();
	}

	/*
	 * ****************************************************************************************** *
	 * *                        NO CONN SESSION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogNoConnSession(NoConnSession noConn) {
		// A no-connection session has only base-session fields, so LogBaseSession is called
		// directly, without the connection part.
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogBaseSession(noConn);
		DecreaseIndent();
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CELL SESSION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogCellSession(CellSession cell) {
		// After the connection part, the cell session adds a technology line and its
		// per-sub-technology list, all one level deeper than the "msr i: " header.
		WriteLine();
		IncreaseIndent();
		RestartLine("");
		LogConnSession(cell);
		{
			RestartLine("");
			String tech;
			String subTech;
			// These conversions never throw: an invalid code becomes "illegal cell tech code:n" or
			// "illegal sub-tech code:n".
			tech = CellTechStrFromInt(cell.getCellTech());
			subTech = CellSubTechStrFromInt(cell.getCellSubTech());
			AppendValue("tch", tech);
			AppendValue("sTch", subTech);
			AppendValue("tchChg", cell.getCellTechChanged());
			AppendValue("hs", cell.getMobileHs());
			WriteLine();
		}

		LogCellSubTechDataList(WeFiHesConv.ToList(cell.getCellSubTechDataList()));
		DecreaseIndent();
	}

	/**
	 * Writes "cell sub-tech list: length=N", then one indented line per element, starting "i: "
	 * and followed by that sub-technology's values. A null element prints "i: null".
	 */
	private static void LogCellSubTechDataList(ArrayList<CellSubTechData> lst) {
		if (lst != null) {
			int size = lst.size();
			RestartLine("cell sub-tech list: ");
			{
				AppendValue("length", size);
				WriteLine();
				IncreaseIndent();
				StringBuilder s = new StringBuilder("");
				for (int i = 0; i < size; i++) {
					// The same StringBuilder is reused for every index, so it must be cleared
					// before the next index is appended.
					s.setLength(0);
					s.append(i).append(": ");
					RestartLine(s.toString());
					CellSubTechData lds = lst.get(i);
					LogCellSubTechData(lds);
					WriteLine();
				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * Only WfException is caught here, unlike the session status fields, which catch any
	 * Exception.
	 */
	private static String CellTechStrFromInt(int i) {
		String tech;
		try {
			TCellTech t = TCellTech.FromIntToEnum(i);
			tech = WfEnumToString.CellTechStr(t);
		}
		catch (WfException e) {
			tech = "illegal cell tech code:" + i;
		}
		return tech;
	}

	private static String CellSubTechStrFromInt(int i) {
		String subTech;
		try {
			TCellSubTech s = TCellSubTech.FromIntToEnum(i);
			subTech = WfEnumToString.CellSubTechStr(s);
		}
		catch (WfException e) {
			subTech = "illegal sub-tech code:" + i;
		}
		return subTech;
	}

	/**
	 * Appends to the line the caller already started, and the caller writes it. A null entry
	 * appends the bare word "null".
	 */
	private static void LogCellSubTechData(CellSubTechData cellSubTechData) {
		String subTech;
		if (cellSubTechData == null) {
			lineSb.append("null");
		}
		else {
			subTech = CellSubTechStrFromInt(cellSubTechData.getCellSubTech());
			{
				AppendValue("sub", subTech);
				AppendValue("dur", cellSubTechData.getDuration());
				AppendValue("sig", cellSubTechData.getSignal());
				AppendValue("rx", cellSubTechData.getRx());
				AppendValue("tx", cellSubTechData.getTx());
				AppendValue("avgRx", cellSubTechData.getWAvgRxThrpt());
				AppendValue("avgTx", cellSubTechData.getWAvgTxThrpt());
			}
		}
	}

	/**
	 * Same layout as the Wi-Fi list, with the "Cellular Measurements" title. Non-null entries go
	 * to LogCellSession.
	 */
	private static void LogCellMsrList(ArrayList<CellSession> list) {
		CellSession msr;

		if (list != null) {
			int size = list.size();
			RestartLine("Cellular Measurements: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					msr = list.get(i);
					RestartLine("msr ");
					lineSb.append(i).append(": ");
					if (msr == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						LogCellSession(msr);
					}
				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * Same layout as the Wi-Fi list, with the "WiMAX Measurements" title.
	 */
	private static void LogWimaxMsrList(ArrayList<WimaxSession> list) {
		WimaxSession msr;

		if (list != null) {
			int size = list.size();
			RestartLine("WiMAX Measurements: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					msr = list.get(i);
					RestartLine("msr ");
					lineSb.append(i).append(": ");
					if (msr == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						LogWimaxSession(msr);
					}
				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * Same layout as the Wi-Fi list, for sessions recorded while not connected.
	 */
	private static void LogNoConnMsrList(ArrayList<NoConnSession> list) {
		NoConnSession msr = null;

		if (list != null) {
			int size = list.size();
			RestartLine("No-Connection Measurements: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					msr = list.get(i);
					RestartLine("msr ");
					lineSb.append(i).append(": ");
					if (msr == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						LogNoConnSession(msr);
					}
				}
				DecreaseIndent();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        NET QUALITY                                                             *
	 * ******************************************************************************************
	 */
	private static void LogNetQuality(NetQuality quality) {
		// All twenty quality figures go on one "quality: " line: bandwidth, latency, signal,
		// throughput, bit error, Ec/Io and link speed values.
		if (quality != null) {
			RestartLine("quality: ");
			{
				AppendValue("bw", quality.getBw());
				AppendValue("latency", quality.getLatency());
				AppendValue("avgLat", quality.getWAvgLatency());
				AppendValue("signal", quality.getSignal());
				AppendValue("minSig", quality.getMinSignal());
				AppendValue("exitSig", quality.getExitSignal());
				AppendValue("avgSig", quality.getAvgSignal());
				AppendValue("mxRxTh", quality.getMaxRxThrpt());
				AppendValue("mxTxTh", quality.getMaxTxThrpt());
				AppendValue("avRxTh", quality.getWAvgRxThrpt());
				AppendValue("avTxTh", quality.getWAvgTxThrpt());
				AppendValue("startBer", quality.getStartBer());
				AppendValue("exitBer", quality.getExitBer());
				AppendValue("maxBer", quality.getMaxBer());
				AppendValue("startEcio", quality.getStartEcio());
				AppendValue("exitEcio", quality.getExitEcio());
				AppendValue("minEcio", quality.getMinEcio());
				AppendValue("startLinkSpeed", quality.getStartLinkSpeed());
				AppendValue("exitLinkSpeed", quality.getExitLinkSpeed());
				AppendValue("minLinkSpeed", quality.getMinLinkSpeed());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        LOCATION AND DISTANCE                                                            *
	 * ******************************************************************************************
	 */
	private static void LogLocationAndDistance(LocationAndAccuracy location, int distance) {
		// A null location writes nothing, so the distance is not shown either.
		if (location != null) {
			RestartLine("location: ");
			AppendValue("lat", location.getLat());
			AppendValue("longt", location.getLongt());
			AppendValue("acrcy", location.getAccuracy());
			AppendValue("since", location.getMsSinceStart());
			AppendValue("dist", distance);
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        PARTIAL OS INFO                                                            *
	 * ******************************************************************************************
	 */
	private static void LogOsInfoPartial(OsVersion osVersion) {
		// Only major, minor and build numbers are available in a session's OsVersion; the full
		// OsInfoV10 is logged by LogOsInfo.
		if (osVersion != null) {
			RestartLine("os: ");
			AppendValue("maj", osVersion.getOsMaj());
			AppendValue("min", osVersion.getOsMin());
			AppendValue("build", osVersion.getOsBuild());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CELL DATA                                                             *
	 * ******************************************************************************************
	 */
	private static void LogCellData(CellData cellData) {
		// Writes a vertical block: the "Cell data:" line, then one "name = value" line per field.
		// The field names are padded with spaces so the equals signs line up.
		if (cellData != null) {
			RestartLine("Cell data:");

			WriteLine();
			IncreaseIndent();
			{
				{
					WriteValueLine("qual  ", cellData.getQualityGrade());
					WriteValueLine("rssi  ", cellData.getSignal());
					WriteValueLine("apn   ", cellData.getApn());
					WriteValueLine("cellId", cellData.getCellId());
					WriteValueLine("lac   ", cellData.getLac());
					WriteValueLine("plmn  ", cellData.getPlmn());
					WriteValueLine("type  ", cellData.getNetworkType());
					WriteValueLine("state ", cellData.getCellDataState());
					WriteValueLine("around", cellData.getCellAround());
					// The indentation here is at least one space, so the restarted buffer is not
					// empty and WriteLine emits a line of spaces that ends the block.
					RestartLine("");
					WriteLine();
				}
			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        APP INFO LIST                                                             *
	 * ******************************************************************************************
	 */
	private static void LogAppsInfo(ArrayList<AppInfo> lst) {
		// Puts every app on one line, as "apps: [{...},{...}]", with each app's fields inside
		// braces and commas between the apps.
		AppInfo appInfo;
		if (lst != null) {
			RestartLine("apps: [");
			int size = lst.size();
			for (int i = 0; i < size; i++) {
				appInfo = lst.get(i);
				if (i > 0) {
					lineSb.append(',');
				}
				lineSb.append('{');
				AppendAppInfo(appInfo);
				lineSb.append('}');
			}
			lineSb.append(']');
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        WIMAX DATA                                                            *
	 * ******************************************************************************************
	 */
	private static void LogWimaxData(WimaxData wimaxData) {
		String wmsth;
		if (wimaxData != null) {
			RestartLine("wimax Data: ");
			{
				AppendValue("bsid", wimaxData.getBsid());
				AppendValue("nap", wimaxData.getNap());
				AppendValue("nsp", wimaxData.getNsp());

				// The initial value is replaced in both branches below; it only gives the variable
				// a definite value.
				wmsth = WfStringUtils.NullString();
				try {
					TWimaxState wimaxState = TWimaxState.FromIntToEnum(wimaxData.getWimaxState());
					String s = WfEnumToString.WimaxStateStr(wimaxState);
					StringBuilder sb = new StringBuilder(s);
					// The state name is followed by its raw code, as "name(code)", so the number
					// stays visible next to the name.
					sb.append("(").append(wimaxData.getWimaxState()).append(")");
					wmsth = sb.toString();
				}
				catch (Exception e) {
					// A code with no TWimaxState makes FromIntToEnum throw, and it is shown as
					// text with the raw number.
					wmsth = "unknown wimax state value " + (int) wimaxData.getWimaxState();
				}

				AppendValue("wmst", wmsth);
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        WIFI DATA                                                             *
	 * ******************************************************************************************
	 */
	private static void LogWifiData(WifiData wifiData) {
		if (wifiData != null) {
			RestartLine("wifi Data: ");
			{
				// The Wi-Fi state and the Wi-Fi-around flag print as "name(code)". Unmatched codes
				// print "unsupported(code)".
				AppendValue("wifiState", TWiFiStateTypeString(wifiData.getWifiState()));
				AppendValue("wifiAround", WiFiAroundString(wifiData.getWifiAround()));
				AppendValue("cndw", wifiData.getCandidatesWifi());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CNR SCAN LIST                                                             *
	 * ******************************************************************************************
	 */
	private static void LogCnrScanList(ArrayList<CnrScan> lst) {
		// Writes "ap list: size=N", then one indented "ap i: " line per candidate, with the scan
		// fields or "null" on that same line.
		if (lst != null) {
			int size = lst.size();
			RestartLine("ap list: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();

				for (int i = 0; i < size; i++) {
					CnrScan ap = lst.get(i);
					RestartLine("ap ");
					lineSb.append(i).append(": ");
					if (ap == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						DoLogCnrScan(ap);
					}

				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * Appends all the fields to the line the caller started and always writes it, including when
	 * ap is null, so each call produces exactly one line.
	 */
	private static void DoLogCnrScan(CnrScan ap) {
		if (ap != null) {
			AppendValueAsHex("bssid", ap.getBssid());
			AppendValue("cnr", ap.getCnr());
			AppendValue("access", AccessString(ap.getAccessibility()));
			AppendValue("cat", CategoryString(ap.getCategory()));
			AppendValue("enc", EncTypeString(ap.getEncType()));
			AppendValue("candidate", ap.getIsCandidate());
			AppendValue("pfl", ProfileStatusString(ap.getProfileStatus()));
			AppendValue("quality", ap.getQualityGrade());
			AppendValue("service", ServiceTypeString(ap.getServiceType()));
			AppendValue("signal", ap.getSignal());
			AppendValue("affinity", AffinityString(ap.getAffinityType()));
			AppendValue("OpnNwId", ap.getOpnNetworkId());
			AppendValue("connFail", ap.getNumConnFailure());
			AppendValue("inetFail", ap.getNumInetFailure());
			AppendValue("freq", ap.getWiFiFrequency());
			// The SSID goes last, printed byte by byte as characters, with unprintable bytes shown
			// as "<n>".
			AppendValueAsString("ssid", ap.getSsid());
		} else {
			lineSb.append("null");
		}
		WriteLine();
	}

	/*
	 * ****************************************************************************************** *
	 * *                        EVENT LIST                                                             *
	 * ******************************************************************************************
	 */
	private static void LogEventReqList(ArrayList<EventReq> lst) {
		// Writes "Events: size=N", then one entry per event. The event's values continue its
		// "event i: " line, and its timestamps follow on separate lines.
		EventReq evnt;

		if (lst != null) {
			int size = lst.size();
			RestartLine("Events: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					evnt = lst.get(i);
					RestartLine("event ");
					lineSb.append(i).append(": ");
					if (evnt == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						// The "event i: " line was already built with the old indentation. The
						// extra level only affects the timestamp lines that LogEventReq writes
						// afterwards.
						IncreaseIndent();
						LogEventReq(evnt);
						DecreaseIndent();
					}

				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * evnt must be non-null; the list logger checks before calling. The record type decides how
	 * int1 is interpreted.
	 */
	private static void LogEventReq(EventReq evnt) {
		final String type;
		final String int1AsStr;
		int recType = evnt.getRecType();
		type = BehaveRecType(recType);
		int1AsStr = intParam1String(recType, evnt.getIntParam1());
		AppendValue("type", type);
		AppendValue("ver", evnt.getClVer());
		AppendValue("cnr", evnt.getCnr());
		AppendDuration("dur", evnt.getDuration());
		AppendValue("fail", evnt.getFailReason());
		AppendValue("int1", int1AsStr);
		AppendValue("ssid", evnt.getSsid());
		AppendValue("str1", evnt.getStrParam1());
		AppendValue("conn", evnt.getConnectionId());
		WriteLine();
		RestartLine("  "); // Just indent
		// Each timestamp gets its own line, as "tlcl=ms(formatted time)" and then
		// "tsrv=ms(formatted time)".
		WriteTimeLine("tlcl", evnt.getEvTmLcl());
		WriteTimeLine("tsrv", evnt.getEvTmSrvr());

	}

	/**
	 * The number comes first and the name follows in parentheses, the opposite order to
	 * NameAndValue.
	 */
	private static String BehaveRecType(int recType) {
		return recType + "(" + WfEnumToString.RecTypeIntStr(recType) + ")";
	}

	private static String BehaveSessType(int sessType) {
		return sessType + "(" + WfEnumToString.SessTypeIntStr(sessType) + ")";
	}

	/*
	 * ****************************************************************************************** *
	 * *                        END OF BEHAVE                                                            *
	 * ******************************************************************************************
	 */

	/*
	 * ****************************************************************************************** *
	 * *                        AP RES LIST                                                             *
	 * ******************************************************************************************
	 */
	private static void LogApResList(ArrayList<ApRes> lst) {
		// Writes "AP list: size=N", then one indented "ap i: " line per result. Non-null results
		// continue that line in LogApRes.
		ApRes ap;

		if (lst != null) {
			int size = lst.size();
			RestartLine("AP list: ");
			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					ap = lst.get(i);
					RestartLine("ap ");
					lineSb.append(i).append(": ");
					if (ap == null) {
						lineSb.append("null");
						WriteLine();
					} else {
						LogApRes(ap);
					}
				}
				DecreaseIndent();
			}
		}
	}

	/**
	 * Continues the line the caller started with the AP index. It writes that line and then adds
	 * the scan, captive and public-info blocks one level deeper.
	 */
	private static void LogApRes(ApRes ap) {
		// Continues the line the caller started with the AP index
		AppendValue("checkCategory", ap.getCheckCategory());
		WriteLine();
		IncreaseIndent();
		LogScanResInfo(ap.getScanRes());
		LogApCaptiveRes(ap.getCaptiveRes());
		LogPublicInfoRes(ap.getPublicInfo());
		DecreaseIndent();
	}

	/**
	 * Writes "commCache:max=N" (no space after the colon), then the partition list one level
	 * deeper.
	 */
	private static void LogCommCacheRes(CommCacheRes res) {
		if (res != null) {
			RestartLine("commCache:");

			{
				AppendValue("max", res.getMaxPartitions());
				WriteLine();
				IncreaseIndent();
				LogResPartitionList(res);
				DecreaseIndent();
			}
		}
	}

	/**
	 * The partition array is converted here from the response itself. A null list adds nothing
	 * after the commCache line.
	 */
	private static void LogResPartitionList(CommCacheRes res) {
		ArrayList<ResPartition> lst = WeFiHesConv.ToList(res.getPartitionElemRes());
		ResPartition partition;
		if (lst != null) {
			int size = lst.size();
			RestartLine("Partitions: ");

			{
				AppendValue("size", size);
				WriteLine();
				IncreaseIndent();
				for (int i = 0; i < size; i++) {
					partition = lst.get(i);
					RestartLine("part ");
					lineSb.append(i).append(": ");
					// A single WriteLine follows both branches, so null and non-null partitions
					// each produce exactly one "part i: " line.
					if (partition == null) {
						lineSb.append("null");

					} else {

						AppendValue("action", TPartitionActionString(partition.getAction()));
						AppendValue("pid", partition.getPidName());
						AppendValue("url", partition.getUrl());
						AppendValue("isUpToDate", TFileStatusString(partition.getIsUpToDate()));

					}
					WriteLine();

				}
				DecreaseIndent();
			}
		}
	}

	private static void LogApCaptiveRes(ApCaptiveRes res) {
		if (res != null) {
			RestartLine("captive: ");

			{
				AppendValue("service", ServiceTypeString(res.getServiceType()));
				AppendValue("login", LoginTypeString(res.getLoginType()));
				WriteLine();
			}
		}
	}

	/**
	 * Only 0 ("none") and 1 ("cptv") are known. For example, 1 becomes "cptv(1)" and 5 becomes
	 * "UNSUPPORTED VALUE(5)".
	 */
	private static String ServiceTypeString(int i) {
		return (i == 0) ? NameAndValue("none", i) : (i == 1) ? NameAndValue("cptv", i)
				: UnsupportedValue(i);
	}

	/**
	 * The category map is built on the first call and reused afterwards. A code missing from the
	 * map prints as "UNSUPPORTED VALUE(n)"; a known code prints as its display name followed by
	 * the code in parentheses.
	 */
	private static String CategoryString(int categ) {
		if (mCategories == null) {
			InitCategories();
		}
		String s;
		Integer i = new Integer(categ);
		WfStringAdapter key = mCategories.get(i);
		s = (key == null) ? UnsupportedValue(categ) : NameAndValue(key.GetValue(), categ);
		return s;
	}

	/**
	 * Fills the map with one entry per listed TCategory. Because HashMap.put replaces existing
	 * entries, two constants with the same int code would leave only the later name.
	 */
	private static void InitCategories() {
		mCategories = new HashMap<Integer, WfStringAdapter>();
		AddCategoryString(TCategory.CTG_NONE, "none");
		AddCategoryString(TCategory.CTG_RESTAURANT, "restuarant");
		AddCategoryString(TCategory.CTG_TRANSPORTATION, "transportation");
		AddCategoryString(TCategory.CTG_LIBRARY, "library");
		AddCategoryString(TCategory.CTG_HOTEL, "hotel");
		AddCategoryString(TCategory.CTG_CAFE, "cafe");
		AddCategoryString(TCategory.CTG_OTHER, "other");
		AddCategoryString(TCategory.CTG_EDUCATION, "education");
		AddCategoryString(TCategory.CTG_AIRPORT, "airport");
		AddCategoryString(TCategory.CTG_LEISURE, "leisure");
		AddCategoryString(TCategory.CTG_SHOP, "shop");
		AddCategoryString(TCategory.CTG_MEDICAL, "medical");
		AddCategoryString(TCategory.CTG_TOURIST, "tourist");
		AddCategoryString(TCategory.CTG_BIZ_CENTER, "biz_center");
		AddCategoryString(TCategory.CTG_WEFI_PREMIUM, "wefi_premium");
		AddCategoryString(TCategory.CTG_MUNICIPAL, "municipal");
		AddCategoryString(TCategory.CTG_PORTABLE, "portable");
		AddCategoryString(TCategory.CTG_RESIDENTIAL_SHARED, "residential-shared");
		AddCategoryString(TCategory.CTG_WORKPLACE_SHARED, "work-shared");
		AddCategoryString(TCategory.CTG_ONBOARD, "onboard");
	}

	/**
	 * The key is the enum's int code, because callers look categories up by the raw int received
	 * in the message.
	 */
	private static void AddCategoryString(TCategory ctg, String str) {
		Integer i = new Integer(ctg.FromEnumToInt());
		mCategories.put(i, WfStringAdapter.Create(str));
	}

	/**
	 * The comparisons are tested in order and the first match wins. An int matching none of the
	 * four login types prints as "UNSUPPORTED VALUE(n)".
	 */
	private static String LoginTypeString(int i) {
		return i == TCaptiveLoginType.CLT_ACCEPT_TERMS.FromEnumToInt() ? NameAndValue("term", i)
				: i == TCaptiveLoginType.CLT_CREDENTIALS.FromEnumToInt() ? NameAndValue("cred", i)
						: i == TCaptiveLoginType.CLT_FORM.FromEnumToInt() ? NameAndValue("form", i)
								: i == TCaptiveLoginType.CLT_UNKNOWN.FromEnumToInt() ? NameAndValue("unkn", i)
										: UnsupportedValue(i);
	}

	/**
	 * Unlike most helpers here, an unmatched code prints as "unsupported(n)" rather than
	 * "UNSUPPORTED VALUE(n)".
	 */
	private static String TWiFiStateTypeString(int i) {
		return i == TWiFiStateType.WST_WIFI_OFF.FromEnumToInt() ? NameAndValue("off", i) : i == TWiFiStateType.WST_WIFI_ON.FromEnumToInt() ? NameAndValue("on", i)
				: i == TWiFiStateType.WST_UNKNOWN.FromEnumToInt() ? NameAndValue("unknown", i) : NameAndValue("unsupported", i);
	}

	/**
	 * Maps the Wi-Fi-around code to "false", "true" or "unknown" with the code appended. Anything
	 * else prints as "unsupported(n)".
	 */
	private static String WiFiAroundString(int i) {
		return i == TWiFiAroundType.WAT_NO_WIFI_AROUND.FromEnumToInt() ? NameAndValue("false", i)
				: i == TWiFiAroundType.WAT_WIFI_AROUND.FromEnumToInt() ? NameAndValue("true", i) : i == TWiFiAroundType.WAT_UNKNOWN.FromEnumToInt() ? NameAndValue("unknown", i)
						: NameAndValue("unsupported", i);
	}

	/**
	 * Captive-portal protocol codes: form, unknown or WISPr. Any other code prints as "UNSUPPORTED
	 * VALUE(n)".
	 */
	private static String ProtocolTypeString(int i) {
		return i == TCaptiveProtocolType.CPT_FORM.FromEnumToInt() ? NameAndValue("form", i)
				: i == TCaptiveProtocolType.CPT_UNKNOWN.FromEnumToInt() ? NameAndValue("unkn", i) : i == TCaptiveProtocolType.CPT_WISPR.FromEnumToInt() ? NameAndValue("wspr", i)
						: UnsupportedValue(i);
	}

	/**
	 * TActiveModeString returns a bare name, and the code is added here, so an unmatched code
	 * prints as "Unsupported value(n)".
	 */
	private static String ActiveModeNameAndValue(int activeType) {
		return NameAndValue(TActiveModeString(activeType), activeType);
	}

	private static String TActiveModeString(int i) {
		return i == TActiveModeType.AMT_ACTIVE.FromEnumToInt() ? "active"
				: i == TActiveModeType.AMT_STANDBY.FromEnumToInt() ? "standby" : i == TActiveModeType.AMT_UNKNOWN.FromEnumToInt() ? "unknown" : "Unsupported value";
	}

	/**
	 * Internet-access codes print as inet, none or unkn with the code appended. Any other code
	 * prints as "UNSUPPORTED VALUE(n)".
	 */
	private static String AccessString(int i) {
		return i == TInetAccess.INA_INTERNET_VERIFIED.FromEnumToInt() ? NameAndValue("inet", i)
				: i == TInetAccess.INA_NO_INTERNET.FromEnumToInt() ? NameAndValue("none", i) : i == TInetAccess.INA_NO_INTERNET.FromEnumToInt() ? NameAndValue("none", i)
						: i == TInetAccess.INA_UNKNOWN.FromEnumToInt() ? NameAndValue("unkn", i) : UnsupportedValue(i);

	}

	/**
	 * Network affinity codes print as none, home, work, mobile or other with the code appended.
	 */
	private static String AffinityString(int i) {
		return i == TAffinityType.AFT_NOT_ASSIGNED.FromEnumToInt() ? NameAndValue("none", i)
				: i == TAffinityType.AFT_RESIDENCE.FromEnumToInt() ? NameAndValue("home", i)
						: i == TAffinityType.AFT_OFFICE.FromEnumToInt() ? NameAndValue("work", i)
								: i == TAffinityType.AFT_MY_MOBILE_HOTSPOT.FromEnumToInt() ? NameAndValue("mobile", i)
										: i == TAffinityType.AFT_LOCAL_OTHER.FromEnumToInt() ? NameAndValue("other", i) : UnsupportedValue(i);
	}

	/**
	 * The meaning of int1 depends on the record type. For a Wi-Fi turn-on attempt it is a bitmask
	 * of reasons, for a notification click it is a click-type code, and for any other record it is
	 * printed as a plain decimal number.
	 */
	private static String intParam1String(int rtp, int int1) {
		String s;
		if (rtp == TRecType.RTP_WEFI_ATTEMPTED_TO_TURN_WIFI_ON.FromEnumToInt()) {
			s = WiFiWeFiAttemptToTurnOnReason(int1);
		} else if (rtp == TRecType.RTP_NOTIFICATION_CLICKED.FromEnumToInt()) {
			try {
				TNotifClickType t = TNotifClickType.FromIntToEnum(int1);
				s = WfEnumToString.NotifClickTypeStr(t);
			}
			catch (Exception e) {
				s = UnsupportedValue(int1);
			}
		}

		else {
			// Concatenating with an empty string turns the int into its decimal text, for example
			// -3 becomes "-3".
			s = "" + int1;
		}
		return s;
	}

	/**
	 * Each set bit is decoded on its own. For mask 5, bit 1 and bit 4 each become one name(bit)
	 * entry, the entries are joined with a comma inside brackets, and the original mask follows,
	 * as "[a(1),b(4)](5)".
	 */
	private static String WiFiWeFiAttemptToTurnOnReason(int mask) {
		StringBuilder sb = new StringBuilder("[");
		int origMask = mask;
		int bit = 1;
		while (mask != 0) {
			if ((mask & bit) != 0) {
				// A length above 1 means at least one entry follows the opening bracket, so a
				// separating comma is needed.
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(WiFiOnReasonBitToString(bit));
				// Clearing each handled bit lets the loop stop as soon as no set bits remain. For
				// mask 5, the loop ends after testing bit 4 instead of walking all 32 positions.
				mask &= ~bit;
			}
			bit <<= 1;
		}
		String s;
		if (sb.length() > 1) {
			sb.append("]");
			s = NameAndValue(sb.toString(), origMask);
		} else {
			// This branch is only reached when the original mask was 0, since any set bit adds an
			// entry. The result is "UNSUPPORTED VALUE(0)".
			s = UnsupportedValue(mask);
		}
		return s;
	}

	private static String WiFiOnReasonBitToString(int i) {
		// In Java, << binds tighter than &, so each test is (1 << reasonCode) & i. The caller
		// passes a single bit, the first reason whose bit matches wins, and the appended number is
		// that bit value, not the reason code.
		return (1 << TWiFiSwitchReason.WSR_CELL_CONN_LOST.FromEnumToInt() & i) != 0 ? NameAndValue("cellLost", i)
				: (1 << TWiFiSwitchReason.WSR_EXTERNAL_POWER_SUPPLY.FromEnumToInt() & i) != 0 ? NameAndValue("pluggedIn", i)
						: (1 << TWiFiSwitchReason.WSR_FAVORITE_LOCATION.FromEnumToInt() & i) != 0 ? NameAndValue("favoriteLocation", i)
								: (1 << TWiFiSwitchReason.WSR_INTERNATIONAL_ROAMING.FromEnumToInt() & i) != 0 ? NameAndValue("international", i)
										: (1 << TWiFiSwitchReason.WSR_PROBING_NEW_LOCATION.FromEnumToInt() & i) != 0 ? NameAndValue("probingLocation", i)
												: (1 << TWiFiSwitchReason.WSR_PROBING_NEW_TIME.FromEnumToInt() & i) != 0 ? NameAndValue("probingTime", i)
														: (1 << TWiFiSwitchReason.WSR_PUBLIC_LOCATION.FromEnumToInt() & i) != 0 ? NameAndValue("pubLocation", i)
																: (1 << TWiFiSwitchReason.WSR_WEFI_START.FromEnumToInt() & i) != 0 ? NameAndValue("wefiStart", i)
																		: (1 << TWiFiSwitchReason.WSR_WIFI_OPTIONS_EXHAUSTED.FromEnumToInt() & i) != 0
																				? NameAndValue("wifiExhausted", i)
																				: NameAndValue("hasNoStringYet", i);
	}

	/**
	 * Gives every helper the same marker for codes it cannot name, while keeping the raw number
	 * visible.
	 */
	private static String UnsupportedValue(int i) {
		return NameAndValue("UNSUPPORTED VALUE", i);
	}

	/**
	 * Builds "name(code)"; for example, NameAndValue("none", 0) gives "none(0)".
	 */
	private static String NameAndValue(String s, int i) {
		StringBuilder sb = new StringBuilder(s);
		sb.append('(');
		sb.append(i);
		sb.append(')');
		return sb.toString();
	}

	/*
	 * ****************************************************************************************** *
	 * *                        UXT                                                             *
	 * ******************************************************************************************
	 */
	private static void LogUxt(Uxt res) {
		// All the user-experience-test settings from the connect response go on one "uxt: " line.
		if (res != null) {
			RestartLine("uxt: ");

			AppendValue("enable", res.getEnable());
			AppendValue("maxSize", res.getMaxSize());
			AppendValue("maxAge", res.getMaxAgeHours());
			AppendValue("cell", res.getUseCell());
			AppendValue("ReportedNetworkType", res.getReportedNetworksType());
			AppendValue("appsSessions", res.getAppsSessions());
			AppendValue("collectPreciseLocs", res.getCollectPreciseLocations());
			AppendValue("preciseLocMinAcc", res.getPreciseLocationMinAccuracy());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        Flood Gate                                                             *
	 * ******************************************************************************************
	 */
	private static void LogFloodgate(Floodgate res) {
		// Writes both traffic caps on one line, as "floodgate: wifi=d../w../m..,cell=...". An
		// absent cap shows as X.
		if (res != null) {
			RestartLine("floodgate: ");

			AppendMaxTraffic("wifi", res.getWifi());
			AppendMaxTraffic("cell", res.getCell());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        FIND WIFI                                                   *
	 * ******************************************************************************************
	 */
	private static void LogFindWifi(ResConnectV10 res) {
		// The boolean is written as the words true or false here, while the access response shows
		// the same flag as 1 or 0.
		if (res != null) {
			RestartLine("findWifi: ");

			AppendValue("onlineDisabled", res.getDisableOnlineFw() ? "true" : "false");
			AppendValue("fwLongRange", res.getFwLongRange());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CreateExtraVirtualSessions                                                   *
	 * ******************************************************************************************
	 */
	private static void LogExtraVirtual(boolean res) {
		// The value is only appended to lineSb after the preceding line's pairs, so the comma
		// counter adds a leading comma. This method calls no WriteLine itself.
		String val = "false";

		if (res)
			val = "true";

		AppendValue("extraVirtualSessions", val);
	}

	/**
	 * Writes "name=d<day>/w<week>/m<month>" with the limits read from MaxTraffic, or "name=X" when
	 * tr is null.
	 */
	private static void AppendMaxTraffic(String name, MaxTraffic tr) {
		AppendName(name);
		if (tr == null) {
			lineSb.append("X");
		} else {
			lineSb.append("d").append(tr.getDay()).append("/w").append(tr.getWeek()).append("/m").append(tr.getMonth());
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        PUBLIC INFO RES                                                             *
	 * ******************************************************************************************
	 */
	private static void LogPublicInfoRes(PublicInfoRes res) {

		// Puts the category as "name(code)" and the user-generated-content flag as true or false
		// on one "public: " line.
		if (res != null) {
			RestartLine("public: ");

			AppendValue("cat", CategoryString(res.getCategory()));
			AppendValue("ugm", res.getAllowUgm() ? "true" : "false");

			// The line goes straight to WfLog.Debug instead of through WriteLine, so it is written
			// only at level 4 or higher and never to the monitor output.
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, lineSb);
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        SCAN RES INFO                                                             *
	 * ******************************************************************************************
	 */
	private static void LogScanResInfo(ScanResInfo res) {

		// The scan result gives the CNR id and the BSSID in hex on one "scan: " line.
		if (res != null) {
			RestartLine("scan: ");

			{
				AppendValue("cnr", res.getCnrId());
				AppendValueAsHex("bssid", res.getBssid());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        APP INFO                                                             *
	 * ******************************************************************************************
	 */
	private static void LogAppInfo(AppInfo appInfo) {
		// The app's version and identity fields go on one line after the "appInfo: " prefix. Null
		// strings are omitted.
		if (appInfo != null) {
			RestartLine("appInfo: ");

			AppendAppInfo(appInfo);

			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        OS INFO                                                            *
	 * ******************************************************************************************
	 */
	private static void LogOsInfo(OsInfoV10 osInfo) {
		// The full OS description from the request: code, version parts, language and edition.
		if (osInfo != null) {
			RestartLine("os: ");

			AppendValue("os", osInfo.getOsCode());
			AppendValue("maj", osInfo.getOsMaj());
			AppendValue("min", osInfo.getOsMin());
			AppendValue("build", osInfo.getOsBuild());
			AppendValue("rev", osInfo.getOsRev());
			AppendValue("sp", osInfo.getOsSp());
			AppendValue("lang", osInfo.getLanguage());
			AppendValue("edit", osInfo.getOsEdit());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CMPGN                                                            *
	 * ******************************************************************************************
	 */
	private static void LogCmpgn(Cmpgn campaign) {
		// The campaign's short fields share one line. The cookie and referring URL follow on their
		// own lines one level deeper, and each is skipped when it is null.
		if (campaign != null) {
			RestartLine("cmpgn: ");

			AppendValue("ch", campaign.getChannel());
			AppendValue("cre", campaign.getCreative());
			AppendValue("ddate", campaign.getDownloadDate());
			AppendValue("id", campaign.getId());
			AppendValue("key", campaign.getKeyword());
			AppendValue("land", campaign.getLandPage());
			WriteLine();
			{
				IncreaseIndent();
				WriteValueLine("cookie", campaign.getCookie());
				WriteValueLine("url", campaign.getReferringUrl());
				DecreaseIndent();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        MOBILE NETWORK                                                           *
	 * ******************************************************************************************
	 */
	private static void LogMobileNetwork(MobileNetwork mobNet) {
		// Reporting intervals and the packet, cache and time limits for cell and Wi-Fi, with the
		// RSSI limit as "wifi=(min,max)".
		if (mobNet != null) {
			RestartLine("mob: ");

			AppendValue("tplgy", mobNet.getTplgyInterval());
			AppendValue("pktc", mobNet.getPacketLimitCell());
			AppendValue("cachc", mobNet.getCacheFilesLimitCell());
			AppendValue("bwic", mobNet.getBwIntervalOnCell());
			AppendValue("pktw", mobNet.getPacketLimitWiFi());
			AppendValue("cachw", mobNet.getCacheFilesLimitWiFi());
			AppendValue("bwiw", mobNet.getBwIntervalOnWifi());
			AppendValue("bwiap", mobNet.getBwIntervalOnAp());
			AppendValue("smdist", mobNet.getMaxDstSncLstTalk());
			AppendValue("smaxtc", mobNet.getMaxTmSncLstTalkCell());
			AppendValue("smaxtw", mobNet.getMaxTmSncLstTalkWifi());
			AppendValue("smint", mobNet.getMinTmPassSncLstTalk());
			// When the limit object is null, nothing is appended, not even the name.
			AppendRssiLimit("wifi", mobNet.getWifiLimit());
			AppendValue("btrchk", mobNet.getDoBatteryCheck());
			WriteLine();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        VERSITE                                                            *
	 * ******************************************************************************************
	 */
	private static void LogVerSite(ArrayList<VerSite> verSites) {
		// Writes "Sites: num=N". The count is appended directly rather than through AppendName.
		// Sites are then listed one level deeper and numbered from 1, unlike the 0-based lists
		// elsewhere.
		if (verSites != null) {
			int size = verSites.size();
			RestartLine("Sites: ");
			lineSb.append("num=").append(size);

			WriteLine();
			IncreaseIndent();

			for (int i = 0; i < size; i++) {
				RestartLine("Site ");
				lineSb.append(i + 1).append(": ");
				VerSite site = verSites.get(i);
				if (site == null) {
					lineSb.append("null");
					WriteLine();
				} else {
					// For a non-null site, the "Site i: " header is written alone on its line, and
					// the site's fields follow one more level in.
					WriteLine();
					IncreaseIndent();
					LogOneVerSite(site);
					DecreaseIndent();
				}
			}
			DecreaseIndent();
		}
	}

	/**
	 * Writes one aligned "name = value" line per non-null field. The body is shown as text only
	 * when every byte is printable.
	 */
	private static void LogOneVerSite(VerSite site) {
		String bodyStr;
		if (site != null) {
			{
				WriteValueLine("name  ", site.getName());
				WriteValueLine("url   ", site.getUrl());
				WriteValueLine("path  ", site.getPath());
				WriteValueLine("hname ", site.getHdrName());
				WriteValueLine("hval  ", site.getHdrValue());
				// A null body produces no body line at all.
				byte[] body = site.getBody();
				if (body != null) {
					boolean isBinary = false;
					StringBuilder bodySb = new StringBuilder("");
					int len = body.length;
					for (int i = 0; i < len; i++) {
						byte b = body[i];
						// Printable ASCII only. Java bytes are signed, so any byte of 0x80 or
						// above is negative and fails the first test.
						if (b >= 0x20 && b <= 0x7e) {
							bodySb.append((char) b);
						} else {
							isBinary = true;
						}
					}
					// One unprintable byte replaces the whole body. For example, the 3 bytes "ok"
					// plus a newline give "Binary data, length = 3".
					if (isBinary) {
						bodySb.setLength(0);
						bodySb.append("Binary data, length = ").append(len);
					}
					bodyStr = bodySb.toString();
					WriteValueLine("body  ", bodyStr);
				}
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        LOG                                                            *
	 * ******************************************************************************************
	 */
	private static void LogLog(Log log) {
		// Only the server time from the log settings is shown, as "log: time=...".
		if (log != null) {
			RestartLine("log: ");

			{
				AppendValue("time", log.getServerTime());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        UPDATE                                                           *
	 * ******************************************************************************************
	 */
	private static void LogUpdate(Update update) {
		// The update size, version and flags share one line. The title, description, host, port
		// and path follow one level deeper, one per line.
		if (update != null) {
			RestartLine("update: ");

			{
				AppendValue("kb", update.getKbytes());
				AppendValue("ver", update.getWefiVer());
				AppendValue("flags", update.getFlags());
				WriteLine();
				{
					IncreaseIndent();
					WriteValueLine("title", update.getTitle());
					WriteValueLine("desc ", update.getDescr());
					WriteValueLine("host ", update.getHost());
					WriteValueLine("port ", update.getPort());
					WriteValueLine("path ", update.getPath());
					DecreaseIndent();
				}
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        TOPOLOGY GENERAL REQ                                                              *
	 * ******************************************************************************************
	 */
	private static void LogTopologyGeneralReq(GeneralReq req) {
		// The time since the last connection offer prints as milliseconds followed by the same
		// duration formatted as days and clock time.
		if (req != null) {
			RestartLine("general: ");

			{
				AppendDuration("lastConnOffer", req.getLastConnOffer());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CONN TYPE                                                             *
	 * ******************************************************************************************
	 */
	private static String TConnTypeString(int i) {
		// Shows the raw code next to its name so an unexpected code is still readable; an unmapped
		// code shows as "code(?)".
		return i + "(" + TConnType2String(i) + ")";
	}

	/**
	 * Returns "?" when the code cannot be converted to a TConnType. The default branch covers enum
	 * constants that have no case below and prints them as "UNSUPPORTED VALUE(n)".
	 */
	private static String TConnType2String(int i) {
		String s;
		TConnType t;
		s = "?";
		try {
			t = TConnType.FromIntToEnum(i);
		}
		catch (WfException e) {
			return s;
		}
		switch (t) {
		case CNT_CELL:
			s = "cell";
			break;
		case CNT_LAN:
			s = "lan";
			break;
		case CNT_WIFI:
			s = "wifi";
			break;
		case CNT_WIMAX:
			s = "wimax";
			break;
		case CNT_NONE:
			s = "none(INVALID,SHOULD NEVER SEND THIS TO SERVER)";
			break;
		default:
			s = UnsupportedValue(i);
		}
		return s;
	}

	/*
	 * ****************************************************************************************** *
	 * *                        COMM CACHE                                                             *
	 * ******************************************************************************************
	 */
	private static void LogCommCacheReq(CommCacheReq req) {
		// The error and force flags share the "CommCache: " line. When a partition list exists,
		// its count is added to that line and each partition is listed one level deeper.
		if (req != null) {
			RestartLine("CommCache: ");

			{
				AppendValue("error", req.getError());
				AppendValue("force", req.getForce());

				ArrayList<ReqPartition> partitions = WeFiHesConv.ToList(req.getPartitionElemReq());
				if (partitions == null) {
					WriteLine();
				} else {
					AppendValue("num", partitions.size());
					WriteLine();
					IncreaseIndent();
					int size = partitions.size();
					for (int i = 0; i < size; i++) {
						RestartLine("Part ");
						// Partitions are numbered from 1 here, while the response's partitions are
						// numbered from 0.
						lineSb.append(i + 1).append(": ");
						ReqPartition partition = partitions.get(i);
						if (partition == null) {
							lineSb.append(" null");
						} else {
							AppendValue("err", partition.getErrIndication());
							AppendValue("time", partition.getTimeStamp());
							AppendValue("name", partition.getPidName());
						}
						WriteLine();
					}
					DecreaseIndent();
				}
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        AP LIST                                                             *
	 * ******************************************************************************************
	 */
	private static void LogApList(ArrayList<ApReq> apList) {
		// Writes "ap list: num=N". Each AP gets an index line, and its scan, connectivity and
		// captive blocks follow one level deeper.
		ApReq apReq;

		if (apList != null) {
			RestartLine("ap list: ");
			lineSb.append("num=").append(apList.size());
			WriteLine();
			IncreaseIndent();
			int size = apList.size();
			for (int i = 0; i < size; i++) {
				apReq = apList.get(i);
				RestartLine("ap ");
				// Indices below 10 get a leading space so that "ap  3:" and "ap 12:" line up.
				if (i < 10) {
					lineSb.append(' ');
				}
				lineSb.append(i).append(":");
				if (apReq == null) {
					lineSb.append(" null");
					WriteLine();
				} else {
					// The header is written alone, so the AP's sub-blocks each appear on their own
					// indented lines beneath it.
					WriteLine();
					IncreaseIndent();
					LogScanReqInfo(apReq.getScanReq());
					LogConnectivityReq(apReq.getConnectivityReq());
					LogCaptiveReq(apReq.getCaptiveReq());
					DecreaseIndent();
				}
			}
			DecreaseIndent();
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CAPTIVE                                                             *
	 * ******************************************************************************************
	 */
	private static void LogCaptiveReq(CaptiveReq req) {
		// Service, login and protocol types of the captive portal, each as "name(code)".
		if (req != null) {
			RestartLine("cptv: ");

			{
				AppendValue("service", ServiceTypeString(req.getServiceType()));
				AppendValue("login", LoginTypeString(req.getLoginType()));
				AppendValue("prot", ProtocolTypeString(req.getProtocolType()));
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CONNECTIVITY                                                             *
	 * ******************************************************************************************
	 */
	private static void LogConnectivityReq(ConnectivityReq req) {
		// Shows the access state as "name(code)", the connected flag, and the client IP address
		// and DNS as given.
		if (req != null) {
			RestartLine("conn: ");

			{
				AppendValue("access", AccessString(req.getAccessibility()));
				AppendValue("connected", req.getIsConnected());
				AppendValue("addr", req.getClientIpAddr());
				AppendValue("dns", req.getDns());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        LOCATION                                                             *
	 * ******************************************************************************************
	 */
	private static void LogLocationReq(LocationReq req) {
		// Shows the request's position, accuracy, speed, age and map type on one "loc: " line.
		if (req != null) {
			RestartLine("loc: ");

			{
				AppendValue("lat", req.getLat());
				AppendValue("lng", req.getLongt());
				AppendValue("acrcy", req.getAccuracy());
				AppendValue("speed", req.getSpeed());
				AppendValue("since", req.getMsSince());
				AppendValue("type", req.getMapType());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        SCAN REQ INFO                                                             *
	 * ******************************************************************************************
	 */
	private static void LogScanReqInfo(ScanReqInfo req) {
		// The BSSID prints in hex, the encryption and profile codes as "name(code)", and the SSID
		// byte by byte.
		if (req != null) {
			RestartLine("scan: ");

			{
				AppendValueAsHex("bssid", req.getBssid());
				AppendValue("enc", EncTypeString(req.getEncType()));
				AppendValue("rssi", req.getRssi());
				AppendValue("pfl", ProfileStatusString(req.getProfileStatus()));
				AppendValueAsString("ssid", req.getSsid());
				WriteLine();
			}
		}
	}

	/*
	 * ****************************************************************************************** *
	 * *                        ENC TYPE                                                             *
	 * ******************************************************************************************
	 */
	private static String EncTypeString(int i) {
		// Encryption codes print as pln, unk, wep, wpa, wpa2 or wpa2-enterprise with the code
		// appended.
		return i == TEncMode.ENC_NONE.FromEnumToInt() ? NameAndValue("pln", i) : i == TEncMode.ENC_UNKNOWN.FromEnumToInt() ? NameAndValue("unk", i)
				: i == TEncMode.ENC_WEP.FromEnumToInt() ? NameAndValue("wep", i) : i == TEncMode.ENC_WPA.FromEnumToInt() ? NameAndValue("wpa", i)
						: i == TEncMode.ENC_WPA2.FromEnumToInt() ? NameAndValue("wpa2", i) : i == TEncMode.ENC_WPA2_ENTERPRISE.FromEnumToInt() ? NameAndValue("wpa2-enterprise", i)
								: UnsupportedValue(i);
	}

	/*
	 * ****************************************************************************************** *
	 * *                        PROFILE STATUS                                                             *
	 * ******************************************************************************************
	 */
	private static String ProfileStatusString(int i) {
		// Profile status: "no" profile, "yes" with an unknown creator, "wefi" or "extrn" creator,
		// or "unknown", each with the code appended.
		return i == TProfileStatus.PFS_NO_PROFILE.FromEnumToInt() ? NameAndValue("no", i) : i == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT.FromEnumToInt() ? NameAndValue(
				"yes", i) : i == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI.FromEnumToInt() ? NameAndValue("wefi", i)
				: i == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI.FromEnumToInt() ? NameAndValue("extrn", i)
						: i == TProfileStatus.PFS_UNKNOWN.FromEnumToInt() ? NameAndValue("unknown", i) : UnsupportedValue(i);
	}

	/*
	 * ****************************************************************************************** *
	 * *                        CONN_FILTER INFO                                                            *
	 * ******************************************************************************************
	 */
	private static String TConnFilterString(int aCnf) {
		// The connection filter code CFR_NONE prints as "all", meaning no filter is applied.
		return aCnf == TConnFilter.CFR_NONE.FromEnumToInt() ? NameAndValue("all", aCnf) : aCnf == TConnFilter.CFR_WESPOT.FromEnumToInt() ? NameAndValue("wespot", aCnf) : aCnf == TConnFilter.CFR_OPN
				.FromEnumToInt() ? NameAndValue("opn", aCnf) : aCnf == TConnFilter.CFR_FAVORITE.FromEnumToInt() ? NameAndValue("favorite", aCnf) : UnsupportedValue(aCnf);
	}

	/**
	 * Partition actions are download, keep, remove or empty, with the code appended.
	 */
	private static String TPartitionActionString(int aPid) {
		return aPid == TPartitionAction.PTA_DOWNLOAD.FromEnumToInt() ? NameAndValue("download", aPid) : aPid == TPartitionAction.PTA_KEEP.FromEnumToInt() ? NameAndValue("keep", aPid) : aPid == TPartitionAction.PTA_REMOVE
				.FromEnumToInt() ? NameAndValue("remove", aPid) : aPid == TPartitionAction.PTA_EMPTY.FromEnumToInt() ? NameAndValue("empty", aPid) : UnsupportedValue(aPid);
	}

	/**
	 * File status prints as "not_updated" or "updated" with the code appended.
	 */
	private static String TFileStatusString(int aPid) {
		return aPid == TFileStatus.FST_FILE_NOT_UPDATED.FromEnumToInt() ? NameAndValue("not_updated", aPid) : aPid == TFileStatus.FST_FILE_UPDATED.FromEnumToInt() ? NameAndValue("updated", aPid) : UnsupportedValue(aPid);
	}

	/*
	 * ****************************************************************************************** *
	 * *                                                           *
	 * ******************************************************************************************
	 */
	private static StringBuilder AppendName(String name) {
		// Every pair after the first on a line gets a leading comma. For example, after
		// RestartLine("x: "), adding a=1 and then b=2 yields "x: a=1,b=2".
		if (mNumValueInLine++ > 0) {
			lineSb.append(',');
		}
		lineSb.append(name).append("=");
		return lineSb;
	}

	/**
	 * Writes "name=(min,max)", or nothing at all when value is null.
	 */
	private static void AppendRssiLimit(String name, RssiLimit value) {
		if (value != null) {
			AppendName(name).append('(').append(value.getMin()).append(',').append(value.getMax()).append(')');
		}
	}

	/**
	 * A null value leaves the line unchanged, so absent strings disappear instead of printing
	 * "null".
	 */
	private static void AppendValue(String name, String value) {
		if (value != null) {
			AppendName(name).append(value);
		}
	}

	/**
	 * Wraps the value in braces, as "groups={...}", and skips it when the value is null.
	 */
	private static void AppendCurly(String name, String value) {
		if (value != null) {
			AppendName(name).append('{').append(value).append('}');
		}
	}

	/**
	 * StringBuilder has no byte overload, so the byte widens to int and prints as a signed decimal
	 * number.
	 */
	private static void AppendValue(String name, byte value) {
		AppendName(name).append(value);
	}

	private static void AppendValue(String name, short value) {
		AppendName(name).append(value);
	}

	private static void AppendValue(String name, int value) {
		AppendName(name).append(value);
	}

	private static void AppendValue(String name, long value) {
		AppendName(name).append(value);
	}

	/**
	 * Long.toHexString gives lowercase hex with no padding; for example, 255 gives "ff". A
	 * negative value prints as 16 hex digits of its two's-complement form.
	 */
	private static void AppendValueAsHex(String name, long value) {
		AppendName(name).append(Long.toHexString(value));
	}

	/**
	 * Appends the raw millisecond value and then the text from the global time factory in
	 * parentheses, as "tlcl=ms(time text)".
	 */
	private static void AppendTime(String name, long value) {
		AppendValue(name, value);
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		lineSb.append('(');
		lineSb.append(timeFactory.TimeString(value));
		lineSb.append(')');
	}

	/**
	 * Appends the raw milliseconds and then a readable form in parentheses. For example, 90061001
	 * gives "dur=90061001(1 days and 01:01:01.001)".
	 */
	private static void AppendDuration(String name, long value) {
		AppendValue(name, value);
		lineSb.append('(');
		// Zero and negative durations are both shown as "(N/A)".
		if (value <= 0) {
			lineSb.append("N/A");
		} else {
			if (value < 0) {
				lineSb.append('-');
				value = -value;
			}
			// A year is taken as 365 days. The long literal is needed because 365*24*60*60*1000 is
			// 31,536,000,000, which is above the int range; the smaller units fit in an int.
			long years = value / (365L * 24 * 60 * 60 * 1000);
			long days = (value % (365L * 24 * 60 * 60 * 1000)) / (24 * 60 * 60 * 1000);
			long hours = (value % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
			long minutes = (value % (60 * 60 * 1000)) / (60 * 1000);
			long seconds = (value % (60 * 1000)) / 1000;
			long milli = (value % 1000);
			if (years > 0) {
				lineSb.append(years).append(" years, ");
			}
			// Days are shown whenever years are shown, even 0 days. Otherwise the output starts at
			// the hours.
			if (days > 0 || years > 0) {
				lineSb.append(days).append(" days and ");
			}
			// Hours, minutes and seconds are padded to two digits and milliseconds to three, so 5
			// ms prints as ".005".
			if (hours < 10) {
				lineSb.append('0');
			}
			lineSb.append(hours).append(":");
			if (minutes < 10) {
				lineSb.append('0');
			}
			lineSb.append(minutes).append(":");
			if (seconds < 10) {
				lineSb.append('0');
			}
			lineSb.append(seconds).append('.');
			if (milli < 100) {
				lineSb.append('0');
			}
			if (milli < 10) {
				lineSb.append('0');
			}
			lineSb.append(milli);
		}
		lineSb.append(')');
	}

	/**
	 * StringBuilder prints the double in Java's default form, so whole numbers keep a ".0".
	 */
	private static void AppendValue(String name, double value) {
		AppendName(name).append(value);
	}

	/**
	 * Skips a null SSID. If the Ssid constructor throws, the line shows "Bad Value: " followed by
	 * the raw bytes in hex.
	 */
	private static void AppendSsid(String name, byte[] value) {
		if (value != null) {
			AppendName(name);
			byte[] bytes = value;
			int len = value.length;
			try {
				Ssid s = new Ssid(bytes, len);
				lineSb.append(s.toString());
			}
			catch (Exception e) {
				// Something wrong with ssid, just print it as hex
				lineSb.append("Bad Value: ");
				AppendBufAsHex(bytes, len);
			}
		}
	}

	/**
	 * Writes a byte array as "name=" followed by colon-separated hex pairs; a null array adds
	 * nothing.
	 */
	private static void AppendValueAsHex(String name, byte[] value) {
		if (value != null) {
			AppendName(name);
			byte[] bytes = value;
			int len = value.length;
			AppendBufAsHex(bytes, len);
		}
	}

	/**
	 * Masking with 0xff makes each byte unsigned, and values below 16 get a leading zero. For
	 * example, {0x0A, 0xFF} gives "0a:ff" once the trailing colon is removed.
	 */
	private static void AppendBufAsHex(byte[] buf, int len) {
		for (int i = 0; i < len; i++) {
			int b = buf[i] & 0xff;
			if (b < 16) {
				lineSb.append('0');
			}
			lineSb.append(Integer.toHexString(b));
			lineSb.append(':');
		}
		// Delete last ':'
		lineSb.deleteCharAt(lineSb.length() - 1);
	}

	/**
	 * appInfo must be non-null. The fields are added as comma-separated pairs to whatever line the
	 * caller has started.
	 */
	private static void AppendAppInfo(AppInfo appInfo) {
		{
			AppendValue("pkg", appInfo.getPkg());
			AppendValue("tag", appInfo.getTag());
			AppendValue("app", appInfo.getAppVer());
			AppendValue("wefi", appInfo.getWefiVer());
			AppendValue("cp", appInfo.getCpVer());
			AppendValue("features", appInfo.getFeatures());
			AppendValue("domain", appInfo.getDomain());
		}
	}

	/**
	 * Casting a byte to char sign-extends negative bytes to values of 0xFF80 or more, so only
	 * bytes 0x20 to 0x7F print as characters. Other bytes print as their unsigned value in angle
	 * brackets: 0x0A gives "<10>" and 0xC3 gives "<195>".
	 */
	private static void AppendValueAsString(String name, byte[] value) {
		if (value != null) {
			AppendName(name);
			byte[] bytes = value;
			int len = value.length;
			for (int i = 0; i < len; i++) {
				char c = (char) bytes[i];
				if (c >= 0x20 && c <= 0xb0) {
					lineSb.append(c);
				} else {
					int ascii = bytes[i] & 0xff;
					lineSb.append("<").append(ascii).append(">");
				}
			}
		}
	}

	/**
	 * Writes a full "name = value" line with spaces around the equals sign. A null value writes
	 * nothing.
	 */
	private static void WriteValueLine(String name, String value) {
		if (value != null) {
			RestartLine("");

			lineSb.append(name).append(" = ").append(value);
			WriteLine();
		}
	}

	/**
	 * The int form always writes its line, since an int cannot be absent.
	 */
	private static void WriteValueLine(String name, int value) {
		RestartLine("");

		lineSb.append(name).append(" = ").append(value);
		WriteLine();
	}

	/**
	 * Writes the timestamp as its own line, restarting the buffer at the current indentation.
	 */
	private static void WriteTimeLine(String name, long value) {
		RestartLine("");

		AppendTime(name, value);
		WriteLine();
	}

	/**
	 * Writes the first body line of a request: "[Head] session=..." or "[Head] null".
	 */
	private static void WriteRequestLogLine(RequestV10 request) {
		RestartLine("[Head] ");
		if (request == null) {
			lineSb.append("null");
		} else {
			AppendValue("session", request.getSessionId());
		}
		WriteLine();
	}

	/**
	 * Writes "[Head] session=...,error=..." for a response, or "[Head] null" when response is
	 * null.
	 */
	private static void WriteResponseLogLine(ResponseV10 response) {
		RestartLine("[Head] ");
		if (response == null) {
			lineSb.append("null");
		} else {
			AppendValue("session", response.getSessionId());
			AppendValue("error", response.getError());
		}
		WriteLine();
	}

	/**
	 * Writes the session's bounding rectangle as "rect=(minLon=..,minLat=..,maxLon=..,maxLat=..)"
	 * on one line.
	 */
	private static void WriteRectLine(SessionRect rect) {
		if (rect != null) {
			RestartLine("rect=(");
			{
				AppendValue("minLon", rect.getMinLongt());
				AppendValue("minLat", rect.getMinLat());
				AppendValue("maxLon", rect.getMaxLongt());
				AppendValue("maxLat", rect.getMaxLat());
				lineSb.append(")");
			}
			WriteLine();
		}
	}

	/**
	 * Every line starts here: the comma counter is reset, the old text is dropped, and the current
	 * indentation is copied in before the prefix.
	 */
	private static void RestartLine(String init) {
		mNumValueInLine = 0;
		lineSb.setLength(0);
		lineSb.append(indent);
		lineSb.append(init);
	}

	/**
	 * Each top-level DoLog calls this first, so indentation left over from an earlier call does
	 * not carry into the next message.
	 */
	private static void ZeroIndent() {
		indent.setLength(0);
	}

	/**
	 * One space per level; only lines restarted after this call are affected.
	 */
	private static void IncreaseIndent() {
		indent.append(' ');
	}

	/**
	 * Never goes below zero, so an extra decrease leaves the indentation empty.
	 */
	private static void DecreaseIndent() {
		int len = WfHesLog.indent.length();
		if (len > 0) {
			WfHesLog.indent.setLength(len - 1);
		}
	}

	/**
	 * Starts a line with the given text and writes it at once, for title lines that carry no
	 * values.
	 */
	private static void WriteLine(String str) {
		RestartLine(str);
		WriteLine();
	}

	/**
	 * An empty buffer is not written. Otherwise the line goes to debug at level 4 or higher and
	 * also to the monitor output when monitoring is on. The buffer is not cleared here.
	 */
	private static void WriteLine() {
		if (lineSb.length() != 0) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, lineSb);
			}
			// Monitor output needs the flag set by MonitorAllLines and a monitor level of at least
			// 1000.
			if (mDoMonitor && WfLog.mMon >= 1000) {
				WfLog.MonNormal(module, lineSb);
			}
		}
	}

	/**
	 * Only the behavior overloads call this, switching monitoring on before their first line and
	 * off after their last.
	 */
	private static void MonitorAllLines(boolean doMonitor) {
		mDoMonitor = doMonitor;
	}

}
