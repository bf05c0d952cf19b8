/*
 * Notification recording a UGM choice for a network: the SSID, a cnr value, the UGM type and the
 * choice made, plus the local time.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TUgmChoice;
import com.bratenor.types.hes.TUgmType;

public class UgmSelection extends BaseNotif
{
    public UgmSelection(long localTimeMsSince1970, Ssid ssid, long cnr, TUgmType ugmType, TUgmChoice ugmChoice)
    {
        super(TCode.EUgmSelection);
        this.Set(localTimeMsSince1970, ssid, cnr, ugmType, ugmChoice);
    }

    public void Set(long localTimeMsSince1970, Ssid ssid, long cnr, TUgmType ugmType, TUgmChoice ugmChoice)
    {
        super.DoSet(localTimeMsSince1970);
        // Stores the caller's Ssid reference as is, unlike classes here that call Duplicate()
        // first.
        mSsid = ssid;
        mCnr = cnr;
        mUgmType = ugmType;
        mUgmChoice = ugmChoice;
    }

    public Ssid GetSsid() { return mSsid; }
    public long Cnr() { return mCnr; }
    public TUgmType UgmType() { return mUgmType; }
    public TUgmChoice UgmChoice() { return mUgmChoice; }

    private Ssid mSsid;
    private long mCnr;
    /**
     * Set replaces both defaults during construction, even when given null arguments.
     */
    private TUgmType mUgmType = TUgmType.UGM_NOTIFICATION;
    private TUgmChoice mUgmChoice = TUgmChoice.UGC_BACK;
}
