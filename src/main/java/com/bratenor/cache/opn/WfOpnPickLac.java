package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 *  Implements facility for selection of OPNs according to LAC
 */
public class WfOpnPickLac extends WfOpnPickCellInt
{
    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have for WfOpnPickLac
     * @return instance that implements the interface.
     */
    public static WfOpnPickLac Create()
    {
        WfOpnPickLac self       = new WfOpnPickLac();
        return self;
    }

    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickLac()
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
        // Null when the name specifies no LAC, sending the record to the wildcard trail at this
        // level.
        Integer result  = name.GetGsmLac();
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
        // Compared against the LAC keys of the specific trails when picking.
        int result  = cell.GetGsmLac();
        return result;
    }

    /**
     * The level below LAC is the cell id, giving the chain PLMN, LAC, CID.
     */
    @Override
    public WfOpnPickCellItf  CreateChildPick()
    {
        WfOpnPickCid   childPick   = WfOpnPickCid.Create();
        WfOpnPickCellItf     result      = childPick;
        return result;
    }
}
