/*
 * Notification holding a list of per-application traffic entries and a separate traffic entry for
 * the client's own use, stamped with local time.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.ApplicationTraffic;

import java.util.ArrayList;

public class TrafficApplications extends BaseNotif
{
    public TrafficApplications(long localTimeMsSince1970, ArrayList<ApplicationTraffic> applications, ApplicationTraffic wefiTraffic)
    {
        super(TCode.ETrafficApplications);
        this.Set(localTimeMsSince1970, applications, wefiTraffic);
    }

    public void Set(long localTimeMsSince1970, ArrayList<ApplicationTraffic> applications, ApplicationTraffic wefiTraffic)
    {
        super.DoSet(localTimeMsSince1970);
        mApplications = applications;
        mWefiTraffic = wefiTraffic;
    }

    public ArrayList<ApplicationTraffic> Applications() { return mApplications; }
    public ApplicationTraffic WefiTraffic() { return mWefiTraffic; }
    
    /**
     * Set keeps the list by reference, so later changes by the caller show up here, and
     * Applications() hands out that same list.
     */
    ArrayList<ApplicationTraffic> mApplications;
    ApplicationTraffic mWefiTraffic;
}
