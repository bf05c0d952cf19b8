/*
 * Queries an activity answers about how it last started, plus its latest intent.
 */
package com.gallania.wififinder.utils;

import android.content.Intent;

public interface WRBaseActivityInterface {

	boolean isRestoring();
	boolean isResuming();
	boolean isLaunching();
	boolean isApplicationBroughtToBackground();
	Intent getCurrentIntent();
}
