package com.gallania.wififinder.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One element of the speedRange list in SpeedTestInfo, mapped by Jackson: the JSON speed and type
 * values, both kept as strings and reached through plain getters and setters.
 */
public class SpeedRange 
{
    @JsonProperty("speed")    
    public String mSpeedRange;
       
    @JsonProperty("type")    
    public String mSpeedType;

    public String getmSpeedRange() {
        return mSpeedRange;
    }

    public void setmSpeedRange(String mSpeedRange) {
        this.mSpeedRange = mSpeedRange;
    }

    public String getmSpeedType() {
        return mSpeedType;
    }

    public void setmSpeedType(String mSpeedType) {
        this.mSpeedType = mSpeedType;
    }
       

}
