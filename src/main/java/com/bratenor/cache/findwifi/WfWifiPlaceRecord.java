package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

/**
 * Wifi place record; equality and hash use only the venue coordinates at four decimals and the
 * venue name.
 */
public class WfWifiPlaceRecord implements WfUnknownItf
{
	private String mSsid;
	
	private TEncMode mEncMode;
	
	private TCategory mCategory;
	
	private boolean mIsCaptive;
	
	private WfVenueRecord mVenue;
	
	private long mGmtCreateTime;

	private String mApName;

	private int mPseudoRandom;
	
	public static WfWifiPlaceRecord Create(
			// basic wifi
			String ssid,
			TEncMode encMode,
			// auxill                         
			TCategory category,
			boolean isCaptive,
			// location
			WfVenueRecord venue,
			// cache related
			long gmtCreateTime
			)
	{
		// Params check
		if( IsNullOrEmpty(ssid) )
			throw( WfLog.LogThrowable(
					"WfWifiPlaceRecord",
					new NullPointerException("WfWifiPlace: SSID is null or empty")) );

		WfWifiPlaceRecord self = new WfWifiPlaceRecord(ssid, encMode, category, isCaptive, venue, gmtCreateTime );
		self.Construct();

		return( self );
	}
	
	private void Construct()
	{
		// Determine the name of access point
		if( this.mVenue != null )
		{
			// The AP name is the venue name at creation; without a venue it stays null.
			this.mApName = this.mVenue.GetName();
		}
	}
	
	private WfWifiPlaceRecord(
		// basic wifi
		String ssid,
		TEncMode encMode,
		// auxill            
		TCategory category,
		boolean isCaptive,
		// location
		WfVenueRecord venue,
		// cache related
		long gmtCreateTime
		)
	{
		this.mSsid = ssid;
		this.mEncMode = encMode;

		this.mCategory = category;
		this.mIsCaptive = isCaptive;

		this.mVenue = venue;

		this.mGmtCreateTime = gmtCreateTime;
	}

	public String GetSsid() { return( this.mSsid ); }
	
	public TEncMode GetEncMode() { return( this.mEncMode ); }
	
	public TCategory GetCategory() { return( this.mCategory ); }
	
	public boolean GetIsCaptive() { return( this.mIsCaptive ); }
	
	public WfVenueRecord GetVenue() { return( this.mVenue ); }
	
	public long GetCreateTime() { return( this.mGmtCreateTime ); }

	public int GetPsueoRandom() { return( this.mPseudoRandom ); }
	
	// Scrambles the serial number by multiplicative hashing
	public void SetPseudoRandom(int serialNumber)
	{
		// 2654435761 is the Knuth multiplicative hash constant. The product wraps in long
		// arithmetic, the signed % keeps the sign, and the int cast keeps the low 32 bits, so the
		// result may be negative.
		this.mPseudoRandom = (int)( (2654435761L * serialNumber) % 0x100000000L );
	}
	
	//--- accessory ----------------------------------------------------------
	
	private static boolean IsNullOrEmpty(String str)
	{
		boolean isNorE = true;

		if( str != null )
		{
			String t = str.trim();
			if( t.length() != 0 )
				isNorE = false;
		}

		return( isNorE );
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("");
		sb.append(this.mSsid);
		// Throws NullPointerException when the encryption mode or category is null.
		sb.append(",enc=").append(this.mEncMode.FromEnumToInt());
		sb.append(",cat=").append(this.mCategory.FromEnumToInt());
		sb.append(",cptv=").append(this.mIsCaptive);
		sb.append(",venue=");
		if( this.mVenue == null )
		{
			sb.append("Null");
		}
		else
		{
			sb.append("{");
			this.mVenue.AppendString(sb);
			sb.append("}");
		}
		return( sb.toString() );
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;

		int result = 1;
		// Venue part
		double ilat = 0.0;
		double ilon = 0.0;

		if( this.mVenue != null )
		{
			// get venue original precision
			double vLat = this.mVenue.GetLatitude();
			double vLon = this.mVenue.GetLongitude();
			// reduce precision - so searched coordinates match to original
			ilat = ReducePrecision(vLat);
			ilon = ReducePrecision(vLon);
		}
		// add reduced precision
		long temp;

		temp = Double.doubleToLongBits(ilat);
		result = prime * result + (int) (temp ^ (temp >>> 32));

		temp = Double.doubleToLongBits(ilon);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		
		// AP name part
		
		result = prime * result + ((this.mApName == null) ? 0 : this.mApName.hashCode());

		return( result );
	}

	@Override
	public boolean equals(Object obj)
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		
		// Determine objects
		
		WfWifiPlaceRecord other = (WfWifiPlaceRecord)obj;
		double thisLat = 0.0;
		double thisLon = 0.0;
		
		double otherLat = 0.0;
		double otherLon = 0.0;

		// Get values of this
		
		if( this.mVenue != null )
		{
			// get venue original precision
			double vLat = this.mVenue.GetLatitude();
			double vLon = this.mVenue.GetLongitude();
			// reduce precision - so searched coordinates match to original
			thisLat = ReducePrecision(vLat);
			thisLon = ReducePrecision(vLon);
		}
		
		// Get values of other

		WfVenueRecord otherVenue = other.GetVenue();
		if( otherVenue != null )
		{
			// get venue original precision
			double vLat = otherVenue.GetLatitude();
			double vLon = otherVenue.GetLongitude();
			// reduce precision - so searched coordinates match to original
			otherLat = ReducePrecision(vLat);
			otherLon = ReducePrecision(vLon);
		}
		
		// Compare attributes
		
		if( thisLat != otherLat )
			return( false );
		
		if( thisLon != otherLon )
			return( false );
		
		if( this.mApName == null )
		{
			if( other.mApName != null )
				return( false );
		}
		else if( this.mApName.equals(other.mApName) == false )
		{
			return( false );
		}
		
		return true;
	}

	/**
	 * Reduces accuracy to four decimals after the point
	 */
	private static double ReducePrecision(double t)
	{
		// Reduce precision of double
		t = t * 10000.0d;
		// The int cast truncates toward zero: 1.299364 becomes 1.2993, and -1.29936 becomes
		// -1.2993.
		int n = (int)t;
		t = (double)n;
		t = t / 10000.0;  // 4 decimals after point
		
		return( t );
	}
	
}
