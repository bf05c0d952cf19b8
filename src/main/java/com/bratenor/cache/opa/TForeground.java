/*
 * Maps the foreground setting to and from its integer code, 0 or 1. FromIntToEnum searches all
 * constants and throws WfException, passed through WfLog.LogThrowable, for an unknown code.
 */
package com.bratenor.cache.opa;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

public enum TForeground {
	FGD_NO_FOREGROUND( 0 ),
	FGD_FOREGROUND(    1 );
	
	private int mId;
	
	public static TForeground FromIntToEnum( int _id ) throws WfException
	{
		for( TForeground c : TForeground.values() ){
			if( c.mId == _id ){
				return c;
			}
		}
		throw WfLog.LogThrowable( "TForeground", 
				new WfException( "Illegal TForeground: " + _id ));
	}
	
	public int FromEnumToInt()
	{
		return mId;
	}
	
	TForeground( int _id ) {
		mId = _id;
	}
}
