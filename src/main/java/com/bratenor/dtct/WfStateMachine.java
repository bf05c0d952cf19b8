package com.bratenor.dtct;

import com.bratenor.dtct.generic.trns.WfDisconnectedToDiscovery;
import com.bratenor.dtct.generic.trns.WfDiscoveryToDiscovery;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.trns.WfHtmlFormSubmitToDiscovery;
import com.bratenor.dtct.wispr1.trns.WfLoginAvailableToLogin;
import com.bratenor.dtct.wispr1.trns.WfPollWaitToPolling;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.util.WfCookieStorageItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

/**
 * implement the state machine that performs the 
 * state transitions.   
 */

public class WfStateMachine implements WfStateTransitionObserverItf, WfTimerObserverItf{

    ////////////////// Public handling of state machine ///////////////////////////

    /**
     * Create the state machine
     */
    public static WfStateMachine Create() throws WfException{
        WfStateMachine self = new WfStateMachine();
        return self;
    }

    /**
     * prevent Create by private constructor
     */
    private WfStateMachine(){
    }

    /**
     * start the state machine
     * @param stateEnv - contains environment to start the state machine from
     */
    public void Start(WfStateEnv stateEnv) throws WfException{
        // mEnv is still unset before this block, so the environment object passed in is used as
        // the lock.
        synchronized (stateEnv){
            mEnv = stateEnv; // environment
            stateEnv.mActive = true;
        }
        synchronized (mEnv){
            // Start the state machine 
            mEnv.mfWisprStateTransitionObserver= this;   // completion observer 
            mEnv.mTotalStartTime = WfStateEnv.GmtTime();
            // Credentials are advanced before the first cycle, so the first cycle runs with the
            // first credentials set.
            mEnv.MoveToNextCredentials();
            InitializeHttpConnectionData();
        }
        // Runs outside the lock; DoStateTransitions takes the lock on mEnv itself only where it
        // needs to.
        DoStateTransitions(TServiceDetectorState.SDS_WSP_DISCONNECTED_INITIAL);
    }

    /**
     * state data which we do not want to carry over to a subsequent http request
     */
    private void InitializeHttpConnectionData() {
        mEnv.mDetectionTimer = null; // no timer running currently      
        mEnv.mCycleStartTime = WfStateEnv.GmtTime(); // start of cycle
        mEnv.mNoResponse = true; // no HTTP response received yet
        mEnv.mLoginFormSubmitted = false; // no login form submitted yet
        mEnv.mLoginFormDecoded = false; // no login form found yet
        mEnv.mRedirectCount = 0; // no redirect yet
        mEnv.mStatus = InternetTesterStatus.IT_STATUS_OK; // no http error yet
        mEnv.SetInitialUrl(); // current URL is the initial URL
        WfCookieStorageItf cookieStorage = mEnv.mCookieStorage;
        // Cookies are cleared so a new credentials cycle does not reuse a session from the earlier
        // attempt.
        cookieStorage.Clear(); // no cookies yet
    }
    
    //////////////// Private state handling ///////////////////////////////////////////

