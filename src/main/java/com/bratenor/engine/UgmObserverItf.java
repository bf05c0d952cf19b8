/*
 * Callback through which the venue tagging flow reports a finished update with its category and
 * affinity.
 */
package com.bratenor.engine;

import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;

public interface UgmObserverItf
{
	public void onUGMUpdateFinished(boolean isStartUpload, WeFiAPInfo activeAp,
			WeANDSFApCategories category, WeFiApAffinity affinity);
}
