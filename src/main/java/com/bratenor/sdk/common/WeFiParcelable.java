/*
 * Gives subclasses a Parcelable form in which the whole object travels as one string: the concrete
 * class name, the text that GsonConvert.writeToJson produces, and a trailing marker, joined by
 * SEP_CHAR. writeToParcel builds that string. readFromParcel fills an existing instance from it,
 * while readParcel creates the instance itself by loading the named class reflectively and calling
 * its no-argument constructor. Every path catches Throwable and only logs it, so a failure shows
 * up as missing data or a null result rather than as an exception.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;

import java.lang.reflect.Constructor;

public abstract class WeFiParcelable implements android.os.Parcelable {
	// Static Members
	/////////////////////////////////////////////////////////////////////////	

    protected static final LogChannel LOG = BaseLogger.getLogger();

    /**
     * Separates the three fields of the parcel string; both reading paths split on it and take
     * index 1 as the serialized object.
     */
    public static final String SEP_CHAR = String.valueOf((char)0x00ff);

    // Methods
    /////////////////////////////////////////////////////////////////////////	
    
    @Override
    public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeToParcel(dest);		
	}
	
	public void writeToParcel(Parcel dest) {
        try {
            String convertedObjStr = GsonConvert.writeToJson(this);
            // For a class named com.x.Foo the written string is com.x.Foo, SEP_CHAR, the
            // serialized text, SEP_CHAR, then 1; neither reader looks at the trailing 1.
            String toWrite = getClass().getName() + SEP_CHAR +
                    convertedObjStr + SEP_CHAR + "1";
		
            dest.writeString(toWrite);
        }
        catch(Throwable e) {           	
        	// If serialization throws, the error is logged and nothing is written to dest.
        	LOG.e(Log.getStackTraceString(e));               
        }           
	}
	
	public void readFromParcel(Parcel in) {
		String rObj = null; 
		String convertedObjStr = null;
    	try {
    		convertedObjStr = in.readString();
            rObj = convertedObjStr.split(SEP_CHAR)[1];
            GsonConvert.readFromJson(rObj, this);
        }
        catch(Throwable e) {
            if (rObj != null)  {
                // Diagnostic only: rObj is set only when the split succeeded, so this counts
                // comma-separated pieces of the serialized text that failed to load.
                String[] splittedStr = rObj.split(",");
                LOG.e("splittedStr count=", String.valueOf(splittedStr.length));
            }
            LOG.e("Error reading object of class ", getClass().getName());
            LOG.e("\ndetails: ", Log.getStackTraceString(e));
        }
	}
	
	public static WeFiParcelable readParcel(Parcel in) {
		WeFiParcelable item = null;
        try {
            String str = in.readString();
            String[] splittedString = str.split(SEP_CHAR);
            				
            // Passing false defers static initialisation of the class, and asSubclass throws for a
            // class that is not a WeFiParcelable subclass; that exception is caught and the method
            // returns null.
            Class<?> cls = Class.forName(splittedString[0], false,
                    WeFiParcelable.class.getClassLoader()).asSubclass(WeFiParcelable.class);

            Constructor<?>[] cts = cls.getDeclaredConstructors();
            Constructor<?> con = null;
            for (int i = 0; i < cts.length; i++) {
                Class<?>[] params = cts[i].getParameterTypes();
                if (params == null || params.length == 0) {
                    con = cts[i];
                }
            }
            // Needed so that a private or package-private constructor can be invoked; if the class
            // has no parameterless constructor, con is still null here, the exception is caught
            // and null is returned.
            con.setAccessible(true);
            item = (WeFiParcelable) con.newInstance();

            String gson = splittedString[1];
            GsonConvert.readFromJson(gson, item);
        }
        catch(Throwable e) {           	
        	LOG.e(Log.getStackTraceString(e));           	
        }   
		
		return item;
	}
}
