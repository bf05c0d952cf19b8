/*
 * Drives the client's conversation with a Hessian server as a chain of requests: ACCESS, REGISTER
 * when the device is unregistered, CONNECT, an optional BEHAVIOR upload, then TOPOLOGY. Scans,
 * connection changes, screen-on, location updates, preference changes and cache loading all lead
 * to StartTalking. If the traffic-reduction gate agrees, StartTalking arms a zero-delay timer
 * whose firing sends the first request. Each response or timeout returns through OnHessianResponse
 * or Timer_OnTime, is matched to the pending handler context, and either launches the next request
 * or ends the conversation. Conversation state, the pending context, the timer and the location
 * report are shared under mLocker.
 */
package com.bratenor.srvr;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.behave.debug.WfDebugInfoItf;
import com.bratenor.behave.debug.WfDebugInfoMgr;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfidentialConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.conf.wrap.WfDefaultServerConfigItf;
import com.bratenor.conf.wrap.WfGlobalConfigItf;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.core.impl.WfVolatileParams;
import com.bratenor.core.net.trfc.TServerTalkerCompletion;
import com.bratenor.core.net.trfc.WfTrafficReductionFactory;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WriteFileItf;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.srvr.hand.AccessHandler;
import com.bratenor.srvr.hand.AccessHandlerClientItf;
import com.bratenor.srvr.hand.BehaviorHandler;
import com.bratenor.srvr.hand.BehaviorHandlerClientItf;
import com.bratenor.srvr.hand.ConnectHandler;
import com.bratenor.srvr.hand.ConnectHandlerClientItf;
import com.bratenor.srvr.hand.HessianHandlerItf;
import com.bratenor.srvr.hand.RegisterHandler;
import com.bratenor.srvr.hand.RegisterHandlerClientItf;
import com.bratenor.srvr.hand.TopologyHandler;
import com.bratenor.srvr.hand.TopologyHandlerClientItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.ApRes;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.LocationReq;
import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.RssiLimit;

/**
 * Receives callbacks from handlers, timers, configuration, connectivity, system state, behavior,
 * location and community-cache sources; most of them either store server data in configuration or
 * ask StartTalking to begin a conversation. Java synchronized blocks are reentrant, so locks on
 * mLocker nest freely: a handler callback running inside OnHessianResponse's lock may call Cancel,
 * which locks again.
 */
public class ServerTalker implements ServerTalkerItf, WfHesResponseHandlerItf, WfTimerObserverItf, AccessHandlerClientItf, ConnectHandlerClientItf, RegisterHandlerClientItf, BehaviorHandlerClientItf, TopologyHandlerClientItf, WfConfigObserverItf, WfConnectionChangeNotifierItf, WfSystemStateMgrObserverItf, BehaviorMgrObserverItf, WfLocationMgrObserverItf, CommunityCacheObserverItf {
    /**
     * Number of consecutive failures that writes a failure-delay timestamp to configuration;
     * IncreaseFailoresCounter then resets the count to zero, so with 2 every second failure in a
     * row writes the stamp.
     */
    private static final int MAX_FAILURES = 2;
    private static final String mModule = "ServerTalker";
    /**
     * Upper bound applied by GetTalkerDelay to a server-supplied delay before it is stored as the
     * "delay" configuration value.
     */
    private static final long MAX_DELAY_TIME = 604800000;
    /**
     * How long LaunchRequest waits for a response before Timer_OnTime treats the request as timed
     * out.
     */
    private static final long SINGLE_PACKET_TIMEOUT_MILLI = 60000; // ms
    /**
     * Compared against the age of mLocationReport in UpdateLocationReportAge; an older report is
     * dropped before a TOPOLOGY request is built.
     */
    private static final int LOCATION_WINDOW_MILLI = 600000; // max age of a location report

    // ~~ Configuration wrapped values
    private ServerTalkerObserverItf mObserver;
    /**
     * Passed to the Hessian client on every send; StartTalking sets it from the caller's argument,
     * so it is null when the trigger passes none, as the internal triggers here do.
     */
    private WfUnknownItf mPlatformSpecific;
    private ServerTalkerDataSupplierItf mDataSupplier;
    private WfPackageSupplierItf mPackageSupplier;
    private WfConfigItf mConfig;
    private ApMgrInternalItf mApMgr;
    private CommunityCacheItf mCommunityCache;
    private ScannerItf mScanner;
    private WfLocationMgrItf mLocationMgr;
    // ~~ Post-initialization values
    private String mHessianSessionId;
    /**
     * BSSID of the Wi-Fi access point seen when the previous packet was chosen, or null when that
     * choice was made on cellular; DecideHessianPacket compares it with the current one to detect
     * a connection change.
     */
    private Bssid mLastBssid;
    /**
     * Server host from the last ACCESS result; set to empty before each ACCESS so that request
     * goes to mDefaultUrl.
     */
    private String mHost;
    private int mPort;
    /**
     * When it lies in 1..65535, BuildUrl uses it with https instead of mPort.
     */
    private int mEncryptedPort;
    private String mPath;
    private String mDefaultUrl; // =server URL from config
    private String mLastServerIndicator; // We'll compare the last server indicator to the new one to see if it's a new server.
    private BehaviorMgrItf mBehaviorMgr;
    private ServiceDetectorItf mServiceDetector;
    private HessianHandlerContext mHandlerContext; // Holds next handler before it is launched and after it receives result but before it was processed
    private WfHesClientItf mHessianClient;
    private WfTimerItf mTimer; // This timer can both be used for Hessian pair response wait and for retransmission wait
    private THessianPacket mCurrentPacket; // This is the packet that ServerTalker is currently trying to send
    private THessianPacket mLastSuccessPacket; // The last Hessian packet that was successfully processed
    /**
     * Monitor guarding conversation state, the pending handler context, the timer and the location
     * report; supplied by the creator rather than allocated here.
     */
    private CriticalLocker mLocker;
    // Conversation
    private int mNumFailures;
    /**
     * STS_IDLE means no conversation; StartTalking moves it to STS_RETRANSMIT, LaunchRequest to
     * STS_SENDING, and SetNotInProgress back to STS_IDLE.
     */
    private TServerTalkerState mState;
    /**
     * True during a forced conversation; passed to TopologyHandler, read by HandleResponse to
     * decide whether BEHAVIOR ends the talk, and by StartNextRequestNoThrow to stamp the
     * force-trigger time.
     */
    private boolean mForce;
    /**
     * State captured when force was switched on; if it was STS_IDLE, a forced conversation that
     * finishes or fails is cancelled without report.
     */
    private TServerTalkerState mStateBeforeForce = TServerTalkerState.STS_IDLE;
    /**
     * Last value passed to ReportProgress; OnInternetTestResult retries only when it is not
     * STP_CONVERSATION_SUCCEEDED.
     */
    private TServerTalkerProgress mLastProgress = TServerTalkerProgress.STP_NONE;
    /**
     * When true, a successful BEHAVIOR response ends an unforced conversation; changes are
     * mirrored to traffic reduction through SetNextConversationForBehavior.
     */
    private boolean mStartedForSendingBehavior;
    private WfServerTalkerTrafficReductionItf mSrvrTlkrTrfcRdctn;
    private WfServerTalkerReportedApsSetterItf mReportedAps;
    // Reporting to server
    private LocationReq mLocationReport; // location with accuracy since, type should be set according to the best/last location provider
    private long mLocationReportTimestamp; // local time at which the location report was stored
    private boolean mTalkOnFirst;
    private boolean mTalkOnChange;
    private boolean mAlreadyTalkedOnFirst; // true once the first-location force talk was started
    /**
     * Location timestamp of the last failed first-location force talk; starts at 0 and spaces out
     * retries in ForceTalkOnFirst.
     */
    private long mFirstTalkFailureTime;
    /**
     * Set once the community cache has finished loading, or at once when there is no cache;
     * together with info availability it decides when SetInfoAndCacheInitialized(true) is sent.
     */
    private boolean mCommunityCacheLoaded = false;
    /**
     * When true, LaunchRequest hands each sent BEHAVIOR request to the observer; loaded in Load
     * and updated by the preference observer on its key.
     */
    private boolean mNotifBehaviorRequestSent = false;

    /**
     * Two-phase construction: the constructor only stores dependencies, Load reads configuration
     * and registers observers and may throw, and only then can startServerTalkerTrafficReduction
     * read mCommunityCacheLoaded, which Load sets.
     */
    public static ServerTalker Create( 
      ServerTalkerObserverItf observer,
      ServerTalkerDataSupplierItf dataSupplier,
      WfPackageSupplierItf packageSupplier,
      WfConfigItf config, 
      ApMgrInternalItf apMgr,
      BehaviorMgrItf behaviorMgr,
      ServiceDetectorItf serviceDetector,
      CommunityCacheItf comCache,
      ScannerItf scanner,
      WfLocationMgrItf locationMgr,
      CriticalLocker criticalLocker,
      WfServerTalkerTrafficReductionItf srvrTlkrTrfcRdctnItf,
      WfServerTalkerReportedApsSetterItf reportedApsSetter) throws WfException {
        ServerTalker self;
        self = new ServerTalker(observer, dataSupplier, packageSupplier, config, apMgr, behaviorMgr, serviceDetector, comCache, scanner, locationMgr, criticalLocker, srvrTlkrTrfcRdctnItf, reportedApsSetter);
        self.Load();
        self.startServerTalkerTrafficReduction();
        return self;
    }

    /**
     * Stores dependencies and starts in STS_IDLE with no session, host, client, timer or pending
     * packet; no observers are registered until Load runs.
     */
    private ServerTalker( 
      ServerTalkerObserverItf observer, 
      ServerTalkerDataSupplierItf dataSupplier,
      WfPackageSupplierItf packageSupplier, 
      WfConfigItf     config,
      ApMgrInternalItf apMgr,
      BehaviorMgrItf behaviorMgr,
      ServiceDetectorItf serviceDetector,
      CommunityCacheItf comCache,
      ScannerItf scanner,
      WfLocationMgrItf locationMgr,
      CriticalLocker criticalLocker,
      WfServerTalkerTrafficReductionItf srvrTlkrTrfcRdctnItf,
      WfServerTalkerReportedApsSetterItf reportedApsSetter) {

        mObserver = observer;
        mPlatformSpecific = null;
        mDataSupplier = dataSupplier;
        mPackageSupplier = packageSupplier;
        mConfig = config;
        mApMgr = apMgr;
        mCommunityCache = comCache;
        mScanner = scanner;
        mLocationMgr = locationMgr;
        mHessianSessionId = null;
        mLastBssid = null;
        mHost = null;
        mPort = 0;
        mEncryptedPort = 0;
        mPath = null;
        mDefaultUrl = null;
        mBehaviorMgr = behaviorMgr;
        mServiceDetector = serviceDetector;
        mHandlerContext = null;
        mHessianClient = null;
        mTimer = null;
        mCurrentPacket = THessianPacket.HPT_NONE;
        mLastSuccessPacket = THessianPacket.HPT_NONE;
        mLocker = criticalLocker;
        mNumFailures = 0;
        mState = TServerTalkerState.STS_IDLE;
        mSrvrTlkrTrfcRdctn = srvrTlkrTrfcRdctnItf;
        mReportedAps = reportedApsSetter;
    }

    /**
     * Forces a fresh CNC after an install or upgrade by resetting it in the volatile parameters.
     */
    public void HandleUpgrade()
    {
      ResetCnc("Installation/upgrade");
    }

