/*
 * Builds a topology request and applies the server's reply. The constructor records the connection
 * type and the BSSID of the currently connected access point, then lets the data supplier fill a
 * TopologyData object. InitSpecificRequest writes into mRequest, so AllocateSpecificRequest must
 * run first. It fills in general state, a community cache request, one entry per access point
 * (shadowed ones included), cell data and location. HandleResponse then passes the AP list to the
 * AP manager and the client and the cache reply to the community cache, and only after all of that
 * sends a TopologySucceeded notification.
 */
package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.TopologySucceeded;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.impl.AccessPointInternalItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.type.WfCoreType;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.DataSetterTopologyItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TInetAccess;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.ApReq;
import wefi.cl.ApRes;
import wefi.cl.CaptiveReq;
import wefi.cl.CellData;
import wefi.cl.CommCacheReq;
import wefi.cl.CommCacheRes;
import wefi.cl.ConnectivityReq;
import wefi.cl.GeneralReq;
import wefi.cl.LocationReq;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.ScanReqInfo;
import wefi.cl.WeFiHesConv;

public class TopologyHandler extends HandlerBase
{
    private static final String mModule = "ServerTalker";
    private ApMgrInternalItf mApMgr;
    private BehaviorMgrItf mBehaviorMgr;
    private TopologyHandlerClientItf mClient;
    private CommunityCacheItf mCommunityCache;
    private WfConfigItf mConfig;
    private ReqTopologyV10 mRequest;
    private ResTopologyV10 mResponse;
    /**
     * Taken once in the constructor and null when no AP was connected then. A later change of
     * connection is not reflected in this handler.
     */
    private Bssid mConnectedBssid;
    /**
     * The data supplier fills this in the constructor. Its client local IP goes into every
     * connectivity report built here.
     */
    private TopologyData mExternalData;
    private TConnType mConnType;
    /**
     * Passed to the community cache when its server request is built.
     */
    private boolean mForce;
    private LocationReq mLocationReq;

    // Factory
    public static TopologyHandler Create(ServerTalkerDataSupplierItf dataSupplier, ApMgrInternalItf apMgr, BehaviorMgrItf behaviorMgr,
                                         TopologyHandlerClientItf client, CommunityCacheItf communityCache,
                                         WfConfigItf config, boolean force, LocationReq location)
    {
        TopologyHandler self = new TopologyHandler(dataSupplier, apMgr, behaviorMgr, client, communityCache, config, force, location);
        return self;
    }

    private TopologyHandler(ServerTalkerDataSupplierItf dataSupplier, ApMgrInternalItf apMgr, BehaviorMgrItf behaviorMgr,
                            TopologyHandlerClientItf client, CommunityCacheItf communityCache,
                            WfConfigItf config, boolean force, LocationReq location)
    {
        this.mApMgr = apMgr;
        this.mBehaviorMgr = behaviorMgr;
        this.mClient = client;
        this.mCommunityCache = communityCache;
        this.mConfig = config;
        this.mRequest = null;
        this.mResponse = null;
        this.mConnectedBssid = null;
        this.mExternalData = null;
        this.mConnType = dataSupplier.GetConnectionType();
        this.mForce = force;
        this.mLocationReq = location;

        // Created before the supplier call below, because the supplier writes into it through the
        // DataSetterTopologyItf view.
        this.mExternalData = CreateTopologyData();

        // Snapshot of the connection, used by IsConnected to flag the matching AP in the request.
        AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
        if (ap == null)
        {
            mConnectedBssid = null;
        }
        else
        {
            mConnectedBssid = ap.GetBssid();
        }

        DataSetterTopologyItf dataItf = mExternalData;
        dataSupplier.GetTopologyData(dataItf);
    }

    @Override
    public void AllocateSpecificRequest()
    {
        this.mRequest = new ReqTopologyV10();
    }

    @Override
    public void InitSpecificRequest() throws WfException
    {
        WfCellMgrItf cellMgrItf = CoreFactory.GetCellMgr();
        // ToHessian is called on the concrete WfCellMgr obtained from the interface returned by
        // the factory.
        WfCellMgr cellMgr = WfCellMgr.UpCast(cellMgrItf);
        CellData cellData = cellMgr.ToHessian();

        // General Req
        this.mRequest.setGeneralReq(BuildGeneralReq());

        // CommCache Req
        this.mRequest.setCommCacheReq(BuildCommCacheReq(mForce));

        // AP List
        this.mRequest.setApList(BuildApList());

        // Cell data
        this.mRequest.setCellData(cellData);

        // Location
        this.mRequest.setLocation(mLocationReq);

        // Logs the complete request after every field has been set.
        WfHesLog.DoLog(mRequest);
    }

