package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

import java.util.HashMap;

/**
 *  Implements common behavior for selection of OPN records based on instances of WfCellItf interface
 *
 *  Maintains two trails in a tree:
 *      - One called Specific with records leading to canonical names that specify some element
 *        at the level where this class is instantiated
 *      - The other is a Wildcard trail, which has records leading to OPNs that are not specified at the level
 *        where this class is instantiated
 *  Also maintains an internal structure which maps values found in canonical names
 *  and WfCellItf's to child trails.
 *
 *  Subclasses specialize the constructor of child picks and provide implementations for accessing values in both
 *    canonical names and WfCellItf's.
 */
abstract class WfOpnPickCellInt implements WfOpnPickCellIntItf
{
    // trail of OPN records leading to WfCanonicalNameItf's which specify some value at the level of this instance of pick
    private HashMap<Integer, WfOpnPickCellItf>      mSpecificTrails                = null;
    // trail of OPN records leading to WfCanonicalNameItf's which don't specify any value at the level of this instance of pick
    private WfOpnPickCellItf                        mWildcardTrail                 = null;

    /**
     * Subclasses are created through their static Create methods; both trails start null and are
     * built lazily by AddRecord, so an empty pick returns null from PickRecord.
     */
    protected WfOpnPickCellInt()
    {
    }

    /**
     *  Specifies the trail of records that point at this level only at OPNs
     *  that don't specify any specific value at this level
     *
     * @param trail
     */
    public void SetWildcardTrail(WfOpnPickCellItf trail)
    {
        // Replaces any existing wildcard child, together with every record already added under it.
        mWildcardTrail  = trail;
    }

    /**
     *  Specifies a trail of records that point at this level only at OPNs that
     *  specify some specific value at this level.
     * @param value
     * @param trail
     */
    public void AddSpecificTrail(int value, WfOpnPickCellItf trail)
    {
        if (null == mSpecificTrails)
        {
            // Created lazily so picks that only ever hold wildcard records carry no map.
            mSpecificTrails = new HashMap<Integer, WfOpnPickCellItf>();
        }
        Integer key = new Integer(value);
        // A second trail for the same value replaces the first; AddRecord instead reuses an
        // existing trail for that value.
        mSpecificTrails.put(key, trail);
    }

    /**
     *  Given a canonical name and an opn record, determines the proper trail
     *  for that record, according to the value in the canonical name, and adds the
     *  record to that trail
     * @param name
     * @param record
     */
    public void AddRecord(WfCanonicalNameItf name, WfOpnRecord record)
    {
        // A null value means the canonical name leaves this level unspecified, so the record
        // belongs on the wildcard trail.
        Integer value = GetParam(name);
        if (null == value)
        {
            AddToWildcardTrail(name, record);
        }
        else
        {
            AddToSpecificTrail(value, name, record);
        }
    }

    /**
     *  Given a WfCellItf, finds a trail leading to records which specify values according to the
     *  values in the WfCellItf.
     *  Returns the most precise record found in this fashion
     *
     * @param cellData
     * @return
     */
    public WfOpnRecord PickRecord(WfCellItf cellData)
    {
        // Both trails are searched every time, because a wildcard record may still be older than a
        // specific one and must win then.
        WfOpnRecord specificTrailRecord = FromSpecificTrail(cellData);
        WfOpnRecord wildcardTrailRecord = FromWildcardTrail(cellData);

        //  Among records found, pick the one with smallest serial number
        if (null != specificTrailRecord)
        {
            // With only a specific match, that match is the answer.
            if (null == wildcardTrailRecord)
            {
                wildcardTrailRecord = specificTrailRecord;
            }
            else
            {
                int specificSerial = specificTrailRecord.GetSerialNumber();
                int wildcardSerial = wildcardTrailRecord.GetSerialNumber();
                // Strict comparison: on equal serial numbers the wildcard record is kept, matching
                // WfOpnPickSsid.
                if (specificSerial < wildcardSerial)
                {
                    wildcardTrailRecord = specificTrailRecord;
                }
            }
        }
        // Null when neither trail holds a matching record.
        return wildcardTrailRecord;
    }

    /**
     * Helper - looks for an OPN record in the Specific trail guided by the values in the WfCellItf.
     *
     * @param cellData
     * @return
     */
    private WfOpnRecord FromSpecificTrail(WfCellItf cellData)
    {
        WfOpnRecord result = null;
        if (null != mSpecificTrails)
        {
            // The cell always yields a plain int, so a cell can only follow a specific trail whose
            // key equals its value; it never counts as unspecified.
            int value   = GetValue(cellData);
            Integer key = new Integer(value);
            // Boxed keys compare by value, so a fresh Integer finds the one stored by AddRecord.
            WfOpnPickCellItf trail = mSpecificTrails.get(key);
            if (null != trail)
                result = trail.PickRecord(cellData);
        }
        return result;
    }

    /**
     * Helper - looks for an OPN record in the Wildcard trail
     *
     * @param cellData
     * @return
     */
    private WfOpnRecord FromWildcardTrail(WfCellItf cellData)
    {
        // The wildcard child is asked with the same cell, so lower levels still filter on their
        // own values.
        WfOpnRecord result = (null == mWildcardTrail) ? null : mWildcardTrail.PickRecord(cellData);
        return result;
    }

    /**
     * Helper - adds the record to the Wildcard trail
     * @param name
     * @param record
     */
    private void AddToWildcardTrail(WfCanonicalNameItf name, WfOpnRecord record)
    {
        if (null == mWildcardTrail)
            mWildcardTrail =  CreateTrail();
        mWildcardTrail.AddRecord(name, record);
    }

    /**
     *  Helper - adds the record to the trail determined by the value in a canonical name.
     *  The records in this trail correspond to canonical name's that specify some specific value.
     *
     * @param value
     * @param name
     * @param record
     */
    private void AddToSpecificTrail(Integer value, WfCanonicalNameItf name, WfOpnRecord record)
    {
        // The same value always leads to the same child, so records for one value accumulate in
        // one subtree.
        WfOpnPickCellItf trail = GetOrCreateSpecificTrail(value);
        trail.AddRecord(name, record);
    }

    /**
     *  Helper to return (and potentially to create) a child pick according to a value found in a canonical name.
     * @param value
     * @return
     */
    private WfOpnPickCellItf GetOrCreateSpecificTrail(Integer value)
    {
        if (null == mSpecificTrails)
            mSpecificTrails = new HashMap<Integer, WfOpnPickCellItf>();
        WfOpnPickCellItf trail = mSpecificTrails.get(value);
        if (null == trail)
        {
            trail = CreateTrail();
            mSpecificTrails.put(value, trail);
        }
        return trail;
    }

    /**
     * Helper - instantiates a child trail
     * @return
     */
    private WfOpnPickCellItf CreateTrail()
    {
       // The child type is chosen by the subclass, which fixes the order of levels in the tree.
       WfOpnPickCellItf trail = CreateChildPick();
       return trail;
    }
}
