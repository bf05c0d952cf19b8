/*
 * Notification of a change in visibility state, recording the new TVisibilityState.
 */
package com.bratenor.behave.notif;

public class VisibilityChanged extends BaseNotif
{
	/**
	 * Leaves the state at VCH_UNKNOWN and skips DoSet, so the time stays at whatever the base
	 * class starts with until Set is called.
	 */
	public VisibilityChanged()
	{
		super(TCode.EVisibilityChanged);
	}
	
    public VisibilityChanged(long localTimeMsSince1970, TVisibilityState newState)
    {
        super(TCode.EVisibilityChanged);
        this.Set(localTimeMsSince1970, newState);
    }

    public void Set(long localTimeMsSince1970, TVisibilityState newState)
    {
        super.DoSet(localTimeMsSince1970);
        mNewState = newState;
    }
    
    public TVisibilityState NewState() { return mNewState; }
    
    private TVisibilityState mNewState = TVisibilityState.VCH_UNKNOWN;
}
