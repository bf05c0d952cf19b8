/*
 * Notification of the detected motion type and a confidence byte at a local time.
 */
package com.bratenor.behave.notif;

import com.bratenor.behave.TMotionType;

public class MotionType extends BaseNotif 
{
	private TMotionType mMotionType = TMotionType.MT_UNKNOWN;
	/**
	 * -1 is seen only before Set runs; the constructor calls Set, so a built object holds the
	 * caller's confidence, within the byte range -128 to 127.
	 */
	private byte mConfidence = (byte) -1;
	
	public MotionType( long localTimeMsSince1970, TMotionType motionType, byte confidence )
	{
		super( TCode.EMotionType );
		this.Set( localTimeMsSince1970, motionType, confidence );
	}
	public void Set( long localTimeMsSince1970, TMotionType motionType, byte confidence )
	{
		super.DoSet( localTimeMsSince1970 );
		this.mMotionType = motionType;
		this.mConfidence = confidence;
	}
	public TMotionType GetMotionType() { return mMotionType; }
	public byte GetConfidence() { return mConfidence; }
}
