package com.bratenor.cache.opn;

import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.HashMap;

/**
 * Implementation to select OPN records based on SSIDs
 */
class WfOpnPickSsid extends Object implements WfOpnPickWifiItf
{
    // highest level pick records, keyed by the SSIDs mentioned in canonical names
    HashMap<WfByteArray, WfOpnPickWifiItf>      mSpecificTrails;
    // highest level pick records for canonical names with no SSIDs
    WfOpnPickWifiItf                            mWildcardTrail;

    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have
     * @return instance that implements the interface.
     */
    public static WfOpnPickSsid Create()
    {
        WfOpnPickSsid self       = new WfOpnPickSsid();
        return self;
    }

    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickSsid()
    {
    }

    /**
     * Specifies the trail of records for canonical names that mention no SSID
     * @param trail
     */
    public void  SetWildcardTrail(WfOpnPickWifiItf trail)
    {
        mWildcardTrail  =  trail;
    }

    /**
     * Given an OPN Record, puts the record into the decision tree keyed by the SSID
     * mentioned in the canonical name, and looks past the SSID
     * @param name
     * @param record
     */
    @Override
    public void  AddRecord(WfCanonicalNameItf name, WfOpnRecord record)
    {
        Ssid ssid   = name.GetSsid();

        // A name without an SSID matches every SSID, so its record goes on the wildcard trail,
        // which is searched for every lookup.
        if (null == ssid)
            AddToWildcardTrail(name, record);
           else
            AddToSpecificTrail(ssid, name, record);
    }

    /**
     * Returns an OPN record associated with an access point, according to SSID.
     * @return record in question
     */
    @Override
    public WfOpnRecord PickRecord(AccessPointItf ap)
    {
        WfOpnRecord ssidTrail     = FromSpecificTrail(ap);
        WfOpnRecord wildcardTrail = FromWildcardTrail(ap);

        // Both trails are always searched, so an older wildcard record can beat a newer
        // SSID-specific one.
        return PickFromChosenTrail(ssidTrail, wildcardTrail);
    }

    /**
     * Returns an OPN record associated with a WiFi Place, according to SSID.
     * @return record in question
     */
    @Override
    public WfOpnRecord PickRecord(WfWifiPlaceItf place)
    {
        // Same choice as for an access point, but the place provides its SSID as a string.
        WfOpnRecord ssidTrail       = FromSpecificTrail(place);
        WfOpnRecord wildcardTrail   = FromWildcardTrail(place);

        return PickFromChosenTrail(ssidTrail, wildcardTrail);
    }

    /**
     * Given OPN records previously found along two trails, this returns the one with the
     * smaller serial number (the wildcard one on a tie)
     *
     * @param ssidTrail - record from SSID trail or null
     * @param wildcardTrail - record from WildcardTrail or null
     * @return the most suitable one (or one of them)
     */
    private WfOpnRecord PickFromChosenTrail(WfOpnRecord ssidTrail, WfOpnRecord wildcardTrail)
    {
        WfOpnRecord result = null;

        if (null != ssidTrail)
        {
            if (null == wildcardTrail)
            {
                result = ssidTrail;
            }
            else
            {
                int ssidSerial    = ssidTrail.GetSerialNumber();
                int wildcardSerial = wildcardTrail.GetSerialNumber();
                // Strict comparison, so on equal serial numbers the wildcard record wins; if both
                // are null the result is null.
                if (ssidSerial < wildcardSerial)
                    result = ssidTrail;
                else
                    result  = wildcardTrail;
            }
        }
        else
        {
            result  = wildcardTrail;
        }
        return result;
    }

    /**
     * Looks for an OPN record in the Specific trail guided by the SSID of the access point.
     *  SSIDs are used to narrow the search of OPN records.
     *
     * @param ap
     * @return
     */
    private WfOpnRecord FromSpecificTrail(AccessPointItf ap)
    {
        WfOpnRecord result = null;
        if (null != mSpecificTrails)
        {
            // Narrow down according to ssid
            Ssid ssid           = ap.GetSsid();
            // The key is lowercased and trimmed the same way as at insertion, so case or
            // surrounding spaces in the SSID do not prevent a match.
            WfByteArray   key   = SsidKey(ssid);
            // A null SSID produces no key and so finds no specific trail; only the wildcard trail
            // can answer then.
            if (null != key)
            {
                WfOpnPickWifiItf ssidTrail   = mSpecificTrails.get(key);
                if (null != ssidTrail)
                    result = ssidTrail.PickRecord(ap);
            }
        }
        return result;
    }

