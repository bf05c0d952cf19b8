package com.bratenor.infra.os.factories;

import android.view.Display;
import android.view.View;

/** 
 * Responsibilities:
 * 	defines the interface for WindowManager access 
 *  
 * */

public interface WindowManagerItf {
	/**
	 * Abstracts WindowManager so callers do not depend on the system service.
	 */
	public Display getDefaultDisplay();
	public void removeViewImmediate(View view);
}
