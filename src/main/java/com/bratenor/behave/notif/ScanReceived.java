/*
 * Notification carrying the access points from one scan, with a local time.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

public class ScanReceived extends BaseNotif 
{
    private ArrayList<AccessPointItf> mApList;
    
    public ScanReceived( long localTimeMsSince1970, ArrayList<AccessPointItf> apList )
    {
        super( TCode.EScanReceived );
        this.Set( localTimeMsSince1970, apList );
    }
    // Functions
    public void Set( long localTimeMsSince1970, ArrayList<AccessPointItf> apList )
    {
        super.DoSet( localTimeMsSince1970 );
        // Stores the caller's list object, not a copy, so later changes to that list show through
        // GetApList; final on the getter does not prevent that.
        this.mApList = apList;
    }
    public final ArrayList<AccessPointItf> GetApList() { return this.mApList; } 

}