    /**
     * Looks for an OPN record in the Specific trail guided by the SSID from the place.
     *  SSIDs are used to narrow the search of OPN records.
     *
     * @param place
     * @return
     */
    private WfOpnRecord FromSpecificTrail(WfWifiPlaceItf place)
    {
        WfOpnRecord result = null;
        if (null != mSpecificTrails)
        {
            // Narrow down according to ssid
            String ssidStr      = place.GetSsid();
            // The string is converted to an Ssid so it is normalized by the same SsidKey rule used
            // when records were added.
            Ssid  ssid          = Ssid.FromString(ssidStr);
            WfByteArray   key   = SsidKey(ssid);
            if (null != key)
            {
                WfOpnPickWifiItf ssidTrail   = mSpecificTrails.get(key);
                if (null != ssidTrail)
                    result = ssidTrail.PickRecord(place);
            }
        }
        return result;
    }

    /**
     *  Looks for an OPN record in the Wildcard trail
     *
     * @param ap
     * @return
     */
    private WfOpnRecord FromWildcardTrail(AccessPointItf ap)
    {
        // The access point is passed on unchanged so the BSSID level below can still filter it.
        WfOpnRecord result = (null == mWildcardTrail) ? null : mWildcardTrail.PickRecord(ap);
        return result;
    }

    /**
     *  Looks for an OPN record in the Wildcard trail
     *
     * @param place
     * @return
     */
    private WfOpnRecord FromWildcardTrail(WfWifiPlaceItf place)
    {
        WfOpnRecord result = (null == mWildcardTrail) ? null : mWildcardTrail.PickRecord(place);
        return result;
    }

    /**
     * Adds an OPN to the Wildcard trail - this is a record with a canonical name that mentions no SSID
     *
     * @param name
     * @param record
     */
    private void AddToWildcardTrail(WfCanonicalNameItf name, WfOpnRecord record)
    {
        if (null == mWildcardTrail)
            mWildcardTrail = CreateTrail();
        mWildcardTrail.AddRecord(name, record);
    }

    /**
     * Adds an OPN record to the Specific trail for the SSID mentioned in the canonical name
     * @param ssid
     * @param name
     * @param record
     */
    private void AddToSpecificTrail(Ssid ssid, WfCanonicalNameItf name, WfOpnRecord record)
    {
        WfOpnPickWifiItf ssidTrail = GetOrCreateSpecificTrail(ssid);
        ssidTrail.AddRecord(name, record);
    }

    /**
     * Retrieves (and creates if needed) from the Specific trail the pick for the given SSID
     * @param ssid
     * @return
     */
    private WfOpnPickWifiItf GetOrCreateSpecificTrail(Ssid ssid)
    {
        if (null == mSpecificTrails)
            mSpecificTrails = new HashMap<WfByteArray, WfOpnPickWifiItf>();

        // SSIDs that differ only in case or outer whitespace share one key and therefore one BSSID
        // subtree.
        WfByteArray key              = SsidKey(ssid);
        WfOpnPickWifiItf     trail   = mSpecificTrails.get(key);
        if (null == trail)
        {
            trail = CreateTrail();
            mSpecificTrails.put(key, trail);
        }
        return trail;
    }

    /**
     * Instantiates the child trail
     * @return
     */
    private static WfOpnPickWifiItf  CreateTrail()
    {
        // Below SSID the decision continues by BSSID.
        WfOpnPickBssid    bssidTrail   = WfOpnPickBssid.Create();
        WfOpnPickWifiItf       trail       = bssidTrail;
        return trail;
    }

    /**
     * Extracts from an instance of Ssid a key into the map holding the
     * trails associating records with specific SSIDs.
     * The lowercased and trimmed SSID value is used as key into the map.
     *
     * @param ssid
     * @return
     */
    private static WfByteArray SsidKey(Ssid ssid)
    {
        // The map relies on WfByteArray providing value-based equality and hashing; otherwise
        // lookups would never find stored keys.
        WfByteArray result = (null == ssid) ? null :  ssid.LowercaseAndTrimValue();
        return result;
    }
}
