package com.bratenor.dtct.html.trns;

import com.bratenor.dtct.WfStateEnv;
import com.bratenor.dtct.generic.trns.WfToDiscovery;
import com.bratenor.dtct.html.THtmlLoginCredsUseStatus;
import com.bratenor.dtct.html.THttpRequestMethod;
import com.bratenor.dtct.html.WfHttpRequestItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.xcpt.WfException;

/**
 * Html detection.
 * This transition issues the login form request (POST or GET) and moves on to discovery.
 */
public class WfHtmlFormSubmitToDiscovery extends WfToDiscovery
{
    
    // ================================================ static creation ================================================
    
    /**
     * Factory creator:
     * 
     * @return newly allocated login form submit transition object
     * @throws WfException when error occurs while creating login form submit
     */
    public static WfHtmlFormSubmitToDiscovery Create() throws WfException
    {
        WfHtmlFormSubmitToDiscovery self;
        
        self = new WfHtmlFormSubmitToDiscovery();
    
        return self;
    }

    // =================================================== construction ================================================

    private WfHtmlFormSubmitToDiscovery()    
    {
    }
    
    /**
     * When AJAX requests are pending, consumes the next one and returns a clone of env loaded with
     * that request's method, URL, body and delay. If there are none, or cloning fails, env comes
     * back unchanged. On a failed clone the request has still been consumed, so it is skipped.
     */
    private WfStateEnv CloneEnvForAjaxRequest(WfStateEnv env)
    {
        if (env.HasAjaxRequests())
        {
            WfHttpRequestItf ajaxRequestItf = env.GetCurrentAjaxRequestAndMoveToNext();
            
            // The AJAX request runs on a clone so its URL, body and method do not overwrite the
            // main page's login form fields.
            WfStateEnv cloned = env.Clone();
                
            if(null == cloned) {
                if (WfLog.mLevel >= 1) {
                    WfLog.Err(module, "cloning error - ajax request skipped");
                }
            } else {
                // Read in HttpDataReceiver_OnComplete so that a failed AJAX result is turned into
                // WF_HTTP_OK.
                cloned.mExecutingAjax = true;
                // Any method other than HRM_POST is sent as GET.
                cloned.mLoginFormSubmitByHttpPost = (ajaxRequestItf.Method() == THttpRequestMethod.HRM_POST);
                cloned.mLoginFormUrl      = ajaxRequestItf.Url();
                cloned.mLoginFormUrlLog   = ajaxRequestItf.UrlLog();
                cloned.mLoginFormBody     = ajaxRequestItf.PostMessage();
                cloned.mLoginFormBodyLog  = ajaxRequestItf.PostMessageLog();
	            cloned.mNextStateDelay    = ajaxRequestItf.DelaySec();
                env = cloned;
            }
        }
        
        return env;
    }
    
    // ================================================== state machine ================================================
    
    @Override
    public void ChangeState(WfStateEnv env) throws WfException
    {
        // From here on, currentEnv is either the original env or the AJAX clone; every later step
        // acts on it.
        WfStateEnv currentEnv = CloneEnvForAjaxRequest(env);
        
        synchronized(this) {
            // The env is registered under this object's lock before the request is issued, because
            // the completion callback reads mEnv.
            SetEnv(currentEnv);
            currentEnv.mLoginFormDecoded = false;
        }
        
        IssueHttpLoginRequest(currentEnv);
        
        synchronized (currentEnv) {        		
        boolean needCreds = currentEnv.IsOpnLoginUsingCredentials();
        // set login form submitted flag according to submit status:
        // (1) use-creds states take into account if creds were used or not
        // (2) non-creds states set the login form submitted flag
        // in both cases only when not submitting immediately
    	if (   (   needCreds
    			    && (currentEnv.mCredsUseStatus == THtmlLoginCredsUseStatus.CUS_CREDS_USED)
    			   )
    		|| (!needCreds)
    		   )
    	{
	        if (!currentEnv.mImmediateSubmit) 
	        {
	            currentEnv.mLoginFormSubmitted = true;
                // On an AJAX clone the flag is also copied back to the env it was cloned from, so
                // the main flow sees the submission. For a non-clone this is null.
                WfStateEnv env2 = currentEnv.OriginalEnvForClone();
                if (env2 != null)
                {                           
                    env2.mLoginFormSubmitted = true;
                }
            }
        }
        
        if (WfLog.mLevel >= 4)
        {
            WfLog.Debug( module, "After GET/POST: need creds=" + 
                    needCreds + ", creds status=" +
                    currentEnv.mCredsUseStatus +
                    ", immediate submit=" + 
                    currentEnv.mImmediateSubmit +
                    ", login form submitted flag=" + 
                    currentEnv.mLoginFormSubmitted);
        }
        }
    }

