package engineserver;

import com.bratenor.cache.WeFiComCacheUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import com.bratenor.types.loc.WfTileUtils;

import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.AppInfo;
import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.LocationReq;
import wefi.cl.Log;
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
import wefi.cl.ScanReqInfo;
import wefi.cl.ScanResInfo;
import wefi.cl.WifiSession;

/**
 * Stand-in of the engine's server (test code): answers the Hessian call handleMsgV10 from the
 * request, the places it holds, the devices it registered and the sessions it opened; it keeps
 * the Wi-Fi sessions that behavior reports bring.
 */
public class EngineMessages implements EngineService
{
	static final int ERROR_SESSION_EXPIRED = 1;
	static final byte DOWNLOAD = 1, REMOVE = 2, KEEP = 3, EMPTY = 4;
	/** Radius around the client's location whose tiles a topology reply offers, in meters. */
	static final double SERVICE_RADIUS = 20000;
	/** The client's default long range, sent back explicitly. */
	static final double FW_LONG_RANGE = 45000.0;
	/**
	 * The server's environment, named in the register reply: the one the engine's settings name
	 * (WeFiDefaults_engine_WfServerId, by default DEV10); another makes the engine register again.
	 */
	static final String SERVER_ID = "DEV10";

	private final Places mPlaces;
	private final String mBaseUrl;
	private final Set<String> mApps;
	private final Map<String, Integer> mDevices = new HashMap<String, Integer>();
	private final Map<String, Long> mSessions = new HashMap<String, Long>();
	private final List<String> mRequests = new ArrayList<String>();
	private final List<WifiSession> mWifiSessions = new ArrayList<WifiSession>();
	private long mLastCnr;

	/**
	 * @param baseUrl http://host:port of the server, named in the replies
	 * @param apps the packages whose devices may register; empty to accept any
	 */
	public EngineMessages(Places places, String baseUrl, Set<String> apps)
	{
		mPlaces = places;
		mBaseUrl = baseUrl;
		mApps = apps;
	}

	/** The requests answered so far, by class name, in order: the server's log. */
	public synchronized List<String> Requests()
	{
		return new ArrayList<String>(mRequests);
	}

	/** The Wi-Fi sessions that behavior reports brought, in order. */
	public synchronized List<WifiSession> WifiSessions()
	{
		return new ArrayList<WifiSession>(mWifiSessions);
	}

	@Override
	public synchronized Object handleMsgV10(RequestV10 request)
	{
		mRequests.add(request == null ? "null" : request.getClass().getSimpleName());
		if (request instanceof ReqAccessV10)
			return Access((ReqAccessV10) request);
		if (request instanceof ReqRegisterV10)
			return Register((ReqRegisterV10) request);
		if (request instanceof ReqConnectV10)
			return Connect((ReqConnectV10) request);
		if (request instanceof ReqBehaviorV10)
			return Behavior((ReqBehaviorV10) request);
		if (request instanceof ReqTopologyV10)
			return Topology((ReqTopologyV10) request);
		// Not a request of this protocol: no reply
		return null;
	}

	private ResAccessV10 Access(ReqAccessV10 req)
	{
		ResAccessV10 res = new ResAccessV10();
		res.setSessionId(req.getSessionId());
		java.net.URI uri = java.net.URI.create(mBaseUrl);
		res.setHost(uri.getHost());
		res.setPort(uri.getPort());
		res.setPath(EngineServer.HESSIAN_PATH);
		res.setDisableOnlineFw(false);
		// the client collects UXT; no UXT server is named, so it uploads none
		res.setEnableUxt((byte) 1);
		return res;
	}

	private ResRegisterV10 Register(ReqRegisterV10 req)
	{
		ResRegisterV10 res = new ResRegisterV10();
		String device = req.getUniqueIdHash();
		if (device == null || device.isEmpty())
		{
			res.setStatus(1);
			res.setDescription("No device id");
		}
		else if (!AcceptsApps(req.getApps()))
		{
			res.setStatus(2);
			res.setDescription("Unknown application");
		}
		else
		{
			Integer cnc = mDevices.get(device);
			if (cnc == null)
			{
				cnc = 1000 + mDevices.size() + 1;
				mDevices.put(device, cnc);
			}
			res.setCnc(cnc);
			res.setServerId(SERVER_ID);
		}
		return res;
	}

	private boolean AcceptsApps(AppInfo[] apps)
	{
		if (mApps.isEmpty())
			return true;
		if (apps != null)
			for (AppInfo app : apps)
				if (app != null && mApps.contains(app.getPkg()))
					return true;
		return false;
	}

