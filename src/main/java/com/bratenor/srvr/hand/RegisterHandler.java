/*
 * Builds a register request from supplier data, installed packages and stored identifiers, then
 * checks the server's reply and reports the result. AllocateSpecificRequest must run before
 * InitSpecificRequest, which fills the request allocated there. InitSpecificRequest must also run
 * before HandleResponse, because it picks the unique and mobile equipment ids that are later
 * passed to the client. A successful response is reported first to the client and then to the
 * behavior manager.
 */
package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.hessian.WfPacketFieldHash;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.WfBox;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.AppInfo;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.WeFiHesConv;

public class RegisterHandler extends RegisterAndConnect
{
    /**
     * Log tag used for this handler's warnings and info messages.
     */
    private static final String mModule = "ServerTalker";
    /**
     * Sent as the apps order in every request.
     */
    private static int CURRENT_IS_FIRST = 1; // current pkg is the first in array

    private RegisterHandlerClientItf mClient;
    private BehaviorMgrItf mBehaviorMgr;
    private ServerTalkerDataSupplierItf mDataSupplier;
    private WfPackageSupplierItf mPackageSupplier;
    /**
     * Chosen by GetUniqueId during InitSpecificRequest and reported to the client on success.
     */
    private String mUniqueId;
    /**
     * Chosen by GetMobileEquipmentId during InitSpecificRequest and reported to the client on
     * success.
     */
    private String mMobileEquipmentId;


    private ReqRegisterV10 mRequest;
    private ResRegisterV10 mResponse;

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static RegisterHandler Create(
            ServerTalkerDataSupplierItf dataSupplier,
            WfPackageSupplierItf packageSupplier,
            RegisterHandlerClientItf client,
            BehaviorMgrItf behaviorMgr)
    {
        RegisterHandler self = new RegisterHandler(dataSupplier, packageSupplier, client, behaviorMgr);
        self.Construct();
        return self;
    }

    private void Construct()
    {
    }

    private RegisterHandler(
            ServerTalkerDataSupplierItf dataSupplier,
            WfPackageSupplierItf packageSupplier,
            RegisterHandlerClientItf client,
            BehaviorMgrItf behaviorMgr)
    {
        mDataSupplier = dataSupplier;
        mPackageSupplier = packageSupplier;
        mClient = client;
        mBehaviorMgr = behaviorMgr;
        mRequest = null;
        mResponse = null;
    }


    @Override
    public void AllocateSpecificRequest()
    {
        // Replaces any earlier request, so calling it again discards the fields
        // InitSpecificRequest set.
        mRequest = new ReqRegisterV10();

    }

    @Override
    public void InitSpecificRequest() throws WfException
    {
        // The supplier fills this object through its setter methods.
        RegisterData data = new RegisterData(mDataSupplier);
        DataSetterRegisterItf dataItf = data;
        mDataSupplier.GetRegisterData(dataItf);

        // Only the OS info is required; other fields left unset go out as null or zero.
        if ((null == data.mOsInfo))
        {
            throw WfLog.LogThrowable("RegisterHandler", new WfException("Register: Os info was not set, or not supported for this platform"));
        }

        DataSetterRegisterAndConnectItf commonItf = dataItf;
        // Must run before setFlags below so that the flags it raises reach the request.
        AddKnownSetupFlags(commonItf);
        mRequest.setCampaign(data.mCampaign);
        mRequest.setFlags(data.mFlags);
        // The unique id hash field carries the mobile equipment id, and the subscriber id field
        // carries the unique id.
        mRequest.setUniqueIdHash(GetMobileEquipmentId(data));
        mRequest.setUniqueIdHashInt(mBehaviorMgr.GetUeidHash());
        mRequest.setSubscriberId(GetUniqueId(data));
        mRequest.setAppsOrder(CURRENT_IS_FIRST); // hard coded
        mRequest.setApps(GetAppsInfo(data));
        mRequest.setManuf(data.mManuf);
        mRequest.setModel(data.mModel);
        mRequest.setOsInfo(data.mOsInfo);
        mRequest.setResX(data.mResX);
        mRequest.setResY(data.mResY);
        mRequest.setSecSinceInst(data.mSecSinceInst);
        mRequest.setAdvertisingId(data.mAdvertisingId);
        // Unlike the two ids above, this value is hashed fresh on every request, with no stored
        // copy.
        mRequest.setPersistentDeviceId(GetHashedPersistentDeviceId(data));

        WfHesLog.DoLog(mRequest);
    }

