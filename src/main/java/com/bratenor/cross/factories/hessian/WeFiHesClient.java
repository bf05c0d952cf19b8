/*
 * Runs one Hessian call asynchronously. Send stores the request, handler and context, logs the
 * request, builds a counting Hessian proxy for the URL with the given read timeout, and queues the
 * object on the HES_CLIENT pool. On a pool thread, onRun invokes the named method and reports the
 * traffic counters. It then passes the result to the handler unless Cancel was called. Send must
 * finish before onRun runs, because onRun reads every field that Send sets.
 */
package com.bratenor.cross.factories.hessian;

import com.caucho.hessian.HessianException;
import com.caucho.hessian.client.CountingHessianProxyFactory;
import com.bratenor.core.CoreFactory;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import wefi.cl.RequestV10;

public class WeFiHesClient extends WeFiRunnable implements WfHesClientItf {

	private final static String mModule = "WeFiHesClient";

    private String mUrl = null;
    private String mMethod = null;
    private Object mRequest = null;
    private WfHesResponseHandlerItf mResponseHandler = null;
    private WfUnknownItf mContext = null;
    
    
    private CountingHessianProxyFactory mFactory = null; 
    private ClientRequestProxy mProxy = null;
    /**
     * Set by Cancel and checked only after the remote call returns, so it suppresses the handler
     * callback but does not stop the call itself.
     */
    private boolean mCancelled = false;
	private TConnType mConnType = null;
    
    public WeFiHesClient () {
		super (PoolExecutor.HES_CLIENT, mModule);
	}

	@Override
	public void Send (
			String url, 
			String method, 
			Object request, 
			WfHesResponseHandlerItf responseHandler, 
			long timeoutMilliSeconds,
			WfUnknownItf platformData,
			WfUnknownItf context) throws WfException {

		mUrl = url;
		mMethod = method;
		mRequest = request;
		mResponseHandler = responseHandler;
		mContext = context;

		LogRequest ();
		
		initHessianProxy (timeoutMilliSeconds);

		submitOnThreadPool ();
		
        return;
	}

	@Override
	public void Cancel () {
		mCancelled = true;
        return;
	}
	
	@Override
	public void onRun () {

		// Stays WF_HES_CORRUPTED unless the proxy returns a non-null object, so an unsupported
		// method and a thrown exception both end as CORRUPTED and are logged.
		THesResult result = THesResult.WF_HES_CORRUPTED;
		String err = null;
		Object o = null;
        // Read before the call, so the traffic is reported against the connection type active when
        // the request started.
        mConnType = OsObjects.factory ().connectivityMngr ().getActiveConnectionType ();

        try {
			if (mMethod.equals ("handleMsgV10")) {
				o = mProxy.handleMsgV10 ((RequestV10) mRequest);
			} else {
				
				// Not supported yet
				err = "Hessian method \"" + mMethod + "\" is not supported";
			}
			
		} catch (HessianException he) {

			err = "Failed to call hessian method \"" + mMethod + "\": " + he.toString ();
			
		} catch (Throwable e) {
			
			err = "Failed to call hessian method \"" + mMethod + "\": " + e.toString ();
			
		} finally {
			
			// Runs in finally, so traffic is reported even when the call fails. Only a two-element
			// array is forwarded, with elements 0 and 1 passed in that order.
			if (mFactory.isTrafficCount ()) {
				
				long [] hessianTraffic = mProxy.getHessianTrafficCounters ();
				if (hessianTraffic.length == 2) {
					
					CoreFactory.OnWefiCoreTraffic (mConnType, hessianTraffic [0], hessianTraffic [1]);
				}
			}
		}

		if (o != null) {
			result = THesResult.WF_HES_OK;
		} 

		if (result != THesResult.WF_HES_OK) {
			
			WfLog.Err (mModule, err);
		}

		if (!mCancelled) {
			
			mResponseHandler.OnHessianResponse (this, result, o, mContext);
		}

		return;
	}	
	
	//	Create hessian proxy for the server's address
	private void initHessianProxy (long timeoutMilliSeconds) throws WfException {
		
		try {
		
			mFactory = new CountingHessianProxyFactory ();
			mFactory.setChunkedPost (false);
			mFactory.setDebug (false);
			mFactory.setReadTimeout (timeoutMilliSeconds);
			mProxy = (ClientRequestProxy) mFactory.create (ClientRequestProxy.class, mUrl);
		
		} catch (Throwable e) {
			
			// Any failure while creating the proxy becomes a WfException, so Send throws before
			// anything is submitted.
			throw new WfException (e.toString ());
		}
		
		return;
	}
	
	private void LogRequest () {

		// Level 4 is debug, so the request is logged only at debug or verbose, and only the
		// request's class name is logged, not its content.
		if (WfLog.mLevel >= 4) {
			
			String req = "null"; 
			if (mRequest != null) {
				req = mRequest.getClass ().getName ();
			}
			
			WfLog.Debug (mModule, "Asked to send request:");
			WfLog.Debug (mModule, "  url     = " + mUrl);
			WfLog.Debug (mModule, "  method  = " + mMethod);
			WfLog.Debug (mModule, "  request = " + req);
		}
		
		return;
	}
}
