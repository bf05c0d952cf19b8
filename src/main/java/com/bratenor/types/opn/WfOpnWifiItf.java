package com.bratenor.types.opn;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.types.enc.TWpaAuthType;

import java.util.ArrayList;

/**
 * Wifi opn; adds display, auth, realm and login settings to the base fields.
 */
public interface WfOpnWifiItf extends WfOpnBaseItf
{
	/**
	 * Clone returns the wifi type, so callers keep access to the wifi getters.
	 */
	WfOpnWifiItf Clone();
	
    /**
     * @return the display name of the network.
     */
    String GetDisplayName();
    
    /**
     * @return the auth type to be used with this Opn.
     */
    TWpaAuthType GetWpaAuthType();
    
    /**
     * @return the realm of this operator.
     */
    String GetRealmId();
    
    /**
     * @return whether auto connect is allowed for this operator.
     */
    boolean IsAutoConnect();
    
    /**
     * @return whether WISPr auto login is used for this operator's network.
     */
    boolean IsWisprAutoLogin();
    
    /**
     * @return whether the terms must be accepted.
     */
    boolean IsAcceptTermsRequired();
    
    /**
     * @return the list of additional accepted realms of this operator.
     */
    ArrayList<WfStringAdapter> GetOtherAcceptedRealms();
}
