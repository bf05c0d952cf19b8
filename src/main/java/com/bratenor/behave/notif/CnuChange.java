/*
 * Notification that records a new cnu value with its local timestamp; Set rewrites both, so the
 * object can be reused.
 */
package com.bratenor.behave.notif;

public class CnuChange extends BaseNotif 
{
	private long mCnu = 0;

	public CnuChange( long localTimeMsSince1970, long cnu )
	{
		super( TCode.ECnuChange );
		this.Set( localTimeMsSince1970, cnu );
	}
	public void Set( long localTimeMsSince1970, long cnu )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mCnu = cnu;
	}
	public long Cnu() { return mCnu; }
}
