/*
 * Keeps a disk-backed set of grid tiles, one thousandth of a degree on each side, where an
 * internet-verified Wi-Fi connection was seen, and answers whether a position lies near any of
 * them. Create applies constructor defaults, reads configuration, derives the tile geometry and
 * loads the saved tiles, optionally merging predefined favorite venues. At runtime
 * SetWiFiInternetVerified, OnLocationReportReceived and SetWiFiDisconnected drive a small state
 * machine so that one accurate fix per connection marks the surrounding tiles, trims the map and
 * rewrites the file. IsWiFiPotential searches the tiles around a position and reuses its last
 * answer while the query stays in the same tile with similar accuracy. Shared state is guarded by
 * synchronized(this).
 */
package com.bratenor.core.loc;

import com.bratenor.cache.findwifi.WfPredefinedFavorites;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * Local Cache implementation for WfWiFiTileMgr
 */
public class WfWiFiTileLocalCache implements WfUnknownItf
{
    /**
     * LimitCacheSize trims only when the map holds more tiles than this.
     */
    private static final int CACHE_SIZE_MAX = 1000; // Default: 1000
    /**
     * Gives mReducedCacheSize: 1000 * 75 / 100 = 750.
     */
    private static final int CACHE_SIZE_REDUCTION_PERCENTAGE = 75; // Default: 75
    
    /**
     * SetWiFiInternetVerified moves to WFT_WIFI_REQUIRES_LOCATION unless a location was already
     * taken, an accurate report moves on to WFT_WIFI_HAS_LOCATION, and SetWiFiDisconnected returns
     * to WFT_IDLE, so marking happens at most once per connection.
     */
    enum TWftState {
    	// Latest Wi-Fi event is complete and the algorithm is waiting for a new one
    	WFT_IDLE,
    	// WFT_WIFI_INTERNET_VERIFIED event had arrived, waiting for location
    	WFT_WIFI_REQUIRES_LOCATION,
    	// WFT_LOCATION_REPORT had arrived after WFT_WIFI_INTERNET_VERIFIED... ignore next ones
    	WFT_WIFI_HAS_LOCATION
    }

    /**
     * LUM_STATIC searches with the configured mLookupRadius, LUM_ACCURACY with the query's
     * accuracy; LookupRadius floors both at mMinLookupRadius.
     */
    enum TLookupMode {LUM_STATIC, LUM_ACCURACY}; 

	/**
	 * Written first by WriteFile; ReadFile rejects any file whose first int differs.
	 */
	private static final int CURRENT_FILE_VERSION = 11141123;
	/**
	 * Must divide mDecimalAccuracyFactor, which Construct enforces; it is also stored in the file
	 * header, so changing it makes ReadFile reject existing files and Load start empty.
	 */
	private static final int TILES_PER_DEGREE = 1000; // Configure
	/**
	 * 3 digits gives mDecimalAccuracyFactor = 10^3 = 1000.
	 */
	private static final int NUM_DECIMAL_DIGITS = 3; // Configure
	private static final String module = "WfWiFiTileLocalCache";
	
	/**
	 * The constructor is private, so this is the only way to get an instance; Construct can throw
	 * and also loads the file.
	 */
	public static WfWiFiTileLocalCache Create(String filename) throws WfException
	{
		WfWiFiTileLocalCache self = new WfWiFiTileLocalCache(filename);
		self.Construct();
		return self;
	}
	
	/**
	 * Sets only defaults that LoadConfiguration may override and the initial query-cache values;
	 * all derived fields wait for Construct.
	 */
	private WfWiFiTileLocalCache(String filename)
	{
	    // Default values for configuration parameters:
	    mMarkingRadiusMeters = 100;
        mWorseLookupAccuracyMeters = 1000;
        mWorseMarkAccuracyMeters = 300;
        mSupportPredefined = false;
        mLookupMode = TLookupMode.LUM_STATIC; // update from config;
        mLookupRadius = 400;
	    
        mLastCached = null;

		mFilename = filename;
		
		// A sentinel no real tile index can equal, so the first IsWiFiPotential call always
		// computes a fresh answer.
		mLastTileIndexLat = mLastTileIndexLon = 999999999;
		mLastResponse = false;
		// Nonzero because SimilarAccuracy divides by it.
		mLastAccuracy = 1;
		mState = TWftState.WFT_IDLE;
	}
	
