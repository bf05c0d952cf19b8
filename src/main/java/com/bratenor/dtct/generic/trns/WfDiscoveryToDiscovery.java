/*
 * Transition that starts discovery again from a Discovery state. While holding the environment's
 * lock, it points the environment's URL at the redirect URL, or at a configured external HTML
 * source when a test flag asks for one, and then runs WfToDiscovery's change.
 */
package com.bratenor.dtct.generic.trns;

import com.bratenor.dtct.TTestFlags;
import com.bratenor.dtct.WfStateEnv;
import com.bratenor.xcpt.WfException;

public class WfDiscoveryToDiscovery extends WfToDiscovery {
	
	public static WfDiscoveryToDiscovery Create() throws WfException{
		WfDiscoveryToDiscovery self = new WfDiscoveryToDiscovery();
		return self;
	}
	
	private WfDiscoveryToDiscovery(){
		super();
	}
	
	@Override
	public String DebugName(){
		return "Discovery -> Discovery";
	}
	
	@Override
	public void ChangeState(WfStateEnv aEnv) throws WfException{
		
		// Re-discover starting from the redirect URL
		synchronized (aEnv) {
			aEnv.mUrl = aEnv.mRedirectUrl;

			// The external source URL replaces the redirect URL only when the flag is set and that
			// URL is non-null.
			if (aEnv.IsTestFlagSet(TTestFlags.TF_SVC_DTCT_LOAD_HTML_EXTERNAL_SOURCES)	&& aEnv.mHtmlExternalSourceUrl != null) 
				// using predefined url for html download automation			
				aEnv.mUrl = aEnv.mHtmlExternalSourceUrl;
		}
							
		super.ChangeState(aEnv);	
	}
	
}
