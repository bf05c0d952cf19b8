/*
 * Records one configuration change as a full path, an old and a new value, and the value type
 * shared by both. Create checks the values before the private constructor stores them, and the
 * getters return them as stored.
 */
package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * Complex mapping of a supplemented value and its full path
 */
/* package */ class WfConfigChange implements WfUnknownItf {
	
	public static WfConfigChange Create(
			String fullPath, 
			WfConfigValueItf oldValue, 
			WfConfigValueItf newValue)
	throws WfException
	{
		// At least one value is needed, since the type is taken from whichever value is present.
		if( oldValue==null && newValue==null) {
			throw WfLog.LogThrowable("WfConfigChange",
					new WfException("WfConfigChange: Got null for both old and new values"));
		}
        // This starting type is always replaced by one of the two branches below.
        TConfigValueType valType = TConfigValueType.CVT_INT32;
		if( oldValue != null) {
            valType = oldValue.GetType();
            // A null new value keeps the old type; an old CVT_INT32 with a new CVT_STRING throws.
            if (newValue != null && valType != newValue.GetType()) {
                throw WfLog.LogThrowable("WfConfigChange",
                        new WfException("WfConfigChange: Old and new values have different types"));
            }
        }
        else {
		    // newValue cannot be null here, because the both-null case already threw.
		    valType = newValue.GetType();
        }

		WfConfigChange self = new WfConfigChange(fullPath, valType, oldValue, newValue);
		return self;
	}
	
	public String GetFullPath() {
		return mFullPath;
	}
	public TConfigValueType getValueType() {
		return mValueType;
	}

    public WfConfigValueItf GetOldValue() {
		return mOldValue;
	}
	public WfConfigValueItf GetNewValue() {
		return mNewValue;
	}

	////////////////////////////////////
	// PRIVATE 

	private String mFullPath;
	/* package */ TConfigValueType mValueType;
	private WfConfigValueItf mOldValue = null;
	private WfConfigValueItf mNewValue ;
		
	private WfConfigChange(
			String fullPath, 
			TConfigValueType valType, 
			WfConfigValueItf oldValue, 
			WfConfigValueItf newValue) {
		mFullPath = fullPath;
		mValueType = valType;
		mOldValue = oldValue;
		mNewValue = newValue;
	}

}
