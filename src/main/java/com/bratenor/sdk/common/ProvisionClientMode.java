/*
 * Maps int codes to client modes, turns a boolean flag into a mode, and carries modes across
 * Android Parcels as one int. readInt is public and returns NOT_SUPPORTED for any code other than
 * 0 to 2, while fromInt replaces that with DONT_CARE and logs the bad value. The Parcel creator
 * uses readInt, so NOT_SUPPORTED survives a Parcel round trip.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

public enum ProvisionClientMode implements Parcelable
{
    ACTIVE_MODE    (0),
    MONITOR_MODE   (1),
    DONT_CARE      (2),
    NOT_SUPPORTED  (0x00008000);
    
    private int m_val;
    
    private ProvisionClientMode(int val)
    {
        m_val = val;
    }
    
    /**
     * Returns the same code writeToParcel writes, for example 1 for MONITOR_MODE.
     */
    public int value() { return m_val; }
    
    public static ProvisionClientMode fromInt(int val)
    {
        ProvisionClientMode retVal = readInt(val);
        
        // Example: fromInt(5) gets NOT_SUPPORTED, replaces it with DONT_CARE and logs Value=5;
        // fromInt(2) returns DONT_CARE without logging.
        if (retVal == ProvisionClientMode.NOT_SUPPORTED)
        {   
           retVal = ProvisionClientMode.DONT_CARE;
           WeLog.ex(new Exception("ProvisionClientMode unknown value"), "Value=", val);
        }
        
        return retVal;
    }
    
    public static ProvisionClientMode readInt(int val)
    {
        ProvisionClientMode retVal;
        
        switch (val)
        {
           case 0: 
              retVal = ProvisionClientMode.ACTIVE_MODE;
              break;
            case 1: 
               retVal = ProvisionClientMode.MONITOR_MODE;
               break;
            case 2: 
               retVal = ProvisionClientMode.DONT_CARE;
               break;
           default:
              retVal = ProvisionClientMode.NOT_SUPPORTED;
              break;
        }
        return retVal;
    }
    
    /**
     * true maps to MONITOR_MODE and false to ACTIVE_MODE; DONT_CARE and NOT_SUPPORTED never come
     * from here.
     */
    public static ProvisionClientMode fromBoolean(boolean val)
    {
        return val ? ProvisionClientMode.MONITOR_MODE : ProvisionClientMode.ACTIVE_MODE;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_val);
    }

    public static final Creator<ProvisionClientMode> CREATOR = new Creator<ProvisionClientMode>() {
        public ProvisionClientMode createFromParcel(Parcel in) 
        {
             return ProvisionClientMode.readInt(in.readInt());
        }

        public ProvisionClientMode[] newArray(int size) {
             return new ProvisionClientMode[size];
        }
   };
}
