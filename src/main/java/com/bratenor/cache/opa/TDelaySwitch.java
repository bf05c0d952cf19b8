/*
 * Maps the delay-switch setting to and from its stored integer code, 0 or 1. FromIntToEnum scans
 * every constant and throws WfException, routed through WfLog.LogThrowable, for any other code.
 */
package com.bratenor.cache.opa;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TDelaySwitch {
	NTS_NO_DELAY_SWITCH( 0 ),
	NTS_DELAY_SWITCH(    1 );
	
	private int mId;
	
	public static TDelaySwitch FromIntToEnum( int _id ) throws WfException
	{
		for( TDelaySwitch c : TDelaySwitch.values() ){
			if( c.mId == _id ){
				return c;
			}
		}
		throw WfLog.LogThrowable( "TDelaySwitch", 
				new WfException( "Illegal TDelaySwitch: " + _id ));
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
	
	TDelaySwitch( int _id ) {
		mId = _id;
	}
}
