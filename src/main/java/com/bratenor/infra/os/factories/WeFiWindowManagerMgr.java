/*
 * Forwards both WindowManagerItf calls to the system WindowManager obtained from the Context at
 * construction, and returns its results unchanged.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/** 
 * Responsibilities:
 * 	encapsulates access to WindowManager APIs  
 *  
 * */
public class WeFiWindowManagerMgr implements WindowManagerItf {
	/////////////////////////////////////////////////////////////////////////
	// Attributes
	WindowManager m_wm; 
	/////////////////////////////////////////////////////////////////////////
	// Construction
	public WeFiWindowManagerMgr(Context ctx) {
		// Fetched once and reused by both methods, so the Context given here decides which display
		// getDefaultDisplay reports.
		m_wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
	}
	/////////////////////////////////////////////////////////////////////////
	// API
	@Override
	public Display getDefaultDisplay() {
		return m_wm.getDefaultDisplay(); 
	}
	@Override
	public void removeViewImmediate(View view) {
		m_wm.removeViewImmediate(view);
	}
}
