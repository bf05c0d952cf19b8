/*
 * Wraps a request body supplier and reports every data part it hands out as uploaded bytes on the
 * floodgate. The total length query passes through without being counted. The number of bytes is
 * taken from the wrapped supplier's return value and passed back to the caller unchanged.
 */
package com.bratenor.net.fgate;

import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgHttpSupplier implements WfHttpDataSupplierItf
	{
		private WfHttpDataSupplierItf mSupplier;
		private WfFloodgateItf mFloodgate;
		private TConnType mConnType;

		public static WfHttpDataSupplierItf Create (WfHttpDataSupplierItf dataSupplier, WfFloodgateItf  floodgate, TConnType connType)
		{
			WfFgHttpSupplier self = new WfFgHttpSupplier (dataSupplier, floodgate, connType);
			return self;
		}

		private WfFgHttpSupplier (WfHttpDataSupplierItf dataSupplier, WfFloodgateItf  floodgate, TConnType connType)
		{
			mSupplier = dataSupplier;
			mFloodgate = floodgate;
			mConnType = connType;
		}

		@Override
		public int HttpDataSupplier_GetTotalDataLength () throws WfException
		{
			return mSupplier.HttpDataSupplier_GetTotalDataLength();
		}

		@Override
		public int HttpDataSupplier_GetNextDataPart (byte[] dataBuffer, int dataBufferSize) throws WfException
		{
			// If the wrapped supplier throws, the exception propagates and nothing is recorded for
			// this call.
			int numBytes = mSupplier.HttpDataSupplier_GetNextDataPart(dataBuffer, dataBufferSize);
			// The count is whatever the supplier returned, so a zero return adds nothing.
			mFloodgate.OnUploadedBytes(mConnType, numBytes);
			return numBytes;
		}
	}
