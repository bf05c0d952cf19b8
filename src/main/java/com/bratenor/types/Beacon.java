package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;

public class Beacon implements BeaconItf
{
	// Basic beacon data
	private	TBeaconType	mBeaconType = TBeaconType.WF_BEACON_UNKNOWN;
	/**
	 * Kept as a private copy; SetBssid copies into it rather than replacing it.
	 */
	private Bssid		mBssid;	// WiFi MAC or GSM Cell
	private Ssid		mSsid;	// WiFi only
	private	TEncMode	mEncMode = TEncMode.ENC_NONE;
	private	int			mRssi_dBm;
	private boolean		mHasProfile;
	private int			mWifiFrequency;
	private Wf3rdPartyInfoItf	m3rdPartyInfo;

	//
	// Platform may add data to beacon
	//
	private WfUnknownItf		mPlatformSpecificData = null;

	/** Create an empty beacon
	 * @return a new Beacon */
	public static	Beacon	Create ()
	{
		Beacon	self = new Beacon ();
		self.Construct ();
		return self;
	}
	
	/**
	 * Create a beacon with remaining fields after Beacon item
	 * @param beaconType
	 * @param bssid
	 * @param ssid
	 * @param encMode
	 * @param rssi_dBm
	 * @param hasProfile
	 * @param wifiFrequency
	 * @return the new Beacon 
	 */
	public static	Beacon	Create 
		(
			TBeaconType beaconType, 
			Bssid	bssid, 
			Ssid	ssid, 
			TEncMode	encMode,
			int			rssi_dBm,
			boolean		hasProfile,
			int			wifiFrequency
		)
	{
		// Scalar fields are set in the constructor, the address fields in Construct, which copies
		// them.
		Beacon self = new Beacon (beaconType, encMode, rssi_dBm, hasProfile, wifiFrequency);
		self.Construct (bssid, ssid);
		return self;
	}

	/** Constructor */
	private Beacon ()
	{
		
	}

	/** Constructor */
	private Beacon 
		(
			TBeaconType beaconType, 
			TEncMode	encMode,
			int			rssi_dBm,
			boolean		hasProfile,
			int			wifiFrequency
		)
	{
		mBeaconType = beaconType;
		mEncMode = encMode;
		mRssi_dBm = rssi_dBm;
		mHasProfile = hasProfile;
		mWifiFrequency = wifiFrequency;
	}

	/** Construct */
	private void Construct ()
	{
		// The empty beacon gets fresh zeroed objects so the setters, which copy into these
		// objects, never hit null.
		mBssid = new Bssid ();
		mSsid = new Ssid ();
	}

	/** Construct */
	private void Construct (Bssid bssid, Ssid ssid)
	{
		// Copies, so later changes to the caller's Bssid or Ssid do not reach this beacon.
		mBssid = new Bssid (bssid);
		mSsid = new Ssid (ssid);
	}

	
	/** Get type of network, which is surly a beacon  */
	public TBeaconType GetType ()
	{
		return mBeaconType;
	}

	/** Set type of network */
	public void	SetType (TBeaconType beaconType)
	{
		mBeaconType = beaconType;
	}

	/** Get BSSID */
	public final Bssid GetBssid ()
	{
		// Returns the internal object, so changes made through it change this beacon.
		return mBssid;
	}

	/** Set BSSID */
	public void SetBssid (Bssid bssid)
	{
		// Copies into the existing object; the caller's Bssid stays independent, and a null
		// argument throws.
		mBssid.Copy (bssid);
	}

	/** Get SSID */
	public final Ssid GetSsid ()
	{
		return mSsid;
	}

	/** Set SSID */
	public void SetSsid (Ssid ssid)
	{
		mSsid.Set (ssid.Value(), ssid.Length());
	}


	/** Get encription mode */
	public TEncMode GetEncMode ()
	{
		return mEncMode;
	}

	/** Set encription mode */
	public void SetEncMode (TEncMode encMode)
	{
		mEncMode = encMode;
	}

