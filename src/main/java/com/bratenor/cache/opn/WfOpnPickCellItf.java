package com.bratenor.cache.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Interface into records keeping track of OPNs known by their corresponding network names,
 * or networks to which they belong.
 */
interface WfOpnPickCellItf extends WfUnknownItf
{
    /**
     * Routes the record down the tree by the values its canonical name specifies.
     */
    public void             AddRecord(WfCanonicalNameItf name, WfOpnRecord record);

    /**
     * Each level creates the next one, so this defines the chain of levels.
     */
    public WfOpnPickCellItf CreateChildPick();

    /**
     * Returns the record with the lowest serial number among matches, or null.
     */
    public WfOpnRecord      PickRecord(WfCellItf ad);
}
