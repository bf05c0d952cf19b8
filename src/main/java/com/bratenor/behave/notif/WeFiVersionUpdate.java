/*
 * Notification of a version change, holding the new version as a long plus the local time.
 */
package com.bratenor.behave.notif;

/** WeFi version changed. */
public class WeFiVersionUpdate extends BaseNotif
{
    public WeFiVersionUpdate(long localTimeMsSince1970, long version)
    {
        super(TCode.EWeFiVersionUpdate);
        this.Set(localTimeMsSince1970, version);
    }

    public void Set(long localTimeMsSince1970, long version)
    {
        super.DoSet(localTimeMsSince1970);
        this.mVersion = version;
    }

    public long Version() { return mVersion; }

    /**
     * Set replaces this during construction.
     */
    private long mVersion = 0;
}
