package com.bratenor.types.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * Fields shared by the wifi and cell opn interfaces.
 */
public interface WfOpnBaseItf extends WfUnknownItf
{
	/**
	 * @return network id (wifi opn or cell opn)
	 */
	int GetNetworkId();
	
    /**
     * @return The operator type of this opn.
     */
    TOpnOperatorType GetOperatorType();
    
    /**
     * @return the (web) canonical name of the operator this opn belongs to.
     */
    String GetCanonicalName();
    
    /**
     * @return the capex of this network.
     */
    float GetCapex();
    
    /**
     * @return the opex of this network.
     */
    float GetOpex();

}