    /**
     * @param state to translate to string
     * @return name of state
     */
    private static String StateName(TServiceDetectorState state){
        String name;
        switch(state){
        case SDS_WSP_NONE:
            name = "None";break;
        case SDS_WSP_DISCONNECTED_INITIAL:
            name = "Disconnected Initial";break;
        case SDS_WSP_DISCOVERY:
            name = "Discovery";break;
        case SDS_WSP_PROXY:
            name = "Proxy";break;
        case SDS_WSP_NO_WISPR_LOGGED_IN:
            name = "No WISPr logged in";break;
        case SDS_WSP_ERROR_TERMINATION:
            name = "Error Termination";break;
        case SDS_WSP_DISCONNECTED_TERMINAL:
            name = "Disconnected Terminal";break;
        case SDS_WSP_VERSION_SELECTION:
            name = "Version";break;
        case SDS_HTML_FORM_SUBMIT:
            name = "HTML form submit";break;
        case SDS_WSP1_LOGIN_AVAILABLE:
            name = "Login available";break;
        case SDS_WSP1_LOGIN:
            name = "Login";break;
        case SDS_WSP1_POLL_WAIT:
            name = "Poll Wait";break;
        case SDS_WSP1_POLLING:
            name =  "Polling";break;
        case SDS_WSP1_ACTIVE:
            name = "Active";break;
        case SDS_WSP2_LOGOFF:
            name = "Logoff";break;
        case SDS_WSP2_ACTIVE:
            name = "Active 2";break;
        case SDS_WSP2_ABORT_LOGIN:
            name = "Abort Login";break;
        case SDS_WSP2_STATUS_QUERY:
            name = "Status Query";break;        
        case SDS_WSP2_EAP_CHALLENGE:
            name = "EAP Challenge";break;   
        case SDS_WSP2_EAP_LOGIN_AVAILABLE:
            name = "EAP Login Available";break;   
        case SDS_WSP2_EAP_LOGIN:
            name = "EAP Login";break;   
        case SDS_WSP2_EAP_POLL_WAIT:
            name = "EAP Poll Wait";break;   
        case SDS_WSP2_EAP_POLLING:
            // This text goes into logs as written; log searches may rely on it.
            name = "EAP Pilling";break;     
        case SDS_WSP2_PAP_LOGIN_AVAILABLE:
            name = "PAP login available";break;
        case SDS_WSP2_PAP_LOGIN:
            name = "PAP login";break;
        case SDS_WSP2_PAP_POLL_WAIT:
            name = "PAP Poll Wait";break;
        case SDS_WSP2_PAP_POLLING:
            name = "PAP Polling";break;                
        // Keeps logging working if a state is added without a name here.
        default:
            name = "Unknown";
        }
        return name;
    }

    ////////////// Termination on timing out or on error ///////////////////////////////////
    
    /**
     * @param state given to calculate next state from
     * @return either given state or an error state according to state of environment
     */
    private TServiceDetectorState ChangeToErrorStateOnErrorStatus(TServiceDetectorState state){
        if(mEnv.mStatus == InternetTesterStatus.IT_STATUS_HTTP_ERROR)
            return TServiceDetectorState.SDS_WSP_ERROR_TERMINATION;
        else
            return state; // don't change
    }
    
    ///////////////  Recursive State Transitions //////////////////////////////////////////

