/*
 * Models a measurement for the "no-conn" case on top of MsrBase. It adds one extra field,
 * lastTimestamp, which is copied along with the base fields and written to and read from binary
 * files after them. Objects come only from Create, which runs Initialize as a non-virtual session.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

import wefi.cl.BaseSession;
import wefi.cl.NoConnSession;

public class NoConnMeasurement extends MsrBase
{
	public static NoConnMeasurement Create()
	{
		NoConnMeasurement self = new NoConnMeasurement();

		self.Initialize ();
		return self;
	}

	public void Initialize()
	{
		super.Initialize (TVirtualSession.VS_NON_VIRTUAL_SESSION);
		// Each call to Initialize puts lastTimestamp back to -1, so a reused object does not keep
		// an older value.
		lastTimestamp = -1L;
	}
	
	private NoConnMeasurement ()
	{
		mMeasurementName = "no-conn"; 
	}

	public void Copy(NoConnMeasurement other)
	{
		MsrBase base = other;
		super.Copy (base);
		this.lastTimestamp = other.lastTimestamp;
	}
	
	public NoConnSession ToHessian ()
	{
		NoConnSession hessianObj = new NoConnSession ();
		BaseSession base = hessianObj;
		super.ToHessian (base);
		return hessianObj;
	}
	
	@Override
	public void ToFile (WfBinFileWriter out) throws IOException
	{
		// The base fields go first and lastTimestamp goes last, and FromFile reads them back in
		// that same order.
		super.ToFile (out);
		out.WriteInt64 (lastTimestamp);
	}
	
	@Override
	public int GetStorageItemType(){return 5;}

	@Override
	public void FromFile (WfBinFileReader in, long localMinusServer) throws IOException
	{
		super.FromFile (in, localMinusServer);
		lastTimestamp = in.ReadInt64 ();
	}
	
	public long lastTimestamp;
}
