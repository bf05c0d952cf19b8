/*
 * Base activity that records which lifecycle path led to its current run and keeps the latest
 * delivered intent. onCreate and onRestoreInstanceState set flags that onPause clears, so the
 * three is* queries describe only the span up to the next pause. onNewIntent replaces the stored
 * intent, which getIntent alone would not reflect.
 */
package com.gallania.wififinder.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WRDefaultActivity extends Activity 
			implements WRBaseActivityInterface 
{
	boolean m_WasCreated = false;
	boolean m_WasInterrupted  = false;
	Intent	m_CurrentIntent = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_WasCreated = true;
		m_CurrentIntent = getIntent();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		m_WasInterrupted = true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		m_WasInterrupted = false;
		m_WasCreated = false;
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		m_CurrentIntent = intent;
	}
	
	@Override
	public boolean isRestoring() 
	{
		return m_WasInterrupted;
	}

	@Override
	public boolean isResuming() 
	{
		return !m_WasCreated;
	}

	@Override
	public boolean isLaunching() 
	{
		// Fresh start: created is true and interrupted is false, so launching. Recreated from
		// saved state: both are true, so restoring. Back after a pause: both are false, so
		// resuming.
		return !m_WasInterrupted && m_WasCreated;
	}
	
	@Override
	public boolean isApplicationBroughtToBackground() 
	{
		return WRActivityHelper.isApplicationBroughtToBackground(this);
	}

	@Override
	public Intent getCurrentIntent() 
	{
		return m_CurrentIntent;
	}	
}
