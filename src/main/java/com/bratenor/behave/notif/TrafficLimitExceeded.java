/*
 * Notification that a traffic limit was exceeded, recording which limit type and when.
 */
package com.bratenor.behave.notif;

import com.bratenor.types.hes.TTrafficLimit;

public class TrafficLimitExceeded extends BaseNotif
{
    public TrafficLimitExceeded(long localTimeMsSince1970, TTrafficLimit limitType)
    {
        super(TCode.ETrafficLimitExceeded);
        this.Set(localTimeMsSince1970, limitType);
    }

    public void Set(long localTimeMsSince1970, TTrafficLimit limitType)
    {
        super.DoSet(localTimeMsSince1970);
        this.mLimitType = limitType;
    }

    public TTrafficLimit GetLimitType() { return mLimitType; }
       
    /**
     * Set overwrites this during construction, so a null limitType ends as null rather than this
     * default.
     */
    private TTrafficLimit mLimitType = TTrafficLimit.TTL_BW_CELL;
}