	/** A connect with a registered client number opens a new session. */
	private ResConnectV10 Connect(ReqConnectV10 req)
	{
		ResConnectV10 res = new ResConnectV10();
		if (req.getCnc() == 0)
		{
			res.setStatus((byte) 1);
			return res;
		}
		String session = UUID.randomUUID().toString();
		mSessions.put(session, req.getCnc());
		res.setSessionId(session);
		res.setCnr(++mLastCnr);
		res.setFwLongRange(FW_LONG_RANGE);
		Log log = new Log();
		log.setServerTime(System.currentTimeMillis());
		res.setLog(log);
		if (req.getSsid() != null)
			res.setPub(PublicInfo(mPlaces.BySsid(new String(req.getSsid(), StandardCharsets.UTF_8), null, null)));
		return res;
	}

	private ResBehaviorV10 Behavior(ReqBehaviorV10 req)
	{
		ResBehaviorV10 res = new ResBehaviorV10();
		if (InSession(req, res) && req.getWifiSessions() != null)
			mWifiSessions.addAll(Arrays.asList(req.getWifiSessions()));
		return res;
	}

	private ResTopologyV10 Topology(ReqTopologyV10 req)
	{
		ResTopologyV10 res = new ResTopologyV10();
		if (!InSession(req, res))
			return res;
		LocationReq loc = req.getLocation();
		List<ApRes> aps = new ArrayList<ApRes>();
		if (req.getApList() != null)
			for (ApReq ap : req.getApList())
				if (ap != null && ap.getScanReq() != null)
					aps.add(ApResult(ap.getScanReq(), loc));
		res.setApList(aps.toArray(new ApRes[0]));
		res.setCommunityCacheRes(CommunityCache(req.getCommCacheReq(), loc));
		return res;
	}

	/** Same session as the request's, or error 1 (expired) for one this server did not open. */
	private boolean InSession(RequestV10 req, ResponseV10 res)
	{
		if (req.getSessionId() == null || !mSessions.containsKey(req.getSessionId()))
		{
			res.setError(ERROR_SESSION_EXPIRED);
			return false;
		}
		res.setSessionId(req.getSessionId());
		return true;
	}

	private ApRes ApResult(ScanReqInfo scan, LocationReq loc)
	{
		ApRes res = new ApRes();
		ScanResInfo scanRes = new ScanResInfo();
		scanRes.setBssid(scan.getBssid());
		res.setScanRes(scanRes);
		if (scan.getSsid() != null)
		{
			String ssid = new String(scan.getSsid(), StandardCharsets.UTF_8);
			res.setPublicInfo(loc == null ? PublicInfo(mPlaces.BySsid(ssid, null, null))
					: PublicInfo(mPlaces.BySsid(ssid, loc.getLat(), loc.getLongt())));
		}
		return res;
	}

	private static PublicInfoRes PublicInfo(Places.Place place)
	{
		if (place == null)
			return null;
		PublicInfoRes pub = new PublicInfoRes();
		pub.setCategory(place.category);
		pub.setAllowUgm(true);
		return pub;
	}

	/**
	 * The find-Wi-Fi files: those of the tiles around the client's location, to download or keep
	 * (empty where this server holds no place), and those the client holds, kept while up to date
	 * and removed where no place is left.
	 */
	private CommCacheRes CommunityCache(CommCacheReq req, LocationReq loc)
	{
		Map<String, Long> held = new HashMap<String, Long>();
		if (req != null && req.getPartitionElemReq() != null)
			for (ReqPartition part : req.getPartitionElemReq())
				if (part != null && part.getPidName() != null && part.getPidName().startsWith("FW_"))
					held.put(part.getPidName(), part.getErrIndication() != 0 ? 0 : part.getTimeStamp());

		Set<Integer> pids = new TreeSet<Integer>();
		if (loc != null)
			pids.addAll(WfTileUtils.CreateTilesGridInRadius(loc.getLat(), loc.getLongt(), Places.ZOOM_LEVEL, SERVICE_RADIUS));
		for (String name : held.keySet())
		{
			try
			{
				pids.add(Integer.parseInt(WeFiComCacheUtils.GetPidFromFwFile(name)));
			}
			catch (NumberFormatException e)
			{
				// not a tile's file
			}
		}

		List<ResPartition> parts = new ArrayList<ResPartition>();
		for (int pid : pids)
		{
			String name = "FW_" + pid + ".bin";
			Long timestamp = held.get(name);
			boolean hasPlaces = !mPlaces.InTile(pid).isEmpty();
			byte action;
			if (hasPlaces)
				action = (timestamp != null && timestamp >= mPlaces.Version()) ? KEEP : DOWNLOAD;
			else
				action = (timestamp != null) ? REMOVE : EMPTY;
			ResPartition part = new ResPartition();
			part.setPidName(name);
			part.setAction(action);
			part.setIsUpToDate((byte) 1);
			part.setUrl(mBaseUrl + EngineServer.PIDS_PATH);
			parts.add(part);
		}
		CommCacheRes res = new CommCacheRes();
		res.setMaxPartitions(parts.size());
		res.setPartitionElemRes(parts.toArray(new ResPartition[0]));
		return res;
	}
}