    /**
     * If the volatile parameters cannot be obtained the reset is skipped and only a warning is
     * logged, so callers never receive an exception.
     */
    public void ResetCnc(String reason)
    {
        WfVolatileParams volatiles = null;
        try
        {
            volatiles = WfVolatileParams.GetInstance();
            if (WfLog.IsInfoEnabled()) WfLog.Info(mModule, "CNC has been reset: " + reason);
        }
        catch ( WfException e )
        {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Failed to get volatile params for resetting CNC: " + e.toString() );
        }
        if ( volatiles != null )
            volatiles.ResetCnc();    
    }
    /**
     * One half of a two-part gate: talking starts once both info initialization and
     * community-cache loading have happened, and CommCache_OnChange handles the opposite order.
     * The talk starts outside the lock because StartTalkingIfPossible cancels and takes the lock
     * itself.
     */
    public void OnInfoInitialized()
    {
        boolean needToTalk = false; 
        synchronized(mLocker) { 
          if (WfLog.IsDebugEnabled()) WfLog.Debug(mModule, "All information initialized");
          if (mCommunityCacheLoaded) 
          {
              SetInfoAndCacheInitialized(true);  
              needToTalk = true;
          }   
        }
        
        if (needToTalk)
        {
          TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.INFO_INITILIZED;
          StartTalkingIfPossible(trigger);
        }
    }

    //  Server talker interface methods
    //
    public TForceTalkResult ForceTalking(WfUnknownItf platformSpecific) {
      TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.FORCE_TALK;
      return ForceTalking(platformSpecific, trigger);
    }

