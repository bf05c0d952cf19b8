/*
 * Represents one grid cell of a quantized latitude/longitude grid, together with a timestamp and a
 * predefined flag. Indices are checked against bounds scaled by accuracyFactor both in Create and
 * in Deserialize. Equality and hashing use only the two indices, so tiles with different
 * timestamps or flags count as the same cell in hash collections. Serialize and Deserialize store
 * the indices and the timestamp but not the predefined flag.
 */
package com.bratenor.core.loc;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;

import java.io.IOException;

public class WfWiFiTile implements WfUnknownItf
{
	// Quantized location
	private int     mIndexLat;
	private int     mIndexLon;

	// Timestamp: last existence determination
	private long    mTimestamp;

	// Indication for pre-defined entry
	private boolean mPredefined;

	
	public static WfWiFiTile Create(int indexLat, int indexLon, int accuracyFactor, long timestamp, boolean preDefined) throws IllegalArgumentException 
	{
		// Validity check
		String validityError = ValidationError(indexLat, indexLon, accuracyFactor);
		if (validityError!=null)
		{
			// The exception is logged through WfLog before it is thrown. Callers therefore receive
			// an IllegalArgumentException that has already been recorded.
			throw(WfLog.LogThrowable("WfWiFiTile", new IllegalArgumentException(validityError)));
		}

		WfWiFiTile self = new WfWiFiTile(indexLat, indexLon, timestamp, preDefined);
		
		return self;
	}

	
	/*************** Private Methods ****************/	
	private WfWiFiTile(int indexLat, int indexLon, long timestamp, boolean preDefined) 
	{
		mIndexLat = indexLat;
		mIndexLon = indexLon;
		mTimestamp = timestamp;
		mPredefined = preDefined;
	}

	/*************** Public Methods ****************/	
	/**
	 * Serialize this entry to a file
	 * @param file
	 * @throws IOException 
	 */
	public void Serialize(WfBinFileWriter file) throws IOException 
	{
		// The write order is latitude index, longitude index, then timestamp. Deserialize reads
		// them back in the same order, so the two methods must change together.
		file.WriteInt32( mIndexLat );
		file.WriteInt32( mIndexLon );
		file.WriteInt64( mTimestamp );
	}


	/**
	 * Deserialize from file
	 * @param file
	 * @param accuracyFactor
	 * @return 
	 * @throws IOException 
	 */
	public static WfWiFiTile Deserialize( WfBinFileReader file, int accuracyFactor ) throws IOException 
	{
		// Read data
		int     indexLat     = file.ReadInt32();
		int     indexLon     = file.ReadInt32();
		long timestamp     = file.ReadInt64();

		// Verify
		String validationError;
		if ((validationError = ValidationError(indexLat, indexLon, accuracyFactor)) != null) 
		{
			// A stored tile that fails the bounds check is reported as an IOException rather than
			// an IllegalArgumentException.
			throw( WfLog.LogThrowable("WfWiFiTile", new IOException("Bad tile data in buffer: " + validationError)));
		}
		
		// OK to create the tile
		WfWiFiTile self = 
				new WfWiFiTile( indexLat, indexLon, timestamp, false );

		return(self);
	}


	/**
	 * Falls into the same tile ?
	 * To allow embedding in a hash map
	 * @return 
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash is 31*(31+lat)+lon. For example, lat=2 and lon=3 gives 31*33+3=1026. It uses
		// the same two fields as equals, which keeps equal tiles in the same hash bucket.
		result = prime * result + mIndexLat;
		result = prime * result + mIndexLon;
		return result;
	}


	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
		{
			return( true );
		}
		
		if (obj == null)
		{
			return(false);
		}
		
		// The class check means a subclass instance never equals a WfWiFiTile, even when the
		// indices match.
		if (getClass() != obj.getClass())
		{
			return(false);
		}

		WfWiFiTile other = (WfWiFiTile) obj;

		if (mIndexLat != other.mIndexLat)
		{
			return false;
		}

		if (mIndexLon != other.mIndexLon)
		{
			return false;
		}

		return true;
	}


	/**
	 * Set indices
	 * @param indexLat
	 * @param indexLon 
	 */
	public void SetIndices(int indexLat, int indexLon) 
	{
		// The indices feed hashCode and equals. A tile used as a hash key must not have them
		// changed while it is stored, or lookups will no longer find it.
		mIndexLat = indexLat;
		mIndexLon = indexLon;
	}


	/**
	 * Set timestamp
	 * @param timestamp 
	 */
	public void SetTimestamp(long timestamp) 
	{
		mTimestamp = timestamp;
	}


	/**
	 * Get timestamp
	 */
	public long GetTimestamp()
	{
		return(mTimestamp);
	}


	/**
	 * SetIsPredefined
	 * @param isPredefined 
	 */
	@SuppressWarnings("static-method")
	public void SetIsPredefined(boolean isPredefined)
	{
		mPredefined = isPredefined;
	}


	/**
	 * IsPredefined
	 * @return 
	 */
	public boolean IsPredefined()
	{
		return(mPredefined);
	}


	/**
	 * Check validity.
	 * @param indexLat
	 * @param indexLon
	 * @param accuracyFactor
	 * @return
	 * @throws IllegalArgumentException 
	 */
	private static String ValidationError( int indexLat, int indexLon, int accuracyFactor ) throws IllegalArgumentException 
	{
		String error;
		
		// The bounds scale with accuracyFactor. For example, a factor of 100 gives maxLat=9000,
		// maxEffectiveLat=8500 and maxLon=18000, so indexLat=8600 passes the first check but fails
		// the third. The full-range latitude check comes before the longitude and polar checks, so
		// an out-of-range latitude is reported as a bad latitude.
		final int maxLat  = accuracyFactor * 90;
		final int maxEffectiveLat  = accuracyFactor * 85;
		final int maxLon  = accuracyFactor * 180;
		if (indexLat < -maxLat || indexLat > maxLat) 
		{
			error = "Bad latitude: " + indexLat;
		} 
		else if (indexLon < -maxLon || indexLon > maxLon) 
		{
			error = "Bad longitude: " + indexLon;
		}
		else if (indexLat < -maxEffectiveLat || indexLat > maxEffectiveLat) 
		{
			error = "WeFi no longer works in the poles. Latitude " + indexLat + " cannot be handled";
		}
		else
		{
			error = WfStringUtils.NullString();
		}

		return( error );
	}


	@SuppressWarnings("boxing")
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		
		// The output is the two indices, the raw timestamp, the same timestamp formatted by the
		// global time factory in parentheses, and a ",predefined" suffix only when the flag is
		// set.
		sb.append(mIndexLat).append(",").append(mIndexLon).append(",").append(mTimestamp).
		append("(").append(timeFactory.TimeString(mTimestamp)).append(")").append(mPredefined?",predefined":"");
		
		return(sb.toString());
	}

}
