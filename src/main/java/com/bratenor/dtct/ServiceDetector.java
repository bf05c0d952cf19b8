/*
 * Detects whether the current Wi-Fi connection reaches the Internet by starting WfInternetTester
 * instances against verification sites, one second apart, and folding their callbacks into a
 * single TServiceDetectorResult for the observer. Connection, credential, connection-mode, screen
 * and external-request notifications all pass through StartDetectionIfNeeded, which checks the
 * active flag and a dual-connection delay before RestartDetection starts a round. One timer drives
 * staggered tester launches, the response timeout, repeat tests and the dual-connection delay, and
 * mTimerContext records which of these it means. Shared state is guarded by synchronized(this),
 * while testers and timers are cancelled outside that lock. A small auto-mode state machine turns
 * repeated captive results around screen-off into a stay-connected or disconnect hint.
 */
package com.bratenor.dtct;

import com.bratenor.conf.WfConfDefaultsItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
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

/**
 * Instances must come from Create, because the private constructor only stores collaborators and
 * Construct then registers the configuration observer, reads the tester count and prepares the
 * site lists.
 */
public class ServiceDetector implements ServiceDetectorItf,  
   WfInternetTesterObserverItf, WfConnectionChangeNotifierItf,
   WfTimerObserverItf, WfSystemStateMgrObserverItf,
   WfConfigObserverItf
{
   private static final String module = "SvcDtct";

   /**
    * Id used when Cancel injects a synthetic result. IsTesterIdRelevant accepts it without looking
    * it up, so the synthetic result always passes that check.
    */
   private static final int PSEUDO_TESTER_ID = 0;

   /**
    * Gap between starting successive testers in one round, used as the TC_SINGLE_TESTER timer
    * delay.
    */
   private static final int INTERVAL_BETWEEN_TESTERS_MILLI = 1000;
   private static final int WISPR_TIMEOUT_MILLI = 40000;
   /**
    * Passed to each tester as its response timeout. Once every tester of a round has been started,
    * it is also the TC_RESPONSE_TIMEOUT delay.
    */
   private static final int INTERNET_TIMEOUT_MILLI = 20000; // response timeout
   
   /**
    * Delay before re-testing after a result other than Internet, and after screen-on in the cases
    * SystemStateMgr_OnNewScreenState selects.
    */
   private static final long REPEATING_TEST_DELAY_MILLI = 30000;
   
   /**
    * Delay applied while the device has both a Wi-Fi IP connection and a cellular connection.
    */
   private static final long DUAL_CONNECTION_TEST_DELAY_MILLI = 5000;

   /**
    * Static, so ids keep increasing across rounds and instances, starting at 1. A late callback
    * from a tester of an earlier round therefore cannot match a tester of the current round.
    */
   private static int mTesterId = 1; // reference the tester by unique id

   /**
    * Replaced as a whole by OnConfigurationChange. It stays null until the first configuration
    * change, which StartDetection treats as an empty list.
    */
   private ArrayList<WfVerificationSiteItf> mGeneralSiteList;
   /**
    * Fixed two-entry list built by InitAttwifiTestSites and chosen by ChooseSiteList for one
    * specific SSID.
    */
   private ArrayList<WfVerificationSiteItf> mAttwifiSiteList;
   
   /**
    * Testers of the current round that have started and not yet been removed. Lookups by id
    * against this list decide whether a callback is still relevant.
    */
   private ArrayList<WfInternetTester> mInternetTesters;

   private ArrayList<WfVerificationSiteItf> mSiteList;  // points to one of the above 
   
   private ServiceDetectorObserverItf mObserver;
   
   private WfServiceDetectionNotifierItf mNotifier;
   
   private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;
   
   private WfCaptiveConnectDataSupplierItf mCaptiveConnectDataSupplier; 
   private boolean mActive; // true when waiting for results from internet testers 
   private boolean mTestStillInProgress; // set from composition of full test. Cleared once first answer received from all testers.
   
   private TimeFactoryItf mTimeFactory;
   
   private WfTimerItf mTimer;
   
   /**
    * Tells Timer_OnTime what the pending timer means. It is overwritten each time SchedNextTest
    * arms a timer.
    */
   private TTimerContext mTimerContext = TTimerContext.TC_NONE;
   
   /**
    * Advanced by SetAutoModeCaptiveDisconnectState on results and by screen-off events, reset on
    * connection change, and mapped to the observer's status by AutoModeCaptiveStatus.
    */
   private TAutoModeCaptiveDisconnectState mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;

   private WfLoginData mLoginData;

   /**
    * Number of testers started in the current round. Its value modulo the site-list size picks the
    * next site, and ClearInternetTestersManagementData resets it to 0.
    */
   private int mTesterIndex;
   /**
    * Upper bound on testers per round, read from configuration at construction and updated by
    * HandleConfigValue.
    */
   private int mNumInetTests;

   /**
    * True after the last reported result was Internet and false after any other result or after
    * Wi-Fi IP loss. It gates OnInternetExternallyDetected and the screen-on retest.
    */
   private boolean mWifiInternetConnection;
   
   /**
    * True while the five-second dual-connection timer is pending. DualConnectionDelay clears it
    * when the timer fires or when the dual connection ends.
    */
   private boolean mInDualConnectionDelay;

   /**
    * Set when a tester reports a working connection. It stops further tester launches and makes
    * HandleResponseTimeout ignore the timeout.
    */
   private boolean mRespnseReceived;
   
   /**
    * Only set when mWifiInternetConnection is false. InternetTester_OnResults clears it and forces
    * the result reported at that point to Internet.
    */
   private boolean mInterneExternallyDetected; // set on indication of internet.
      
   private WfSpecialLog mSpecialLog;

   /**
    * SSID captured at the start of a round. It is passed to each tester and compared by
    * ChooseSiteList.
    */
   private String mSsidString;
   
   /**
    * Returned by AutoModeCaptiveShouldStayConnected. When it is false, the auto-mode captive state
    * is never advanced by results.
    */
   private boolean mSprintCmInstalled;
   
   /**
    * Last automatic-mode flag from OnConnectionMode. It decides both the captive state transition
    * and the screen-on retest.
    */
   private boolean mAutomaticMode;
   
   /**
    * Optional second observer. It receives the same result arguments as mObserver, right after it.
    */
   private ServiceDetectorObserverItf mDebugObserver;
   
   // represents the number of times the test has been reported with the same ap and credentials in row 
   private int mTestCounterForSameApAndCredentials;
    
   /**
    * Forwarded to each tester's Start call.
    */
   private boolean mExtraLogging;

   /**
    * Auto-mode captive progression: a captive result moves NONE to WAIT_SCREEN_OFF, screen-off
    * moves that to CONFIRM_CAPTIVE_IN_SCREEN_OFF and starts a test, and a further captive result
    * then gives CONFIRMED_CAPTIVE.
    */
   private enum TAutoModeCaptiveDisconnectState {
      CDS_NONE,
      CDS_WAIT_SCREEN_OFF,
      CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF,
      CDS_CONFIRMED_CAPTIVE
   }
   
   /**
    * Meaning of the single pending timer. Each value selects one branch in Timer_OnTime.
    */
   private enum TTimerContext {
      TC_NONE,
      TC_ENTIRE_TEST,
      TC_SINGLE_TESTER,
      TC_RESPONSE_TIMEOUT
   }
   
   /**
    * TIR_BY_TIMER tells DualConnectionDelay that its own delay timer has expired, so detection may
    * proceed even if both connections are still up.
    */
   private enum TInvokeReason { 
      TIR_NORMAL,
      TIR_BY_TIMER
   }
      
   /** Setup and create an object on heap of ServiceDetector. */
   public static ServiceDetector Create(ServiceDetectorObserverItf observer, WfServiceDetectionNotifierItf notifier, 
         WfCurrentConnectionsStatusItf currentConnectionsStatus,
         WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
         String wefiRootDir, String serviceDetectionLogsDir, WfConfigItf conf, boolean sprintCmInstalled,
         ServiceDetectorObserverItf debugObserverItf) throws WfException{  
      // The constructor cannot throw, so work that can fail is left to Construct. If Construct
      // throws, no instance is returned.
      ServiceDetector self = new ServiceDetector(observer, notifier, currentConnectionsStatus, captiveConnectDataSupplier,
            sprintCmInstalled, debugObserverItf);
      self.Construct(wefiRootDir, serviceDetectionLogsDir, conf);
      return self;
   }
   
   public WfServiceDetectionNotifierItf GetNotifier() {
      return mNotifier;
   }

   private ServiceDetector(ServiceDetectorObserverItf observer, WfServiceDetectionNotifierItf notifier, 
         WfCurrentConnectionsStatusItf currentConnectionsStatus,
         WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier, boolean sprintCmInstalled,
         ServiceDetectorObserverItf debugObserverItf) {
      mObserver = observer;
      mNotifier = notifier;
      mCurrentConnectionsStatus = currentConnectionsStatus;
      mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
      // Stays null until Construct fetches the global factory. No timer can be armed before that.
      mTimeFactory = null;
      mSprintCmInstalled = sprintCmInstalled;
      mDebugObserver = debugObserverItf;
   }
   
   // Second-phase construction
   private void Construct(String wefiRootDir, String serviceDetectionLogsDir, WfConfigItf conf) throws WfException{
      // Reads mNumInetTests and registers for later changes to it. A failed registration is only
      // logged, so the value read here would then stay fixed.
      LoadWfConfigObserver(conf);
      // Must exist before any detection or cancel path runs, because LogITsts and the tester
      // bookkeeping dereference it.
      mInternetTesters = new ArrayList<WfInternetTester>();
      mTimeFactory = TimeGlobals.GetFactory();
      InitAttwifiTestSites();
      // The special log needs debug-level logging (level 4 or higher) and both directories. Any
      // failure to create it is logged and leaves mSpecialLog null, which later code checks for.
      boolean specialLogEnableCondition = (WfLog.mLevel >= 4) && (wefiRootDir != null) && (serviceDetectionLogsDir != null);
      if (specialLogEnableCondition){
         try{
            mSpecialLog = WfSpecialLog.Create(wefiRootDir, serviceDetectionLogsDir);
         }
         catch(Throwable t){
            // log the event but don't stop - logging is optional
            if ( WfLog.mLevel >= 1 )
               WfLog.Err(module, "Failed to create service detector special log: " + t.toString());
         }
      }
      else{
         if ( WfLog.mLevel >= 3 )
            WfLog.Info(module, "Service detector special log disabled because not all conditions are met: log level=" + WfLog.mLevel + ", rootDir=" + wefiRootDir + ", logDir=" + serviceDetectionLogsDir);
      }
   }

   private void InitAttwifiTestSites()
   {
      // Builds the fixed site list for the special SSID. Both entries share one 15-byte array, and
      // 15 is passed as its used length.
      mAttwifiSiteList = new ArrayList<WfVerificationSiteItf>();
      
      // Fifteen bytes, matching the fifteen assignments below and the length argument passed to
      // CreateHome.
      WfByteArray wfByteArray = WfByteArray.Create(15); 
      byte[] arr = wfByteArray.GetArray();  
      int i = 0;
      arr[i++] = 'm'; arr[i++] = 'a'; arr[i++] = 'k'; arr[i++] = 'a'; arr[i++] = 't'; 
      arr[i++] = ' '; arr[i++] = 's'; arr[i++] = 'h'; arr[i++] = 'e'; arr[i++] = 'm'; 
      arr[i++] = 'e';   arr[i++] = 's'; arr[i++] = 'h'; arr[i++] = ' '; 
      arr[i++] = '4';  
      WfVerificationSiteItf site0 = WfVerificationSite.CreateHome("Acme Download 1", "http://patch1.acme.example/test.html", arr, 15);
      WfVerificationSiteItf site1 = WfVerificationSite.CreateHome("Acme Download 2", "http://patch1.acme.example/test.html", arr, 15);
      
      mAttwifiSiteList.add(site0);
      mAttwifiSiteList.add(site1);
      
   }

   /**
    * Cancels with a reason that maps to WF_SERVICE_CANCELED for the observer.
    */
   private void Cancel() {
      Cancel(TInternalServiceDetectorResult.ISDR_CANCELED);
   }
   
   /**
    * Stops all testers and the timer. If a round was active, it injects a synthetic result under
    * PSEUDO_TESTER_ID so the observer still gets one result for the started round. For example,
    * Cancel() on an active round reaches the observer as WF_SERVICE_CANCELED.
    */
   private void Cancel(TInternalServiceDetectorResult internalServiceDetectorResult){
      // Done before the locked block, because tester Cancel must not run under this object's lock.
      CancelAllInternetTesters();
      boolean wasActiveLoc = false;
      synchronized (this) {
         // Read under the lock together with cancelling the timer. InternetTester_OnResults is
         // what later clears mActive.
         wasActiveLoc = mActive;
         CancelTimer();
      }
      if (wasActiveLoc){
         // Parameters without a state environment. They are built with ISDR_UNDETERMINED whatever
         // reason is being reported.
         WfOpnConnectNotificationParamsItf opnConnFailNotifParams = OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult.ISDR_UNDETERMINED);
         boolean isCaptive = false;
         long durationInMillis = -1;
         InternetTester_OnResults(internalServiceDetectorResult, 0, opnConnFailNotifParams, isCaptive, durationInMillis); // Simulate a result from the pseudo tester
      }
   }
   
   private WfOpnConnectNotificationParamsItf OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult resultToReport){
      WfStateEnv stateEnv = null;
      WfOpnConnectNotificationParamsItf result = WfOpnConnectNotificationParams.Create(resultToReport, stateEnv);
      return result;
   }
   
   private void CancelAllInternetTesters(){
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Enter CancelAllInternetTesters: " + LogITsts());

      // Null keeps no tester, so every running tester is cancelled.
      WfInternetTester testerToRemainActive = null;
      ArrayList<WfInternetTester> testersToCancel = ClearInternetTesters(testerToRemainActive);
      CancelInternetTesters(testersToCancel);
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Leave CancelAllInternetTesters: " + LogITsts());
   }
   
   // Start the service detection phase. May be repeated numerous times e.g. 
   // when a new WiFi connection is made.
   private void StartDetection() throws WfException {
      // The SSID is fetched before taking the lock. A missing supplier yields
      // WfStringUtils.NullString().
      String ssid = GetSsidString();
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Start service detection, ssid is " + (ssid == null ? "not available" : ssid)); 
      boolean alreadyActiveLoc;
      synchronized ( this ) { 
         alreadyActiveLoc = mActive; 
         // A round is already active: this is an error unless an external Internet detection is
         // waiting to be reported, in which case it returns without starting anything.
         if ( alreadyActiveLoc ){
            if (!InternetExternallyDetectedPending()){
               throw WfLog.LogThrowable("ServiceDetector", new WfException("Service Detector is busy"));
            }            
         }
         else{
            mSsidString = ssid;
            // The site list is chosen once per round, so a configuration change mid-round takes
            // effect only at the next StartDetection.
            ChooseSiteList();
            if (mSiteList == null || mSiteList.isEmpty()){
               throw WfLog.LogThrowable("ServiceDetector", new WfException("Site list is empty"));
            }
            // Resets the tester list, the timer, the tester index and the response flag, so the
            // new round starts from site index 0.
            ClearInternetTestersManagementData(); // for defense
            
            // Marks the round as collecting results, which InternetTester_OnResults uses to ignore
            // early no-Internet results.
            mTestStillInProgress = true;
            // mActive becomes true only if the first tester actually started. Otherwise a later
            // result would be dropped by the active check.
            if (StartSingleTesterWithResponseTimeoutIfNoResponseYet()){
               mActive = true;
            }
         }            
      }
   }

   private void ChooseSiteList() {
      // Case-insensitive SSID match. Every other SSID, including a null one, uses the configurable
      // general list.
      if (mSsidString != null && mSsidString.equalsIgnoreCase("attwifi")){
         mSiteList = mAttwifiSiteList;
      }
      else{
         mSiteList = mGeneralSiteList;
      }
      
   }

   private boolean MoreTestersToBeScheduled(){
      // For example, with mNumInetTests = 3, this returns true for index values 0, 1 and 2.
      return mTesterIndex < mNumInetTests;
   }
   
   /**
    * Starts at most one tester per call. StartDetection calls it first, and then each
    * TC_SINGLE_TESTER timer calls it again. With 3 tests and 2 sites, testers use sites 0, 1, 0 at
    * 0 s, 1 s and 2 s. At 3 s no tester remains, so the 20 s response timeout is armed instead.
    */
   private boolean StartSingleTesterWithResponseTimeoutIfNoResponseYet() throws WfException {
      boolean testStarted = false;
      
      int siteListSize = mSiteList.size();
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Starting internet tester. index=" + mTesterIndex + ",sites=" + siteListSize + ", testStillInProgress=" + mTestStillInProgress);
      
      // A tester has already confirmed connectivity and the round is no longer collecting results,
      // so no more testers are needed.
      if (mRespnseReceived && !mTestStillInProgress){
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "Test not started: response already received during running test."); 
         return false;
      }
      if(!MoreTestersToBeScheduled()){        
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "All testers already started but no response yet. Checking for response timeout"); 
         // Replaces the stagger timer with the overall response timeout, which
         // HandleResponseTimeout handles.
         ScheduleResponseTimeoutCheck();
         return false;
      }
      
      // iterate over the sites i.e. try to contact one site after the other if services break down
      int testSiteIndex = mTesterIndex % siteListSize;
      mTesterIndex++;
      
      WfVerificationSiteItf site = mSiteList.get(testSiteIndex);
      // Each tester gets freshly created login data, and mLoginData keeps only the newest one.
      mLoginData = WfLoginData.Create(mCaptiveConnectDataSupplier);
      WfSpecialLog slog = null;
      // Passes the special log only when it exists, so testers may receive null.
      if (mSpecialLog != null){
         slog = mSpecialLog;
      }
      // The post-increment gives each tester a distinct id, which every later callback uses to
      // find it.
      WfInternetTester tester = WfInternetTester.Create(this, mTesterId++, 
            mLoginData, mSsidString, slog);
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Try testing on site:" + site.GetName() + ",url=" + site.GetUrl() + ",tester=" + tester.GetId()); 
      try {
         tester.Start(site, INTERNET_TIMEOUT_MILLI, WISPR_TIMEOUT_MILLI, mCurrentConnectionsStatus.GetConnMode(), mExtraLogging);
         // A tester is added only after Start succeeds, so callbacks from a tester that failed to
         // start find no match.
         mInternetTesters.add(tester);
         testStarted = true;
         // Arms the next one-second launch. SchedNextTest cancels any earlier timer first.
         ScheduleNextSingleTesterAferResponseTimeout();
      } catch (Exception e) {
         String errMsg = "Failed to start service detector on site " + site.GetUrl() 
            + ": " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e);
         if ( WfLog.mLevel >= 2 )
            WfLog.Warn(module, errMsg);
         // Cancels the tester that failed to start.
         tester.Cancel(); // clean up
         // If no tester is running, report the error
         if (mInternetTesters.size() == 0){
            throw WfLog.LogThrowable("ServiceDetector", new WfException(errMsg));
         }
      }
      return testStarted;
      
   }
      
   public boolean IsActive(){
      return mActive;
   }
   
   // Implements interface ServiceDetectorItf
   @Override
   public void OnInternetExternallyDetected() {
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got InternetExternallyDetected notification");
      
      // Mark as active so that other detection requests are ignored until the pending result is reported.
      synchronized(this){
         if (!mWifiInternetConnection){
            mActive = true;
            mInterneExternallyDetected = true;
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "Set InternetExternallyDetectedPending()=true");
         }
      }
      
      if (InternetExternallyDetectedPending()){
         Cancel(); // before report internet. When reprting, reset the detected-internet flag.
      }
   }
   
   /**
    * Pending only while the last result was not Internet and the external flag is still set.
    */
   private boolean InternetExternallyDetectedPending(){
      return !mWifiInternetConnection && mInterneExternallyDetected;
   }
   
   @Override
   public void OnConfigurationChange(ArrayList<WfVerificationSiteItf> lst) {
      mGeneralSiteList = lst;
   }
   
   /**
    * Returns true while detection must wait. Not delayed and dual: arms a five-second
    * TC_ENTIRE_TEST timer and returns true. Delayed and called by the timer: returns false.
    * Delayed and called normally: stays true while still dual, and otherwise cancels the timer and
    * returns false.
    */
   private boolean DualConnectionDelay(TInvokeReason invoker) throws WfException{
      boolean dualConnection;
      synchronized(this){
         dualConnection = mCurrentConnectionsStatus.GetHasWiFiIpConnection() && mCurrentConnectionsStatus.GetIsCellConnected();
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "dual-conn delay: dual=" + dualConnection + ",reason=" + invoker + ",in-delay=" + mInDualConnectionDelay);
         if (mInDualConnectionDelay){
            if (invoker == TInvokeReason.TIR_BY_TIMER){
               // delay expired
               mInDualConnectionDelay = false;
            }
            else{
               if (!dualConnection){
                  // connection changed, reset delay
                  CancelTimer();
                  mInDualConnectionDelay = false;
                  if ( WfLog.mLevel >= 4 )
                     WfLog.Debug(module, "stop dual-conn delay");
               }
            }
         }
         else{
            if (dualConnection){
               // when dual connection, delay detection 
               ScheduleDualConnectionTest();
               mInDualConnectionDelay = true;
            }
         }
         
      } // of synchronized block 
      
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "dual-conn delay: " + mInDualConnectionDelay);
      // Read after leaving the lock, giving the value decided in the block above.
      return mInDualConnectionDelay; 
         
   }

   /**
    * Common entry for every trigger. An active round ignores the request, a dual-connection delay
    * postpones it, and otherwise a new round starts only when Wi-Fi has an IP connection.
    */
   private void StartDetectionIfNeeded(TInvokeReason invoker) {
      if ( mActive ){
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "StartDetectionIfNeeded: Test already running. Request ignored.");
      } else if (!DualConnectionRisk(invoker)){
         boolean shouldTest = mCurrentConnectionsStatus.GetHasWiFiIpConnection();
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "Check if detection needed: wifi=" + shouldTest + ",active=" + mActive);
         // Drops any pending timer, such as a repeat test, before a new round begins.
         CancelTimer(); // Fail safe. At least no internet-testers should be running. 
         if(shouldTest){
            RestartDetection();
         }
      }
   }
   
   /**
    * Returns true when detection must not run now. If the delay check throws, the observer gets a
    * started notification and then no-Internet, and detection is skipped.
    */
   private boolean DualConnectionRisk(TInvokeReason invoker) {
      boolean dualConnectionRisk = false;
      try {
         dualConnectionRisk = DualConnectionDelay(invoker);
      } catch (Throwable t) {
         if ( WfLog.mLevel >= 1 )
            WfLog.Err(module, "Failed dual-conn-dly: " + t.toString() + "\nStack:\n" + WfLog.GetStackTraceString(t));

         if (mObserver != null){
            mObserver.ServiceDetector_OnDetectionStarted();
            WfOpnConnectNotificationParamsItf params = null;
            long durationInMillis = -1;
            mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, params, durationInMillis, TAutoModeCaptiveStatus.ACS_NORMAL);
         }
         dualConnectionRisk = true;
      }
      return dualConnectionRisk; 
   }
   
   ////////////////////////////////////////////
   // Implementation of WfConnectionChangeNotifierItf

   @Override
   public void ConnectionChange_OnConnectionChange() {
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got connection changed notification");
      
      // in any case reset the repeated-test counter 
      mTestCounterForSameApAndCredentials = 0; 
      
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "new connection, reset auto-mode captive state");
      // The captive confirmation sequence applies to one connection only.
      mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;
      
      // Losing Wi-Fi IP ends any round. Cancel reports WF_SERVICE_CANCELED if a round was active.
      if ( !mCurrentConnectionsStatus.GetHasWiFiIpConnection() ){
         mWifiInternetConnection = false;
         Cancel();
      }
      else {
         StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
      }
   }

   @Override
   public void ConnectionChange_OnCredentialsChanged() {
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got credentials changed notification");
      // New credentials count as a new sequence, so repeated results start counting from 1 again.
      mTestCounterForSameApAndCredentials = 0;
      StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL); // Restart also after login
   }

   /**
    * Reports no-Internet with counter 0 and no parameters. It is used when a round could not be
    * started.
    */
   private void ReportNoInternet(){
      if (mObserver != null){
         WfOpnConnectNotificationParamsItf params = null;
         long durationInMillis = -1;
         mObserver.ServiceDetector_OnResult(TServiceDetectorResult.WF_SERVICE_NO_INTERNET, false, 0, params, durationInMillis, TAutoModeCaptiveStatus.ACS_NORMAL);
      }
      else{
         if ( WfLog.mLevel >= 1 )
            WfLog.Err(module, "ReportNoInternet: observer list is null");
      }
   }
   
   /* this method make sure that an internet test is started followed by a 
    * notification. Those two methods should stay together in orde to avoid
    * a case in which detection is started but no notification is given.
    */
   private void RestartDetection() {
      // indicate that no test results are pending
      Cancel(); // clean shut down existing activity. Good for defensive.
      try {
         if (mObserver != null){
            // The started notification is sent before StartDetection. Because the catch below
            // reports no-Internet on any failure, every started notification from here gets a
            // result.
            mObserver.ServiceDetector_OnDetectionStarted();
         }  
         StartDetection();
      } catch (Exception e) {
         if ( WfLog.mLevel >= 1 )
            WfLog.Err(module, "Failed to start detection: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
         ReportNoInternet();
      }
   }
   
   ////////////////////////////////////////////
   // Implementation of WfInternetTesterObserverItf
   
   private TServiceDetectorResult ServiceDetectorResultFromInternal(TInternalServiceDetectorResult internalResult)
   {
      TServiceDetectorResult ret = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
      
      switch(internalResult)
      {
         case ISDR_INTERNET:
            ret = TServiceDetectorResult.WF_SERVICE_INTERNET;
            break;
            
         case ISDR_CANCELED:
            ret = TServiceDetectorResult.WF_SERVICE_CANCELED;
            break;
                        
         case ISDR_WISPR_SERVER_ERROR:
            ret = TServiceDetectorResult.WF_SERVICE_WISPR_SERVER_ERROR;
            break;
            
         case ISDR_WISPR_NEED_CREDENTIALS:
            ret = TServiceDetectorResult.WF_SERVICE_WISPR_NEED_CREDENTIALS;
            break;
            
         case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
            ret = TServiceDetectorResult.WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
            break;
            
         case ISDR_WISPR_LOGIN_REJECTED:
            ret = TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED;
            break;
                        
         // processed as captive
         case ISDR_CAPTIVE:
         case ISDR_ACCEPT_TERMS_FAILED:
         case ISDR_HTML_LOGIN_FAILED:
            ret = TServiceDetectorResult.WF_SERVICE_CAPTIVE;
            break;
            
         // report as NO_INTERNET
         case ISDR_NO_INTERNET:
         case ISDR_UNDETERMINED:
            ret = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
            break;

         // Covers internal values not listed above, including ISDR_NO_RESPONSE_FROM_ANY_TESTER, by
         // reporting no-Internet.
         default:
            // Something unknown -> don't include specific results, and don't miss if result is new
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "Unrecognized internal result: " + WfTypeStr.TInternalServiceDetectorResult_(internalResult));
            ret = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
      }
      
      return ret;
   }
   
   /**
    * Single point where results reach the observer. Both real tester callbacks and the synthetic
    * Cancel result (id 0) arrive here. Under the lock it filters, normalizes and updates round
    * state, then it notifies the observers outside the lock.
    */
   @Override
   public void InternetTester_OnResults(TInternalServiceDetectorResult isdr, int ConnectionEstablishmentTimeoutId, 
      WfOpnConnectNotificationParamsItf opnConnectNotifParams, boolean isCaptive, long durationInMillis){
      TServiceDetectorResult serviceDtctResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
      int alteredTestCounterForSameApAndCredentials;
      
      synchronized (this) {
         // Results arriving after a round ended are dropped, except when an external Internet
         // detection still has to be reported.
         if (!mActive && !InternetExternallyDetectedPending()){
            // If not active, then it is either not the first test or after cancel
            return;
         }
         // A tester id that is no longer in mInternetTesters belongs to a cancelled, removed or
         // earlier tester.
         if (!IsTesterIdRelevant(ConnectionEstablishmentTimeoutId)){
            // Redundant check, however harmless 
            return;
         }
         
         if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "Result: tstr=" + ConnectionEstablishmentTimeoutId + ",rslt=" + WfTypeStr.TInternalServiceDetectorResult_(isdr));
         
         // Normalizes the internal result. The three failure kinds below collapse to
         // ISDR_NO_INTERNET, and every other listed value is reported unchanged.
         switch(isdr){
         case ISDR_INTERNET: 
         case ISDR_CAPTIVE:
         case ISDR_ACCEPT_TERMS_FAILED: 
         case ISDR_HTML_LOGIN_FAILED:                 
         case ISDR_WISPR_SERVER_ERROR:
         case ISDR_WISPR_NEED_CREDENTIALS:
         case ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN: 
         case ISDR_WISPR_LOGIN_REJECTED:
         case ISDR_CANCELED:
            // These these statuses will definitely be reported
            break;
   
         case ISDR_NO_INTERNET:
         case ISDR_UNDETERMINED:
         case ISDR_NO_RESPONSE_FROM_ANY_TESTER:
            // change to a general no-internet report
            isdr = TInternalServiceDetectorResult.ISDR_NO_INTERNET; 
            break;
            
         default:
            isdr = TInternalServiceDetectorResult.ISDR_NO_INTERNET;
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "result not handled explicitly - no-internet by default");
         }
         
         // The special log is discarded for cancelled rounds and saved with the normalized result
         // otherwise.
         if (mSpecialLog != null){
            if (isdr == TInternalServiceDetectorResult.ISDR_CANCELED){
               mSpecialLog.DiscardLog();
            }
            else{
               mSpecialLog.SaveLog(isdr, isCaptive);
            }
         }
         // An external Internet detection overrides whatever this result says. Non-Internet
         // results are replaced by Internet with fresh parameters.
         if (mInterneExternallyDetected){
            // There is internet. In case user disconnect and immediately connect without previous results.
            mInterneExternallyDetected = false;
            if (isdr != TInternalServiceDetectorResult.ISDR_INTERNET){
               isdr = TInternalServiceDetectorResult.ISDR_INTERNET;
               opnConnectNotifParams = OpnConnectNotificationParamsNullEnv(isdr);
            }
         }
         serviceDtctResult = ServiceDetectorResultFromInternal(isdr);
         
         // While a round is collecting results, a no-Internet answer is reported only when it
         // comes from the last tester and no tester remains to start. For example, with 3 testers,
         // the first two no-Internet answers are ignored.
         if (mTestStillInProgress){
            /* when collecting serveral results: if receive any result 
             * which is not no_internet then report it (after canceling 
             * other testers). If receive no response (no_internet) from
             * one tester while some other testers are still working then simply 
             * remove this tester from mInternetTesters. If the case there are
             * no more testers to be added/completed then report the no_internet
             * result.
             */
            if (serviceDtctResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET){
               // Removes the tester unless it is the last one and none remain to start. In that
               // case it stays, and the relevance check below still finds it.
               RemoveTimedOutTesterByIdId(ConnectionEstablishmentTimeoutId);
               // True when the tester was removed, meaning others are still running.
               boolean otherTestersId = !IsTesterIdRelevant(ConnectionEstablishmentTimeoutId);
               
               if ( otherTestersId || MoreTestersToBeScheduled()){
                  if ( WfLog.mLevel >= 4 )
                     WfLog.Debug(module, "No-Internet result ignored because more testers remain. tester=" + ConnectionEstablishmentTimeoutId + LogITsts());
                  return;
               }
               else{
                  if ( WfLog.mLevel >= 4 )
                     WfLog.Debug(module, "No-Internet result by last remaining tester - to be reported. tester=" + ConnectionEstablishmentTimeoutId + LogITsts());
               }
            }
            else{
               // Any conclusive result ends the round at once, and every other tester is
               // cancelled.
               CancelAllInternetTesters(); // includes ClearInternetTesters
               if ( WfLog.mLevel >= 4 )
                  WfLog.Debug(module, "Received result other than no-internet - to be reported. tester=" + ConnectionEstablishmentTimeoutId + LogITsts());
            }
            mTestStillInProgress = false;
         }
         // Clears testers, the timer, the index and the response flag, so late callbacks from this
         // round find no matching tester.
         ClearInternetTestersManagementData();
         
         // increment the test counter even for success. Will be reset by connect-change event 
         mTestCounterForSameApAndCredentials++; 
         if (serviceDtctResult != TServiceDetectorResult.WF_SERVICE_INTERNET){
            // we are not connected to the internet, but WiFi connection still exists -> scedule detection test on internval
            mWifiInternetConnection = false;
            try {
               // Arms a 30 s TC_ENTIRE_TEST timer, so detection repeats while Wi-Fi stays
               // connected without Internet.
               ScheduleRepeatingTest();
            } catch (WfException e) {
               if ( WfLog.mLevel >= 1 )
                  WfLog.Err(module, "Failed sched repeat test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
            }
         }
         else {
            // When connected to Internet reset the counter to prevent long-time counting 
            mWifiInternetConnection = true;
            mTestCounterForSameApAndCredentials = 0;
         }
         
         // Run under the lock, so the status read below reflects this result.
         SetAutoModeCaptiveDisconnectState(serviceDtctResult);
         // Copied under the lock, so both observers receive the same counter.
         alteredTestCounterForSameApAndCredentials = mTestCounterForSameApAndCredentials;
         // Cleared last, which closes the round. Another call of this method for the same round
         // then returns at the active check.
         mActive = false;
      } // of synchronized block 

      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Reporting result: " + 
               WfTypeStr.TServiceDetectorResult_(serviceDtctResult) + ",cptv=" + isCaptive +
               ",counter=" + alteredTestCounterForSameApAndCredentials);
      
      // Called outside the lock, so the observer may call back into this object without deadlock.
      mObserver.ServiceDetector_OnResult(serviceDtctResult, isCaptive, alteredTestCounterForSameApAndCredentials, opnConnectNotifParams, durationInMillis, AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState));
      if ( mDebugObserver != null ) // observer used for debugging purposes
         mDebugObserver.ServiceDetector_OnResult(serviceDtctResult, isCaptive, alteredTestCounterForSameApAndCredentials, opnConnectNotifParams, durationInMillis, AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState));
   }

   /**
    * Only WAIT_SCREEN_OFF (stay connected) and CONFIRMED_CAPTIVE (disconnect) change the
    * observer's behaviour. The other states report normal.
    */
   private TAutoModeCaptiveStatus AutoModeCaptiveStatus(TAutoModeCaptiveDisconnectState autoModeCaptiveDisconnectState){
      TAutoModeCaptiveStatus result;
      switch(autoModeCaptiveDisconnectState){
      case CDS_NONE:
      case CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF:
         result = TAutoModeCaptiveStatus.ACS_NORMAL;
         break;
      case CDS_WAIT_SCREEN_OFF:
         result = TAutoModeCaptiveStatus.ACS_STAY_CONNECTED;
         break;
      case CDS_CONFIRMED_CAPTIVE:
         result = TAutoModeCaptiveStatus.ACS_DISCONNECT;
         break;
         default:
            result = TAutoModeCaptiveStatus.ACS_NORMAL;
      }
      return result;
   }

   /** Checks if need to use captive disconnect feature 
    * @return - true iff Sprint CM is installed*/
   private boolean AutoModeCaptiveShouldStayConnected(){
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "AutoModeCaptiveShouldStayConnected: sprintCmInstalled=" + mSprintCmInstalled);
      return mSprintCmInstalled;
   }
   
   /**
    * With the flag set, an automatic-mode captive result advances the state, and any other result
    * resets it to CDS_NONE. With the flag clear, the state is left unchanged.
    */
   private void SetAutoModeCaptiveDisconnectState(TServiceDetectorResult serviceDtctResult){
      if (AutoModeCaptiveShouldStayConnected()){
         if (serviceDtctResult == TServiceDetectorResult.WF_SERVICE_CAPTIVE && mAutomaticMode){
            StringBuilder sb = new StringBuilder();
            sb.append("auto-mode-captive state: current=");
            sb.append(mAutoModeCaptiveDisconnectState);
            switch(mAutoModeCaptiveDisconnectState){
            case CDS_NONE:
               mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_WAIT_SCREEN_OFF;
               break;
            case CDS_WAIT_SCREEN_OFF:
               break;
            case CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF:
               mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_CONFIRMED_CAPTIVE;
               break;
            case CDS_CONFIRMED_CAPTIVE:
               break;
            default:
               break;
            }
            sb.append(", new=");
            sb.append(mAutoModeCaptiveDisconnectState);
            
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, sb.toString());
         }
         else{
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "No auto mode captive, result=" + WfTypeStr.TServiceDetectorResult_(serviceDtctResult) + ", auto-mode=" + mAutomaticMode);
            mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_NONE;
         }
      }            
   }
   
   /**
    * Bookkeeping reset only: it does not cancel the testers, so callers that need them stopped
    * cancel them first.
    */
   private void ClearInternetTestersManagementData(){
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Enter ClearInternetTestersManagementData(): " + LogITsts());
      mInternetTesters.clear();
      CancelTimer();
      mTesterIndex = 0; 
      mRespnseReceived = false;
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Enter ClearInternetTestersManagementData(): " + LogITsts());
   }

   /**
    * Id 0 always counts as relevant. Any other id is relevant only while its tester is in
    * mInternetTesters.
    */
   private boolean IsTesterIdRelevant(int ConnectionEstablishmentTimeoutId){
      boolean match = true;
      if (ConnectionEstablishmentTimeoutId != PSEUDO_TESTER_ID){
         synchronized(this){
            WfInternetTester tester = GetTesterById(ConnectionEstablishmentTimeoutId);
            if (tester == null){
               match = false;
            }
         }
      }
      return match;
   }

   /**
    * Linear search by id. It returns null when no current tester matches.
    */
   private WfInternetTester GetTesterById(int testerId) {
      synchronized(this){
         int size = mInternetTesters.size();
         WfInternetTester result = null;
         for (int i = 0; i < size; i++){
            WfInternetTester tester = mInternetTesters.get(i);
            if (tester.GetId() == testerId){
               result = tester;
               break;
            }
         }
         StringBuilder sbId = new StringBuilder("");
         if (result == null){
            sbId.append("null");
         }
         else{
            sbId.append(result.GetId());
         }
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "GetTesterById(" + testerId + ") returns " + sbId.toString() + LogITsts());
         return result;
      }
   }

   /**
    * Removes a tester that reported no response. The last tester is kept when no more testers
    * remain to start, so its result is still treated as relevant, and the pending timer is
    * cancelled because the round now depends on that tester alone.
    */
   private void RemoveTimedOutTesterByIdId(int testerId) {
      boolean removedIsNotLast = true; 
      
      synchronized(this){
         int size = mInternetTesters.size();
         for (int i = 0; i < size; i++){
            WfInternetTester tester = mInternetTesters.get(i);
            if (tester.GetId() == testerId){
               // For example, one tester left with index == mNumInetTests gives false, so that
               // tester is kept.
               removedIsNotLast = size > 1 || MoreTestersToBeScheduled(); 
               if (removedIsNotLast){
                  mInternetTesters.remove(i);
                  if ( WfLog.mLevel >= 4 )
                     WfLog.Debug(module, "Timed out tester " + testerId + " removed" + LogITsts());
               }
               else{
                  CancelTimer(); // if the last is called back receive no-response, no more timeouts in the service detector
                  if ( WfLog.mLevel >= 4 )
                     WfLog.Debug(module, "Timed out tester " + testerId + " is the last one so it will remain to report the result" + LogITsts());
               }
               return;
            }
         }
      }      
   }   
   
   /**
    * Lists the current tester ids for log lines. For example, testers 3 and 4 give " (,3,4)".
    */
   private String LogITsts(){
      synchronized(this){
         StringBuilder sb = new StringBuilder();
         
         int size = mInternetTesters.size();
         sb.append(" ("); 
         for (int i = 0; i < size; i++){
            WfInternetTester tester = mInternetTesters.get(i);
            sb.append(",").append(tester.GetId());
         }
         sb.append(")"); 
         return sb.toString();   
      }
   }
   
   // Get captive portal redirect link
   @Override
   public void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain, String redirectLinkParam, int testerId){
      boolean isRelevant = IsTesterIdRelevant(testerId);
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "MeasuredCaptiveDetails: testerId " + testerId + ",relevant=" + isRelevant);
      if (isRelevant){
         mObserver.ServiceDetector_MeasuredCaptiveDetails(loginType, redirectLinkDomain, redirectLinkParam);
      }      
   }
   
   // Get WISPr login URL, proxy & abort-login URL
   @Override
   public void InternetTester_MeasuredWisprDetails( String networkId, String locName, String loginUrl, String abortLoginUrl, TWisprProxyValues proxyValues, String logoffUrl, int testerId){
      boolean isRelevant = IsTesterIdRelevant(testerId);
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "MeasuredWisprDetails: testerId=" + testerId + ",relevant=" + isRelevant);
      if (isRelevant){
         mObserver.ServiceDetector_MeasuredWisprDetails(networkId,  locName, loginUrl, abortLoginUrl, proxyValues, logoffUrl);
      }      
   }  
   
   // sanity method for canceling
   private ArrayList<WfInternetTester> ClearInternetTesters(WfInternetTester testerToRemainActive){
      ArrayList<WfInternetTester> clonedTestersArray = new ArrayList<WfInternetTester>();
      synchronized(this){
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "Enter ClearInternetTesters(tstr): " + LogITsts());         
         int size = mInternetTesters.size();
         for (int i = 0; i < size; i++){
            WfInternetTester tester = mInternetTesters.get(i);
            // Compared by reference. A null keeper matches no tester, so every tester is returned.
            if (tester != testerToRemainActive){
               clonedTestersArray.add(tester);
            }
         }
         mInternetTesters.clear();
         if (testerToRemainActive != null){
            mInternetTesters.add(testerToRemainActive);
         }
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "Leave ClearInternetTesters(tstr): " + LogITsts());         
         return clonedTestersArray;
      }
   }
   
   // must be called outside synchronization block of "this" in order to avoid possible dead-lock
   private void CancelInternetTesters(ArrayList<WfInternetTester> testersToCancel){
      if (testersToCancel != null){
         int size = testersToCancel.size();
         for (int i = 0; i < size; i++){
            WfInternetTester tester = testersToCancel.get(i);
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "Canceling, tester=" + tester.GetId());
            tester.Cancel();
         }
      }
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Exit CancelInternetTesters(lst): " + LogITsts());         
   }
   
   // returns true iff this tester can run longer to demonstrate real Internet connactivity over correct credentials. In such case there is reason  
   // to wait when other tester report results: Internet/no-Internet (no matter)
   @Override
   public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId){
      boolean canContinueIfResultAlreadyMade = false;
      ArrayList<WfInternetTester> testersToCancel = null;
      synchronized(this){
         WfInternetTester tester = GetTesterById(testerId);
         if (tester != null){
            mRespnseReceived = true;
            canContinueIfResultAlreadyMade = true;
            if (!mTestStillInProgress){ 
               // if not test in progress  then the tester have 2 decisions to make - remain to get Internet or respond ASAP.
               // If responding need to cancel all but himself.
               testersToCancel = ClearInternetTesters(tester);
            }
         }
         // else - handle as one of the idle-testers
      }
      // Cancellation happens outside the lock to avoid deadlock with the testers' own locking.
      if (canContinueIfResultAlreadyMade && !mTestStillInProgress){
         // if possible, need to cancel all testers
         CancelInternetTesters(testersToCancel);
      }
      return canContinueIfResultAlreadyMade;
   }
   
   @Override
   public void InternetTester_OnConnectionTimeout(int testerId){
      RemoveTimedOutTesterByIdId(testerId);
   }
   
   @Override
   public void OnConnectionMode(boolean automaticMode, boolean internetAlreadyDetected){
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got conn mode notif: auto=" + automaticMode + ", inet dtct=" + internetAlreadyDetected);
      mAutomaticMode = automaticMode;

      if ( automaticMode && !internetAlreadyDetected ){
         // in "auto" mode, force immediate test, in order to launch notifications in case 
         // of an ongoing captive experience
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "auto conn mode: start dtct");
         StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
      }
   }

   @Override
   public void OnExternalDetectionRequest() {
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got external service detection request");
      // External requests are ignored without a Wi-Fi IP connection.
      if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
         if ( WfLog.mLevel >= 2 )
            WfLog.Warn(module, "OnExternalDetectionRequest when Wi-Fi not connected. Ignoring.");
      } else {
         StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
      }
   }

   @Override
   public void OnForceLogin() {
      if ( WfLog.mLevel >= 4 )
         WfLog.Debug(module, "Got force login notification");
      boolean activeLoc;
      synchronized (this){
         activeLoc = mActive;
      }
      if (!activeLoc){
         StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
      }
   }
   
   /**
    * A TC_ENTIRE_TEST timer ends in StartDetectionIfNeeded(TIR_BY_TIMER), which restarts detection
    * after a delay.
    */
   private void ScheduleServiceDetection(long timeout) throws WfException {
      SchedNextTest(timeout, TTimerContext.TC_ENTIRE_TEST);
   }
   
   private void ScheduleDualConnectionTest() throws WfException{
      ScheduleServiceDetection(DUAL_CONNECTION_TEST_DELAY_MILLI);
   }
   
   private void ScheduleRepeatingTest() throws WfException {
      ScheduleServiceDetection(REPEATING_TEST_DELAY_MILLI);
   }
   
   private void ScheduleNextSingleTesterAferResponseTimeout() throws WfException {
      SchedNextTest(INTERVAL_BETWEEN_TESTERS_MILLI, TTimerContext.TC_SINGLE_TESTER);
   }
   
   /**
    * Only one timer exists at a time. Arming a new one cancels the pending one and replaces its
    * context, so a repeat test replaces, for example, a dual-connection delay timer.
    */
   private void SchedNextTest(long timeoutMillis, TTimerContext tContext) throws WfException {
           
      CancelTimer(); // At any time there should be only 1 waiting timer
      mTimer = mTimeFactory.CreateTimer();
      mTimerContext = tContext;
      WfUnknownItf context = null;
      // The delay is narrowed to int. All the delays in this class are well within the int range.
      mTimer.Start((int)timeoutMillis, this, context);
   }
   
   private void ScheduleResponseTimeoutCheck() throws WfException{
      SchedNextTest(INTERNET_TIMEOUT_MILLI, TTimerContext.TC_RESPONSE_TIMEOUT);
   }
   
   /**
    * Detaches the timer under the lock and cancels it outside, so other code clears it without
    * holding the lock during Cancel.
    */
   private void CancelTimer(){
      WfTimerItf timer;
      synchronized(this){
         timer = mTimer;
         mTimer = null;
      }
      if (timer != null){
         timer.Cancel();
      }
   }

   /**
    * Fires after the last tester was started. It reports ISDR_NO_RESPONSE_FROM_ANY_TESTER, which
    * reaches the observer as no-Internet, unless some tester already confirmed connectivity.
    */
   private void HandleResponseTimeout() {
      if (mRespnseReceived ){
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "ignoring: response timeout fired after response received");
      }
      else{
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "Response timeout. Reporting no-internet");
         Cancel(TInternalServiceDetectorResult.ISDR_NO_RESPONSE_FROM_ANY_TESTER);
      }         
   }
   
   /**
    * A missing supplier is logged, and WfStringUtils.NullString() is returned in place of an SSID.
    */
   private String GetSsidString(){
      String ssidResult;
      if(mCaptiveConnectDataSupplier == null){
         if ( WfLog.mLevel >= 1 )
            WfLog.Err(module, "Captive connect data supplier is Null. Cannot determine SSID");
         ssidResult = WfStringUtils.NullString();
      }
      else {
         ssidResult = mCaptiveConnectDataSupplier.GetSsidString();
      }
      return ssidResult;
   }
   
   @Override
   public void Timer_OnTime(WfUnknownItf context) {
      try{
         if ( WfLog.mLevel >= 4 )
            WfLog.Debug(module, "dtct timer fired");
   
         CancelTimer();
   
         // dispatch be timer context
         switch (mTimerContext) {
         case TC_NONE:
            if ( WfLog.mLevel >= 2 )
               WfLog.Warn(module, "Timer context: none");
            break;
         case TC_SINGLE_TESTER:
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "Timer context: single tester");
            try{
               synchronized(this){
                  // Runs under the lock, because it changes the tester list and the index shared
                  // with the result callbacks.
                  StartSingleTesterWithResponseTimeoutIfNoResponseYet();
               }
            }catch(WfException e){
               if ( WfLog.mLevel >= 2 )
                  WfLog.Warn(module, "Failed to start internet tester after timeout: " + e.getMessage());
            }
            break;
         case TC_ENTIRE_TEST:
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "Timer context: entire test");
            StartDetectionIfNeeded(TInvokeReason.TIR_BY_TIMER);
            break;
         case TC_RESPONSE_TIMEOUT:
            // Cancel, reached from here, cancels testers and then calls InternetTester_OnResults.
            HandleResponseTimeout();
            break;
   
         default:
            if ( WfLog.mLevel >= 1 )
               WfLog.Err(module, "Timer context: unspported value");
         }
      }
      catch(Throwable t){
         /*
          * If cancelation doesn't work, detector may hang forever and no connection will be managed
          * again, unless this special event is occurred. In such case, try to cancel while informing
          * observers that no-Internet was detected so detector can be recovered.
          */
         Cancel(TInternalServiceDetectorResult.ISDR_NO_INTERNET);
      }
   }

   /**
    * Device operator mode does not affect detection.
    */
   @Override
   public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value) {
   }
   
   @Override
   public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value) {
   }
   
   @Override
   public void SystemStateMgr_OnNewScreenState(TScreenState screeState) {
      // Screen events drive the retest after screen-on and the captive confirmation at screen-off.
      switch(screeState){
      case SST_SCREEN_ON:
         // start test only when disconnected or captive or bad-cptv-disc-state error
         // It covers also the case of 2 consequtive screen-on without screen-off in between: while disconnected => test again 
         if (!mWifiInternetConnection && !mAutomaticMode || mAutoModeCaptiveDisconnectState != TAutoModeCaptiveDisconnectState.CDS_NONE ){
            if ( WfLog.mLevel >= 4 )
               WfLog.Debug(module, "on scrn-on manual (or auto-mode captive): schedule dtct");
            try {
               ScheduleRepeatingTest();
            } catch (WfException e) {
               if ( WfLog.mLevel >= 1 )
                  WfLog.Err(module, "Failed sched scrn-on test: " + e.toString() + "\nStack:\n" + WfLog.GetStackTraceString(e));
            }
         }
         break;
      case SST_SCREEN_OFF:
         boolean startTest = false; 
         synchronized(this){
            
            // A captive result in automatic mode moves on to confirmation. A further captive
            // result then yields CDS_CONFIRMED_CAPTIVE.
            if (mAutoModeCaptiveDisconnectState == TAutoModeCaptiveDisconnectState.CDS_WAIT_SCREEN_OFF){
               // confirm the captive result by testing again while the screen is off
               mAutoModeCaptiveDisconnectState = TAutoModeCaptiveDisconnectState.CDS_CONFIRM_CAPTIVE_IN_SCREEN_OFF;
               // Starts the confirming test only when no round is already running.
               startTest = !mActive;
            }
         }
         if (startTest){
            StartDetectionIfNeeded(TInvokeReason.TIR_NORMAL);
         }
         break;
         default:
            if ( WfLog.mLevel >= 2 )
               WfLog.Warn(module, "bad scrn state");
         break;
      }
   }

   @Override
   public void SystemStateMgr_OnNewScreenLock(TScreenLock value) {
   }
   
   @Override
   public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rxBytes, long txBytes) {
   }
   
   @Override
   public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rxBytes, long txBytes) {
   }
   
   @Override
   public void SystemStateMgr_OnBatteryChargeRate(int value) {
   }
   
   @Override
   public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value) {
   }

   @Override
   public void SystemStateMgr_OnMobileHotspotState(
         TMobileHotspotState mobileHotspotState) {
      
   }

   @Override
   public void OnExtraLogging(boolean exteraLogging) {
      // Takes effect for testers started after this call.
      mExtraLogging = exteraLogging;
   }
   
   /* Implementation of WfConfigObserverItf */
   
   private void LoadWfConfigObserver(WfConfigItf conf) {
      //Add observers for changes 
      String fullPath = SrvDtctFullPath("num_inet_tests");
      try{
         conf.AddObserver( fullPath, this );
      } catch ( Exception e ){
         if ( WfLog.mLevel >= 1 )
            WfLog.Err(module, "Adding observer to WfConfig failed");
      }

      //Set values
      String keyPath = SrvDtctKeyPath();
      WfConfDefaultsItf conf_def = conf.GetDefaults();
      int defaultValue = conf_def.GetNumInetTests();
      mNumInetTests = conf.GetInt32( keyPath, "num_inet_tests", defaultValue );
   }

   /**
    * Appends '/' and the value key to the base path, giving the path compared in
    * HandleConfigValue.
    */
   private String SrvDtctFullPath( String valKey ){
      String keyPath = SrvDtctKeyPath();
      StringBuilder sb = new StringBuilder( keyPath );
      sb.append( '/' ).append( valKey );
      return sb.toString();
   }

   /**
    * Base path of the service-detection policy values in configuration.
    */
   private String SrvDtctKeyPath() {
      StringBuilder sb = new StringBuilder( "/wefi/runtime" );
      sb.append( '/' ).append( "policy" );
      sb.append( '/' ).append( "srvDtct" );
      return sb.toString();
   }
   
   @Override
   public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf newValue) {
      HandleConfigValue(fullPath, newValue);
   }
   
   @Override
   public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
      // not supported
   }
   
   @Override
   public void WfConfig_OnValueChanged(String fullPath,
         WfConfigValueItf oldValue, WfConfigValueItf newValue) {
      HandleConfigValue(fullPath, newValue);
   }

   
   /**
    * Only the num_inet_tests path updates mNumInetTests. Other paths are ignored, and any
    * throwable becomes a crash report with the path attached.
    */
   private void HandleConfigValue(String fullPath, WfConfigValueItf newValue) {
      try{
         //reads the required parameter from runtime path
         String fullPathOfParam = SrvDtctFullPath("num_inet_tests");
         if ( fullPath.equals(fullPathOfParam) ){
            int value =  newValue.GetInt32Prmtv();
            // A new count applies from the next MoreTestersToBeScheduled check, including within a
            // running round.
            mNumInetTests = value;
         }
      }
      catch(Throwable t){
         StringBuilder sb = new StringBuilder();
         sb.append("fullPath = ").append(fullPath);
         WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to handle configuration value", t, sb.toString()); 
      }
   }

}
