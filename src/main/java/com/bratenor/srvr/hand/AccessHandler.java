/*
 * Builds and handles the access request, then routes the server's reply to the client and the
 * local configuration. HandlerBase.InitRequest calls AllocateSpecificRequest and then
 * InitSpecificRequest, which fills the request from the supplier, the current package, the AP
 * manager's groups and the constructor's cnc and location. HandleResponse stores the reply, passes
 * the host, ports, path and delay to the client, and then writes the uxt settings and the online
 * find-wifi switch into configuration. mRequest and mResponse are shared state, so
 * GetGenericRequest and GetGenericResponse return null until those steps have run.
 */
package com.bratenor.srvr.hand;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.xcpt.WfException;

import wefi.cl.AppInfo;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.ReqAccessV10;
import wefi.cl.ResAccessV10;

public class AccessHandler extends HandlerBase
{
	// variables:
	private final static String mModule = "ServerTalker";
	/**
	 * Null until AllocateSpecificRequest runs; HandlerBase.InitRequest sets its session ID before
	 * InitSpecificRequest fills the rest.
	 */
	private ReqAccessV10 mRequest;
	private ResAccessV10 mResponse;
	private ServerTalkerDataSupplierItf mSupplier;  // dynamic data supplier
	private AccessHandlerClientItf mClient;
	private WfPackageSupplierItf mPackageSupplier;
	private WfConfigItf mConfig;
	private long mCnc;
	private LocationAndAccuracy mLocation;

	// implementation:
	public static AccessHandler Create(ServerTalkerDataSupplierItf supplier, AccessHandlerClientItf client, WfPackageSupplierItf packageSupplier, 
			                               WfConfigItf config, long cnc, LocationAndAccuracy location)
	{
		AccessHandler self = new AccessHandler(supplier, client, packageSupplier, config, cnc, location);
		return self;
	}
	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqAccessV10();
	}
	/**
	 * Assumes AllocateSpecificRequest has already run, as HandlerBase.InitRequest guarantees;
	 * otherwise mRequest is null here.
	 */
	public void InitSpecificRequest() throws WfException
	{
		TOsCode osCode = mSupplier.GetOsCode();
		int osValue = osCode.FromEnumToInt();
		AppInfo appInfo = GetAppInfo();
		mRequest.setOs(osValue);
		mRequest.setCnc(mCnc);
		mRequest.setAppInfo(appInfo);
		mRequest.setGroups(GetGroups());
		mRequest.setLocation(mLocation);
		WfHesLog.DoLog(mRequest);
	}
	public void HandleResponse(Object response) throws WfException
	{
		// The cast throws ClassCastException if the caller passes a response of any other type.
		mResponse = (ResAccessV10)response;
		WfHesLog.DoLog(mResponse);

		String host = mResponse.getHost();
		int port = mResponse.getPort();
		int encPort = mResponse.getEncryptedPort();
		String path = mResponse.getPath();
		long delay = mResponse.getDelay();
		// The client gets the results before any configuration is written, so a configuration
		// failure below cannot stop this callback.
		mClient.AccessHandler_OnResults(host, port, encPort, path, delay);

		// Both updates catch and log their own WfException, so HandleResponse still reaches the
		// success log when a configuration write fails.
		UpdateUxtParams();
		UpdateOnlineFindwifi();
		if (WfLog.mLevel>=3)
		{
			WfLog.Info(mModule, "Access response succeeded");
		}

	}
	private void UpdateOnlineFindwifi()
	{
 	    boolean disableOnlineFindwifi=mResponse.getDisableOnlineFw();
 	   // Stores the flag as an int: true becomes 1 and false becomes 0.
 	   int val=disableOnlineFindwifi?1:0;
		   String findWifiPath = WfWifiFinder.RunTimeConfigPath();
		   try
		   {
	   mConfig.SetInt32(findWifiPath, "disable_online_fw", val);

		   }
		   catch(WfException cause)
		   {
			  // Failures are logged and not rethrown, so the access response still counts as
			  // handled.
			  if (WfLog.mLevel>=1)
			  {
			     WfLog.Err(mModule, new StringBuilder("Failed to set disableOnlineFindwifi to conf file: ").append(cause.getMessage()));
			  }
		   }

	}
	public Object GetGenericRequest()
	{
		return mRequest;
	}
	public Object GetGenericResponse()
	{
		return mResponse;
	}
	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_ACCESS;
	}

	// implementation:
	private AccessHandler(ServerTalkerDataSupplierItf supplier, AccessHandlerClientItf client, WfPackageSupplierItf packageSupplier, 
			                               WfConfigItf config, long cnc, LocationAndAccuracy location)
	{
		mSupplier = supplier;
		mClient = client;
		mPackageSupplier = packageSupplier;
		mConfig = config;
		mCnc = cnc;
		mLocation = location;
	}
	private AppInfo GetAppInfo()
	{
		WfPackageItf pkg = mPackageSupplier.GetCurrentPackage();
		AppInfo appInfo = RegisterHandler.Package2AppInfo(pkg);
		return appInfo;
	}
	private void UpdateUxtParams() throws WfException
	{
		String host = mResponse.getUxtHost();
		int port = mResponse.getUxtPort();
		String path = mResponse.getUxtPath();

		byte enable = mResponse.getEnableUxt();
 		byte reportedNetworksType=mResponse.getReportedNetworksType();

		WfConfigKeyItf rootKey = null;
		// Builds the absolute path "/wefi/runtime/uxt".
		String uxtRoot = "/wefi/runtime" + "/" + "uxt";
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		// Written as "entropy" next to the uxt settings; it is the local time at which this
		// response was handled.
		long entropy = timeFactory.LocalTime();
		try
		{
			rootKey = mConfig.GetItemByAbsolutePath(uxtRoot);
			// A missing key writes nothing and logs no warning.
			if (rootKey != null)
			{
				rootKey.Open();
				rootKey.SetString("path", path);
				rootKey.SetInt32("port", port);
				rootKey.SetString("host", host);
				// The byte values widen to int32 without change, so for example 1 is stored as 1.
				rootKey.SetInt32("enabled", enable);
				rootKey.SetInt32("reportedNetworksType", reportedNetworksType);
				rootKey.SetInt64("entropy", entropy);
			}
		}
		catch (WfException cause)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, new StringBuilder("Failed to set config value under ").append(uxtRoot));
			}

		}
		finally
		{
			// Runs on success, on failure and on a missing key; Close ignores null, so a failed
			// lookup is also handled.
			Close(rootKey);
		}


	}
	private static void Close(WfConfigKeyItf key)
	{
		if (null!=key)
		{
			key.Close();
		}
	}
	private String GetGroups()
	{
		ApMgrItf apMgr = CoreFactory.GetApMgr();
		// The cast throws ClassCastException if the core factory returns an AP manager that does
		// not implement the internal interface.
		ApMgrInternalItf internalItf = (ApMgrInternalItf) apMgr;
		return internalItf.GetGroups();
	}
}
