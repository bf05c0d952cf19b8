package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 *  Implements facility for selection of OPNs according to PLMN
 */
public class WfOpnPickPlmn extends WfOpnPickCellInt
{
    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have for WfOpnPickPlmn
     * @return instance that implements the interface.
     */
    public static WfOpnPickPlmn Create()
    {
        WfOpnPickPlmn self       = new WfOpnPickPlmn();
        return self;
    }
 
    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickPlmn()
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
        // Null when the name specifies no PLMN, so the record goes on the wildcard trail.
        Integer result  = name.GetGsmPlmn();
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
        // Compared against the PLMN keys of the specific trails when picking.
        int result  = cell.GetGsmPlmn();
        return result;
    }

    /**
     * The top of the GSM chain; records descend from PLMN to LAC and then to cell id.
     */
    @Override
    public WfOpnPickCellItf  CreateChildPick()
    {
        WfOpnPickLac  childPick   = WfOpnPickLac.Create();
        WfOpnPickCellItf     result      = childPick;
        return result;
    } 
}
