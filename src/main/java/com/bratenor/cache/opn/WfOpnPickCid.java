package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 * Picks OPN records by GSM cell id; this is the level below LAC in the GSM chain.
 */
public class WfOpnPickCid extends WfOpnPickCellInt
{
    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have for WfOpnPickCid
     * @return instance that implements the interface.
     */
    public static WfOpnPickCid Create()
    {
        WfOpnPickCid self       = new WfOpnPickCid();
        return self;
    }

    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickCid()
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
        // Null when the name does not specify a cell id, which routes the record to the wildcard
        // trail.
        Integer result  = name.GetGsmCid();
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
        int result  = cell.GetGsmCid();
        return result;
    }

    /**
     * Instantiates the child trail
     * @return
     */
    @Override
    public WfOpnPickCellItf  CreateChildPick()
    {
        // Cell id is the last GSM level, so the children are WfOpnPickCellFinal instances rather
        // than further value picks.
        WfOpnPickCellFinal   childPick   = WfOpnPickCellFinal.Create();
        WfOpnPickCellItf     result      = childPick;
        return result;
    }
}
