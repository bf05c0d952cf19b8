package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.srvr.hand.HessianHandlerItf;
import com.bratenor.thrd.CriticalInt32;

/** A class the represents the context that is passed over to a handler
 * Each context holds the handler it was created for and a unique ID taken from a shared counter.
 */
public class HessianHandlerContext implements WfUnknownItf
{
	private HessianHandlerItf mHandler;
	private int mId;
	/**
	 * Shared by every context, so ids are unique across all handlers.
	 */
	private static CriticalInt32 mIdCounter = null;
	
	public static HessianHandlerContext Create (HessianHandlerItf handler)
	{
		// Lazily create the shared ID counter
		if (mIdCounter == null) mIdCounter = CriticalInt32.Create (0);
		
		HessianHandlerContext self = new HessianHandlerContext (handler);
		
		return self;
	}
	private HessianHandlerContext (HessianHandlerItf handler)
	{
		mHandler = handler;
		// The first context gets whatever Increment returns on a counter started at zero.
		mId = mIdCounter.Increment();
	}

	public HessianHandlerItf Handler()
	{
		return mHandler;
	}
	public int Id()
	{
		return mId;
	}
	
	/* To Allow accessing this class as WFUnknowItf from another WFUnknownItf */
	public WfUnknownItf ToContext() 
	{
		return this;
	}
	/**
	 * Throws ClassCastException if the context was not produced by ToContext.
	 */
	public static HessianHandlerContext FromContext (WfUnknownItf context)
	{
		return (HessianHandlerContext)context;
	}
}