    // ================================================== implementation ===============================================
    
    private String RemoveUrlParameters(String url)
    {
        int sepIndex = url.indexOf("?");
        if (sepIndex > -1)
        {
            url = url.substring(0, sepIndex);
        }
        return url;
    }
    
    private String AbsoluteLoginUrl(WfStateEnv env)
    {
    	String normalizedUrl;
    	synchronized(env) {
    	    // The normalized value is written back into env, so later readers see it as well.
    	    env.mLoginFormUrl       = NormalizeAbsolute(env.mLoginFormUrl);
    	}
    	/* login form URL might have come in relative (rather than absolute) mode,
    	 * so it needs to be made absolute.
    	 */
    	if (IsAbsoluteUrl(env.mLoginFormUrl))
    	{
    		normalizedUrl = env.mLoginFormUrl;
    	}
    	else
   		{ // merge the relative portion with the current URL (without its parameters)
    		String decodedLoginUrlWithoutParams;
    		decodedLoginUrlWithoutParams = RemoveUrlParameters(env.mUrl);
        	normalizedUrl = AddRelativeUrlToAbsoluteFolderUrl(env.mLoginFormUrl, decodedLoginUrlWithoutParams);
        }    	
        return normalizedUrl;        	
    }
    
    private void IssueHttpLoginRequest(WfStateEnv env) throws WfException
    {
        if (WfLog.mLevel >= 4) 
        {
            WfLog.Debug( module, "Sending login " +
                    ((env.mLoginFormSubmitByHttpPost)
                            ? "POST" : "GET") + " request");
        }

        String normalizedLoginUrl = AbsoluteLoginUrl(env);
        // A POST sends the URL and body as arguments. A GET goes through env.mUrl, so env.mUrl is
        // overwritten with the login URL first.
        if (env.mLoginFormSubmitByHttpPost)
        {
            IssueHttpPost( normalizedLoginUrl, 
                            env.mLoginFormBody, 
                            env);
        } else {
        	synchronized(env) {
        	    env.mUrl = normalizedLoginUrl;
        	}
            IssueHttpGet( env);
        }
    }

    // =================================================================================================================
    // ============================================ WfHttpDataReceiverItf implementation ===============================
    // =================================================================================================================

    @Override
    public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
    {
        /* In case of AJAX execution - we replace the final result with WF_HTTP_OK
         * in order to complete the current HTML page handling by the detector.
         * The result of this AJAX request is logged.
         */
        WfStateEnv env = mEnv;
        
        // Only AJAX runs are forced to WF_HTTP_OK. A failed AJAX call must not abort handling of
        // the page. The real result is still written to the special log.
        if ( env.mExecutingAjax && 
            (result != TWfHttpResult.WF_HTTP_OK) )
        {
            StringBuilder strBuilder = new StringBuilder("");
            
            strBuilder.append("Ajax request completion result is ")
                .append(result).append(" but it's changed to WF_HTTP_OK in order to complete the entire page handling.");
                
            if (WfLog.mLevel >= 4) 
            {   
                WfLog.Debug(module, strBuilder.toString());
            }
            
            env.KeepInSpecialLogWithTimestamp(strBuilder.toString());
            
            result = TWfHttpResult.WF_HTTP_OK;
        }

        super.HttpDataReceiver_OnComplete(result, context);
    }
    
    @Override
    public String DebugName()
    {
        return "HTML form submit -> Discovery";        
    }
}
