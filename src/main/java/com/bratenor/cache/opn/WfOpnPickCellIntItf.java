package com.bratenor.cache.opn;

import com.bratenor.net.canon.WfCanonicalNameItf;
import com.bratenor.types.WfCellItf;

/**
 *  Interface of convenience for instances of pickrecord from WfCellItf interface
 */
public interface WfOpnPickCellIntItf extends WfOpnPickCellItf
{
   /**
    * Extracts the value that this class of pick records is based on from a canonical name.
    * Subclasses implement this method so that it returns the value corresponding to their
    * trail structure
    * @param name
    * @return
    */
   Integer  GetParam(WfCanonicalNameItf name);

    /**
     * Extracts the value that this class of pick records is based on from a WfCellItf instance
     * @param cell
     * @return
     */
    int     GetValue(WfCellItf cell);
}
