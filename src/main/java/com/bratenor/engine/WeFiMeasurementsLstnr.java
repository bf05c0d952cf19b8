/*
 * Callbacks for when an internet test on an access point starts and when it produces a status.
 */
package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.types.core.AccessPointItf;

public interface WeFiMeasurementsLstnr {
	public void onInternetTestStart (AccessPointItf ap);
	public void onInternetTestResults (AccessPointItf ap, WeANDSFInternetStatus status);
}
