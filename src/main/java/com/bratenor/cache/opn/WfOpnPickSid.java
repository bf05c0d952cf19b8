package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 *  Implements facility for selection of OPNs according to CDMA SID
 */
public class WfOpnPickSid extends WfOpnPickCellInt
{
    // ************************************************************
    // Public Methods
    // ************************************************************
    /**
     * Constructs the only implementation we have for WfOpnPickSid
     * @return instance that implements the interface.
     */
    public static WfOpnPickSid Create()
    {
        WfOpnPickSid self       = new WfOpnPickSid();
        return self;
    }

    // ************************************************************
    // Private Methods
    // ************************************************************

    /**
     * private constructor - nobody knows our type, but they use the interface only
     */
    private WfOpnPickSid()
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
        // Null when the name specifies no SID, so the record goes on the wildcard trail.
        Integer result  = name.GetCdmaSid();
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
        // Compared against the SID keys of the specific trails when picking.
        int result  = cell.GetCdmaSid();
        return result;
    }

    /**
     * Instantiates the child trail
     * @return
     */
    @Override
    public WfOpnPickCellItf  CreateChildPick()
    {
        // The top of the CDMA chain; records descend from SID to NID and then to BSID.
        WfOpnPickNid      childPick   = WfOpnPickNid.Create();
        WfOpnPickCellItf   result      = childPick;
        return result;
    }
}
