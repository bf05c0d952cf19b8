/*
 * Supplies one shared, lazily built list of fixed WiFi places. GetInstance creates the instance on
 * its first call and runs Construct, which builds each place as a WfVenueRecord wrapped in a
 * WfWifiPlaceRecord and appends it to mRecords. Later calls return the same object and the same
 * list.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

public class WfPredefinedFavorites implements WfUnknownItf
{
	/**
	 * This is assigned only after Construct has filled the list, so the field never holds an
	 * instance whose records are still null.
	 */
	private static WfPredefinedFavorites mTheInstance = null;

	private ArrayList<WfWifiPlaceRecord> mRecords;

	public static WfPredefinedFavorites GetInstance()
	{
		if( mTheInstance == null )
		{
			WfPredefinedFavorites inst = new WfPredefinedFavorites();
			inst.Construct();
			mTheInstance = inst;
		}

		return( mTheInstance );
	}
	
	private WfPredefinedFavorites()
	{
	}
	
	/**
	 * Returns the shared list itself, so changes made by one caller are seen by every later
	 * caller.
	 */
	public ArrayList<WfWifiPlaceRecord> GetRecords() { return( this.mRecords ); }

	// Fills the fixed list of predefined places
	private void Construct()
	{
		mRecords = new ArrayList<WfWifiPlaceRecord>();

		// Short aliases keep each AddPlace row on one line. The first five rows use WPA2
		// Enterprise and the last four use no encryption; all nine rows are category other and not
		// captive.
		TLocationType OUTDOOR = TLocationType.LCT_OUTDOOR;
		TLocationType INDOOR  = TLocationType.LCT_INDOOR;
		TEncMode      WPA2E   = TEncMode.ENC_WPA2_ENTERPRISE;
		TEncMode      PLAIN   = TEncMode.ENC_NONE;
		TCategory     OTHER   = TCategory.CTG_OTHER;
		
		// WfVenueRecord normalizes the empty state and street strings. An empty SSID here would
		// make WfWifiPlaceRecord.Create throw.
		this.AddPlace("Comcentre Lobby"              , 1.299364d, 103.838481d, "SG", "", "Singapore", "", "239732", OUTDOOR, "SingTel WIFI", WPA2E, OTHER, false);
		this.AddPlace("NCS Canteen"                  , 1.387928d, 103.844052d, "SG", "", "Singapore", "", "569141", OUTDOOR, "SingTel WIFI", WPA2E, OTHER, false);
		this.AddPlace("Toa Payoh Hub"                , 1.331948d, 103.849886d, "SG", "", "Singapore", "", "310460", OUTDOOR, "SingTel WIFI", WPA2E, OTHER, false);
		this.AddPlace("Serangoon North Level 3"      , 1.372507d, 103.868183d, "SG", "", "Singapore", "", "554915", OUTDOOR, "SingTel WIFI", WPA2E, OTHER, false);
		this.AddPlace("Comcentre Canteen"            , 1.298930d, 103.838544d, "SG", "", "Singapore", "", "239732", OUTDOOR, "SingTel WIFI", WPA2E, OTHER, false);
		
		this.AddPlace("Azrieli Mall"                 , 32.099750d, 34.827011d, "IL", "", "Ramat Gan", "Aba Hillel 301"  , "5259408", INDOOR , "Azrieli_Ayalon_WIFI", PLAIN, OTHER, false);
		this.AddPlace("Coffee Inn, Grand Mall"       , 32.093212d, 34.865947d, "IL", "", "Petach Tikva", "Jabotinsky 72", "4968101", INDOOR , "coffeeein"        , PLAIN, OTHER, false);
		this.AddPlace("Spagettim, Shikun Dan"        , 32.114640d, 34.825670d, "IL", "", "Tel Aviv",  "Pinchas Rosen 72", "4968101", INDOOR , "spagettim"        , PLAIN, OTHER, false);
		this.AddPlace("TAU Engineering Bld."         , 32.110997d, 34.806621d, "IL", "", "Tel Aviv",  "Haim Levanon 55" , "6997801", OUTDOOR, "Free-TAU"         , PLAIN, OTHER, false);

	}

	private void AddPlace(
			String name, double lat, double lon,
			String coun, String st, String city, String str, String zip,
			TLocationType locType,
			// wifi place data
			String ssid, TEncMode enc, TCategory ctgr, boolean cpt )
	{
		WfVenueRecord venue = WfVenueRecord.Create(name, lat, lon, coun, st, city, str, zip, locType );
		// Every predefined record gets 0 as its create time.
		WfWifiPlaceRecord wifi = WfWifiPlaceRecord.Create(ssid, enc, ctgr, cpt, venue, 0);
		mRecords.add( wifi );
	}
}