    /**
     * repeat state transitions, starting from given state,
     * until we reach either an http transition request or a terminal state
     * @param state - state to start from
     * @throws WfException 
     */
    private void DoStateTransitions(TServiceDetectorState state) throws WfException{
        TServiceDetectorState currentState = state;
        try{
            // Checked before anything else so that a callback arriving after Cancel or Stop has
            // cleared mActive does nothing.
            if(!mEnv.mActive) // might happen after e.g. receiving results report
                return;
            // verify that we are not running too long
            if(ExecutionTooLong() ){
                Stop();
                return;
            }
            // handle delay 
            if( NextStateDelayed(state) ){
                return; // state transitions will continue after delay
            }
            // find out if current state calls for replacing it with an error state
            TServiceDetectorState nextState = ChangeToErrorStateOnErrorStatus(state);
            // The loop always runs at least once because transition starts null; it leaves either
            // by returning on a terminal state or once a transition waiting for an HTTP response
            // is found.
            currentState = nextState;
            // Repeatedly perform transitions until we wait for an http response or terminate
            WfStateTransitionViaHttp transition = null;
            while( transition == null ){
                // The first pass re-assigns the already error-adjusted state; later passes advance
                // to the state computed at the bottom of the previous pass.
                currentState = nextState;
                // diagnostic log output
                if(WfLog.mLevel >= 4){
                    StringBuilder s = new StringBuilder("DoStateTransitions: state=").append(StateName(currentState)).append(",tester=").append(mEnv.GetTesterId());
                    WfLog.Debug(module, s);
                }
                // preserve for diagnostics
                String description = StateSpecialLog(currentState);
                mEnv.KeepInSpecialLogWithTimestamp(description);    
                // check for terminal states
                if( IsTerminalState(currentState) ){ 
                    // stop the sequence
                    if(mEnv.mCycleCounter > 0){
                        // log here only if we completed at least one cycle
                        if(WfLog.mLevel >= 4){
                            StringBuilder s = new StringBuilder("DoStateTransitions: ").append(mEnv.CycleDurationLog());
                            WfLog.Debug(module, s);
                        }
                    }
                    if(WfLog.mLevel >= 4){
                        StringBuilder s = new StringBuilder("DoStateTransitions: Terminal state ");
                        s.append(StateName(currentState));
                        s.append(". Total state transition time: ").append(mEnv.TotalDuration());
                        s.append(". Leaving state transition.  tester=").append(mEnv.GetTesterId());
                        WfLog.Debug(module, s);
                    }
                    description = TerminalStateSpecialLog(currentState);
                    mEnv.KeepInSpecialLogWithTimestamp(description);
                    return; // no more state transitions
                }
                // no transition exists which waits for http response 
                // but maybe the current state requires an internal transition
                // This may be for polling or for moving to a following credential set
                nextState = CalculateNextState(currentState);
   
                // if there is no internal transition, find the next transition that awaits an http response                 
                transition = StateTransitionViaHttp(currentState, nextState);
            }
            // we have found a transition that waits for an http response
            DoStateTransitionViaHttp(transition);
        } catch(Throwable ex){
            {
                StringBuilder s = new StringBuilder("Service detection state machine exception in state ");
                s.append(StateName(currentState));
                if(WfLog.mLevel >= 1)
                    WfLog.Err(module, s.toString());                
                WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, s.toString(), ex, "");
            }
            ReportResult();
            return; // stop transitions
        }
    }

    /**
     * @param state - state to generate special log from
     * @return log string for state
     */
    private String StateSpecialLog(TServiceDetectorState state){
        StringBuilder s = new StringBuilder("State ").append(StateName(state));
        return s.toString();
    }
    
    /**
     * @param state - state to generate special log from
     * @return log string for terminal state
     */
    private String TerminalStateSpecialLog(TServiceDetectorState state){
        StringBuilder s = new StringBuilder("Terminal state ").append(StateName(state));
        s.append(". Total duration: ").append(mEnv.TotalDuration());
        s.append(". cycle=").append(mEnv.mCycleCounter);
        s.append(",").append(mEnv.CycleDurationLog());
        return s.toString();
    }
    
    /**
     * call the observer and report the result
     */
    private void ReportResult(){
        WfOpnConnectNotificationParamsItf nullOpnConnFailNotifParams = null;
        WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
        long testDuration = mEnv.TotalDurationMillis();
        observer.InternetTester_OnResults( 
                TInternalServiceDetectorResult.ISDR_UNDETERMINED,// final result (here irrelevant) 
                mEnv.GetTesterId(), // tester id
                nullOpnConnFailNotifParams, // no notification parameters
                mEnv.mIsCaptive, // only for diagnostics
                testDuration);  // for diagnostics 
    }
    
    /**
     * @param state - state to check
     * @return true, if state is terminal
     */
    private boolean IsTerminalState(TServiceDetectorState state){
        boolean isTerminal;
        switch(state){
        case SDS_WSP_ERROR_TERMINATION:
        case SDS_WSP_NO_WISPR_LOGGED_IN:
        case SDS_WSP_DISCONNECTED_TERMINAL:
        case SDS_WSP1_ACTIVE:
            isTerminal = true;
            break;
        default:
            isTerminal = false;
        }
        return isTerminal;
    }
    
    /**
     * Create a class that represents state transition via http
     * @param fromState - current state
     * @param toState - state to move to
     * @return state transition whose execution may be deferred during http response 
     *    or null if there is no external transition
     */
    private WfStateTransitionViaHttp StateTransitionViaHttp(TServiceDetectorState fromState, TServiceDetectorState toState) throws WfException{
        WfStateTransitionViaHttp transition = null;
        switch(toState){
        case SDS_WSP_DISCOVERY:
            switch(fromState){
            case SDS_WSP_DISCONNECTED_INITIAL:
                transition = WfDisconnectedToDiscovery.Create();
                break;
            case SDS_WSP_DISCOVERY:
                transition = WfDiscoveryToDiscovery.Create();
                break;
            case SDS_HTML_FORM_SUBMIT:
                transition = WfHtmlFormSubmitToDiscovery.Create();
                break;
            // The gateway's proxy message asks for the same request again.
            case SDS_WSP_PROXY:
                transition = WfDisconnectedToDiscovery.Create();
                break;
            }
            break;
        // Any move into SDS_WSP1_LOGIN or SDS_WSP1_POLLING needs HTTP, whatever the source state.
        case SDS_WSP1_LOGIN:
            transition = WfLoginAvailableToLogin.Create();
            break;
        case SDS_WSP1_POLLING:
            transition = WfPollWaitToPolling.Create();
            break;
        }
        return transition;
    }
    
    /**
     * activate transition via http
     * @param transition
     */
    private void DoStateTransitionViaHttp(WfStateTransitionViaHttp transition) throws WfException{
        if(WfLog.mLevel >= 4){
            StringBuilder s = new StringBuilder("DoStateTransitionViaHttp: trns=").append(TransitionDebugName(transition));
            s.append(",tester=").append(mEnv.GetTesterId());
            WfLog.Debug(module, s);     
        }
        StringBuilder s = new StringBuilder("Transition=").append(TransitionDebugName(transition));
        mEnv.KeepInSpecialLogWithTimestamp(s.toString());
        transition.ChangeState(mEnv);
        // transition may defer further state transitions until http response is received or timeout occurs
    }
    
    /**
     * @param transition - to translate to string
     * @return name or "NULL"
     */
    private static String TransitionDebugName(WfStateTransitionViaHttp transition){
        return transition == null ? "NULL" : transition.DebugName();
    }

    ////////////// Calculation of next state ///////////////////////////////////////

    /**
     * throw exception in case of next state not found
     * @param currentState - from which the search started
     * @param nextState - calculated next state
     */
        private void VerifyNextStateFound(TServiceDetectorState currentState, TServiceDetectorState nextState) throws WfException {
        if(nextState == TServiceDetectorState.SDS_WSP_NONE){
            StringBuilder s = new StringBuilder("State '").append(StateName(currentState));
            s.append("': failed to calculate next state");
            if(WfLog.mLevel >= 2)
                WfLog.Warn(module, s);
            throw WfLog.LogThrowable("WfStateMachine", new WfException(s.toString()));
        }
    }
    
    /**
     * @return next state in start with discovery state
     */
    private TServiceDetectorState DiscoveryNextState() throws WfException{
        TServiceDetectorState nextState;
        // While external sources remain to load, each one takes another discovery cycle before the
        // page is evaluated.
        if (mEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES)) {
            WfHtmlExternalSourceLoadMgrItf loadMgr = mEnv.mHtmlExternalSourceLoadMgr;
            String relativeSourceUrl = loadMgr.NextExternalSource();
            // activate the next external source if exists
            if (relativeSourceUrl != null) {
                if (WfLog.mLevel >= 4)
                    WfLog.Debug(module, new StringBuilder("Load HTML external source: ").
                            append(relativeSourceUrl));
                { // update environment, with mutually exclusive access
	                synchronized (mEnv) {
	                    // from current URL obtain folder, append the relative path and set the final value to parsed www page
	                    mEnv.mHtmlExternalSourceUrl = 
											WfToDiscovery.AddRelativeUrlToAbsoluteFolderUrl(mEnv.mLoginFormUrl, 
																											relativeSourceUrl);
	                    mEnv.mHtmlExternalSource = true; // treat as standard http html page load
	                }
                }
	            return TServiceDetectorState.SDS_WSP_DISCOVERY; // another cycle will immediately start
            }
        }
        // calculate next state
        nextState = TServiceDetectorState.SDS_WSP_NONE;
        // Pending AJAX requests take precedence over every WISPr or redirect decision.
        if(mEnv.HasAjaxRequests())
            nextState = TServiceDetectorState.SDS_HTML_FORM_SUBMIT;
        else{
            if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK && mEnv.mIsWispr) {
                // 100 selects version selection and 110 selects proxy; any other WISPr message
                // type ends the run with an exception.
                if (mEnv.mMessageType == 100)
                    nextState = TServiceDetectorState.SDS_WSP_VERSION_SELECTION;
                else if (mEnv.mMessageType == 110)
                    nextState = TServiceDetectorState.SDS_WSP_PROXY;
                else {
                    StringBuilder s;
                    s = new StringBuilder("State 'Discovery': ");
                    s.append("unexpected WISPr message type: ").append(mEnv.mMessageType);
                    if (WfLog.mLevel >= 2)
                        WfLog.Warn(module, s);
                    throw WfLog.LogThrowable("WfStateMachine", new WfException(s.toString()));
                }
            }else{
                if(WfToDiscovery.RedirectionRequired(mEnv)){
                    mEnv.mUrl = mEnv.mRedirectUrl; // redirect to the requested URL via http get request
                    // mRedirectCount is reset only by InitializeHttpConnectionData, so it counts
                    // redirects within one cycle.
                    ++mEnv.mRedirectCount;
                    nextState = TServiceDetectorState.SDS_WSP_DISCOVERY;
                } else{ // no redirection required 
                    // A decoded form is submitted at most once unless immediate submit or a
                    // follow-up request after login is requested.
                    if(mEnv.mLoginFormDecoded && ( !mEnv.mLoginFormSubmitted || 
                        mEnv.mImmediateSubmit ||
                        mEnv.mAnotherHttpRequestRequiredAfterLogin)){
                        nextState = TServiceDetectorState.SDS_HTML_FORM_SUBMIT;
                    } else if(mEnv.mRedirectUrl == null && (mEnv.mAcceptTermsEitherDoneOrNotAvailable || mEnv.mLoginFormSubmitted ) ){
                        // This starts a new cycle, so it counts toward the cycle limit in
                        // GoBackToInitialDisconnectedState.
                        nextState = GoBackToInitialDisconnectedState();
                    }
                    else if (mEnv.mStatus == InternetTesterStatus.IT_STATUS_OK && !mEnv.mIsWispr) {
                        // non-WISPr page
                        synchronized (mEnv)
                        {
                            // A captive non-WISPr page ends in the disconnected terminal state,
                            // and a non-captive one in the logged-in state.
                            nextState =  mEnv.mIsCaptive ? 
                                TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL 
                                : TServiceDetectorState.SDS_WSP_NO_WISPR_LOGGED_IN;                                            
                        }
                    }else 
                        nextState = TServiceDetectorState.SDS_WSP_ERROR_TERMINATION;
                }
            }
        }
        // Branches that set no state, for example an unlisted response code, raise an exception
        // here rather than looping on SDS_WSP_NONE.
        VerifyNextStateFound(TServiceDetectorState.SDS_WSP_DISCOVERY, nextState);
        return nextState;
    }
    
    /**
     * @return next state in start with login state
     */
    private TServiceDetectorState LoginNextState() throws WfException{
        TServiceDetectorState nextState = TServiceDetectorState.SDS_WSP_NONE;
        if(mEnv.mIsWispr){
            // Only message type 120 is handled; any other type or response code returns
            // SDS_WSP_NONE.
            switch(mEnv.mMessageType ){
            case 120: 
                switch(mEnv.mResponseCode){
                case 50:
                    nextState = GoBackToInitialDisconnectedState();
                    break;
                case 100: // login rejected
                    nextState = IfMoreCredentialsTryAnotherLoginOtherwiseEnd();
                    break;
                case 201: // authentication pending - poll
                    nextState = TServiceDetectorState.SDS_WSP1_POLL_WAIT;
                    break;
                case 102: // authentication server error
                case 255: // internal error
                    nextState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
                    break;
                }
                break;
            }
        }
        return nextState;
    }
    
    /**
     * @return new cycle start to check credentials from the disconnected state
     */
    private TServiceDetectorState GoBackToInitialDisconnectedState() throws WfException {
        if(WfLog.mLevel >= 4){
            StringBuilder s = new StringBuilder("====== GoBackToInitialDisconnectedState: ").append(mEnv.CycleDurationLog());
            WfLog.Debug(module, s);
        }
        // test termination condition - serious error
        synchronized(mEnv){ // verify no one changes number of credentials sets during iteration              
            ++mEnv.mCycleCounter;
            // Allows one cycle per credentials set plus 10 extra; for example with 2 sets the 13th
            // cycle throws.
            if( mEnv.mCycleCounter > mEnv.NumberOfCredentials() + 10 )
                throw WfLog.LogThrowable("WfStateMachine", new WfException("Too many state machine cycles"));
            // Runs under the same lock so the counter check and the reset happen together.
            InitializeHttpConnectionData();
        }
        return TServiceDetectorState.SDS_WSP_DISCONNECTED_INITIAL;
    }
    
    /**
     * @return new cycle start to check credentials from the disconnected state,
     *    or terminal state if all credentials were tried
     */
    private TServiceDetectorState IfMoreCredentialsTryAnotherLoginOtherwiseEnd() throws WfException {
        if( mEnv.HasCredentialsNotTriedYet() )
            return GoBackToInitialDisconnectedState();
        else
            return TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
    }
    
    /**
     * @return next state in start with polling state
     */
    private TServiceDetectorState PollingNextState() throws WfException {
        TServiceDetectorState nextState = TServiceDetectorState.SDS_WSP_NONE;
        if(mEnv.mIsWispr){
            // A polling timeout starts a new cycle through GoBackToInitialDisconnectedState.
            if(mEnv.mHttpTimeout){
                if(WfLog.mLevel >= 4)
                    WfLog.Debug(module, "Polling state: Due to HTTP response timeout we restart the state sequence using different credentials");
                nextState = GoBackToInitialDisconnectedState();
            }else{
                // Only message type 140 is handled here; any other value returns SDS_WSP_NONE to
                // the caller.
                switch(mEnv.mMessageType ){
                case 140: 
                    switch(mEnv.mResponseCode){
                    case 50:
                        nextState = GoBackToInitialDisconnectedState();                        
                        break;
                    case 100: // login rejected
                        nextState = IfMoreCredentialsTryAnotherLoginOtherwiseEnd();
                        break;
                    case 201: // authentication pending - poll
                        nextState = TServiceDetectorState.SDS_WSP1_POLL_WAIT;
                        break;
                    case 102: // authentication server error
                    case 255: // internal error
                        nextState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
                        break;
                    }
                    break;
                }
            }
        }
        return nextState;
    }
    
    /**
     * calculate internal transition from current state
     * @param currentState - 
     * @return next state
     */
    private TServiceDetectorState CalculateNextState(TServiceDetectorState currentState) throws WfException{
        // calculate next state, on basis of result of current state and environment changes
        TServiceDetectorState nextState;
        // Once a result has been reported, every state goes to the disconnected terminal state so
        // the loop ends without more requests.
        if(mEnv.mResultReported)    // result already reported, iterate out to termination
            nextState = TServiceDetectorState.SDS_WSP_DISCONNECTED_TERMINAL;
        else{            
            switch(currentState){
            case SDS_WSP_DISCONNECTED_INITIAL:
                nextState = TServiceDetectorState.SDS_WSP_DISCOVERY;
                break;
            case SDS_WSP_DISCOVERY:
                nextState = DiscoveryNextState();
                break;
            case SDS_WSP_PROXY:
                nextState = TServiceDetectorState.SDS_WSP_DISCOVERY;
                break;
            case SDS_WSP_VERSION_SELECTION:
                nextState = TServiceDetectorState.SDS_WSP1_LOGIN_AVAILABLE;
                break;
            case SDS_WSP1_LOGIN_AVAILABLE:
                nextState =  TServiceDetectorState.SDS_WSP1_LOGIN;
                break;
            case SDS_WSP1_LOGIN:
                nextState = LoginNextState();
                break;
            case SDS_WSP1_POLL_WAIT:
                nextState = TServiceDetectorState.SDS_WSP1_POLLING;
                break;
            case SDS_WSP1_POLLING:
                nextState = PollingNextState();
                break;
            case SDS_HTML_FORM_SUBMIT:
                nextState = TServiceDetectorState.SDS_WSP_DISCOVERY;                
                break;
            // Reached for terminal states and for states with no internal transition; both are
            // reported as a crash and then thrown.
            default:
                // Unsupported state should not happen
                { // report fatal error 
                    StringBuilder s = new StringBuilder("CalculateNextState: ");
                    s.append(IsTerminalState(currentState) ? "illegal terminal state " : "unsupported state ");
                    s.append(StateName(currentState));                
                    Throwable noThrowable = null;
                    WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION,  s.toString(), noThrowable, "Invalid state parameter. Probably programming error.");
                    throw WfLog.LogThrowable("WfStateMachine", new WfException(s.toString()));
                }                                
            }
        }
        return nextState;
    }

    /**
     * @return true, if the current cycle has taken too long
     */
    private boolean ExecutionTooLong(){
        synchronized(mEnv){
            boolean timeout = false;
            long duration = WfStateEnv.GmtTime() - mEnv.mCycleStartTime; // duration of execution
            // Setting mWisprTimeout lets the result reporting show that the run stopped because of
            // the time limit.
            if(duration > mEnv.mWisprTimeoutMilli){
                timeout = true;
                mEnv.mWisprTimeout = true; // report the timeout condition on WISPr layer
                if(WfLog.mLevel >= 4){
                    StringBuilder s = new StringBuilder("ExecutionTooLong: dur=").append(duration).append(", timeout=").append(mEnv.mWisprTimeoutMilli);
                    WfLog.Debug(module, s);
                }
            }
            return timeout;
        }
    }
    
    /**
     * Delay next state according to environment data.
     * Delay == 0 implies immediate activation.
     * Delay > 0 implies timer activation.
     * @param nextState - next state to delay
     * @return true if delayed
     */
    private boolean NextStateDelayed(TServiceDetectorState nextState) throws WfException {
        boolean delayed = false;
        // The delay is in seconds; 3 gives a timer of 3000 ms.
        int delay = mEnv.NextStateDelay();
        if(delay > 0){
            mEnv.mDelayedState = nextState;
            StartTimer(1000 * delay);
            delayed = true;
            if(WfLog.mLevel >= 4){
                StringBuilder s = (new StringBuilder("Delaying state ")).append(StateName(nextState));
                s.append(" by ").append(delay).append(" seconds.");
                WfLog.Debug(module, s);                 
            }
        }
        else
            mEnv.mDelayedState = TServiceDetectorState.SDS_WSP_NONE;        
        return delayed;
    }
    
    /**
     * Implement delayed state transition
     */
    @Override
    public void Timer_OnTime(WfUnknownItf context) {
        // The timer is dropped first so a new delay during the resumed transitions can start a
        // fresh one.
        CancelTimer();
        if(mEnv.mDelayedState == TServiceDetectorState.SDS_WSP_NONE){ // shouldn't happen
            if(WfLog.mLevel >= 1)
                WfLog.Err(module, "Timer_OnTime: delayed state unknown. State machine stopped.");
            Stop();
        } else{
            try {
                DoStateTransitions(mEnv.mDelayedState);
            } catch (Exception e) {
                if(WfLog.mLevel >= 2){
                    StringBuilder s = new StringBuilder("Timer_OnTime: exception ");
                    s.append(e.getMessage());
                    s.append(" while activating delayed state ").append(StateName(mEnv.mDelayedState));
                    WfLog.Warn(module, s);                          
                }
                Stop();
            }
        } 
    }

    /**
     * Cancel timer, if it runs
     */
    private void CancelTimer(){
        if(mTimer != null){
            mTimer.Cancel();
            mTimer = null;
        }
    }
    
    /**
     * Start timer for specified timeout
     * @param timeout - in milliseconds
     */
    private void StartTimer(long timeout) throws WfException{
        CancelTimer();
        TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
        mTimer = timeFactory.CreateTimer();
        WfUnknownItf context = null;
        // The milliseconds value is cast to int; the delay is at most the int delay times 1000.
        mTimer.Start((int)timeout, this, context);
    }
    
    ////////// Start methods of transitions leading to http request ///////////////////////////
    
    /**
     * Continue state transitions after a transition leading to http request completed.
     */
    @Override
    public void  WisprStateTransition_OnComplete(TServiceDetectorState state) {
        try{
            DoStateTransitions(state);
        }catch(WfException e){
            if(WfLog.mLevel >= 2){
                StringBuilder s = new StringBuilder("WisprStateTransition_OnComplete: exception ").append(e.getMessage());
                s.append(" while calling DoStateTransitions(").append(StateName(state)).append(")");
                WfLog.Warn(module, s);
            }
            // On a checked exception the observer is notified through Stop, then the run is
            // cancelled.
            Stop();
        }
    }
    
    ///////////////////////// Stop service detection //////////////////////////////////////////////////////////////
  
    /**
     * Report an undetermined result to the observer when the state machine is stopped.
     */
    private void SendResultsOnStateMachineStopped(){
        WfInternetTesterObserverItf observer = mEnv.mInternetTesterObserver;
        int testerId = mEnv.GetTesterId();
        TInternalServiceDetectorResult serviceDetectorResult = TInternalServiceDetectorResult.ISDR_UNDETERMINED;
        WfOpnConnectNotificationParamsItf opnConnectFailNotifParams = WfOpnConnectNotificationParams.Create(serviceDetectorResult, mEnv);        
        long testDuration = mEnv.TotalDurationMillis(); // for diagnostics
        observer.InternetTester_OnResults( 
                serviceDetectorResult, // final result, here irrelevant
                testerId, // tester id
                opnConnectFailNotifParams, // notification parameters
                mEnv.mIsCaptive, // only for diagnostics 
                testDuration); // for diagnostics     
    }
    
    /**
     * Stop the state machine but notify cancellation of execution to observer
     */
    public void Stop(){
        // no more calls to state machine
        SendResultsOnStateMachineStopped();
        // stop all operations
        Cancel(); 
    }
    
    /**
     * cancel service detect operation
     */
    public void Cancel() {
        synchronized(mEnv) { // protect from parallel environment usage
            WfHttpClientItf httpClient = mEnv.mHttpClient;
            if(WfLog.mLevel >= 4) 
                WfLog.Debug(module, new StringBuilder("WISPr state machine: Cancel, http client: ").append(httpClient == null ? "null" : httpClient.IsActive() ? "active" : "not active"));
            // Only an active client is cancelled; the reference is dropped either way.
            if(httpClient != null)
                if(httpClient.IsActive())
                    httpClient.Cancel();
            // release resources
            mEnv.CancelDetectionTimer();
            mEnv.mHttpClient = null;
            mEnv.mActive = false;
        }           
    }
    
    /////////////////////////// Data members ///////////////////////////////////////////
    
    /**
     * module name for logging
     */
    private static final String module = "SvcDtct"; 
    
    /**
     * state machine environment
     */
    private WfStateEnv mEnv; 

    /**
     * timer for implementing state transition delay
     */
    private WfTimerItf mTimer;

}