    /**
     * Refuses when neither Wi-Fi IP nor cellular is up, when a request is in flight (STS_SENDING),
     * or while the community cache updates. Force is set under the lock before StartTalking, so
     * SetForce records the state in which the force began. If StartTalking declines, for example
     * because the state is STS_RETRANSMIT and IsInProgress is true, the result is
     * FTR_GENERAL_ERROR.
     */
    public TForceTalkResult ForceTalking(WfUnknownItf platformSpecific, TSrvrTalkReqTrigger trigger) {
        TForceTalkResult result;
        
        if ( !IsConnected() ) 
          result = TForceTalkResult.FTR_NO_CONNECTION;
        else
        {
          boolean started;  
          synchronized ( mLocker )
          {
           if ( IsSending() )
           {
              if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "ForceTalking refused: Already sending, state=" + mState );
              return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
           }
           if ( mCommunityCache.IsUpdating() )
           {
              if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "ForceTalking refused: Cache is updating" );
              return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
           }
   
           SetForce(true);
          }
          started = StartTalking(platformSpecific, trigger);
          if ( !started )
          {
            // Clears the behavior flag for a conversation that never started.
            synchronized ( mLocker ) { OnConversationEnd(); }
            result = TForceTalkResult.FTR_GENERAL_ERROR; }
          else
            result = TForceTalkResult.FTR_OK;
        }
        return result; 
    }

    /**
     * Reports STR_CANCELLED to the observer when a conversation was in progress; when idle nothing
     * happens.
     */
    public void Cancel(String reasonForDebug)
    {
        DoCancel( true, reasonForDebug );
    }

    //  An external internet test result arrived 
    public void OnInternetTestResult( boolean hasInternet )
    {
        // Retries when the Internet is reachable again, no conversation is active and the last
        // reported progress was not a success, e.g. after STP_LAST_PACKET_FAILED.
        if ( hasInternet && !IsInProgress() && mLastProgress != TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED )
        {
            if(WfLog.IsDebugEnabled()) WfLog.Debug( mModule, "Previous talk failed and now Internet found. Talk again.");
            TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.INTERNET_TEST_RESULT;
            WfUnknownItf dummylatformSpecific  = null;
            StartTalking(dummylatformSpecific, trigger);
        }
    }
    //  We've got a new scan arriving ...
    public void OnScanReceived()
    {
        // Every scan asks to talk; StartTalking and the traffic-reduction gate decide whether
        // anything is sent.
        if (WfLog.IsNoiseEnabled()) WfLog.Noise(mModule, "New scan received, try to initiate ServerTalk");
        TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.SCAN;
        WfUnknownItf dummylatformSpecific  = null;
        StartTalking(dummylatformSpecific, trigger);
    }

    public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value) {}
    public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value) {}
    
    /**
     * Any screen state other than SST_SCREEN_OFF triggers a talk attempt.
     */
    public void SystemStateMgr_OnNewScreenState(TScreenState value) {
      if ( WfLog.IsNoiseEnabled() ) WfLog.Noise( mModule, "Got new screen state:" + value );
      boolean needToTalk = value != TScreenState.SST_SCREEN_OFF;
          
      if ( needToTalk )
      {
        WfUnknownItf dummyPlatformSpecific = null;
        TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.SCREEN_STATE;
        StartTalking(dummyPlatformSpecific, trigger);
      }
  }
  
  public void SystemStateMgr_OnNewScreenLock(TScreenLock value) {}
  public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx) {}
  public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx) {}
  public void SystemStateMgr_OnBatteryChargeRate(int percent) {}
  public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value) {}
  public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value) {}

    //  Worker targets
    //
    //
    private void DoCancel( boolean report, String reasonForDebug )
    {
        // Stops the timer and, when a request is in flight, the Hessian client; returns at once
        // when idle. HandleFinalResult runs outside this block and takes the lock again to go
        // idle. Internal callers pass report=false to end a forced conversation quietly.
        TServerTalkerResult result;
        
        synchronized ( mLocker )
        {
            if ( !IsInProgress() )
                return;
            
            if ( WfLog.IsInfoEnabled() ) WfLog.Info( mModule, "Cancelling talking with server: " + reasonForDebug);
            
            CancelTimer();
            if ( mState == TServerTalkerState.STS_SENDING && mHessianClient != null )
            {
                mHessianClient.Cancel();
                mHessianClient = null;
            }
        }
        result = TServerTalkerResult.STR_CANCELLED;
        HandleFinalResult( result, report );
    }
    
    /**
     * Registers configuration observers for the talk interval, default server and
     * behavior-notification keys, then reads the location flags, the talk-always setting, the last
     * server indicator and the notification flag. Afterwards it settles the community-cache state
     * and builds the default URL. The runtime configuration is closed in finally even if a step
     * throws, and a WfException makes Create fail.
     */
    private void Load() throws WfException
    {
        WfConfigWrapper wrapper;
        WfRuntimeConfigItf runtimeConf = null;
        
        wrapper = WfConfigWrapper.Create( mConfig );
        
        try
        {
            // Need to operate on config
            runtimeConf = wrapper.GetRuntimeConfig();
            runtimeConf.Open();

            String intervalPath = ServerTalkerIntervalPath();
            String defaultServerPath = DefaultServerPath();
            String notifBehaviorPath = NotifBehaviorRequestSentPath();
            mConfig.AddObserver(intervalPath, this);
            mConfig.AddObserver(defaultServerPath, this);
            mConfig.AddObserver(notifBehaviorPath, this);
            RegisterForLocation();
            mSrvrTlkrTrfcRdctn.SetTalkAlways(runtimeConf.GetServerTalkAlways());            
            // Default "" cannot equal an indicator built by BuildServerIndicator, which always
            // contains "/", so the first ACCESS result on a fresh configuration counts as a new
            // server.
            mLastServerIndicator = mConfig.GetString(ServerTalkerPath(), "last_server", "");
            mNotifBehaviorRequestSent = mConfig.GetBoolean(BehaviorNotifPath(), "notif_behavior_request_sent", mNotifBehaviorRequestSent);
            if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Set new Behavior nptification parameter to " + mNotifBehaviorRequestSent);
        }
        finally 
        {
            Close( runtimeConf );
        }
        
        // Without a cache there is nothing to wait for, so it counts as loaded.
        if(mCommunityCache == null) mCommunityCacheLoaded = true;
        else 
        {
          if(!mCommunityCacheLoaded)
          {
            // Registration goes through the concrete CommunityCacheMgr type, so a cache of another
            // class makes this cast throw ClassCastException.
            CommunityCacheMgr commCache = (CommunityCacheMgr) mCommunityCache; 
            commCache.RegisterObserver(this);
          }
          mCommunityCacheLoaded = mCommunityCache.IsUpdating() ? false : true; // assume that if the cache is not updating then it is in state READY (i.e loaded)
          if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "At start, comm cache loaded=" + mCommunityCacheLoaded);          
        }
        
        BuildDefaultUrl();    // default server, the first one we will probe
    }
    
    /**
     * Talking on location change defaults to on (1) and on first location to off (0); any non-zero
     * configured value enables either. The already-talked flag comes from a file, so a successful
     * first-location talk is not repeated after a restart.
     */
    private void RegisterForLocation()
    {
            int talkEnabled = mConfig.GetInt32(ServerTalkerPath(), "talk_on_location_change", 1);
            int firstEnabled = mConfig.GetInt32(ServerTalkerPath(), "talk_on_first_location", 0);
            
            mTalkOnChange = talkEnabled != 0;
            mTalkOnFirst = firstEnabled != 0;
            mAlreadyTalkedOnFirst = LoadAlreadyTalked();
            
            if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Location: onFirst=" + mTalkOnFirst + ",alreadyTalked=" + mAlreadyTalkedOnFirst + ",onChange=" + mTalkOnChange);
        
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Registering for location" );
        mLocationMgr.AddObserver( this );
    }

    /**
     * Returns false both when the indicator file is absent and when the check fails; the file
     * manager is closed in every case.
     */
    private static boolean LoadAlreadyTalked()
    {
        FileFactoryItf fileFactory = FileGlobals.GetFactory();
        FileMgrItf fileMgr = fileFactory.CreateFileMgr();
        String path = AlreadyTalkedIndicatorFile();
        boolean result = false;

        try
        {
            fileMgr.Open();
            result = fileMgr.FileExists( path );
        }
        catch ( Throwable t)
        {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Could not determine whether already talked or not: " + t.toString() );
        }
        finally
        {
            fileMgr.Close();
        }
        
        return result;
    }
    
    /**
     * Creates the indicator file by opening it for writing; nothing is written because only its
     * existence is checked. Failures are swallowed, so a later start may force the first-location
     * talk again.
     */
    private static void MarkAlreadyTalked()
    {
        String path = AlreadyTalkedIndicatorFile();
        FileFactoryItf fileFactory = FileGlobals.GetFactory();
        FileMgrItf fileMgr = fileFactory.CreateFileMgr();
        WriteFileItf file = null;
        
        try
        {
            fileMgr.Open();
            file = fileMgr.AllocateWriteFile();
            
            file.Open( path );
        }
        catch ( Throwable e )
        {
            // Well, cannot do anything ...
        }
        finally
        {
            Close( file, fileMgr );
        }
    }
    
    /**
     * Closes the file before its manager and ignores any error from the file.
     */
    private static void Close( WriteFileItf file, FileMgrItf fileMgr )
    {
        if ( file != null )
        {
            try
            {
                file.Close();
            }
            catch ( Throwable t )
            {
                // Well, what can we do ...
            }
        }
        
        if ( fileMgr != null )
            fileMgr.Close();
    }
    
    /**
     * The indicator file sits directly under the root directory returned by CoreFactory.
     */
    private static String AlreadyTalkedIndicatorFile()
    {
        return CoreFactory.GetWeFiRootDir() + "already_talked.ind";
    }
    
    // Configuration helpers
    
    private static String ServerTalkerIntervalPath()
    {
        // Builds "/wefi/runtime/server_talk_interval", observed by Load.
        StringBuilder path = new StringBuilder( "/wefi/runtime" );
        path.append( "/" ).append( "server_talk_interval" );

        return path.toString();
    }
    /**
     * Builds "/wefi/runtime/server_talk", the key holding last_server and the two location flags.
     */
    private static String ServerTalkerPath()
    {
        StringBuilder path = new StringBuilder( "/wefi/runtime" );
        path.append( "/" ).append( "server_talk" );

        return path.toString();
    }
    /**
     * Builds "/wefi/general/default_server"; HandlePreferenceValue checks this prefix before the
     * others.
     */
    private static String DefaultServerPath()
    {
        StringBuilder path = new StringBuilder( "/wefi/general" ); // the configured server address
        path.append( "/" ).append( "default_server" );

        return path.toString();
    }
    /**
     * Builds "/wefi/runtime/behavior_notif/notif_behavior_request_sent", which
     * HandlePreferenceValue matches exactly rather than by prefix.
     */
    private static String NotifBehaviorRequestSentPath()
    {
      StringBuilder path = new StringBuilder( BehaviorNotifPath() );
      path.append( "/" ).append( "notif_behavior_request_sent" );

      return path.toString();
    }
    private static String BehaviorNotifPath()
    {
      StringBuilder path = new StringBuilder( "/wefi/runtime" );
      path.append( "/" ).append( "behavior_notif" );
      return path.toString();
    }
    
    /**
     * Registration status decides whether ACCESS is followed by REGISTER or directly by CONNECT.
     */
    private THessianPacket DecidePacketAfterAccess()
    {
        boolean isRegistered;
        THessianPacket packet;

        isRegistered = CoreFactory.IsRegistered();        
        packet = !isRegistered ? THessianPacket.HPT_REGISTER : THessianPacket.HPT_CONNECT;
        
        return packet;
    }

    //
    // Connecting sequence: ACCESS -> REGISTER (only if not registered yet) -> CONNECT.
    // Returns HPT_NONE once the sequence is done; a changed connection goes back to CONNECT.
    private THessianPacket NextInConnectingSequence( boolean connectionChanged ) throws WfException
    {
        // StartTalking invalidates the session, so mLastSuccessPacket is HPT_NONE at the start of
        // each conversation and every conversation begins with ACCESS.
        THessianPacket next = THessianPacket.HPT_NONE;
        
        switch ( mLastSuccessPacket )
        {
        case HPT_NONE:
            // Always start with Access
            next = THessianPacket.HPT_ACCESS;
            break;
        case HPT_ACCESS:
            // Get the next one based on whether service is registered yet
            next = DecidePacketAfterAccess();
            break;
        case HPT_REGISTER:
            // Continue with connect request
            next = THessianPacket.HPT_CONNECT;
            break;
        case HPT_BEHAVIOR:
            // Topology follows behavior, one way or the other
            next = THessianPacket.HPT_TOPOLOGY;
            break;
        case HPT_CONNECT:
        case HPT_TOPOLOGY:
            // Session ends here
            break;
        default:
            // Any value not listed above makes the packet undecidable; the caller's exception path
            // then fails the conversation.
            throw WfLog.LogThrowable( mModule, new WfException( "Unknown last request: " + mLastSuccessPacket ) );
        }
        
        // In some cases connection might have changed during the Access-Register-Connect handshake
        if ( connectionChanged && next != THessianPacket.HPT_ACCESS && next != THessianPacket.HPT_REGISTER )
            next = THessianPacket.HPT_CONNECT;
        
        // Worked cases: last REGISTER with a changed connection still gives CONNECT; last CONNECT
        // or TOPOLOGY gives HPT_NONE, which a change turns into CONNECT; last BEHAVIOR gives
        // TOPOLOGY, which a change also turns into CONNECT; ACCESS and REGISTER are never
        // overridden.
        return next;
 }

    /**
     * Behavior is sent when a behavior manager exists and has a report; each reason for not
     * sending is written to the debug info.
     */
    private boolean ShouldSendBehavior()
    {
        WfDebugInfoItf debugInfo = WfDebugInfoMgr.GetInstance();
        boolean sendBehavior = false;
        if ( mBehaviorMgr == null )
            debugInfo.AddDebugInfoLine("behavior manager is null - not sending behavior");
        else if( !mBehaviorMgr.HasReport() )
            debugInfo.AddDebugInfoLine("behavior manager has no report - not sending behavior");
        else
            sendBehavior = true;
        return sendBehavior;
    }
    
    // Can throw
    private THessianPacket DecideHessianPacket() throws WfException
    {
        // Prefers the connected Wi-Fi access point and falls back to the connected cell; with
        // neither it throws, and InitializeRequest turns that into STP_LAST_PACKET_FAILED.
        // mLastBssid is updated before the comparison result is used, so the next call compares
        // against this one. Once the connecting steps are done, BEHAVIOR is chosen when a report
        // is pending, otherwise TOPOLOGY.
        THessianPacket packet;
        Bssid prevBssid = mLastBssid;
        Bssid currBssid = null;

        AccessPointItf connectedAp = mApMgr.GetConnectedAccessPoint();
        WfCellItf connectedCell = null;
        if ( connectedAp == null )
        {
          WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
          connectedCell = cellMgr.GetConnectedCell();
            if (connectedCell == null)
            {
                if (WfLog.IsWarningEnabled()) WfLog.Warn(mModule, "Hessian requested while not connected");
                throw WfLog.LogThrowable(mModule, new WfException("No connection is available"));
            }
        }
        else
            currBssid = connectedAp.GetBssid();
        mLastBssid = currBssid;
        
        // Check if connection has changed  
        boolean connectionChanged = IsConnectionChanged(prevBssid, currBssid, connectedCell);
        THessianPacket nextInsequence = NextInConnectingSequence( connectionChanged );
        
        WfDebugInfoItf debugInfo = WfDebugInfoMgr.GetInstance();
        debugInfo.AddDebugInfoLine(nextInsequence+"");
            
        if ( nextInsequence == THessianPacket.HPT_NONE )
        {
            // Done with connecting -> or TOPOLOGY or BEHAVIOR -> TOPOLOGY
            if( ShouldSendBehavior() ) nextInsequence = THessianPacket.HPT_BEHAVIOR;
            else nextInsequence = THessianPacket.HPT_TOPOLOGY;
        }

        packet = nextInsequence;
        return packet;
    }
    
    /**
     * On cellular, a change means Wi-Fi was in use at the previous decision. On Wi-Fi, currBssid
     * is non-null here, and a change means a BSSID different from a known previous one: previous
     * AA and now BB gives true, while previous null and now BB gives false.
     */
    private boolean IsConnectionChanged(Bssid prevBssid, Bssid currBssid, WfCellItf cell)
    {
        boolean changed = false;
        if (cell != null) //Cell connection can change only if we were connected to Wifi before it
          changed = prevBssid != null;
        else if ( prevBssid != null && !currBssid.equals( prevBssid ) )
             changed = true;
        
        return changed;
    }
    
    private void InvalidateSessionAndNotifyExpiration()
    {
        InvalidateSession( true );
    }
    
    private void InvalidateSessionWithoutNotifying()
    {
        InvalidateSession( false );
    }
    
    /**
     * Resets the sequence to HPT_NONE so the next packet is ACCESS. Expiration is reported only
     * when asked and only if mHessianSessionId was non-null before it is replaced; canNotify is
     * read before the reset for that reason.
     */
    private void InvalidateSession( boolean notify )
    {
        boolean canNotify = mHessianSessionId != null;
        
        mLastSuccessPacket = THessianPacket.HPT_NONE;
        mHessianSessionId = WfStringUtils.NullString();    
        
        if ( canNotify && notify )
            ReportProgress( TServerTalkerProgress.STP_SESSION_EXPIRED ); 
    }
    
    /** 
     * Starts next packet. Can throw.    
     */    
    private void StartNextRequest( TConnType curConn, TSrvrTalkReqTrigger trigger ) throws WfException 
    {
        // Errors from InitializeRequest propagate unchanged. Launch errors first reach the handler
        // through OnResponseFailure and are then rethrown, with non-WfException throwables wrapped
        // in WfException. A null context launches nothing.
        HessianHandlerContext handlerContext;

        handlerContext = InitializeRequest();    
        if ( handlerContext != null )
        {
            try
            {
                if ( WfLog.IsNoiseEnabled() ) WfLog.Noise( mModule, "Start next request" );
                LaunchRequest( handlerContext, curConn );
            }
            catch ( WfException e )
            {
                HessianHandlerItf handler = handlerContext.Handler();
                String msg = "Launch request failed: " + e.toString();
                handler.OnResponseFailure( msg );
                if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, msg );
                throw WfLog.LogThrowable( mModule, e );
            }
            catch ( Throwable t )
            {
                HessianHandlerItf handler = handlerContext.Handler();
                String msg = "Launch request failed: " + t.toString();
                handler.OnResponseFailure( msg );
                if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, msg );
                throw WfLog.LogThrowable( mModule, new WfException( t.toString() ) );
            }
        }
    }
    
    /**
     * Turns any failure to decide or launch a packet into OnConversationFailure, which counts a
     * failure and returns to idle. In a forced conversation the force-trigger time is recorded
     * before every packet, not just the first.
     */
    private void StartNextRequestNoThrow( TConnType curConn, TSrvrTalkReqTrigger trigger )
    {
      boolean gudStart = true;
      
      try  
      {
        if (mForce) //  record the force talk trigger time before sending the packet
        {
          long localTime = LocalTime();
          mSrvrTlkrTrfcRdctn.SetLastForceTalkTriggerTime(localTime);
        }
        StartNextRequest(curConn, trigger);
      }
      catch (Throwable  t)
      {
        gudStart = false;
      }
      
      if (!gudStart) OnConversationFailure("Failed to start next packet");
    }
    
    /**
     * Chooses the packet and builds its handler with the dependencies that packet needs. It passes
     * the current session id to InitRequest and records the context in mHandlerContext so the
     * response or timeout can be matched to it. An undecidable packet reports
     * STP_LAST_PACKET_FAILED, an unknown one invalidates the session, and both throw.
     */
    private HessianHandlerContext InitializeRequest() throws WfException
    {
        // Allocate and set up handler
        HessianHandlerItf       handler;
        HessianHandlerContext   handlerContext;

        try
        {
            mCurrentPacket = DecideHessianPacket();
        }
        catch (WfException e)
        {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Cannot decide next packet: " + e.toString() );
            ReportProgress( TServerTalkerProgress.STP_LAST_PACKET_FAILED );
            throw WfLog.LogThrowable(mModule, e);
        }
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "=== Initializing server request: " + mCurrentPacket );
        
        switch ( mCurrentPacket )
        {
        case HPT_ACCESS:
            // An empty host makes BuildUrl fall back to mDefaultUrl, so ACCESS goes to the
            // configured server; AccessHandler_OnResults then supplies the host for later packets.
            mHost = "";
            
            LocationAndAccuracy locAndAccuracy;
            LocationReq locReq;
            double lat;
            double longitude;
            int accuracy;
            int msSince;
            // The report's fields are copied into a LocationAndAccuracy; it is null when no
            // location arrived or the last one aged out.
            locReq = SafeLocationReq();
            if (locReq != null)
            {
              lat = locReq.getLat();
              longitude = locReq.getLongt();
              accuracy = locReq.getAccuracy();
              msSince = locReq.getMsSince();
              locAndAccuracy = new LocationAndAccuracy(lat, longitude, accuracy, msSince);
            }
            else locAndAccuracy = null;
            //locAndAccuracy can be null here, should be considered when creating access report
            handler = AccessHandler.Create( mDataSupplier, this, mPackageSupplier, mConfig, CoreFactory.GetCnc(), locAndAccuracy );
            break;
        case HPT_REGISTER:
            handler = RegisterHandler.Create( mDataSupplier, mPackageSupplier, this, mBehaviorMgr);
            break;
        case HPT_BEHAVIOR:
            handler = BehaviorHandler.Create( mBehaviorMgr, this );
            break;
        case HPT_CONNECT:
            ApMgrItf apMgrItf;
            
            apMgrItf = mApMgr;
            handler = ConnectHandler.Create( mDataSupplier, mPackageSupplier, mObserver, apMgrItf, this, mServiceDetector, mConfig, mBehaviorMgr, CoreFactory.GetCnc());
            break;
        case HPT_TOPOLOGY:
            // Ages the stored report first, so a report older than LOCATION_WINDOW_MILLI is
            // dropped and a fresher one carries its current age.
            UpdateLocationReportAge();
            LocationReq safeLocReport;
            
            safeLocReport = SafeLocationReq();
            // report may be null if no location was received recently
            handler = TopologyHandler.Create( mDataSupplier, mApMgr, mBehaviorMgr, this, mCommunityCache, mConfig, mForce, safeLocReport );
            break;
        case HPT_NONE:
        default:
            if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, "Unknown Hessian packet: " + mCurrentPacket );
            InvalidateSessionWithoutNotifying();
            throw WfLog.LogThrowable( mModule, new WfException("Unknown Hessian packet" ) );
        }
        
        handler.InitRequest( mDataSupplier, mHessianSessionId );
        handlerContext = CreateHandlerContext( handler );
        return handlerContext;
    }
    
    /**
     * Reads the reference under the lock; the same object is returned, so an in-place age update
     * by UpdateLocationReportAge is visible to the holder.
     */
    private LocationReq SafeLocationReq()
    {
        LocationReq report;

        synchronized ( mLocker )
        {
            report = mLocationReport;
        }
        return report;
    }
    
    //  Hessian Response processing 
    //  Observation point = Hessian response arrived 
    public void OnHessianResponse(WfHesClientItf client, THesResult result, Object response, WfUnknownItf context)
    {
        // A successful transport result tells the service detector that the Internet works, even
        // if the payload later fails. The connection type is read before locking. A response whose
        // context no longer matches mHandlerContext, e.g. after a timeout or cancel, is dropped.
        // Clearing the context before handling makes a later timer event for this request count as
        // already answered.
        HessianHandlerItf       handler;
        TConnType curConnType;
        
        if (result == THesResult.WF_HES_OK && mServiceDetector != null)
          mServiceDetector.OnInternetExternallyDetected();
        
        curConnType = mDataSupplier.GetConnectionType();
        
        synchronized ( mLocker )
        {
            handler = GetHandler( context );
            if ( handler == null )
                return;
         
            NullifyHandlerContext();
            CancelTimer( );
            mHessianClient = null;  // We can forget about the client now
            
            if ( result != THesResult.WF_HES_OK )
                HandleHessianFailure( result, handler );
            else
            {
                HandleResponse(handler, curConnType, response);            
            }
        }
    }
    
    /**
     * Runs inside OnHessianResponse's lock. A null response, a handler WfException or a
     * ClassCastException from an unexpected response type becomes a failure; the exact message
     * "Session expired" maps to STP_SESSION_EXPIRED so the session is invalidated. On success the
     * packet becomes mLastSuccessPacket before the next one is decided.
     */
    private void HandleResponse(HessianHandlerItf handler, TConnType curConnType, Object response)
    {
      TSrvrTalkReqTrigger trigger;
      boolean delayIsOn;
      String errorString = null;
      TServerTalkerProgress failReport = TServerTalkerProgress.STP_LAST_PACKET_FAILED;
      
      try 
      {
        if ( response == null )
          errorString = "Server returned NULL";
        else
          handler.HandleResponse( response );
      } 
      catch ( WfException e ) 
      {
        if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, e.getMessage() );
        errorString = e.getMessage();
        if ( "Session expired".equals( e.getMessage() ) )
          failReport = TServerTalkerProgress.STP_SESSION_EXPIRED;
      }
      catch ( ClassCastException e )
      {
        if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, "Got unexpected response from server: Cast exception says:" + e.toString() );
        errorString = "Unexpected server response";
      }
      
      if ( errorString == null )
      {
        mLastSuccessPacket = mCurrentPacket;
        
        TServerTalkStatus serverTalkStatus = SuccessPacketToServerTalkStatus(mLastSuccessPacket);
        NotifyStatusToBehaviorMgr(serverTalkStatus);
        
        // The conversation ends after TOPOLOGY, or after BEHAVIOR when it was started for behavior
        // and is not forced; otherwise the chain continues.
        if ( mCurrentPacket == THessianPacket.HPT_TOPOLOGY|| 
             (mCurrentPacket == THessianPacket.HPT_BEHAVIOR && mStartedForSendingBehavior && !mForce) ) // Behavior request tail finished 
        {
          // topology -> complete the transaction
          boolean wasForce = OnConversationEnd();
          ReportProgress(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED);
            
          if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Triggering scan because server talker completed");
          if (mScanner != null) mScanner.Scan();
            
          WfTrafficReductionItf trfcRdctn = WfTrafficReductionFactory.GetInstance();
          boolean connectedToCell = mSrvrTlkrTrfcRdctn.GetWasConnectedToCell(); 
          trfcRdctn.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_SUCCESS, connectedToCell);
          
          // The failure count is cleared after a completed conversation; a single successful
          // packet leaves it alone.
          mNumFailures = 0;
          // A forced talk that began from idle is cancelled quietly so the talker returns to idle,
          // and force is switched off.
          if ( wasForce && mStateBeforeForce == TServerTalkerState.STS_IDLE )
          {
              DoCancel( false, "Force talk done successfully" );
              SetForce(false);
          }
          
          SetNotInProgress();            
        }
        else 
        {
          // When the server delay is on, the chain stops here without a failure report, e.g. after
          // AccessHandler_OnResults stored a positive delay and cancelled the conversation.
          delayIsOn = mSrvrTlkrTrfcRdctn.IsServerDelayOn();
          if (!delayIsOn) //  if server set delay ==> don't continue. it's all over until then
          {
            trigger = TSrvrTalkReqTrigger.HESSIAN_RESPONSE;
            StartNextRequestNoThrow( curConnType, trigger );
          }
        }
      }
      else
      {
        String reason = "Hessian response has a problem: " + errorString;
        if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, reason );
        
        HandleFailure( false, failReport, handler, reason );
      }
    }
    
    /**
     * Entry for platform-driven talks; the reason is only logged and the trigger is always
     * PLATFORM_DECISION.
     */
    public boolean StartTalking(WfUnknownItf platformSpecific, String reasonForDebug)
    {
      if (WfLog.IsDebugEnabled()) WfLog.Debug(mModule, "Start Talking, platform decision: " + reasonForDebug);

      TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.PLATFORM_DECISION;
      return StartTalking(platformSpecific, trigger);
    }
    
    /**
     * Under the lock it refuses while a conversation is active and asks traffic reduction whether
     * this trigger may start one. It then invalidates the session so the sequence restarts at
     * ACCESS and sets STS_RETRANSMIT. The zero-delay timer with a null context makes Timer_OnTime
     * take its send branch for the first packet. Returns true when that timer was started.
     */
    private boolean StartTalking(WfUnknownItf platformSpecific, TSrvrTalkReqTrigger trigger) 
    {
      boolean started = false;
      long missingTime = 0;
      HessianHandlerContext nullHandlerContext = null;
      boolean retval = false;
      
      synchronized ( mLocker )
      {
        boolean isInProgress = IsInProgress();
        
        if(WfLog.IsNoiseEnabled()) 
          WfLog.Noise( mModule, "Server Talk Trigger: " +
            ", isInProgress = " + isInProgress 
            + ", State = " + mState);
        
        if ( !isInProgress )
        {
          String trigger_str = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
          retval = mSrvrTlkrTrfcRdctn.CanStartServerTalkerConversation(trigger_str);
          if (retval)
          {
              missingTime = 0; //  start now
              nullHandlerContext = null; //  no attached context to notification
              boolean forBehavior = mStartedForSendingBehavior;
              if(WfLog.IsInfoEnabled())
                WfLog.Info( mModule, "**Start Server Talk**" + 
                  ", trigger = "    +trigger_str);
              SetNextConversationForBehavior(forBehavior);
              mPlatformSpecific = platformSpecific; 
              InvalidateSessionWithoutNotifying();
              // Force starting on first packet
              mState = TServerTalkerState.STS_RETRANSMIT;
          }
        }
        if(retval)
        {
          try 
          {
            StartTimer(missingTime, nullHandlerContext, trigger);
            started = true;
          } 
          catch (Throwable  t)
          {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Start talking failed: " + t.toString() );
            // A timer that cannot start counts as a failed conversation and resets state to idle.
            OnConversationFailure("Force talk failed to start");
          }
        }
        return started;
      }
    }
    

    /**
     * Only WF_HES_TIMEOUT is passed on as a timeout; other Hessian errors are ordinary failures.
     */
    private void HandleHessianFailure( THesResult result, HessianHandlerItf handler )
    {
        boolean timeout;
        
        if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Hessian failure. Packet=" + mCurrentPacket + ",result="+result );

        timeout = result == THesResult.WF_HES_TIMEOUT;
        
        HandleFailure( timeout, TServerTalkerProgress.STP_LAST_PACKET_FAILED, handler, "HandleHessianFailure - isTimeout=" + timeout );
    }
    
    /**
     * Common end of a failed request. The handler is told first, the failure counter may start a
     * delay, traffic reduction records a failure, and progress or expiration is reported. A
     * CONNECT failure that was not a timeout also drops the session and reports connect failure to
     * the observer. The talker ends idle so a later trigger can retry.
     */
    private void HandleFailure(boolean isTimeout, TServerTalkerProgress progressReport, HessianHandlerItf handler, String failureDescription)
    {
        
        if ( handler != null )
          handler.OnResponseFailure(failureDescription);
        boolean forceTalk = OnConversationEnd();
        IncreaseFailoresCounter();
        
        boolean connectedToCell = mSrvrTlkrTrfcRdctn.GetWasConnectedToCell();
        WfTrafficReductionItf trfcRdctn = WfTrafficReductionFactory.GetInstance();
        trfcRdctn.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_FAILURE, connectedToCell);
        
        boolean sessionExpired = progressReport == TServerTalkerProgress.STP_SESSION_EXPIRED;
        if (sessionExpired)
          InvalidateSessionAndNotifyExpiration();
        else
          ReportProgress(progressReport);
        
        // Connection conversation failure notification: for the benefit of the connector
        if ( mCurrentPacket == THessianPacket.HPT_CONNECT && !isTimeout )
        {
            InvalidateSessionWithoutNotifying();
            ReportConnectResult(false, 0);
        }
        
        // A forced talk that began from idle is cancelled without report, which sets idle before
        // SetNotInProgress does it again.
        if ( forceTalk && mStateBeforeForce == TServerTalkerState.STS_IDLE )
        {
            DoCancel( false, "Force talk terminated" );
        }
        
        SetNotInProgress();     // allow for more retries upon failure
    }
    
    /**
     * Example with MAX_FAILURES at 2: the first failure leaves 1; the second reaches 2, writes
     * failure_delay_timestamp with the current local time and resets the count to 0.
     */
    private void IncreaseFailoresCounter()
    {
      mNumFailures++;
      if (mNumFailures >= MAX_FAILURES) 
      {
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Failure Counter: Start Delay");
        long curTS = LocalTime();
        SetFailureDelayTimestampConf(curTS);
        mNumFailures = 0;
      }     
    }
    
    /**
     * Used when a conversation fails with no response to handle, such as a timer or packet that
     * could not start; no handler is notified and traffic reduction does not record a completion.
     */
    private void OnConversationFailure(String cancelMessage)
    {
      boolean forceTalk = OnConversationEnd();
      if ( forceTalk && mStateBeforeForce == TServerTalkerState.STS_IDLE )
      {
          DoCancel( false, cancelMessage);
      }
      
      ReportProgress(TServerTalkerProgress.STP_LAST_PACKET_FAILED);
      IncreaseFailoresCounter();
      SetNotInProgress();
    }
    
    // Observer notifications
    //
    private void ReportProgress( TServerTalkerProgress progress )
    {
        // Stored before the observer is notified, so OnInternetTestResult sees the latest value.
        mLastProgress = progress;
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "Progress: " + progress );
        if ( mObserver != null ) mObserver.ServerTalker_OnProgress( progress );
    }
    
    // The conversation is over: back to idle, then the observer hears the result if asked to.
    private void HandleFinalResult( TServerTalkerResult result, boolean report )
    {
        synchronized ( mLocker )
        {
            SetNotInProgress();
        }
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "Final result: " + result + ", report=" + report );
        if ( report && mObserver != null ) mObserver.ServerTalker_OnFinalResult( result );
    }
    
    /**
     * The observer also receives the current CNC; cnr is 0 on failure.
     */
    private void ReportConnectResult( boolean success, long cnr )
    {
        if ( mObserver != null ) mObserver.ServerTalker_OnConnectResult( success, cnr, CoreFactory.GetCnc() );
    }
    
    /**
     * Clears the behavior flag for the next conversation and tells the caller whether this one was
     * forced; force itself is left set.
     */
    private boolean OnConversationEnd() 
    {
      SetNextConversationForBehavior(false);
      return mForce;
    }

    /**
     * Checks the floodgate for the connection type, allocates a new client and sends to the URL
     * from BuildUrl, with the context as added info so the reply can be matched. State becomes
     * STS_SENDING after Send returns, then progress is reported. An ACCESS start is reported to
     * the behavior manager, and a sent BEHAVIOR request goes to the observer when that
     * notification is on. Finally a timeout timer carrying the context replaces the previous
     * timer.
     */
    private void LaunchRequest( HessianHandlerContext context, TConnType currentConnType ) throws WfException 
    {
        WfHesFactoryItf hesFactory;
        
        ThrowIfFloodgateClosed( currentConnType );
        hesFactory = WfHesGlobals.GetFactory();
        mHessianClient = hesFactory.AllocateHessianClient();
        HessianHandlerItf handler = context.Handler();
        String method = handler.GetMethodName();
        String url;
        Object request = handler.GetGenericRequest();
        WfUnknownItf addInfo = context.ToContext();
        url = BuildUrl();
        if(WfLog.IsInfoEnabled()) WfLog.Info(mModule, "Sending " + handler.GetMethodName() + "(" + url + ")");
        mHessianClient.Send( url, method, request, this, 72000L, mPlatformSpecific, addInfo );
        
        mState = TServerTalkerState.STS_SENDING;
        if(WfLog.IsInfoEnabled()) WfLog.Info(mModule, "Sent " + handler.GetMethodName());
        
        TServerTalkerProgress progress = handler.ProgressReportCode();
        ReportProgress( progress );
        if (progress == TServerTalkerProgress.STP_SEND_ACCESS)
            NotifyStartToBehaviorMgr();
        else if (progress == TServerTalkerProgress.STP_SEND_BEHAVIOR)
            if(mNotifBehaviorRequestSent)
            {
              // The cast relies on the BEHAVIOR handler's request being a ReqBehaviorV10.
              ReqBehaviorV10 reqBehavior = (ReqBehaviorV10) handler.GetGenericRequest();
              mObserver.ServerTalker_OnBehaviourRequestSent(reqBehavior);
            }
        
        if ( IsInProgress() )
        {
            TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.FAILURE_HANDLER;
            StartTimer( SINGLE_PACKET_TIMEOUT_MILLI, context, trigger );
        }
    }
    
    /**
     * Either direction closed for this connection type blocks the send; with no floodgate nothing
     * is blocked.
     */
    private static void ThrowIfFloodgateClosed( TConnType currentConnType ) throws WfException
    {
       WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
      
        if ( floodgate != null 
                && (floodgate.IsDownloadClosed(currentConnType) || floodgate.IsUploadClosed(currentConnType) ) )
        {
            throw WfLog.LogThrowable( mModule, new WfException( "Floodgate is closed" ) );
        }
    }
    
    private String BuildUrl()
    {
        String url;
        
        if ( mHost == null || mHost.length() == 0 )
            url = mDefaultUrl;
        else
        {
            boolean useSSL = mEncryptedPort > 0 && mEncryptedPort <= 65535;
            int portToUse = useSSL ? mEncryptedPort : mPort; 
            url = BuildUrl( useSSL, mHost, mPath, portToUse );
        }
            
        return url;
    }
    
    /**
     * Reads host, path and port of the configured default server and builds a plain http URL from
     * them; both configuration objects are closed in finally.
     */
    private void BuildDefaultUrl() throws WfException
    {
        WfConfigWrapper wrapper = WfConfigWrapper.Create( mConfig );
        WfGlobalConfigItf globalConf = null;
        WfDefaultServerConfigItf defaultServerConf = null;
        
        try
        {
            globalConf = wrapper.GetGlobalConfig();
            globalConf.Open();
            defaultServerConf = globalConf.GetDefaultServer();
            defaultServerConf.Open();
            
            String host;
            String path;
            int    port;

            host = defaultServerConf.GetHost();
            path = defaultServerConf.GetPath();
            port = defaultServerConf.GetPort();  
            
            synchronized ( mLocker )
            {
                mDefaultUrl = BuildUrl( false , host, path, port );
            }
        }
        finally
        {
            Close( defaultServerConf, globalConf );
        }
    }
    
    // Builds standard url from host, path and port.
    private static String BuildUrl( boolean useSSL, String host, String path, int port )
    {
        StringBuilder url = new StringBuilder( "http" );
        
       if ( useSSL )
           url.append( 's');
        
        url.append( "://" ).append( host );
        
        boolean addPort;
        
        if ( port <= 0 || port > 65535 )    // Invalid port value
            addPort = false;
        else if ( useSSL )
            addPort = port != 443;
        else    
            addPort = port != 80;

        if ( addPort )
            url.append( ':').append( port );
        
        if ( path != null && path.length() > 0 )
        {
            if ( path.charAt( 0 ) != '/' )
                url.append( '/' );
            url.append(path);
        }
        
        return url.toString();
    }
    
    /**
     * One timer serves both the start delay and the response timeout, so starting one cancels the
     * other. The context is the timer's added info: null means send the next packet, non-null
     * means check for a timeout. The long timeout is narrowed to int.
     */
    private void StartTimer(long timeoutMilli, HessianHandlerContext context, TSrvrTalkReqTrigger trigger) throws WfException
    {
        // Stop the old timer first
        CancelTimer();
        
        // Start new timer
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        mTimer = timeFactory.CreateTimer();
        WfUnknownItf addInfo = context;
        String trigger_str = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
        if (WfLog.IsDebugEnabled()) WfLog.Debug(mModule,   
           "Server Talk schedule new Timer" 
          + ", time = " + timeoutMilli
          + ", trigger = " + trigger_str);
        mTimer.Start( (int) timeoutMilli, this, addInfo );
    }
    
    /**
     * Nulls the field so a second cancel does nothing.
     */
    private void CancelTimer()
    {
        if ( mTimer != null )
        {
            mTimer.Cancel();
            mTimer = null;
        }
    }
    /**
     * Three cases. A null added info sends the next packet. A context that no longer matches
     * mHandlerContext means the response already arrived or the conversation moved on, so the
     * event is ignored. Otherwise the pending request timed out: the client is cancelled and
     * HandleFailure runs with isTimeout true, so a CONNECT timeout keeps the session.
     */
    public void Timer_OnTime(WfUnknownItf  additionalInfo)
    {
        HessianHandlerItf   handler;
        TConnType connType;
        
        connType = mDataSupplier.GetConnectionType();    
        synchronized ( mLocker )
        {
            if ( additionalInfo == null )
            {
              // Explicit retransmit request                             
              TSrvrTalkReqTrigger trigger;
                if ( WfLog.IsNoiseEnabled() ) WfLog.Noise( mModule, "Retransmission timer fired" );
                trigger = TSrvrTalkReqTrigger.TIMER;
                StartNextRequestNoThrow(connType, trigger);
            }
            else if ( GotResultBefore( additionalInfo ) )
            {
                if ( WfLog.IsNoiseEnabled() ) WfLog.Noise( mModule, "Request timer: already got result. Ignoring event." );
            }
            else
            {
                if ( WfLog.IsWarningEnabled() ) WfLog.Warn(mModule, "Timeout on Hessian request");
                
                // Do the failure handling here
                handler = GetHandler( additionalInfo );
                NullifyHandlerContext();
                if ( mHessianClient != null )
                {
                    mHessianClient.Cancel();
                    mHessianClient = null;
                }
                HandleFailure( true , TServerTalkerProgress.STP_LAST_PACKET_FAILED, handler, "Timeout on Hessian request");
            }
        }
    }
    
    //
    // Hessian handler base
    //
    //    
    public void HandlerBase_OnNewSessionId(String id) 
    {
        // The observer is told only when the id actually changes, and outside the lock.
        synchronized ( mLocker )
        {
            if ( id.equals( mHessianSessionId ) )
                return;
            
            mHessianSessionId = id;
        }
        if(mObserver != null) mObserver.ServerTalker_OnNewSessionId(id);     
    }
    
    public void HandlerBase_OnNewApListRes(ArrayList<ApRes> apsList)
    {
        // Stores the server's AP list together with the local time it was received.
        long timeStamp = LocalTime();
        mReportedAps.UpdateReportedList(apsList, timeStamp); 
    }
    //    
    // Access handler
    //
    //
    public void AccessHandler_OnResults(String host, int port, int encryptedPort, String path, long delay)
    {
        // Stores the server endpoint for later packets and compares a host/port/TLS-port indicator
        // with the last one. On a change the CNC is reset and the new indicator is persisted; a
        // failure to persist is only logged. A positive delay then cancels the conversation.
        String newIndicator = BuildServerIndicator( host, port, encryptedPort, path );
        boolean newServer = false;
        
        synchronized ( mLocker )
        {
            mHost = host;
            mPort = port;
            mEncryptedPort = encryptedPort;
            mPath = path;
            
            newServer = mLastServerIndicator == null || !mLastServerIndicator.equals( newIndicator );
            if ( newServer )
                mLastServerIndicator = newIndicator;
        }
        
        if ( newServer )    // Reset CNC if we're using different server
        {
            ResetCnc( "Server changed" );
            try
            {
                mConfig.SetString( ServerTalkerPath(), "last_server", newIndicator );
            }
            catch ( Throwable t)
            {
                if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Failed to save last server indicator" );
            }
        }
        HandleDelayValue( delay );
    }
    
    /**
     * Example: ("srv", 80, 443, ...) gives "srv/80/443".
     */
    private static String BuildServerIndicator( String host, int port, int tlsPort, String path )
    {
        StringBuilder sb = new StringBuilder( host );
        
        sb.append("/").append(port).append("/").append(tlsPort);
        
        return sb.toString();
    }
    
    private void HandleDelayValue(long l) 
    {
      // Zero or negative means no delay. Otherwise the capped delay and the local time are written
      // to configuration, and the conversation is cancelled with a STR_CANCELLED report.
      if (l > 0)
      {
        long localTime = LocalTime();
        long setDelay = GetTalkerDelay(l);
        SetServerDelayConf(setDelay);
        SetServerDelayTimestampConf(localTime);        
        Cancel("Delay value is bigger then 0");
      }
    }
    /**
     * Examples: a value above MAX_DELAY_TIME becomes MAX_DELAY_TIME, 5000 stays 5000, and 0 or
     * less gives 0.
     */
    private long GetTalkerDelay(long l) 
    {
      long delay = 0;
      if (l > 0)
      {
        if (l > MAX_DELAY_TIME)
        {
          delay = MAX_DELAY_TIME;
          if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "GetTalkerDelay, received value is bigger then MAX_DELAY_TIME: "
              + "MAX_DELAY_TIME=" + MAX_DELAY_TIME
              + " delay="+l
              );
        }
        else
        {
          delay = l;
          if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "GetTalkerDelay: " + l);          
        }
        
      }
      return delay;
    }


    // Interface for receiving the data parsed by ConnectHandler
    //
    //
    public void ConnectHandler_OnNetworkConfig(RssiLimit rLimit) 
    {
      // Save the Wi-Fi RSSI limits to config
      if (rLimit != null)
      {
        // A null limit leaves the saved RSSI limits unchanged; write errors are logged, and the
        // key is closed in finally.
        WfConfigKeyItf wifiPolicy = null;
        int min = rLimit.getMin();
        int max = rLimit.getMax();
        
        try
        {
          wifiPolicy = mConfig.CreateByAbsolutePath(WiFiPolicyPath());
          wifiPolicy.Open();
          wifiPolicy.SetInt32("rssi_min", min);
          wifiPolicy.SetInt32("rssi_max", max);
        }
        catch(WfException e)
        {
          if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "OnNetworkConfig failed: " + e.toString());
        }
        finally
        {
          Close(wifiPolicy);
        }
      }
    }
    
    /**
     * The AP manager applies the connect result before the observer learns of the success.
     */
    public void ConnectHandler_OnSuccessfulConnect(TConnType connType, long cnr, PublicInfoRes pInfo, String groups)
    {
        ApMgrInternalItf apMgrItf = mApMgr;
        apMgrItf.OnConnectResponse(connType, cnr, pInfo, groups);
        ReportConnectResult(true, cnr);
    }
    /**
     * Writes the server's interval when it differs from the stored one and auto-update is enabled;
     * stored 60000 and received 60000 writes nothing.
     */
    public void ConnectHandler_OnTopologyInterval(int milliSeconds)
    {
        WfConfigWrapper wrapper;
        WfRuntimeConfigItf runtimeConf = null;
        
        wrapper = WfConfigWrapper.Create( mConfig );
        
        try
        {
            runtimeConf = wrapper.GetRuntimeConfig();
            runtimeConf.Open();         

            long prevValue = runtimeConf.GetServerTalkIntervalMilli();
            // Update generic config value if its been changed by the server:
            if (prevValue != (long) milliSeconds ) 
            {
                // but only if auto update is enabled
                boolean autoUpdate = runtimeConf.GetServerTalkerIntervalAutoUpdate();
                if (autoUpdate) runtimeConf.SetServerTalkIntervalMilli(milliSeconds);
            }
        }
        catch( WfException e)
        {
          if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "OnTopologyInterval failed: " + e.toString());
        }
        finally 
        {
            Close( runtimeConf );
        }
    }
       
    //  Traffic reduction parameters parsed by ConnectHandler
    //
    //
    public void ConnectHandler_OnTrafficReductionParameters(MobileNetwork regParms)
    {
      // Three keys are written in separate try blocks, so a failure in one still lets the others
      // be saved; success only controls the debug log. A zero interval or freshness period is
      // treated as absent and the stored value kept, while packet and cache limits are written as
      // received, including 0.
      boolean success = true;
      WfConfigItf confProps = CoreFactory.GetConfig();
      WfConfigKeyItf trfctParms = null;
      try
      {
        trfctParms = confProps.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/limits");
        trfctParms.Open();
        trfctParms.SetInt32("packet_limit_cell", regParms.getPacketLimitCell());
        trfctParms.SetInt32("cache_limit_cell", regParms.getCacheFilesLimitCell());
        trfctParms.SetInt32("packet_limit_wifi", regParms.getPacketLimitWiFi());
        trfctParms.SetInt32("cache_limit_wifi", regParms.getCacheFilesLimitWiFi());
      }
      catch(WfException e)
      {
        success = false;
        if (WfLog.IsErrorEnabled()) WfLog.Err("ServerTalker", "save config TrfcRdct limits: " + e.toString());
      }
      finally
      {
        Close(trfctParms);
      }
      
      trfctParms = null;
      try
      {
        trfctParms = confProps.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/intervals");
        trfctParms.Open();
        trfctParms.SetInt32("bw_interval_cell", regParms.getBwIntervalOnCell());
        trfctParms.SetInt32("bw_interval_wifi", regParms.getBwIntervalOnWifi());
        trfctParms.SetInt32("bw_interval_ap", regParms.getBwIntervalOnAp());
        int maxDstSncLstTalk = regParms.getMaxDstSncLstTalk();
        
        //  fail safe: if server pass 0 we ignore it
        if(maxDstSncLstTalk != 0)
          trfctParms.SetInt32("srvr_interval_max_location", maxDstSncLstTalk);
        else
          if (WfLog.IsWarningEnabled()) WfLog.Warn("ServerTalker", "MaxDstSncLstTalk received 0 from server");
        
        int maxTmSncLstTalkCell = regParms.getMaxTmSncLstTalkCell();
        
        //  fail safe: if server pass 0 we ignore it
        if(maxTmSncLstTalkCell != 0)
          trfctParms.SetInt32("srvr_interval_max_time_cell", maxTmSncLstTalkCell);
        else
          if (WfLog.IsWarningEnabled()) WfLog.Warn("ServerTalker", "MaxTmSncLstTalkCell received 0 from server");
        
        int maxTmSncLstTalkWifi = regParms.getMaxTmSncLstTalkWifi();
        
        //  fail safe: if server pass 0 we ignore it
        if(maxTmSncLstTalkWifi != 0)
          trfctParms.SetInt32("srvr_interval_max_time_wifi", maxTmSncLstTalkWifi);
        else
          if (WfLog.IsWarningEnabled()) WfLog.Warn("ServerTalker", "MaxTmSncLstTalkWifi received 0 from server");
      
        int minTmPassSncLstTalk = regParms.getMinTmPassSncLstTalk();   
      
        //  fail safe: if server pass 0 we ignore it
        if(minTmPassSncLstTalk != 0)
          trfctParms.SetInt32("srvr_interval_min_time", minTmPassSncLstTalk);
        else
          if (WfLog.IsWarningEnabled()) WfLog.Warn("ServerTalker", "MinTmPassSncLstTalk received 0 from server");
      }
      catch(WfException e)
      {
        success = false;
        if (WfLog.IsErrorEnabled()) WfLog.Err("ServerTalker", "save config TrfcRdct intervals: " + e.toString());
      }
      finally
      {
        Close(trfctParms);
      }
      
      trfctParms = null;
      try
      {
        trfctParms = confProps.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/tplgyFresh");
        trfctParms.Open();
        int tplgyFreshPeriodMins = regParms.getTplgyFreshPeriod();

        //  fail safe: if server pass 0 we ignore it
        if(tplgyFreshPeriodMins != 0) 
        {
          // The fresh period goes to the reported-AP setter as well as to configuration.
          mReportedAps.SetTplgyFreshPeriodMins(tplgyFreshPeriodMins);
          trfctParms.SetInt32("tplgy_fresh_period", tplgyFreshPeriodMins);
        }
        else
          if (WfLog.IsWarningEnabled()) WfLog.Warn("ServerTalker", "TplgyFreshPeriodMins received 0 from server");
      }
      catch(WfException e)
      {
        success = false;
        if (WfLog.IsErrorEnabled()) WfLog.Err("ServerTalker", "save config TrfcRdct intervals: " + e.toString());
      }
      finally
      {
        Close(trfctParms);
      }

      if (success && WfLog.IsDebugEnabled())
        WfLog.Debug("ServerTalker", "update TrfcRdct params from connect res");
    }

    /**
     * Registration results are kept in the volatile parameters; a failure is only logged at debug
     * level, so HandleResponse still sees a successful REGISTER.
     */
    public void RegisterHandler_OnResults(int cnc, String uniqueIdUsed, String uniqueMobileId, String serverId)
    {
      try
      {
        WfVolatileParams params = WfVolatileParams.GetInstance();
        params.SetRegisterResults(cnc, uniqueIdUsed, uniqueMobileId, serverId);
      }
      catch (Throwable e)
      {
        if (WfLog.IsDebugEnabled()) WfLog.Debug("ServerTalker", "Failed to get WfVolatileParams");        
      }
    }
    
    //    
    // Preferences change event
    //
    //      
    public void WfConfig_OnValueChanged(String path, WfConfigValueItf oldValue, WfConfigValueItf newValue)
    {
        // Created and changed values go through the same handler; removals are ignored.
        if ( HandlePreferenceValue( path, newValue ) )
            return;
    }
    public void WfConfig_OnValueCreated(String path, WfConfigValueItf value)
    {
        if ( HandlePreferenceValue( path, value ) )
            return;
    }
    public void WfConfig_OnValueRemoved(String path, WfConfigValueItf oldValue) {}
    
    /**
     * Dispatches on the path. A default-server change rebuilds the URL and cancels talking. A path
     * under server_talk sets talk-always from the value and tries to talk. The notification key
     * updates mNotifBehaviorRequestSent. A bad value is logged and still counts as handled.
     */
    private boolean HandlePreferenceValue( String fullPath, WfConfigValueItf value )
    {
        boolean handled = true;
        boolean bValue;
        TSrvrTalkReqTrigger trigger;
        
        try
        {
            String defUrlPath = DefaultServerPath();
            String talkerPath = ServerTalkerPath();
            String notifBehavior = NotifBehaviorRequestSentPath();
            if ( fullPath.startsWith( defUrlPath ) ) // Default server URL change handling - make the new url active
            {
                HandleDefaultUrlChange();
            }
            else if ( fullPath.startsWith( talkerPath ) ) // ServerTalk is affected by this preference (update)
            {
                bValue = ValueToBoolean( value );
                mSrvrTlkrTrfcRdctn.SetTalkAlways( bValue );
                trigger = TSrvrTalkReqTrigger.PREFERENCE;
                WfUnknownItf platformSpecificDummy = null;
                StartTalking(platformSpecificDummy, trigger);
            }
            else if(fullPath.equals(notifBehavior))
            {
              mNotifBehaviorRequestSent = ValueToBoolean(value);
              if(WfLog.IsDebugEnabled()) WfLog.Debug(mModule, "Set new Behavior nptification parameter to " + mNotifBehaviorRequestSent);
            }
            else
                handled = false;
        }
        catch ( WfException e )
        {
            if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, "Bad new value for " + fullPath + ": " + e.toString() );
        }
        
        return handled;
    }

    /**
     * Drops the session, zeroes the stored CNC and rebuilds mDefaultUrl; the current conversation
     * is cancelled only if all of that worked. BuildDefaultUrl failures arrive here as
     * WfException.
     */
    private void HandleDefaultUrlChange()
    {
        boolean success = true;
        
        // Invalidate session without notifying the session change
        InvalidateSessionWithoutNotifying();
        
        WfConfigWrapperItf wrapper;
        WfConfidentialConfigItf confidentialConf = null;
        
        try
        {
            wrapper = mConfig.GetWrapper();
            confidentialConf = wrapper.GetConfidentialConfig();
            confidentialConf.Open();
        
            confidentialConf.SetCnc( 0 );    // We always need a fresh CNC with a new URL
            BuildDefaultUrl();
        }
        catch ( WfException e )
        {
            if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, "Failed to update default url: " + e.toString() );
            success = false;
        }
        finally
        {
            Close( confidentialConf );
        }
        
        if ( success )  // Configured URL change: cancel any existing talking with server!
        {
            if ( WfLog.IsInfoEnabled() ) WfLog.Info( mModule, "Default server URL changed to: " + mDefaultUrl );
            Cancel( "Default server URL changed" );
        }
    }
    
    private static void Close( WfConfidentialConfigItf confidentialConf )
    {
        if ( confidentialConf != null )
            confidentialConf.Close();
    }
    
    /**
     * A missing integer gives false; any non-zero value, e.g. -1 or 2, gives true.
     */
    private boolean ValueToBoolean( WfConfigValueItf value ) throws WfException
    {
        boolean result = false; 
        int val;
        
        Integer obj = value.GetInt32();
        if ( obj != null )
        {
            val = obj.intValue();
            if ( val != 0 )
                result = true;
        }
        
       return result;
    }
    
    
