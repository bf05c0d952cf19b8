/*
 * Notification that a GUI notification of a given click type was clicked, on top of the cnr, BSSID
 * and SSID that CnrEventBase holds. The constructor hands the shared fields to the base
 * constructor. Set refreshes them through DoSet1 and then stores the click type.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TNotifClickType;

public class NotificationClicked extends CnrEventBase 
{
    private TNotifClickType mGuiNotifType = TNotifClickType.NCT_UGM;
    
    public NotificationClicked( long localTimeMsSince1970, TNotifClickType guiNotifType, long cnr, Bssid bssid, Ssid ssid )
    {
        super( TCode.ENotificationClicked, localTimeMsSince1970, cnr, bssid, ssid );
        this.mGuiNotifType = guiNotifType;
    }
    // Functions
    public void Set( long localTimeMsSince1970, TNotifClickType guiNotifType, long cnr, Bssid bssid, Ssid ssid )
    {
        super.DoSet1( localTimeMsSince1970, cnr, bssid, ssid );
        this.mGuiNotifType = guiNotifType;
    }
    public TNotifClickType GetNotifClickType() { return this.mGuiNotifType; } 


}
