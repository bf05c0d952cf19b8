package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.TAffinity;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;

/** access point beacon */
public interface AccessPointItf extends BeaconItf
{
    /** get beacon profile status if available */
    public TProfileStatus   GetProfileStatus();

    /**
     * NaiveAccessPoint returns CLT_UNKNOWN here and a settable category.
     */
    public TCaptiveLoginType GetLoginType();
    public TCategory         GetCategory();
    
    /** check if access point is associated with premium profile */
    public boolean IsPremium();

    /** check if target connection is candidate for connecting */
    public boolean IsConnectionCandidate();

    /** check if access point is wispr */
    public boolean IsWispr();
    /** get wispr specific details */
    public AccessPointWisprItf GetWisprDetails(); //can be null if not wispr

    /** get user preference setting */
    public TUserPreference GetUserPreference();
    /** return carrier to noise level */
    public long          GetCnr();

    /** get UGM status */
    public TUgmStatus GetUgmStatus(); 

    /** check if AP topology is provided */
    public boolean HasTopology();
    
    /** return location info if exists */
    public WfLocationItf GetLocation();
    /** return public info if exists */
    public WfPublicDataItf GetPublic();
    /** return address data if exists */
    public WfAddressItf  GetAddress();
    /** return is in white list list*/
    public boolean  IsInWhiteList();
    /** return shared opaque */
    public WfUnknownItf GetSharedOpaque();
    
    /** return the AP's natural position in list */
    public int GetNaturalPositionInList(); 

    /**
     * Captive state of the access point.
     */
    public boolean IsCaptive();
    /**
     * In NaiveAccessPoint this means captive with verified internet status.
     */
    public boolean IsOpenCaptive();
    
    /**
     * NaiveAccessPoint always reports not tested.
     */
    public TServiceDetectorResult GetLastServiceDetectorResult();

    /** return the internet connectivity status */
    public TInternetStatus       InternetStatus();
    /** return bssid specific opaque */
    public WfUnknownItf GetBssidSpecificOpaque();

    /** is beacon from the following cache  */
    public boolean IsFromCache(TCacheType cacheType);

    /**
     * NaiveAccessPoint always answers CHN_ASK for both disclaimer statuses.
     */
    public TSpotHandling GetPremiumDisclaimerStatus();
    public TSpotHandling GetNonPublicDisclaimerStatus();
    /**
     * Quality values. NaiveAccessPoint returns 0 for both.
     */
    public int  GetWiFiQuality();
    public int  GetCellQuality();
    public boolean IsConnected();
    public TGuiGroup GetGuiGroup();
    public TAffinity GetAffinity();
    /** check if the alternative connection status was lost */
    public boolean LostAlternativeConnectionStatus();

    /**
     * Implementations may return null, as NaiveAccessPoint always does.
     */
    public WfOpnWifiItf GetOpnDetails();

    /**
     * Redeclared so implementations document their text form.
     */
    public String toString();

    /** minimum received signal level for remaining connected */
    public int GetMinRssiToRemainConnected(); 

    /** minimum received signal level for connecting */
    public int GetMinRssiForConnecting();
    /**
     * NaiveAccessPoint always returns false.
     */
    public boolean IsSpoc();
    
    /**
     * Implementations return a separate AccessPointItf. NaiveAccessPoint copies only a subset of
     * its state.
     */
    public AccessPointItf CloneAccessPoint();

}//AccessPointItf