    @Override
    public void HandleResponse(Object response) throws WfException
    {
        // A reply of any other type fails here with a ClassCastException before any state changes.
        mResponse = (ResTopologyV10) response;
        WfHesLog.DoLog(mResponse);

        HandlerBaseClientItf client = this.mClient;

        // Generic handling runs first, so the client sees it even if the AP list turns out to be
        // missing.
        HandleGenericResponse(client);

        // If the converted list is null, HandleApListRes throws. The cache reply is then not
        // applied and no success notification is sent.
        ArrayList<ApRes> lst = WeFiHesConv.ToList(mResponse.getApList());
        HandleApListRes(client, lst);
        HandleCommCacheRes(mResponse.getCommunityCacheRes());

        // Stamped with the local time at completion. It is reached only when every step above has
        // succeeded.
        TopologySucceeded notif = new TopologySucceeded(LocalTime());
        mBehaviorMgr.Notify(notif);
        if (WfLog.mLevel >= 3)
        {
            WfLog.Info(mModule, "Topology succeeded");
        }
    }

    @Override
    public Object GetGenericRequest()
    {
        return mRequest;
    }

    @Override
    public Object GetGenericResponse()
    {
        return mResponse;
    }

    @Override
    public TServerTalkerProgress ProgressReportCode()
    {
        return TServerTalkerProgress.STP_SEND_TOPOLOGY;
    }

    private static TopologyData CreateTopologyData()
    {
        TopologyData data = new TopologyData();
        return data;
    }

    // --------------------------- Build ReqTopologyV10 ---------------------
    private GeneralReq BuildGeneralReq()
    {
        GeneralReq req = new GeneralReq();

        long lastConnOffer = GetLastConnOffer();
        req.setLastConnOffer(lastConnOffer);

        return req;
    }

    /**
     * With no community cache, the request carries a null cache field.
     */
    private CommCacheReq BuildCommCacheReq(boolean force)
    {
        if (mCommunityCache == null)
        {
            return null;
        }
        return mCommunityCache.BuildServerRequest(force);
    }

    /**
     * The array is sized to the list. A null list gives a null array.
     */
    private ApReq[] BuildApList()
    {
        ArrayList<ApReq> lst = DoBuildApList();
        return WeFiHesConv.FromList(lst, AllocArray(lst));
    }

    // -------------------------- Support ---------------------------
    private ArrayList<ApReq> DoBuildApList()
    {
        // A null list from the AP manager gives a null list here rather than an empty one.
        ArrayList<AccessPointItf> lst = mApMgr.GetAccessPointsIncludingShadowed();
        ArrayList<ApReq> hessianList;
        if (lst == null)
        {
            hessianList = null;
        }
        else
        {
            int size = lst.size();
            hessianList = CreateApReqList(size);
            // One ApReq per access point, in the AP manager's order.
            for (int i = 0; i < size; i++)
            {
                ApReq apReq = CreateApReq();
                FillApReq(lst.get(i), apReq);
                hessianList.add(apReq);
            }
        }
        return hessianList;
    }

    private long GetLastConnOffer()
    {
        // Stored as an absolute time. The default of 0 makes the result equal to the current local
        // time. For example, now 5000 and stored 3000 give 2000.
        long result = mConfig.GetInt64("/wefi/runtime", "last_conn_offer", 0L);
        // Now result holds the raw time value, make it the relative value
        long now = LocalTime();
        return now - result;
    }

    private static ArrayList<ApReq> CreateApReqList(int size)
    {
        ArrayList<ApReq> lst = new ArrayList<ApReq>(size);
        return lst;
    }

    private static ApReq CreateApReq()
    {
        ApReq apReq = new ApReq();
        return apReq;
    }

    private void FillApReq(AccessPointItf ap, ApReq apReq)
    {
        // Captive data is attached only when a connectivity report exists for the AP. Scan info is
        // always set.
        ConnectivityReq connectivityReq = CreateConnectivityReq(ap);
        if (connectivityReq != null)
        {
            apReq.setConnectivityReq(connectivityReq);
            CaptiveReq captiveReq = CreateCaptiveReq(ap);
            if (captiveReq != null)
            {
                apReq.setCaptiveReq(captiveReq);
            }
        }
        apReq.setScanReq(CreateScanReqInfo(ap));
    }