    private AppInfo[] GetAppsInfo(
            RegisterData data)
    {
        // The list is null when there is no current package or no package list, and AllocArray
        // then also returns null.
        ArrayList<AppInfo> lst = DoGetAppsInfo();
        return WeFiHesConv.FromList(lst, AllocArray(lst));
    }

    private static AppInfo[] AllocArray(
            ArrayList<AppInfo> lst)
    {
        AppInfo[] ret = null;
        if (null != lst)
        {
            ret = new AppInfo[lst.size()];
        }
        return ret;
    }

    private String GetUniqueId(
            RegisterData data) throws WfException
    {
        // A stored non-empty server register key wins, so the id stays stable across
        // registrations. When no key is stored, the raw id is hashed instead, and a hashing
        // failure propagates. When a key is stored and the log level is at least 2, a fresh hash
        // is computed only for comparison: a hashing failure is ignored and a mismatch only
        // produces a warning.
        WfVolatileParamsItf volatileParams = CoreFactory.GetVolatileParams();
        mUniqueId = volatileParams.GetServerRegisterKey();
        if (null == mUniqueId || 0 == mUniqueId.length())
        {
            // not saved yet
            mUniqueId = GetHashedUniqueId(data);
        }
        else
        {
            // saved from prev. register, check it
            if (WfLog.mLevel >= 2)
            {
                String uniqueIdStr = WfStringUtils.NullString();
                try
                {
                    uniqueIdStr = GetHashedUniqueId(data);
                }
                catch (WfException ignored)
                {
                }
                // A null hash or any difference only logs; the stored key is still the value
                // returned.
                if ((null == uniqueIdStr || 0 != uniqueIdStr.compareTo(mUniqueId)) && (WfLog.mLevel >= 2))
                {
                    WfLog.Warn(mModule, "Got different registration unique ID than used before. Using old one.");
                }
            }
        }

        return mUniqueId;
    }

    // returns app info of all packages sharing the current package's server id
    private ArrayList<AppInfo> DoGetAppsInfo()
    {
        // Returns null if either the current package or the package list is missing, and otherwise
        // a list that may be empty. Packages are kept in their supplier order, and the current
        // package is included if it is in the list.
        ArrayList<AppInfo> lst = null;
        WfPackageItf currentPkg = mPackageSupplier.GetCurrentPackage(); // current pkg
        if (null != currentPkg)
        {
            ArrayList<WfPackageItf> pkgs = mPackageSupplier.GetPackages(); // all pkgs
            if (null != pkgs)
            {
                lst = new ArrayList<AppInfo>();
                String currentPkgServerId = currentPkg.ServerId();
                int size = pkgs.size();
                for (int i = 0; i < size; i++)
                {
                    WfPackageItf pkg = pkgs.get(i);
                    // Null entries and packages without a server id are skipped.
                    if (null != pkg)
                    {
                        String pkgServerId = pkg.ServerId();
                        if (null != pkgServerId)
                        {
                            // If the current package's server id is null, equals never matches and
                            // the list stays empty.
                            if (pkgServerId.equals(currentPkgServerId))
                            {
                                AppInfo appInfo = Package2AppInfo(pkg);
                                lst.add(appInfo);
                            }
                        }
                    }
                }
            }
        }
        return lst;

    }

    /**
     * Reads all three versions without null checks, so each package must supply them.
     */
    static public AppInfo Package2AppInfo(
            WfPackageItf pkg)
    {
        AppInfo appInfo = new AppInfo();
        WfVersion appVer = pkg.ApplicationVersion();
        WfVersion wefiVer = pkg.WeFiEngineVersion();
        WfVersion cpVer = pkg.CrossPlatformVersion();
        ArrayList<WfBox<TFeature>> features = pkg.Features();
        // features are sent as comma-separated enum values
        String featuresString = FeatureString(features);

        appInfo.setDomain(pkg.Domain());
        appInfo.setPkg(pkg.Name());
        appInfo.setTag(pkg.InstallationTag());
        appInfo.setAppVer(appVer.GetVersion());
        appInfo.setWefiVer(wefiVer.GetVersion());
        appInfo.setCpVer(cpVer.GetVersion());
        appInfo.setFeatures(featuresString);
        return appInfo;
    }

