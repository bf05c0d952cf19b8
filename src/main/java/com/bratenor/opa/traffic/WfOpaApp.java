package com.bratenor.opa.traffic;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.lang.WfUnknownItf;

public class WfOpaApp implements WfUnknownItf
{
	/*
	 *  This member is used in order to sign that the previous sample is there, and the 
	 *  current sample is a second sample, so we can compute the throughput. 
	 */
	private boolean mPrevSample = false;
	
	private long mPrevRx;
	private long mPrevTx;
	private long mPrevTime;

	private ThroughputCalculator mThroughput;
	
	/*<WfDocString, StaticConstructor ******************
	Description:
		Static factory
	Called From: 
		WfOpaTrafficAccumulator
	*****************************************************/
	public static WfOpaApp Create()
	{
		WfOpaApp self = new WfOpaApp();
		self.Construct();
		return self;
	}
	
	private WfOpaApp()
	{
	}
	
	private void Construct()
	{
		mThroughput = ThroughputCalculator.Create("OpaApp");
	}
	
	/*<WfDocString, OnTraffic ******************
	Description:
		Set the new traffic and connect between current and previous traffic.
	Called From: 
		WfOpaTrafficAccumulator
	*****************************************************/
	public void OnTraffic(long currTime, long currRx, long currTx)
	{
		synchronized (this)
		{
			// With no earlier sample there is nothing to diff against, so this call only stores
			// the values and returns.
			if (mPrevSample == false)
			{
				SetPrevValus(currRx, currTx, currTime);
				mPrevSample = true;
				return;
			}

			// Current values are passed before previous ones; keep that argument order. For
			// example, Rx at 1000 and then at 3000 gives the calculator a difference of 2000 over
			// the elapsed time.
			mThroughput.SetThroughput(currTime, currRx, currTx, mPrevTime, mPrevRx, mPrevTx);
			
			// The current sample becomes the baseline for the next call.
			SetPrevValus(currRx, currTx, currTime);
		}
	}

	/*<WfDocString, SetPrevValus ******************
	Description:
		Set the previous valued that were set in this cycle.
	Called From:
		WfOpaApp
	*****************************************************/
	private void SetPrevValus(long currRx, long currTx, long currTime)
	{
		mPrevRx = currRx;
		mPrevTx = currTx;
		mPrevTime = currTime;
	}

	/*<WfDocString, GetThroughput ******************
	Description:
		Gets this app throughput
	Called From:
		WfOpaTrafficAccumulator
	*****************************************************/
	final public ThroughputCalculator GetThroughput()
	{
		return mThroughput;
	}
}