    private final CaptiveReq CreateCaptiveReq(AccessPointItf ap)
    {
        CaptiveReq req;
        // Only captive APs get a captive request, taken from the internal AP interface.
        if (!ap.IsCaptive())
        {
            req = null;
        }
        else
        {
            AccessPointInternalItf internalItf = mApMgr.CastToInternal(ap);
            req = internalItf.GetCaptiveReq();
        }
        return req;
    }

    private ConnectivityReq CreateConnectivityReq(AccessPointItf ap)
    {
        AccessPointInternalItf itf = mApMgr.CastToInternal(ap);
        ConnectivityReq req;
        // On a LAN connection no AP gets a connectivity report.
        if (mConnType == TConnType.CNT_LAN)
        {
            req = null;
        }
        else
        {
            req = null;
            boolean isConnected = IsConnected(ap);
            // A report is sent when the AP has a fresh connectivity report or is the connected
            // one.
            if (itf.HasFreshConnectivityReport() || isConnected)
            {
                req = new ConnectivityReq();
                req.setAccessibility(HessianAccessibility(ap));
                // Encoded as byte 1 for connected and 0 for not connected.
                req.setIsConnected(isConnected ? (byte) 1 : (byte) 0);
                req.setClientIpAddr(mExternalData.mClientLocalIp);
            }
        }
        return req;
    }

    /**
     * Maps the AP's internet status to the TInetAccess enum, then to its integer form.
     */
    private static int HessianAccessibility(AccessPointItf ap)
    {
        TInternetStatus inetStatus = ap.InternetStatus();
        TInetAccess access = WfCoreType.TInternetStatus2TInetAccess(inetStatus);
        return access.FromEnumToInt();
    }

    private boolean IsConnected(AccessPointItf ap)
    {
        // False whenever no AP was connected at construction, because mConnectedBssid is null
        // then.
        return mConnectedBssid != null && mConnectedBssid.equals(ap.GetBssid());
    }

    private ScanReqInfo CreateScanReqInfo(AccessPointItf ap)
    {
        ScanReqInfo req = CreateScanReqInfo();

        Bssid bssid = ap.GetBssid();
        Ssid ssid = ap.GetSsid();
        int rssi = ap.GetRssi_dBm();

        // Clamp to the 16-bit range of the Hessian field
        if (rssi > 32767)
        {
            // Without the clamp, the short cast would wrap. For example, 40000 would become
            // -25536, while here it becomes 32767.
            rssi = 32767;
        }
        else if (rssi < -32768)
        {
            rssi = -32768;
        }

        TProfileStatus profileStatus = ap.GetProfileStatus();

        req.setBssid(WeFiHesConv.HessianValue(bssid));
        // Both the encryption mode and the profile status are narrowed to a byte.
        req.setEncType((byte) ap.GetEncMode().FromEnumToInt());
        req.setRssi((short) rssi);
        req.setProfileStatus((byte) profileStatus.FromEnumToInt());
        req.setSsid(WeFiHesConv.HessianValue(ssid));

        return req;
    }

    private static ScanReqInfo CreateScanReqInfo()
    {
        ScanReqInfo req = new ScanReqInfo();
        return req;
    }

    // -------------------------- Handle response data ---------------------------
    private void HandleApListRes(HandlerBaseClientItf client, ArrayList<ApRes> lst) throws WfException
    {
        // A null list is logged and thrown as a WfException, aborting the rest of HandleResponse.
        if (lst == null)
        {
            throw WfLog.LogThrowable("TopologyHandler", new WfException("topology list is null"));
        }

        // The AP manager is updated before the optional client is told, so the client sees the
        // updated state.
        mApMgr.HandleTopologyResponse(lst);

        if (client != null)
        {
            client.HandlerBase_OnNewApListRes(lst);
        }
    }

    private void HandleCommCacheRes(CommCacheRes res) throws WfException
    {
        // A missing cache reply or a missing cache is skipped without error.
        if (res == null)
        {
            return;
        }

        if (mCommunityCache == null)
        {
            return;
        }

        mCommunityCache.HandleServerResponse(res);
    }

    private static ApReq[] AllocArray(ArrayList<ApReq> lst)
    {
        return lst == null ? null : new ApReq[lst.size()];
    }

    private static long LocalTime()
    {
        // Local time comes from the globally registered time factory.
        final TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        return timeFactory.LocalTime();
    }

}
