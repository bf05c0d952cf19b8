/*
 * Callback that receives a TServiceDetectorState when a state transition completes.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

public interface WfStateTransitionObserverItf extends WfUnknownItf {
	void WisprStateTransition_OnComplete(TServiceDetectorState aState);
}
