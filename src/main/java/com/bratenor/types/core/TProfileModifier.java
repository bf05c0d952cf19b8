package com.bratenor.types.core;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/** profile modifier identification */
public enum TProfileModifier {
    /** Created internally */
    PFM_WEFI(1),
    /** Modified by third-party apps */
    PFM_EXTERNAL(2);
    
    /**
     * The numeric ids are 1 and 2. Any other number, including 0, is rejected by FromIntToEnum.
     */
    private int 	mId;

    /** converts numerical identification (if any) into internal enumeration 
     * @param value identification
     * @return internal enumeration
     * @throws WfException unknown identification value - illegal enumeration
     */
    public static TProfileModifier FromIntToEnum(int value) throws WfException {
            // This is a linear scan over the values. Ids must stay unique, because the first match
            // wins.
            for (TProfileModifier c : TProfileModifier.values()) {
                    if (c.mId == value){
                            return c;
                    }
            }
            // The exception is passed through the logger before being thrown. The cast assumes
            // LogThrowable returns the same exception it was given.
            throw WfLog.LogThrowable("TProfileModifier", new WfException("Illegal TProfileModifier: " + value));
        }

    /** converts enumeration into numerical identification if any 
     * @return numerical identification (if any)
     */
    public int FromEnumToInt(){
            // This is the inverse of FromIntToEnum. For example, PFM_EXTERNAL gives 2 and 2 gives
            // back PFM_EXTERNAL.
            return mId;
    }

    private TProfileModifier(int id) {
            this.mId=id;
    }

}//TProfileModifier
