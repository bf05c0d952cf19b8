/*
 * Notification that a Wi-Fi profile was created or removed, with the network's cnr, BSSID and
 * SSID, who created the profile, who modified it and its encryption mode. Set converts the
 * TProfileChange into a TRecType at once, so only PFC_PROFILE_CREATED and PFC_PROFILE_REMOVED are
 * accepted; any other value makes construction or Set throw. The connection id is not part of Set
 * and is filled in afterwards through SetConnectionId.
 */
package com.bratenor.behave.notif;

import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileCreator;
import com.bratenor.types.hes.TRecType;

public class ProfileChange extends BaseNotif 
{
    private TRecType mRecType = TRecType.RTP_CELL_EJECT;
    private long mCnr = -1;
    private Bssid mBssid;
    private Ssid mSsid;
    private TProfileCreator mCreator = TProfileCreator.PFC_UNKNOWN;
    private TProfileModifier mModifier = TProfileModifier.PFM_WEFI;
    private TEncMode mEncMode = TEncMode.ENC_UNKNOWN;
    /**
     * Stays -1 until SetConnectionId is called; Set does not reset it, so a reused object keeps
     * the previous id.
     */
    private long mConnectionId = -1;
    
    public ProfileChange( long localTimeMsSince1970, TProfileChange change, long cnr, Bssid bssid, Ssid ssid, 
                          TProfileCreator creator, TProfileModifier modifier, TEncMode encMode )
    {
        super( TCode.EProfileChange );
        this.Set( localTimeMsSince1970, change, cnr, bssid, ssid, creator, modifier, encMode );
    }
    // Functions
    public void Set( long localTimeMsSince1970, TProfileChange change, long cnr, Bssid bssid, Ssid ssid, 
                     TProfileCreator creator, TProfileModifier modifier, TEncMode encMode )
    {
        super.DoSet( localTimeMsSince1970 );
		// Runs after DoSet, so if the conversion throws, the timestamp is already replaced while
		// every other field keeps its old value.
		this.mRecType = TProfileChange2TRecType( change );
		this.mCnr = cnr;
        this.mBssid = bssid;
        this.mSsid = ssid;
        this.mCreator = creator;
        this.mModifier = modifier;
        this.mEncMode = encMode;
    }

    public  TRecType RecType() { return mRecType; } 
    public  long GetCnr(){return mCnr;}
    public void SetCnr(long cnr) {this.mCnr = cnr;}
    public void SetBssid(Bssid bssid) {this.mBssid = bssid;}
    public  Bssid GetBssid(){return mBssid;}
    public  Ssid GetSsid(){return mSsid;}
    public  TProfileCreator GetCreator(){return mCreator;}
    public  TProfileModifier GetModifier(){return mModifier;}
    public  TEncMode GetEncMode(){return mEncMode;}
    public  long GetConnectionId() { return mConnectionId; }
    public void SetConnectionId(long connectionId) { this.mConnectionId = connectionId;}
    
    /**
     * Maps PFC_PROFILE_CREATED to RTP_WIFI_PROFILE_CREATED and PFC_PROFILE_REMOVED to
     * RTP_WIFI_PROFILE_REMOVED. A null change makes the switch throw NullPointerException before
     * any case is checked.
     */
    private static TRecType TProfileChange2TRecType( TProfileChange change )
    {
     switch (change) 
      {
       case PFC_PROFILE_CREATED: return TRecType.RTP_WIFI_PROFILE_CREATED;

       case PFC_PROFILE_REMOVED: return TRecType.RTP_WIFI_PROFILE_REMOVED;

       default:    
          // Any other value is wrapped in an IllegalArgumentException naming it, passed to
          // WfLog.LogThrowable, and whatever that returns is thrown.
          throw WfLog.LogThrowable( "ProfileChange", new IllegalArgumentException( "Unsupported TProfileChange: " + String.valueOf( change ) ) );
      }
    }
}
