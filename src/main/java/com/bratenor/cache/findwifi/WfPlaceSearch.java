/*
 * Holds the criteria of a WiFi place search: address parts, category and location-type
 * restrictions, a vicinity, result hints, a time range, free-text terms and a language. Instances
 * are built only through Create, which trims the address strings and copies the two string lists
 * before calling the private constructor. After that the object has no setters. The static helpers
 * accept a possibly null search and derive an ordering, a long-range flag and a PID for the
 * vicinity center.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.TLanguage;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;

import java.util.ArrayList;

public class WfPlaceSearch implements WfUnknownItf
{
	/**
	 * IsLongRange counts a vicinity radius as long range only when it is strictly above this
	 * limit.
	 */
	private final static double LONG_RANGE_METERS = 100 * 1000; // 100 km

	/**
	 * GetSearchPid passes this value unchanged to WfCurrentPid.CalculatePid.
	 */
	private final static int ZOOM_LEVEL = 9; // zoom level for PID calculation
	
	private String mCountry;
	
	private String mState;
	
	private String mCity;
	
	private String mStreet;
	
	private String mZipCode;
	
	private TCategory mCategory;

	private boolean mIsCategoryRelevant;
	
	private TLocationType mLocationType;
	
	private boolean mIsLocationTypeRelevant;
	
	private WfVicinity mVicinity;
	
	private int mMaxResults;
	
	private boolean mIncludeSecure;

	private boolean mIncludeCaptive;

	/**
	 * This is the normalized copy made in Create. It is null when the caller passed null or when
	 * no entry was kept.
	 */
	private ArrayList<WfStringAdapter> mSsidMatch;

	/**
	 * The instance GetOrderBy returns this caller-chosen ordering. The static GetOrderBy ignores
	 * it and derives the order from the vicinity alone.
	 */
	private TOrderBy mOrderBy;
	
	/**
	 * Both time bounds are boxed so either can be null, and both are stored as passed.
	 */
	private Long mFromGmtTime;
	
	private Long mToGmtTime;
	
	private ArrayList<WfStringAdapter> mFreeTextMatch;

	private TLanguage mLanguage;
	
	public static WfPlaceSearch Create(
			// location
			String country,
			String state,
			String city,
			String street,
			String zipCode,
			// restrictions
			TCategory category,
			boolean    isCategoryRelevant,
			TLocationType locationType,
			boolean    isLocationTypeRelevant,
			WfVicinity vicinity,
			// hints
			int      maxResults,
			boolean    includeSecure,
			boolean    includeCaptive,
			ArrayList<WfStringAdapter> ssidMatch,
			TOrderBy orderBy,
			// time range
			Long fromGmtTime,
			Long toGmtTime,
			// semantic search params
			ArrayList<WfStringAdapter> freeTextMatch,
			// language
			TLanguage language
			)
	{
		// Each address part is trimmed, and null or blank input becomes
		// WfStringUtils.NullString(); for example, "  Main St " becomes "Main St".
		country = ValueOrNull(country);
		state = ValueOrNull(state);
		city = ValueOrNull(city);
		street = ValueOrNull(street);
		zipCode = ValueOrNull(zipCode);

		// The lists are rebuilt rather than stored, so later changes to the caller's lists do not
		// reach this search. Other arguments, such as the vicinity, are kept by reference.
		ArrayList<WfStringAdapter> copySsidMatch = CopyStringList(ssidMatch);
		ArrayList<WfStringAdapter> copyFreeTextMatch = CopyStringList(freeTextMatch);

		WfPlaceSearch self = new WfPlaceSearch(
				// location
				country,
				state,
				city,
				street,
				zipCode,
				// restrictions
				category,
				isCategoryRelevant,
				locationType,
				isLocationTypeRelevant,
				vicinity,
				// hints
				maxResults,
				includeSecure,
				includeCaptive,
				copySsidMatch,
				orderBy,
				// time range
				fromGmtTime,
				toGmtTime,
				// semantic search params
				copyFreeTextMatch,
				// language
				language
		);

		return( self );
	}
	
	/**
	 * The constructor is private so that every instance passes through the normalization in
	 * Create; it stores each argument as it is.
	 */
	private WfPlaceSearch(
		// location
		String country,
		String state,
		String city,
		String street,
		String zipCode,
		// restrictions
		TCategory category,
		boolean    isCategoryRelevant,
		TLocationType locationType,
		boolean    isLocationTypeRelevant,
		WfVicinity vicinity,
		// hints
		int      maxResults,
		boolean    includeSecure,
		boolean    includeCaptive,
		ArrayList<WfStringAdapter> ssidMatch,
		TOrderBy orderBy,
		// time range
		Long fromGmtTime,
		Long toGmtTime,
		// semantic search params
		ArrayList<WfStringAdapter> freeTextMatch,
		// language
		TLanguage language
	)
	{
		this.mCountry = country;
		this.mState = state;
		this.mCity = city;
		this.mStreet = street;
		this.mZipCode = zipCode;

		this.mCategory = category;
		this.mIsCategoryRelevant = isCategoryRelevant;
		this.mLocationType = locationType;
		this.mIsLocationTypeRelevant = isLocationTypeRelevant;
		this.mVicinity = vicinity;

		this.mMaxResults = maxResults;
		this.mIncludeSecure = includeSecure;
		this.mIncludeCaptive = includeCaptive;
		this.mSsidMatch = ssidMatch;
		this.mOrderBy = orderBy;
		this.mFromGmtTime = fromGmtTime;
		this.mToGmtTime = toGmtTime;

		this.mFreeTextMatch = freeTextMatch;

		this.mLanguage = language;
	}

	public String GetCountry() { return( this.mCountry ); }

	public String GetState() { return( this.mState ); }

	public String GetCity() { return( this.mCity ); }

	public String GetStreet() { return( this.mStreet ); }

	public String GetZipCode() { return( this.mZipCode ); }

	public TCategory GetCategory() { return( this.mCategory ); }
	
	public TOrderBy GetOrderBy() { return( this.mOrderBy ); }

	public boolean IsCategoryRelevant() { return( this.mIsCategoryRelevant ); }
	
	public TLocationType GetLocationType() { return( this.mLocationType ); }

	public boolean IsLocationTypeRelevant() { return( this.mIsLocationTypeRelevant ); }
	
	public WfVicinity GetVicinity() { return( this.mVicinity ); }
	
	public int GetMaxResults() { return( this.mMaxResults ); }

	public boolean IsIncludeSecure() { return( this.mIncludeSecure ); }
	
	public boolean IsIncludeCaptive() { return( this.mIncludeCaptive ); }
	
	/**
	 * This returns the internal list itself, so changes a caller makes to it show up in this
	 * search.
	 */
	public ArrayList<WfStringAdapter> GetSsidMatch() { return( this.mSsidMatch ); }

	public ArrayList<WfStringAdapter> GetFreeTextMatch() { return( this.mFreeTextMatch ); }

	public TLanguage GetLanguage() { return( this.mLanguage ); }
	
	public Long GetFromTime() { return( this.mFromGmtTime ); }
	
	public Long GetToTime() { return( this.mToGmtTime ); }

	// Evenly spread without a vicinity, otherwise by distance
	static public TPlaceSearchOrderBy GetOrderBy(WfPlaceSearch srch)
	{
		// A null search yields no vicinity, so it also gets the evenly-spread order.
		WfVicinity vic = GetVicinity(srch);
		if( vic == null )
		{
			return( TPlaceSearchOrderBy.PSO_EVENLY_SPREAD );
		}

		return( TPlaceSearchOrderBy.PSO_BY_DISTANCE );
	}
	
	// Returns true if the search vicinity radius exceeds the
	// long range limit, otherwise false (also without a search
	// or a vicinity)
	static public boolean IsLongRange(WfPlaceSearch srch)
	{
		// Example: a radius of 150000 gives true, but exactly 100000 gives false because the test
		// is strict.
		if( srch == null )
		{
			return( false );
		}

		WfVicinity vic = srch.GetVicinity();
		if( vic == null )
		{
			return( false );
		}

		if( vic.GetRadius() > LONG_RANGE_METERS )
		{
			return( true );
		}

		return( false );
	}
	
	// PID of the vicinity center, or null without coordinates
	static public Integer GetSearchPid(WfPlaceSearch srch)
	{
		// The search must be non-null, because GetCoordinates dereferences it directly. The result
		// is null when the vicinity or its center is missing.
		WfCoordinates co = GetCoordinates(srch);
		if( co == null )
		{
			return( null );
		}

		double inLat = co.GetLatitude();
		double inLon = co.GetLongitude();

		// The center's latitude and longitude go into CalculatePid at the fixed zoom level. The
		// int is boxed so that null can mean there are no coordinates.
		int pid = WfCurrentPid.CalculatePid(inLat, inLon, ZOOM_LEVEL);
		Integer iPid = new Integer(pid);

		return( iPid );
	}
	
	/**
	 * Walks from the search to its vicinity to the vicinity's center, and returns null if either
	 * link is missing.
	 */
	static private WfCoordinates GetCoordinates(WfPlaceSearch srch)
	{
		WfVicinity vic = srch.GetVicinity();
		if( vic == null )
		{
			return( null );
		}

		WfCoordinates co = vic.GetCenter();
		if( co == null )
		{
			return( null );
		}

		return( co );
	}
	
	/**
	 * A null-tolerant wrapper over the instance getter, used by the static GetOrderBy.
	 */
	static public WfVicinity GetVicinity(WfPlaceSearch srch)
	{
		if( srch == null )
		{
			return( null );
		}

		WfVicinity vic = srch.GetVicinity();
		return( vic );
	}
	
	// Trimmed value, or the null string if null or empty
	static private String ValueOrNull(String s)
	{
		String ret;
		if( s == null )
			ret = WfStringUtils.NullString();
		else
		{
			// Trimming happens before the length test, so a string made only of spaces counts as
			// empty.
			ret = s.trim();
			if( ret.length() == 0 )
				ret = WfStringUtils.NullString();
		}
		return( ret );
	}
	
	// Copies trimmed, non-empty values; null if none remain
	static private ArrayList<WfStringAdapter> CopyStringList(ArrayList<WfStringAdapter> src)
	{
		if( src == null )
		{
			return( null );
		}

		// Each entry is re-created from its normalized value, so the copy shares no adapters with
		// src.
		ArrayList<WfStringAdapter> cpy = new ArrayList<WfStringAdapter>();

		final int srcLen = src.size();
		for( int i = 0; i < srcLen; i++ )
		{
			WfStringAdapter adp = src.get(i);
			String val = adp.GetValue();
			val = ValueOrNull(val); // Trim; empty becomes null
			if( val != null )
			{
				adp = WfStringAdapter.Create(val);
				cpy.add(adp);
			}
		}

		// An empty copy becomes null, so callers see null both for a missing list and for a list
		// from which nothing was kept.
		if( cpy.size() == 0 )
		{
			cpy = null;
		}

		return( cpy );
	}
	
}