//  Connection change notification
    //--------------------------------
    //
    //  time to get active and probe the environment with AccessRequest(s)
    //
    public void ConnectionChange_OnConnectionChange() 
    {
      TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.CONNECTION_CHANGE;
      StartTalkingIfPossible(trigger);
    }
    
    /**
     * Cancels any current conversation first, reporting STR_CANCELLED with the trigger name as
     * reason. A new talk starts when exactly one of Wi-Fi IP and cellular is connected: Wi-Fi on
     * and cell off talks, while both on or both off do not.
     */
    private void StartTalkingIfPossible(TSrvrTalkReqTrigger trigger)
    {
      boolean wifiOn = mApMgr.HasWiFiIpConnection();
      WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
      boolean cellOn = cellMgr.IsCellConnected();
      boolean talk = wifiOn != cellOn; 
      
      // Stop any previous talk before starting a new one
      String trigger_str = WfTypeStr.TSrvrTalkReqTrigger_(trigger);
      if(WfLog.IsDebugEnabled()) 
        WfLog.Debug( mModule, "Server Talk stop previouse talk" +
                ", State = " + mState
                + ", trigger = " + trigger_str);
      Cancel( trigger_str );
      
      if(talk)
      {
        WfUnknownItf nullObj = null;
        StartTalking(nullObj, trigger);
      }
    }
    
    //
    //  new credentials!
    //--------------------------------
    //
    //  for instance received authentication from a captive portal 
    //  
    public void ConnectionChange_OnCredentialsChanged() {
    }
    
    //    
    // Behavior Manager Observer implementation
    //
    //
    public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress)
    {
        // Talks early when the behavior store is almost full and neither a behavior send nor a
        // Hessian request is already under way.
        if ( isSendingInProgress || !mBehaviorMgr.IsAlmostFull () )
            return;

    synchronized ( mLocker )
    {
      if ( mState == TServerTalkerState.STS_SENDING )
      {
        return;
      }
    }

        WfUnknownItf platformData = null;
        TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.BEHAVIOR_LIMIT;
        StartTalking(platformData, trigger);
    }
    public void BehaviorMgr_OnForegroundChange(long start, String appName) {}
    
    //    
    // Location change event
    //
    //
    public void LocationMgr_OnLocationReportReceived(long timestamp, double latitude, double longitude, int accuracy,
      TLocationSource source, boolean locSpeedAvailable, float locSpeed, float locBearing) 
    {
      // The report is stored before any force talk so that the ACCESS and TOPOLOGY requests of
      // that talk carry this location.
      UpdateLocationReport(latitude, longitude, accuracy, timestamp, locSpeed, source);
      ForceTalkOnFirst(timestamp);
      ForceTalkOnNewLocation(timestamp, latitude, longitude);
    }
    //    
    // Community Cache listener methods
    //
    //
	public void CommCache_OnLoadStart() {}
	public void CommCache_OnLoadComplete() {}

	public void CommCache_OnDownloadStart() {}
	
	public void CommCache_OnDowloadComplete( String url, String fullPath, TWfHttpResult result ) {}
	
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult  result) {}
	
	/**
	 * Acts on the first change after start, while the cache is not yet marked loaded: it marks the
	 * cache loaded and, if info is already available, opens the gate and tries to talk. Later
	 * changes do nothing here.
	 */
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> fileInfos)
	{
	  boolean needToTalk = false; 
    synchronized(mLocker) { 
      if (!mCommunityCacheLoaded) 
      {
        if(WfLog.IsDebugEnabled()) WfLog.Debug(mModule, "Community cache completed loading");
        mCommunityCacheLoaded = true; 
        boolean infoInitialized = mObserver.ServerTalker_IsInfoAvailable();
        if (infoInitialized)
        {
          SetInfoAndCacheInitialized(true);  
          needToTalk = true;
        }  
      }  
    }
    
    if (needToTalk)
    {
      TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.COMMCACHE_CHANGE;
      StartTalkingIfPossible(trigger);
    }
	}
	
	// Force talk when a large movement happened and
	// at least the minimal time since the last talk has passed

    private void ForceTalkOnNewLocation(long newLocTime, double lat, double lng)
    {
      // Cheap checks run outside the lock and the time check is repeated under it. A talk or
      // community-cache update already in progress suppresses the force. A NEW_LOCATION talk is
      // forced when traffic reduction judges the distance from the last reported location large.
      boolean force = mTalkOnChange;
      boolean largeMovementDetected;
      if (!force) return;

      // not before the minimal time since the last talk has passed
      force = mSrvrTlkrTrfcRdctn.MinTimeSinceLastTalkPassed( newLocTime );
      if (!force) return;

      // not connected - nothing to do
      force = IsConnected(); 
      if (!force) return;

      synchronized(mLocker)
      {
        if (!mSrvrTlkrTrfcRdctn.MinTimeSinceLastTalkPassed( newLocTime )) return;

        // see if there is a conversation on (both to server talker and one with the comm cache)
        boolean inProgress = IsSending() || mCommunityCache.IsUpdating();
        if(WfLog.IsDebugEnabled())
        {
          String finalStr = inProgress ? "but SrvrTalk or comcache already in progress - cancel" : "SrvrTalk and comcache not in progress - continue";
          WfLog.Debug(mModule, "SrvrTalkLoc: Received location changed, " + finalStr);
        }
        if (inProgress) return;
        
        // compare the new location to the last reported one
        largeMovementDetected = mSrvrTlkrTrfcRdctn.LargeDistFromLastReportedLocation(lat,lng);
      }
      
      if ( WfLog.IsDebugEnabled() ) 
        WfLog.Debug( mModule, "SrvrTalkLoc: ForceTalkOnNewLocation - largeMovementDetected = " + largeMovementDetected
            + ", new location = (" + lat + "," + lng + ")");
      if (largeMovementDetected)
      {
        // a) big move since the last time =>> or 
        // b) first time reporting a new location
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "SrvrTalkLoc: Large distance travelled since last update (or this is the first location report)");
        WfUnknownItf platformSpecific = null;
        TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.NEW_LOCATION;
        TForceTalkResult result = this.ForceTalking( platformSpecific, trigger);
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "Force talk result = " + result );             
      }
    }

    /**
     * Claims the first-location talk under the lock by setting mAlreadyTalkedOnFirst, so
     * concurrent reports cannot both start it. After a failure, retries wait until the location
     * timestamp is at least 30000 past it: a failure at 100000 blocks a report at 120000 but not
     * one at 130000. On failure the claim is released; on success the indicator file is written.
     */
    private void ForceTalkOnFirst(long locTime)
    {
        boolean force = mTalkOnFirst;
        
        if ( !force )
            return;
        
        force = !mAlreadyTalkedOnFirst;
        if ( !force )
            return;
        
        if ( !IsConnected() )
            return;
        
        synchronized ( mLocker )
        {
            if ( mAlreadyTalkedOnFirst )
                return;
            
            if ( locTime - mFirstTalkFailureTime < 30000 )  // Let it take some time before retrying
                return;
            
            mAlreadyTalkedOnFirst = true;
        }
        
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug( mModule, "Force talking: First force talk with location");
        WfUnknownItf platformSpecific = null;
        TSrvrTalkReqTrigger trigger = TSrvrTalkReqTrigger.FIRST_LOCATION_FORCE;
        TForceTalkResult result = this.ForceTalking( platformSpecific, trigger );
        if ( WfLog.IsDebugEnabled() ) WfLog.Debug(mModule, "Force talk result = " + result);
        
        if ( result != TForceTalkResult.FTR_OK )
        {
            force = false;
            
            synchronized ( mLocker )
            {
                mFirstTalkFailureTime = locTime;
                mAlreadyTalkedOnFirst = false;
            }
            
        }
        if ( force )
            MarkAlreadyTalked();
    }
    
    /**
     * Builds "/wefi/runtime/policy/wifi", where rssi_min and rssi_max are saved.
     */
    private static String WiFiPolicyPath()
    {
      StringBuilder sb = new StringBuilder("/wefi/runtime");
      sb.append('/').append("policy");
      sb.append('/').append("wifi");
      return sb.toString();
    }
    
    private static void Close(WfConfigKeyItf configKey)
    {
      if (configKey != null) configKey.Close();
    }
   
    /** Notify status to behavior manager */
    private void NotifyStatusToBehaviorMgr(TServerTalkStatus status)
    { 
      // Stamps the status with local time; skipped when there is no behavior manager.
      ServerTalkStatus serverTalkStatus = new ServerTalkStatus(LocalTime(), status);
      if (mBehaviorMgr != null) mBehaviorMgr.Notify(serverTalkStatus);
    }
    private void NotifyStartToBehaviorMgr()
    { 
      TServerTalkStatus status = TServerTalkStatus.STS_STARTED_NO_RESPONSE_YET;
      NotifyStatusToBehaviorMgr(status);
    }
    /**
     * Maps each acknowledged packet to the status sent to the behavior manager; any other value
     * logs an error, files a developer crash report and returns STS_UNKNOWN.
     */
    private static TServerTalkStatus SuccessPacketToServerTalkStatus(THessianPacket currentPacket)
    {
      switch(currentPacket)
      {
        case  HPT_ACCESS: return TServerTalkStatus.STS_ACCESS_RECEIVED;  
        case  HPT_REGISTER: return TServerTalkStatus.STS_REGISTRATION_RECEIVED;
        case  HPT_BEHAVIOR: return TServerTalkStatus.STS_BEHAVIOR_RECEIVED;
        case  HPT_CONNECT: return TServerTalkStatus.STS_CONNECT_RECEIVED;
        case  HPT_TOPOLOGY: return TServerTalkStatus.STS_TOPLOGY_RECEIVED;
        default:
          String errMsg = "Unexpected server talker packet type";
          if ( WfLog.IsErrorEnabled() ) WfLog.Err( mModule, errMsg);
          WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, errMsg, null, "");
          return TServerTalkStatus.STS_UNKNOWN;
      }
    }
    
    /**
     * At creation the gate opens only if both the observer's info and the community cache are
     * ready; otherwise OnInfoInitialized or CommCache_OnChange opens it later.
     */
    private void startServerTalkerTrafficReduction()
    {
      boolean infoInitialized = mObserver.ServerTalker_IsInfoAvailable();
      if (infoInitialized) infoInitialized = mCommunityCacheLoaded;
      SetInfoAndCacheInitialized(infoInitialized);
    }

    private void SetInfoAndCacheInitialized(boolean infoInitialized)
    {
      mSrvrTlkrTrfcRdctn.SetInfoAndCacheInitialized(infoInitialized);
    }

    /**
     * Clears the report under the lock, builds the new one unlocked, then publishes it, so a
     * reader in between gets null rather than a half-built report. The age is local time minus fix
     * time, clamped to 0..Integer.MAX_VALUE; a fix stamped 2000 ahead of the local clock gives 0.
     */
    private void UpdateLocationReport(double latitude, double longitude, int accuracy, long locTime, float speed, TLocationSource locSource)
    {
      // Builds the location report later sent within the Access and Topology requests
      synchronized ( mLocker )
      {
          // Make sure no one will try to use location report object while we're making a change, might get inconsistency
          mLocationReport = null;
      }
      
      long curTime = LocalTime();
      long since = curTime - locTime; // in milliseconds
      // Integer overflow check:
      if ( since > Integer.MAX_VALUE )
          since = Integer.MAX_VALUE;
      else if ( since < 0 )
          since = 0;
      
      LocationReq locationReport = new LocationReq();
      TMapType mapType = LocationSourceToMapType(locSource);
      locationReport.setLat(latitude);
      locationReport.setLongt(longitude);
      locationReport.setAccuracy(accuracy);
      locationReport.setMapType(mapType.FromEnumToInt());
      locationReport.setMsSince((int)since); // in milliseconds
      locationReport.setSpeed(speed);
      
      synchronized ( mLocker )
      {
          // Make sure no one will try to use location report object while we're making a change, might get inconsistency
          mLocationReport = locationReport;
          // The storage time, not the fix time, is what UpdateLocationReportAge later measures
          // from.
          mLocationReportTimestamp = curTime;
          LogLocationReq(mLocationReport);
          
      }
    }

    private static void LogLocationReq(LocationReq locReq)
    {
      if(locReq == null)
      {
        if(WfLog.IsNoiseEnabled()) WfLog.Noise(mModule, "Location request is null"); 
      }
      else if(WfLog.IsNoiseEnabled())
      {
        double lat = locReq.getLat();
        double lng = locReq.getLongt();
        int acrcy = locReq.getAccuracy();
        float speed = locReq.getSpeed();
        int since = locReq.getMsSince();
        long type = locReq.getMapType();
        WfLog.Noise(mModule, "loc: " +
            "lat=" + lat +
            ", lng=" + lng +
            ", acrcy=" + acrcy + 
            ", speed=" + speed +
            ", since=" + since +
            ", type=" + type);        
      }
    }
    
    /**
     * Cellular, Wi-Fi and generic network sources map to network location and GPS to GPS; any
     * other source is logged and sent as not mapped.
     */
    private TMapType LocationSourceToMapType(TLocationSource source)
    {
        TMapType mapType;
        
        switch ( source )
        {
        case LSC_CELLULAR:
        case LSC_WIFI:
        case LSC_SOME_NETWORK:
            mapType = TMapType.MPT_NETWORK_LOCATION;
            break;
        case LSC_GPS:
            mapType = TMapType.MPT_GPS_LOCATION;
            break;
        default:
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "unsupported location source: " + source );
            mapType = TMapType.MPT_NOT_MAPPED;
        }
        return mapType;
    }

    /**
     * Measures from when the report was stored: stored at 1000000 and checked at 1500000 gives
     * 500000, within LOCATION_WINDOW_MILLI, so msSince becomes 500000; checked at 1700000, the age
     * of 700000 drops the report. msSince is replaced in place and then counts from storage rather
     * than from the fix.
     */
    private void UpdateLocationReportAge()
    {
      long curTime = LocalTime();
      
        synchronized( mLocker )
        {
            if (mLocationReport != null)
            {
               int since = (int)(curTime - mLocationReportTimestamp);
               if (since > LOCATION_WINDOW_MILLI)  
               {
                 if (WfLog.IsNoiseEnabled()) WfLog.Noise(mModule, 
                   "UpdateLocationReportAge : location report is set to null, last location report is more then " + (LOCATION_WINDOW_MILLI/60000) + (" minutes"));
                 mLocationReport = null;  
               }
               else mLocationReport.setMsSince(since); 
            }
        }
    }

    /**
     * True if Wi-Fi has an IP connection or, failing that, a cell is connected.
     */
    private boolean IsConnected()
    {
        boolean result = mApMgr.HasWiFiIpConnection(); 
        if (!result)
        {
          WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
          result = cellMgr.IsCellConnected();
        }
        return result;
    }
    
    //   Internal calculation helpers
    //   ----------------------------

    
    private HessianHandlerContext CreateHandlerContext(HessianHandlerItf handler )
    {
        // Each new context replaces the pending one, so only the latest request's response or
        // timeout can be matched.
        HessianHandlerContext ctx;
        
        ctx = HessianHandlerContext.Create( handler );
        mHandlerContext = ctx;
        return ctx;
    }
    private void NullifyHandlerContext()
    {
        mHandlerContext = null;
    }
    /**
     * Returns null when nothing is pending or when the incoming context's id differs from the
     * pending one, e.g. a response arriving after its timeout already failed the request; callers
     * treat null as stale.
     */
    private HessianHandlerItf GetHandler( WfUnknownItf context )
    {
        HessianHandlerItf handler = null;
        HessianHandlerContext inCtx;
        
        if ( mHandlerContext == null )
        {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Trying to get handler while handler context is null" );
            return null;
        }
        
        // Compare header context to local context
        inCtx = HessianHandlerContext.FromContext( context );
        if ( inCtx.Id() != mHandlerContext.Id() )
        {
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Trying to get an out-of context handler" );
            return null;
        }
        
        // Should be safe now
        handler = mHandlerContext.Handler();
        
        return handler;
    }
    
    private static void Close( WfDefaultServerConfigItf defServerConf, WfGlobalConfigItf globalConf )
    {
        if ( defServerConf != null )
            defServerConf.Close();
        if ( globalConf != null )
            globalConf.Close();
    }
    private static void Close( WfRuntimeConfigItf runtimeConf )
    {
        if ( runtimeConf != null )
            runtimeConf.Close();
    }
    
    /**
     * A stale or unmatched context counts as already answered.
     */
    private boolean GotResultBefore( WfUnknownItf context )
    {
        HessianHandlerItf handler;
        
        handler = GetHandler( context );
        return  handler == null;
    }

    
    /**
     * Resets only the current packet and state; the session and mLastSuccessPacket stay as they
     * are until the next StartTalking.
     */
    private void SetNotInProgress() 
    {
        mCurrentPacket = THessianPacket.HPT_NONE;
        mState = TServerTalkerState.STS_IDLE;
    }   
    private boolean IsInProgress() 
    { 
        return mState != TServerTalkerState.STS_IDLE; 
    }
    
    /**
     * Only STS_SENDING counts; STS_RETRANSMIT is in progress but not sending, and any other state
     * logs a warning and returns false.
     */
    private boolean IsSending()
    {
        boolean sending = false;
        
        switch ( mState )
        {
        case STS_RETRANSMIT:
            break;
        case STS_IDLE:
            break;
        case STS_SENDING:
            sending = true;
            break;
        default:
            if ( WfLog.IsWarningEnabled() ) WfLog.Warn( mModule, "Cannot determine if sending, state is unknown: " + mState );
        }
        return sending;
    }

    //
    // Conversation state
    //
    //
    enum TServerTalkerState {
        STS_CHECKING,
        STS_IDLE,
        /**
         * Set by LaunchRequest while a request awaits its response or timeout.
         */
        STS_SENDING,
        /**
         * Set by StartTalking while the zero-delay timer is pending, before the first packet is
         * sent.
         */
        STS_RETRANSMIT
    };

    /**
     * Reads IsSending under the lock for callers outside this class.
     */
    public boolean IsCurrentlyTalking()
    {
        synchronized ( mLocker )
        {
            return IsSending();
        }
    }

    private void SetNextConversationForBehavior(boolean forSendingBehavior) 
    {
      //  notifies the traffic reduction classes whether the traffic will
      //  be counted for the general traffic or for traffic associated with behavior
      if (mStartedForSendingBehavior != forSendingBehavior)
      {
        if(WfLog.IsDebugEnabled())
          WfLog.Debug(mModule, "SetNextConversationForBehavior: " + forSendingBehavior); 
        mStartedForSendingBehavior = forSendingBehavior;
        WfTrafficReductionItf tr = WfTrafficReductionFactory.GetInstance();
        tr.SetIsForBehavior(forSendingBehavior);
      }
    }
    
    /**
     * Passes force to both traffic-reduction objects and, when switching it on, remembers the
     * current state for the end-of-force cancel decision; returns the previous value.
     */
    private boolean SetForce(boolean force)
    {
        boolean fret = mForce;
        mForce = force;
        WfTrafficReductionItf tr = WfTrafficReductionFactory.GetInstance();
        tr.SetForceTalk(force);
        mSrvrTlkrTrfcRdctn.SetIsForceTalk(force);
        if(force) mStateBeforeForce = mState;
        return fret;
    }

    // Sets data-int64 server talker delay value to conf  
  private void SetServerDelayConf(long l)
  {
    // Writes the capped delay as "delay" under ServerTalkerConfigPath(); a failed write is logged
    // and ignored.
    String fullPath = ServerTalkerConfigPath();
    try
    {
        mConfig.SetInt64(fullPath, "delay", l);
    }
    catch (WfException e)
    {
      if (WfLog.IsErrorEnabled()) 
        WfLog.Err(mModule, 
          "Failed to set server talker delay value to conf file: " + 
          e.getMessage());
    }
    
  }
  private void SetServerDelayTimestampConf(long l) {
    SetDelayTimestampConf(l, "delay_timestamp");
  }
  private void SetFailureDelayTimestampConf(long l) {
    SetDelayTimestampConf(l, "failure_delay_timestamp");    
  }
  /**
   * Shared writer for delay_timestamp and failure_delay_timestamp under the same path; errors are
   * only logged.
   */
  private void SetDelayTimestampConf(long l, String valName) {
    String fullPath = ServerTalkerConfigPath();
    try
    {
        mConfig.SetInt64(fullPath, valName, l);
    }
    catch (WfException e)
    {
      if (WfLog.IsErrorEnabled()) 
        WfLog.Err(mModule, 
          "Failed to set server talker delay timestamp to conf file: " + 
          e.getMessage());
    }
    
  }
    
  // Builds configuration file full path 
  private String ServerTalkerConfigPath()
  {
    // Builds the same "/wefi/runtime/server_talk" string as ServerTalkerPath().
    StringBuilder sb = new StringBuilder( "/wefi/runtime" );
    sb.append( "/" ).append( "server_talk" );
    return sb.toString();
  }
    
    /**
     * Local clock from the time factory; every timestamp this class stores or compares with it
     * comes from here.
     */
    private static long LocalTime()
    {
        TimeFactoryItf factory = TimeGlobals.GetFactory();
        
        return factory.LocalTime();
    }
}