	/** Get RSSI dBm */
	public int GetRssi_dBm ()
	{
		return mRssi_dBm;
	}

	/** Set RSSI dBm */
	public void SetRssi_dBm (int rssi_dBm)
	{
		mRssi_dBm = rssi_dBm;
	}

	/**
	 * Get WiFi frequency 
	 */
	public int	GetWiFiFrequency ()
	{
		return mWifiFrequency;
	}

	/**
	 * If this beacon has a stored profile 
	 */
	public boolean HasProfile ()
	{
		return mHasProfile;
	}


	/** Get 3rd party info */
	public Wf3rdPartyInfoItf	Get3rdPartyInfo ()
	{
		return m3rdPartyInfo;
	}

	/** Set beacon 3rd party info */
	public void Set3rdPartyInfo (Wf3rdPartyInfoItf info)
	{
		// Stored through CloneInterface rather than by reference.
		m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface (info);
	}
	
	/**
	 * Get platform-specific data - usually used in queries 	
	 * @return platform data or null
	 */
	public WfUnknownItf GetPlatformSpecificData () 
	{
		return mPlatformSpecificData;
	}
	
	/**
	 * Clone beacon
	 * @return a clone
	 */
	public BeaconItf CloneBeacon ()
	{
		// The clone gets its own Bssid and Ssid; platform-specific data is not carried over and
		// stays null.
		Beacon	clone = Beacon.Create (mBeaconType, mBssid, mSsid, mEncMode, mRssi_dBm, mHasProfile, mWifiFrequency);
		clone.Set3rdPartyInfo (m3rdPartyInfo);
		return clone;
	}
	
	/**
	 * Get priority index for network list including only beacons and bt nets<br>
	 * or -1 if unspecified<br>
	 */
	@Override
	public int GetPriorityIndex ()
	{
		// -1 means unspecified, per this type's contract.
		return -1;
	}

	@Override
	public TConnType GetConnType ()
	{
		return TConnType.CNT_WIFI;
	}

	@Override
	public int GetNumReselectRecommendations ()
	{
		return 0;
	}

	@Override
	public int GetPriorityGrade ()
	{
		return 0;
	}

	
	/**
	 * Set platform-specific data - usually done by the lower-level platform
	 * @param data platform data 
	 */
	public void SetPlatformSpecificData (WfUnknownItf data)
	{
		mPlatformSpecificData = data;
	}
	
	//
	// A function to convert beacon to printable string
	//
	public static String		BeaconMsg (String msg, BeaconItf beacon)
	{
		// A null beacon returns "Null" without the msg prefix.
		if (beacon == null)
		{
			return "Null";
		}
		else
		{
			StringBuilder sb = new StringBuilder (msg);
			sb.append (": ");
			sb.append (BeaconString (beacon));
			return sb.toString ();
		}
	}
	
	//
	// A function to convert beacon to printable string
	//
	public static String		BeaconString (BeaconItf beacon)
	{
		if (beacon == null)
		{
			return "Null";
		}
		else
		{
			Bssid	bssid = beacon.GetBssid ();
			Ssid	ssid = beacon.GetSsid ();
			
			StringBuilder sb = new StringBuilder (BssidString (bssid));
			sb.append (" ");
			AppendSsid (sb, ssid);
			return sb.toString ();
		}
	}

	//
	// A function to convert bssid to printable string
	//
	private static String		BssidString (Bssid bssid)
	{
		return (bssid == null) ? "Null" : bssid.toString ();
	}	
	
	//
	// A function to convert ssid to printable string
	//
	private static void		AppendSsid (StringBuilder sb, Ssid ssid)
	{	
		if (ssid == null)
		{
			sb.append ("Null");
		}
		else
		{
			// The SSID is quoted so leading or trailing spaces and an empty SSID stay visible.
			sb.append ("\"").append (ssid.toString ()).append ("\"");
		}
	}	
}
