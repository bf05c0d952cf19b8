/*
 * Stores one cell's canonical name, operator type, network id and opex and capex values, and
 * exposes them through the WfOpnCellItf getters. Instances come only from the static Create
 * factory, and the class has no setters, so the values are fixed once the cell is built.
 */
package com.bratenor.cache.opn;

import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

/**
 * Holds the data of a single OPN cell.
 */
public class WfOpnCell implements WfOpnCellItf
{
    private String                  mCanonicalName;
    private TOpnOperatorType        mOperatorType;
    private int                     mNetworkId;
    private float                   mOpex;
    private float                   mCapex;
    
    /**
     * Runs no checks: null names or operator types and any numeric values, including negative
     * costs, are stored as given.
     */
    public static WfOpnCell Create (String canonicalName,
                                    TOpnOperatorType    operatorType,
                                    int                 networkId,
                                    float               opex,
                                    float               capex)
    {
        WfOpnCell self = new WfOpnCell (canonicalName, operatorType, networkId, opex, capex);
        return self;        
    }
    
    private WfOpnCell (String canonicalName,
                       TOpnOperatorType    operatorType,
                       int                 networkId,
                       float               opex,
                       float               capex)
    {
        mCanonicalName = canonicalName;
        mOperatorType  = operatorType;
        mNetworkId     = networkId;
        mOpex          = opex;
        mCapex         = capex;
    }
    
    
    @Override
    public String GetCanonicalName()
    {
        return mCanonicalName;
    }

    @Override
    public TOpnOperatorType GetOperatorType()
    {
        return mOperatorType;
    }

    @Override
    public int GetNetworkId()
    {
        return mNetworkId;
    }

    @Override
    public float GetOpex()
    {
        return mOpex;
    }

    @Override
    public float GetCapex()
    {
        return mCapex;
    }

    /**
     * Builds a new cell through Create with the current values. The name string and operator type
     * object are shared by reference, not copied.
     */
    @Override
    public WfOpnCellItf Clone()
    {
        WfOpnCell clone = Create (mCanonicalName, mOperatorType, mNetworkId, mOpex, mCapex);
        return clone;
    }

}