    private static String FeatureString(
            ArrayList<WfBox<TFeature>> features)
    {
        String s;
        // A null list gives the null string, and an empty list gives "". Features with int values
        // 2 and 5 give "2,5", because a comma is written only before the second and later items.
        if (null == features)
        {
            s = WfStringUtils.NullString();
        }
        else
        {
            StringBuilder stringBuilder = new StringBuilder("");
            int size = features.size();
            for (int i = 0; i < size; i++)
            {
                if (i > 0)
                {
                    stringBuilder.append(',');
                }
                WfBox<TFeature> box = features.get(i);
                TFeature feature = box.Get();
                stringBuilder.append(feature.FromEnumToInt());
            }
            s = stringBuilder.toString();
        }
        return s;

    }


    private String GetMobileEquipmentId(
            RegisterData data) throws WfException
    {
        // Same rule as GetUniqueId: a stored non-empty mobile register key is returned, and a
        // fresh hash is only compared against it and logged at level 2 or higher.
        WfVolatileParamsItf volatileParams = CoreFactory.GetVolatileParams();
        mMobileEquipmentId = volatileParams.GetServerMobileRegisterKey();
        if (null == mMobileEquipmentId || 0 == mMobileEquipmentId.length())
        {
            // not saved yet
            mMobileEquipmentId = GetHashedMobileEquipmentId(data);

        }
        else
        {
            // saved from prev. register, check it
            if (WfLog.mLevel >= 2)
            {
                String mobileEquipmentIdStr = WfStringUtils.NullString();
                try
                {
                    mobileEquipmentIdStr = GetHashedMobileEquipmentId(data);
                }
                catch (WfException ignored)
                {
                }
                if ((null == mobileEquipmentIdStr || 0 != mobileEquipmentIdStr.compareTo(mMobileEquipmentId)))
                {
                    if ((null == mobileEquipmentIdStr || 0 != mobileEquipmentIdStr.compareTo(mMobileEquipmentId)) && (WfLog.mLevel >= 2))
                    {
                        WfLog.Warn(mModule, "Got different registration Mobile Equipment Id than used before. Using old one.");
                    }
                }
            }
        }

        return mMobileEquipmentId;
    }

    private static String GetHashedUniqueId(
            RegisterData data) throws WfException
    {
        // May throw, and the exception propagates from InitSpecificRequest when no key is stored.
        return WfPacketFieldHash.ClientUniqueIdHash(data.mUniqIdStr);
    }

    private static String GetHashedMobileEquipmentId(
            RegisterData data) throws WfException
    {
        return WfPacketFieldHash.ClientUniqueIdHash(data.mMobileEquipmentId);
    }

    private static String GetHashedPersistentDeviceId(
            RegisterData data) throws WfException
    {
        return WfPacketFieldHash.PersistentDeviceIdHash(data.mPersistentDeviceId);
    }


    @Override
    public void HandleResponse(
            Object resp) throws WfException
    {
        // The cast fails unless the response is a ResRegisterV10. Any non-zero status, or a cnc of
        // 0, is rejected before the client or behavior manager is told anything.
        mResponse = (ResRegisterV10) resp;
        WfHesLog.DoLog(mResponse);
        int status = mResponse.getStatus();
        if (0 != status)
        {
            throw WfLog.LogThrowable("RegisterHandler", new WfException("Registration failed: status = " + status));
        }
        int cnc = mResponse.getCnc();
        if (0 == cnc)
        {
            throw WfLog.LogThrowable("RegisterHandler", new WfException("Corrupted registration response: CNC is 0"));
        }
        String serverId = mResponse.getServerId();
        // Uses the ids chosen during InitSpecificRequest on this same instance.
        mClient.RegisterHandler_OnResults(cnc, mUniqueId, mMobileEquipmentId, serverId);
        mBehaviorMgr.UpdateCnc(cnc);
        if (WfLog.mLevel >= 3)
        {
            WfLog.Info(mModule, "Register succeeded");
        }
    }

    @Override
    public TServerTalkerProgress ProgressReportCode()
    {
        // Reported as the progress step while this handler runs.
        return TServerTalkerProgress.STP_SEND_REGISTER;
    }

    @Override
    public Object GetGenericRequest()
    {
        // Null until AllocateSpecificRequest has run.
        return mRequest;
    }

    @Override
    public Object GetGenericResponse()
    {
        // Null until HandleResponse has run.
        return mResponse;
    }

}
