/*
 * Keeps a running long sum and int count of added values and returns their mean as a truncated
 * long. The pair is written to and read from a binary stream in a fixed order, so a saved state
 * resumes accumulating where it left off.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

//this class is used to calculate an average of up to int-MAX values, where each value itself may be long.
public class LongValuesAverageCalculator implements WfUnknownItf
{
	private static final String	module = "BehaviorMgr";

	private long	mValuesAccumulator;
	private int		mValuesCounter;
	
	public static LongValuesAverageCalculator Create() 
	{
		LongValuesAverageCalculator self = new LongValuesAverageCalculator();
		return self;
	}
	//private constructor
	private LongValuesAverageCalculator()
	{
	}

	public void AddValue(long val)
	{
		mValuesAccumulator += val;
		++ mValuesCounter;
	}
	
	public void Clear()
	{
		mValuesAccumulator = 0;
		mValuesCounter = 0;
	}

	public long GetAverage()
	{
		// Integer division truncates toward zero: sum 7 over 2 values gives 3, and -7 gives -3; an
		// empty calculator returns 0.
		return (0 == mValuesCounter? 0 : (mValuesAccumulator / mValuesCounter)); 
	}
	
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		// Builds the log message only at noise level 5 or higher.
		if (WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("LongValuesAverageCalculator.ToFile, mValuesAccumulator=").append(mValuesAccumulator)
					.append(", mValuesCounter=").append(mValuesCounter));
		
		// FromFile reads the sum then the count, so this order must match it.
		out.WriteInt64(mValuesAccumulator);
		out.WriteInt32(mValuesCounter);
	}
	
	public void FromFile(WfBinFileReader in) throws IOException
	{
		mValuesAccumulator = in.ReadInt64();
		mValuesCounter = in.ReadInt32();
	}
	
}
