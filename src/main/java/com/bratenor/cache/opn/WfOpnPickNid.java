package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Picks OPN records by CDMA NID; it sits between SID and BSID in the CDMA chain.
 */
public class WfOpnPickNid extends WfOpnPickCellInt
{
    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have for WfOpnPickNid
     * @return instance that implements the interface.
     */
    public static WfOpnPickNid Create()
    {
        WfOpnPickNid self       = new WfOpnPickNid();
        return self;
    }

    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickNid()
    {
    }

    /**
     * Extracts the value that this class of pick records is based on from a canonical name.
     * Subclasses implement this method so that it returns the value corresponding to their
     * trail structure
     * @param name
     * @return
     */
    @Override
    public Integer  GetParam(WfCanonicalNameItf name)
    {
        // Null when the name specifies no NID, so the record goes on the wildcard trail.
        Integer result  = name.GetCdmaNid();
        return result;
    }

    /**
     * Extracts the value that this class of pick records is based on from a WfCellItf instance
     * @param cell
     * @return
     */
    @Override
    public int     GetValue(WfCellItf cell)
    {
        // Compared against the NID keys of the specific trails when picking.
        int result  = cell.GetCdmaNid();
        return result;
    }

    /**
     * Instantiates the child trail
     * @return
     */
    @Override
    public WfOpnPickCellItf  CreateChildPick()
    {
        // The level below NID is the BSID pick.
        WfOpnPickBsid      childPick   = WfOpnPickBsid.Create();
        WfOpnPickCellItf   result      = childPick;
        return result;
    }
}
