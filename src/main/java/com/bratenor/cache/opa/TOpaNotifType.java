/*
 * Maps the OPA notification kind to and from its stored integer code, 0 to 2. FromIntToEnum scans
 * the constants and throws WfException, via WfLog.LogThrowable, for any code outside that range.
 */
package com.bratenor.cache.opa;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TOpaNotifType {
	OPT_NO_NOTIFICATION( 0 ),
	OPT_CLEARABLE_NOTIFICATION( 1 ),
	OPT_NON_CLEARABLE_NOTIFICATION( 2 );
	
	private int mId;
	
	public static TOpaNotifType FromIntToEnum( int _id ) throws WfException
	{
		for( TOpaNotifType c : TOpaNotifType.values() ){
			if( c.mId == _id ){
				return c;
			}
		}
		throw WfLog.LogThrowable( "TOpaNotifType", 
				new WfException( "Illegal TOpaNotifType: " + _id ));
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
	
	TOpaNotifType( int _id ) {
		mId = _id;
	}
}