	/**
	 * Order matters: the factor loop must run before TileHeight and the mMinLookupRadius derived
	 * from it, and Load comes last because ReadFile passes mDecimalAccuracyFactor to Deserialize.
	 */
	private void Construct() throws WfException
	{
	    LoadConfiguration();

		mTheMap = new HashMap<WfWiFiTile, WfWiFiTile>();
		// Probe key whose indices are overwritten before each lookup, so it must only be used
		// under the instance lock.
		mTileKey = WfWiFiTile.Create(0, 0, 0, 0, false /*predefined*/);
		mDecimalAccuracyFactor = 1;
		for (int i = NUM_DECIMAL_DIGITS; i > 0; --i)
			mDecimalAccuracyFactor *= 10;
		// 1000 / 1000 = 1; with TILES_PER_DEGREE at 500 it would be 2.
		mDigitsPerTile = mDecimalAccuracyFactor / TILES_PER_DEGREE;
		mReducedCacheSize = CACHE_SIZE_MAX * CACHE_SIZE_REDUCTION_PERCENTAGE/100 ;
		
		// For example, 300 tiles per degree gives 1000 % 300 = 100 and throws.
		if (TILES_PER_DEGREE > mDecimalAccuracyFactor ||
		    mDecimalAccuracyFactor % TILES_PER_DEGREE != 0)
		{
			throw WfLog.LogThrowable(module, 
				new WfException("Illegal tilesPerDegree: " + 
								TILES_PER_DEGREE + ". Value must be positive, no more than " + mDecimalAccuracyFactor + 
								" and it must divide " + mDecimalAccuracyFactor + " without a remainder"));
		}
		mDegreePerTile = 1.0 / TILES_PER_DEGREE;
		mTimeFactory = TimeGlobals.GetFactory();
        // If metersPerLatitude returned 111000, a tile would be 111 m high and mMinLookupRadius
        // (int)(0.85 * 111) = 94.
        mTileHeight = TileHeight();
        mMinLookupRadius = (int)(0.85*mTileHeight);

		if (WfLog.mLevel >= 4)
		    WfLog.Debug(module, ConfigurationLog());
		
		Load();
		if (WfLog.mLevel >= 5)
		    WfLog.Noise(module, TilesListLog());
	}
	
	
	/**
	 * Each value falls back to the constructor default when the key is absent; if a read throws,
	 * values read before the failure stay and the rest keep defaults, and the key is closed in
	 * finally either way.
	 */
	private void LoadConfiguration()
	{
        WfConfigItf conf = WfConfig.GetInstance();
        String confKeyPath = WifiControlPath();
        WfConfigKeyItf key = null;

        try
        {           
            key = conf.GetItemByAbsolutePath(confKeyPath);
            if (key != null)
            {
                key.Open();

                mMarkingRadiusMeters 	   = conf.GetInt32(key, "marking_radius_meters", mMarkingRadiusMeters);
                mWorseLookupAccuracyMeters = conf.GetInt32(key, "worse_lookup_accuracy_meters", mWorseLookupAccuracyMeters);
                mWorseMarkAccuracyMeters   = conf.GetInt32(key, "worse_mark_accuracy_meters", mWorseMarkAccuracyMeters);
                mLookupRadius 			   = conf.GetInt32(key, "lookup_radius_meters", mLookupRadius); 
                mSupportPredefined 		   = conf.GetBoolean(key, "support_predefined", mSupportPredefined);
                // Any mode other than exactly "static", including a different case, selects
                // LUM_ACCURACY.
                String mode				   = conf.GetString(key, "lookup_radius_mode", "static");
                if ("static".equals(mode))
                {
                	mLookupMode = TLookupMode.LUM_STATIC;
                } else
                {
                	mLookupMode = TLookupMode.LUM_ACCURACY;
                }
            } else
            {
	            if (WfLog.mLevel >= 2)
	                WfLog.Warn(module, "Wi-Fi control config key does not exist (using defaults)");
            }
        } catch (Throwable t)
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Failed to load config params: " + t.toString());
        } finally
        {
            Close(key);
        }
	}
	
	private String ConfigurationLog()
	{
	    StringBuilder sb = new StringBuilder("Favorite tiles:");
	    sb.append(" degree="); sb.append(mDegreePerTile);
	    sb.append(",height="); sb.append(mTileHeight);
	    sb.append(",minLook="); sb.append(mMinLookupRadius);
	    sb.append(",markingRadius="); sb.append(mMarkingRadiusMeters);
	    sb.append(",worseLookupAccuracy="); sb.append(mWorseLookupAccuracyMeters);
	    sb.append(",worseMarkAccuracy="); sb.append(mWorseMarkAccuracyMeters);
        sb.append(",max="); sb.append(CACHE_SIZE_MAX);
	    // TODO: Other parameters
	    return sb.toString();
	}

    /**
     * New tiles get timestamp 0, which ResetPredefined and WriteFile treat as "never learned"; a
     * learned tile at the same spot is only flagged. Indices are computed before locking since
     * they depend only on fields fixed at construction.
     */
    public void AddPredefined(WfCoordinates coordinates)
    {
        int indexLat = TileDimIndex(coordinates.GetLatitude());
        int indexLon = TileDimIndex(coordinates.GetLongitude());

	    synchronized (this)
        {
            mTileKey.SetIndices(indexLat, indexLon);
            WfWiFiTile fromMap = mTheMap.get(mTileKey);
            WfWiFiTile tile;
            if (fromMap == null)
            {
                tile = WfWiFiTile.Create(indexLat, indexLon, mDecimalAccuracyFactor, 0, true /*predefined*/);
                mTheMap.put(tile, tile);
                mPredefined.add(tile);
                return;
            }
            // Coordinates already exists
            if (fromMap.IsPredefined())
                return;

            // Existing coordinates is not predefined: add it to the predefined sub-list
            fromMap.SetIsPredefined(true);
            mPredefined.add(fromMap);
        }
    }

    /**
     * Predefined-only tiles leave the map entirely, while tiles also learned keep their timestamp
     * and just lose the flag.
     */
    public synchronized void ResetPredefined()
    {
        int size = mPredefined.size();
        for (int i = 0; i < size; ++i)
        {
            WfWiFiTile tile = mPredefined.get(i);
            if (tile.GetTimestamp() == 0) //tile is only predefined: delete it
                mTheMap.remove(tile);
            else //tile is also learned: only remove predefined status
                tile.SetIsPredefined(false);
        }
        mPredefined.clear();
    }
	
    /**
     * Accuracy is clamped: zero or negative becomes 1, anything worse than
     * mWorseLookupAccuracyMeters returns false without touching the cached answer, and the rest is
     * capped at 1000. For example, with the last query at 200 m in the same tile, a 250 m query
     * has ratio 1.25 and reuses the cached answer.
     */
    public boolean IsWiFiPotential(WfCoordinates coordinates, int accuracy)
    {
        boolean response;

        if (accuracy <= 0)
            accuracy = 1;
        if (accuracy > mWorseLookupAccuracyMeters)
            return false;
        // Only has an effect when mWorseLookupAccuracyMeters is configured above 1000.
        if (accuracy > 1000)
            accuracy = 1000;

        synchronized(this)
        {
            int latIndex = TileDimIndex(coordinates.GetLatitude());
            int lonIndex = TileDimIndex(coordinates.GetLongitude());
            if (WfLog.mLevel >= 5)
                WfLog.Noise(module, "IsWiFiPotential: " + coordinates.GetLatitude() + 
                		"(" + latIndex + "),"+ coordinates.GetLongitude() + "(" + lonIndex + "),"+ accuracy);
            if (mLastTileIndexLat == latIndex && mLastTileIndexLon == lonIndex && SimilarAccuracy(accuracy))
            {
                if (WfLog.mLevel >= 5)
                    WfLog.Noise(module, "Same as last query, return same response: " + mLastResponse);
                response = mLastResponse;
                return response;
            }
            // The cached answer stays valid until the tile changes, the accuracy drifts by 1.5
            // times or more, or DoMarkAdjacentTiles resets mLastTileIndexLat.
            mLastTileIndexLat = latIndex;
            mLastTileIndexLon = lonIndex;
            mLastAccuracy = accuracy;
            mLastResponse = IsMarkedNearBy(coordinates, accuracy);
        }

        if (WfLog.mLevel >= 5)
            WfLog.Noise(module, "Returning: " + mLastResponse);
        response = mLastResponse;
        return response;
    }
	
    public void SetWiFiInternetVerified()
    {
        synchronized(this)
        {
            if (mState != TWftState.WFT_WIFI_HAS_LOCATION)
            {
                mState = TWftState.WFT_WIFI_REQUIRES_LOCATION;
            }
        }
    }

    public void SetWiFiDisconnected()
    {
        synchronized(this)
        {
            mState = TWftState.WFT_IDLE;
        }
    }
    
    /**
     * Only the coordinates, accuracy and the forbid flag are used. A fix worse than
     * mWorseMarkAccuracyMeters (default 300) leaves the state at WFT_WIFI_REQUIRES_LOCATION, so a
     * later, better fix can still mark.
     */
    public void OnLocationReportReceived( long timestamp, double latitude, double longitude,
                                        int accuracyMeters, TLocationSource source, boolean speedAvailable,
                                        float speed, float bearing, boolean forbidFavoriteLocation )
    {
        synchronized(this)
        {
            // Ignore locations that may not mark favorite tiles:
            if (forbidFavoriteLocation)
                return;
        
            if (mState == TWftState.WFT_WIFI_REQUIRES_LOCATION && accuracyMeters <= mWorseMarkAccuracyMeters)
            {
                WfCoordinates midPoint = WfCoordinates.Create(latitude, longitude);
                MarkAdjacentTiles(midPoint, accuracyMeters);
                mState = TWftState.WFT_WIFI_HAS_LOCATION;
            }
        }
    }

	/**
	 * Positions beyond ±85 degrees latitude report false. The search box half-width in tiles is
	 * radius / meters-per-tile + 1; with a 400 m radius and 111 m tiles that is (int)3.6 + 1 = 4,
	 * so 9 rows are sampled.
	 */
	private boolean IsMarkedNearBy(WfCoordinates point, int radiusMeters)
	{
        double latitude = point.GetLatitude();
        if (latitude < -85. || latitude > 85)
            return false;
        
        if (radiusMeters > mWorseLookupAccuracyMeters)
            return false;
                
        double metersPerLatitude = WfEarthUtils.metersPerLatitude();
        double metersPerLongitude = WfEarthUtils.metersPerLongitude(latitude);
        // Meters per thousandth of a degree, equal to one tile only while TILES_PER_DEGREE equals
        // mDecimalAccuracyFactor.
        double dxInMetersPerTile = metersPerLongitude / mDecimalAccuracyFactor; 
        double dyInMetersPerTile = metersPerLatitude / mDecimalAccuracyFactor;
        int lookupRadius = LookupRadius(radiusMeters);
        int numDxTiles = (int)(lookupRadius / dxInMetersPerTile) + 1;
        int numDyTiles = (int)(lookupRadius / dyInMetersPerTile) + 1;

        return AnyNearByTileMarked(point, numDxTiles, numDyTiles, lookupRadius);
    }
	
    /**
     * For example, in accuracy mode a 50 m query with mMinLookupRadius 94 searches 94 m.
     */
    private int LookupRadius(int accuracyMeters)
    {
    	int ret;
    	if (mLookupMode == TLookupMode.LUM_STATIC)
    	{
    		ret = mLookupRadius;
    	} else
    	{
    		ret = accuracyMeters;
    	}
    	if (ret < mMinLookupRadius)
    	{
    		ret = mMinLookupRadius;
    	}
    	return ret;
    	
    }

	
	/**
	 * When both accuracies are below one tile height they count as similar; otherwise the larger
	 * over the smaller must be under 1.5, so 300 vs 400 (1.33) is similar and 300 vs 500 (1.67) is
	 * not. Both values are at least 1, so the division is defined.
	 */
	private boolean SimilarAccuracy(int currentAccuracy)
	{
		boolean similar;
		if (currentAccuracy < mTileHeight && mLastAccuracy < mTileHeight)
		{
			similar = true;
		} else
		{
			double diff;
			if (currentAccuracy > mLastAccuracy)
			{
				diff = (double)(currentAccuracy) / (double) mLastAccuracy;
			} else
			{
				diff = (double) mLastAccuracy / (double) currentAccuracy;
			}
			similar = (diff < 1.5);
		}
		return similar;
	}

    // Returns the height of a tile, in meters
    private double TileHeight()
    {
        // Meters per degree of latitude divided by 1000, i.e. one thousandth of a degree of
        // latitude.
        double metersPerLatitude = WfEarthUtils.metersPerLatitude();
        double dyInMetersPerTile = metersPerLatitude / mDecimalAccuracyFactor;
        return dyInMetersPerTile;
    }

	/**
	 * Skips positions beyond ±85 degrees and positions within 100 m of the last marked center.
	 * mLastCached is updated before any tile is marked, and the radius is capped at
	 * mMarkingRadiusMeters, so a 250 m fix with the default 100 m cap searches only 100 m.
	 */
	private void MarkAdjacentTiles(WfCoordinates midPoint, int radiusMeters)
	{
		double latitude = midPoint.GetLatitude();
		double longitude = midPoint.GetLongitude();
		
        if (WfLog.mLevel >= 4)
            WfLog.Debug(module, "MarkAdjacentTiles: " + latitude + "," + longitude);

		if (latitude < -85. || latitude > 85)
			return;
		
		// Do not mark tiles if we just did, recently
		if (mLastCached != null && WfEarthUtils.DistanceInMeters(mLastCached, midPoint) < 100) // TODO: Move 100
		{
		    if (WfLog.mLevel >= 4)
		        WfLog.Debug(module, "Tiles around here already marked (recently)");
			return;
		}
		
		// Find tiles around midpoint within x meters
		
		double metersPerLatitude = WfEarthUtils.metersPerLatitude();
		double metersPerLongitude = WfEarthUtils.metersPerLongitude(latitude);
		double dxInMetersPerTile = metersPerLongitude / mDecimalAccuracyFactor; 
		double dyInMetersPerTile = metersPerLatitude / mDecimalAccuracyFactor;
		mLastCached = midPoint.Clone();
		
		if (radiusMeters > mMarkingRadiusMeters)
		    radiusMeters = mMarkingRadiusMeters;
		int numDxTiles = (int)(radiusMeters / dxInMetersPerTile) + 1;
		int numDyTiles = (int)(radiusMeters / dyInMetersPerTile) + 1;
		
		DoMarkAdjacentTiles(midPoint, numDxTiles, numDyTiles);
	}

    /**
     * Samples a (2n+1) by (2m+1) grid stepping one tile at a time and marks each tile whose center
     * lies within the marking radius, all with one timestamp. Only if something was marked does it
     * trim, persist and invalidate the IsWiFiPotential cache; a failed sync is logged and the
     * in-memory tiles stay.
     */
    private void DoMarkAdjacentTiles(WfCoordinates midPoint, int numDxTiles, int numDyTiles)
    {
        double latitude = midPoint.GetLatitude();
        double longitude = midPoint.GetLongitude();

        WfCoordinates currPoint = WfCoordinates.Create(0., 0.);
        boolean closeEnoughTileSeen = false;
        long timestamp = mTimeFactory.GmtTime();
        for (int countX = -numDxTiles; countX <= numDxTiles; ++countX)
        {
            // Wraps across the ±180 meridian so tiles on both sides are sampled.
            double lon = ValidLongitude(countX * mDegreePerTile + longitude);
            currPoint.SetLongitude(lon);
            for (int countY = -numDyTiles; countY <= numDyTiles; ++countY)
            {
                double lat = ValidLatitude(countY * mDegreePerTile + latitude);
                currPoint.SetLatitude(lat);
                
                // |= keeps testing every sample point instead of stopping at the first match.
                closeEnoughTileSeen |= MarkTileIfCloseEnough(midPoint, currPoint, timestamp);
            }
        }
        
        if (closeEnoughTileSeen)
        {
            LimitCacheSize();
            try
            {
                Sync();
                if (WfLog.mLevel >= 4)
                    WfLog.Debug(module, "Tiles synched");
            } catch (WfException e)
            {
                if (WfLog.mLevel >= 2)
                    WfLog.Warn(module, "Failed to sync. Recent changes would no survive restart, unless sync succeeds later");
            }
            // New tiles may change the answer, so the next IsWiFiPotential query must recompute.
            mLastTileIndexLat = 999999999;
        } else
        {
            if (WfLog.mLevel >= 2)
                WfLog.Warn(module, "Strangely, no tiles were found to be close enough");
        }
    }

	/**
	 * Returns at the first tile within radiusMeters that is present in the map; points whose tile
	 * center is farther are skipped. Predefined tiles count as marked because only presence is
	 * tested.
	 */
	private boolean AnyNearByTileMarked(WfCoordinates midPoint, int numDxTiles, int numDyTiles, int radiusMeters)
	{
		double latitude = midPoint.GetLatitude();
		double longitude = midPoint.GetLongitude();
		
		WfCoordinates currPoint = WfCoordinates.Create(0., 0.);
		for (int countX = -numDxTiles; countX <= numDxTiles; ++countX)
		{
			double lon = ValidLongitude(countX * mDegreePerTile + longitude);
			currPoint.SetLongitude(lon);
			for (int countY = -numDyTiles; countY <= numDyTiles; ++countY)
			{
				double lat = ValidLatitude(countY * mDegreePerTile + latitude);
				currPoint.SetLatitude(lat);
				
				WfCoordinates tileMiddle = MiddleOfTile(currPoint);
				double distance = WfEarthUtils.DistanceInMeters(midPoint, tileMiddle);
				boolean closeEnough = distance < radiusMeters;
				
				if (closeEnough)
				{
					double tileLatitude = tileMiddle.GetLatitude();
					double tileLonitude = tileMiddle.GetLongitude();
					int latIndex = TileDimIndex(tileLatitude);
					int lonIndex = TileDimIndex(tileLonitude);
					boolean isMarked = IsTileMarked(latIndex, lonIndex);
					if (WfLog.mLevel >= 5)
					    WfLog.Noise(module, ProximityTileLog(tileMiddle, distance, radiusMeters, true, isMarked));
					    
					if (isMarked)
						return true;
				} else
				{
				    if (WfLog.mLevel >= 5)
				        WfLog.Noise(module, ProximityTileLog(tileMiddle, distance, radiusMeters, false, false));
				}
			}
		}

		return false;
	}

	/**
	 * Produces lines like "Proximity to tile 32085,34781: 57.2/94 - close enough, IsMarked: true".
	 */
	private String ProximityTileLog(WfCoordinates tileMiddle, double distance, int radiusMeters, boolean closeEnough, boolean isMarked)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Proximity to tile ");
		sb.append(TileDimIndex(tileMiddle.GetLatitude()));
		sb.append(",");
		sb.append(TileDimIndex(tileMiddle.GetLongitude()));
		sb.append(": ");
		sb.append(distance);
		sb.append("/");
		sb.append(radiusMeters);

		sb.append(" - ");
		sb.append(closeEnough ? "close enough" : "too far");
		if (closeEnough)
			sb.append(", IsMarked: ").append(isMarked); 
		
		return sb.toString();
	}	
	
	/**
	 * For example, 1010 tiles are reduced to 751: RemoveTilesBeyondReducedCacheSize deletes list
	 * positions 751 to 1009. Which tiles those are depends on the comparator's order.
	 */
	private void LimitCacheSize()
	{
        if (mTheMap.size() > CACHE_SIZE_MAX)
        {
        	if (WfLog.mLevel >= 4)
        	    WfLog.Debug(module, "LimitCacheSize: size=" + mTheMap.size() + ",limit=" + CACHE_SIZE_MAX);
        
            ArrayList<WfWiFiTile> tilesSortedByTimestamps = TilesSortedByTimestamps();
            if (tilesSortedByTimestamps == null || tilesSortedByTimestamps.size() == 0)
                return;
            RemoveTilesBeyondReducedCacheSize(tilesSortedByTimestamps);
        }
	}
	
	/**
	 * Keys and values are the same objects, since every put stores a tile as its own key.
	 */
	private ArrayList<WfWiFiTile> TilesSortedByTimestamps()
	{
	    WfHashMapIterator<WfWiFiTile, WfWiFiTile> tileMapIterator = CreateIterator();
	    ArrayList<WfWiFiTile> tileList = new ArrayList<WfWiFiTile>();
	    while (tileMapIterator.hasNext())
	    {
	    	Map.Entry<WfWiFiTile, WfWiFiTile> tilemapEntry = tileMapIterator.next();
	        tileList.add(tilemapEntry.getKey());
	    }
	    WfWiFiTileComparator comparator = WfWiFiTileTimestampComparator.Create();
	    Collections.sort(tileList, comparator);
	    return tileList;
	}

	private void RemoveTilesBeyondReducedCacheSize(ArrayList<WfWiFiTile> tilesSortedByTimestamps)
	{
        // Invariant: list of tiles is not null
        int arraySize = tilesSortedByTimestamps.size();
        // Starting at mReducedCacheSize + 1 keeps 751 tiles, not 750.
        for (int i = mReducedCacheSize + 1; i < arraySize; ++i)
        {
            WfWiFiTile tileToDelete = tilesSortedByTimestamps.get(i);
            mTheMap.remove(tileToDelete);
        }
	}

	/**
	 * One wrap per call, enough for values within one turn of the range: 180.4 becomes -179.6.
	 */
	private static double ValidLongitude(double longitude)
	{
		if (longitude > 180.)
			longitude -= 360.;
		if (longitude < -180.)
			longitude += 360.;
		return longitude;
	}

	/**
	 * Reflects across the pole: 90.2 becomes 89.8 and -90.3 becomes -89.7.
	 */
	private static double ValidLatitude(double latitude)
	{
		if (latitude > 90.)
			latitude = 180 - latitude;
		if (latitude < -90.)
			latitude = -180 - latitude;
		return latitude;
	}
	
	// TODO: THINK ABOUT WHICH EXCEPTIONS SHOULD BE EXPLICITLY HANDLED (like WfWiFiTileMgr non Local file opening)
	private void Load() throws WfException
	{
		// A missing file just means an empty cache. Any other failure, such as a header mismatch
		// or a truncated file, empties the map so no partly read tiles remain. Predefined
		// favorites are merged afterwards, even when reading failed.
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		WfBinFileReader file = null;
		
		try
		{
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();
			file = WfBinFileReader.Create(fileMgr);
			file.Open(mFilename);
			ReadFile(file);
		} 
		
		catch (FileNotFoundException e)
		{
			// not a problem: no file was ever created.
		} 		
		catch (Throwable t)
		{
			if (WfLog.mLevel >= 2)
			    WfLog.Warn(module, "Failed to read file\"" + mFilename + "\": " + t.toString());
			mTheMap.clear(); // put it in a consistent state
		} finally
		{
			Close(factory, fileMgr, file);
		}
		
		if (mSupportPredefined)
		    AddPredefinedRecords();
	}

    /**
     * One coordinates object is reused for all records because AddPredefined only reads its values
     * to compute tile indices.
     */
    private void AddPredefinedRecords()
    {
        WfPredefinedFavorites predefines = WfPredefinedFavorites.GetInstance(); 
        ArrayList<WfWifiPlaceRecord> records = predefines.GetRecords();
        int size = records.size();
        mPredefined = new ArrayList<WfWiFiTile>(size);
        WfCoordinates coordinates = WfCoordinates.Create(0., 0.);
        for (int i = 0; i <size; ++i)
        {
            WfWifiPlaceRecord rec = records.get(i);
            WfVenueRecord venue = rec.GetVenue();
            coordinates.Set(venue.GetLatitude(), venue.GetLongitude());
            AddPredefined(coordinates);
        }
    }

    /**
     * Header layout, mirrored by WriteFile: version, tiles per degree, decimal digits, tile count,
     * then that many serialized tiles.
     */
    private void ReadFile(WfBinFileReader file) throws IOException
	{
		int fileVersion = file.ReadInt32();
		if (fileVersion != CURRENT_FILE_VERSION)
			throw WfLog.LogThrowable(module, new IOException("File version not supported, or corrupted file"));
		
		int fileTilesPerDegree = file.ReadInt32();
		if (fileTilesPerDegree != TILES_PER_DEGREE)
			throw WfLog.LogThrowable(module, new IOException("Existing file has a different tilesPerDegree ratio"));

		int fileNumDigits = file.ReadInt32();
		if (fileNumDigits != NUM_DECIMAL_DIGITS)
			throw WfLog.LogThrowable(module, new IOException("Existing file has a different number of decimal digits"));
		
		int numItems = file.ReadInt32();
		if (numItems < 0)
			throw WfLog.LogThrowable(module, new IOException("Corrupted file: Negative number of items"));
		for (int i = 0; i < numItems; ++i)
		{
			WfWiFiTile tile = WfWiFiTile.Deserialize(file, mDecimalAccuracyFactor);
			mTheMap.put(tile, tile);
		}
	}
	
	/**
	 * Replace happens before any data is written. On a failure other than FileNotFoundException
	 * the in-memory map is emptied as well, and the file manager is always closed and released.
	 */
	private void Sync() throws WfException
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		WfBinFileWriter file = null;
		
		try
		{
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();
			file = WfBinFileWriter.Create(fileMgr);
			// TODO: Potential issue here: The next statement makes the old file
			// 		 unavailable. If something goes wrong in the middle, we might
			//       deprive the Wi-Fi term from using this means of functionality.
			file.Replace(mFilename);
			WriteFile(file);					
		} 
		
		catch (FileNotFoundException e)
		{
			// This is not expected...
		} 

		catch (Throwable t)
		{
			if (WfLog.mLevel >= 2)
			    WfLog.Warn(module, "Failed to write file\"" + mFilename + "\": " + t.toString());
			mTheMap.clear(); // put it in a consistent state
		} finally
		{
			Close(factory, fileMgr, file);
		}
	}

	/**
	 * Predefined-only tiles (timestamp 0) are not saved; Load adds them back from the predefined
	 * favorites when support is enabled. Counting needs its own pass because the count is written
	 * before the records.
	 */
	private void WriteFile(WfBinFileWriter file) throws IOException
	{
		file.WriteInt32(CURRENT_FILE_VERSION);
		file.WriteInt32(TILES_PER_DEGREE);
		file.WriteInt32(NUM_DECIMAL_DIGITS);
		// The count must match the learned tiles actually stored below
		int size = 0;
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> counter = CreateIterator();
		while (counter.hasNext())
		{
			if (counter.next().getKey().GetTimestamp() > 0)
			    ++size;
		}
		file.WriteInt32(size);
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> iter = CreateIterator();
		while (iter.hasNext())
		{
			Map.Entry<WfWiFiTile, WfWiFiTile> entry = iter.next();
			WfWiFiTile item = entry.getKey();
			if (item.GetTimestamp() > 0) // Store only learned tiles
			    item.Serialize(file);
		}

	}

	private WfHashMapIterator<WfWiFiTile, WfWiFiTile> CreateIterator()
	{
		WfHashMapIterator<WfWiFiTile, WfWiFiTile> iter =
			new WfHashMapIterator<WfWiFiTile, WfWiFiTile>(mTheMap);
		return iter;
	}
	
	/**
	 * Each Close overload ignores null arguments, so it also works after a partly completed open;
	 * IOException from closing the file is ignored, then the manager is closed and returned to the
	 * factory.
	 */
	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileReader file)
	{
		if (file != null)
			try { file.Close(); } catch (IOException e) { /* not to worry */ }
		Close(factory, fileMgr);
	}
	
	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileWriter file)
	{
		if (file != null)
			try { file.Close(); } catch (IOException e) { /* not to worry */ }
		Close(factory, fileMgr);
	}

	private static void Close(FileFactoryItf factory, FileMgrItf fileMgr)
	{
		if (fileMgr != null)
		{
			fileMgr.Close();
			factory.ReleaseFileMgr(fileMgr);						
		}
	}
	
	/**
	 * Tests only presence, whatever the tile's timestamp or predefined flag.
	 */
	private boolean IsTileMarked(int latIndex, int lonIndex)
	{
		mTileKey.SetIndices(latIndex, lonIndex);
		WfWiFiTile tile = mTheMap.get(mTileKey);
		return tile != null;
	}
	
	/**
	 * Refreshing an existing tile keeps its predefined flag, so a predefined tile that gets marked
	 * gains a nonzero timestamp, survives ResetPredefined and is written by WriteFile.
	 */
	private void MarkContainingTile(WfCoordinates point, double scaledDistance, long timestamp)
	{
		double latitude = point.GetLatitude();
		double longitude = point.GetLongitude();
		int indexLat = TileDimIndex(latitude);
		int indexLon = TileDimIndex(longitude);
		if (WfLog.mLevel >= 4)
		    WfLog.Debug(module, "  distance " + scaledDistance + ". Marking tile: " + indexLat + "," + indexLon + 
		    			" (containining point " + latitude + "," + longitude + ")");

		mTileKey.SetIndices(indexLat, indexLon);
		WfWiFiTile fromMap = mTheMap.get(mTileKey);
		WfWiFiTile tile;
		if (fromMap == null)
		{
		    // Coordinates do not exist: add it to the main map
            tile = WfWiFiTile.Create(indexLat, indexLon, mDecimalAccuracyFactor, timestamp, false /*predefined*/);
            mTheMap.put(tile, tile);
            return;
		}

		// Coordinates already exists: update its timestamp
		fromMap.SetTimestamp(timestamp);
	}
	
	/**
	 * Uses the uncapped mMarkingRadiusMeters with a strict less-than; the tile marked is the one
	 * containing currPoint, the same tile whose center was measured.
	 */
	private boolean MarkTileIfCloseEnough(WfCoordinates midPoint, WfCoordinates currPoint, long timestamp)
	{
		WfCoordinates tileMiddle = MiddleOfTile(currPoint);
		double distance = WfEarthUtils.DistanceInMeters(midPoint, tileMiddle);
		boolean closeEnough = distance < mMarkingRadiusMeters;
		if (closeEnough)
		{
			MarkContainingTile(currPoint, distance, timestamp);
			return true;
		}
		
		if (WfLog.mLevel >= 4)
		    WfLog.Debug(module, "  distance " + distance + ". To far...");
		return false;
	}

	private int TileDimIndex(double degrees)
	{
		return WfEarthUtils.TileDimIndex(degrees, NUM_DECIMAL_DIGITS, mDigitsPerTile);
	}
	
	/**
	 * Index over 1000 gives the corner in degrees: if TileDimIndex returned 32085, the corner
	 * latitude is 32.085.
	 */
	private WfCoordinates TileCorner(WfCoordinates point)
	{
		double latitude = (double) TileDimIndex(point.GetLatitude()) / mDecimalAccuracyFactor; 
		double longitude = (double) TileDimIndex(point.GetLongitude()) / mDecimalAccuracyFactor;
		return WfCoordinates.Create(latitude, longitude);
		
	}

	/**
	 * Adds half a tile, 0.0005 degrees, to each axis: 32.085 becomes 32.0855.
	 */
	private WfCoordinates MiddleOfTile(WfCoordinates point)
	{
		WfCoordinates middle = TileCorner(point);
		double degreesToAdd = mDegreePerTile / 2;
		middle.AddLatitude(degreesToAdd);
		middle.AddLongitude(degreesToAdd);
		return middle;
	}
	
	/**
	 * Tiles are separated by ';' and the trailing separator is removed.
	 */
	private String TilesListLog()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Favorite tiles: ");
		
	    WfHashMapIterator<WfWiFiTile, WfWiFiTile> iter = CreateIterator();
		while (iter.hasNext())
		{
			Map.Entry<WfWiFiTile, WfWiFiTile> entry = iter.next();
			WfWiFiTile tile = entry.getKey();
			sb.append(tile.toString());
		    sb.append(';');
		}
		if (sb.length() > 0)
        	sb.setLength(sb.length() - 1);
		return sb.toString(); 
	}
	
	/**
	 * Builds the configuration path "/wefi/preferences/wifi_control" read by LoadConfiguration.
	 */
	private static String WifiControlPath()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("/wefi/preferences");
		sb.append('/');
		sb.append("wifi_control");
		return sb.toString();
	}

	private static void Close(WfConfigKeyItf key)
	{
		if (key != null)
		    key.Close();
	}

	private String mFilename;
	private int mDecimalAccuracyFactor; // 10^NUM_DECIMAL_DIGITS
	private int mDigitsPerTile; // How many decimal digits per tile
	
	// Degrees spanned by one tile
	private double mDegreePerTile;
	
	// TODO UPGRADE: Move to more efficient map implementation
	// Markers:
	private HashMap<WfWiFiTile, WfWiFiTile> mTheMap;
	
	// Tile key object reused to find a key, to avoid new-object count 
	private WfWiFiTile mTileKey;
	
	/**
	 * Supplies the GMT timestamps stored on marked tiles.
	 */
	private TimeFactoryItf mTimeFactory;

	// Tiles added from the predefined favorites
	private ArrayList<WfWiFiTile> mPredefined;

	// Configuration:
	private int mMarkingRadiusMeters;
    /**
     * Queries with accuracy worse than this return false.
     */
    private int mWorseLookupAccuracyMeters;
    /**
     * Location reports with accuracy worse than this never mark tiles.
     */
    private int mWorseMarkAccuracyMeters;
    /**
     * Search radius used in LUM_STATIC mode.
     */
    private int mLookupRadius;
    private boolean mSupportPredefined;
    private TLookupMode mLookupMode;
	
    /**
     * Center of the last marking; a fix within 100 m of it marks nothing. Disconnecting does not
     * reset it.
     */
    private WfCoordinates mLastCached;

	// Additional state:
	private int mReducedCacheSize;
	
	/**
	 * Height of a tile in meters; it sets mMinLookupRadius and the threshold in SimilarAccuracy.
	 */
	private double mTileHeight;
	private int mMinLookupRadius;
	/**
	 * Tile of the last computed IsWiFiPotential answer; the sentinel 999999999 forces
	 * recomputation.
	 */
	private int mLastTileIndexLat, mLastTileIndexLon;
	private boolean mLastResponse;
	/**
	 * Always at least 1, since IsWiFiPotential clamps accuracy before storing it.
	 */
	private int mLastAccuracy;


	// Feature state management
	private TWftState mState;
	
	
}
