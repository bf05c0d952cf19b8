/*
 * Jackson-mapped entry describing one service by name, whether it is available, and whether it is
 * eligible for Wi-Fi. The annotations bind the fields directly to the JSON keys servicename,
 * serviceAvailable and isEligibleForWifi, and unknown keys are ignored.
 */
package com.gallania.wififinder.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableServices {
    @JsonProperty("servicename")
    private String mServiceName;

    @JsonProperty("serviceAvailable")
    private boolean mServiceAvailable;

    /**
     * Defaults to true, so a JSON entry without this key counts as eligible.
     */
    @JsonProperty("isEligibleForWifi")
    private boolean isEligibleForWifi = true;

    public AvailableServices() {
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String mServiceName) {
        this.mServiceName = mServiceName;
    }

    public boolean isServiceAvailable() {
        return mServiceAvailable;
    }

    public void setServiceAvailable(boolean mIsServiceAvailable) {
        this.mServiceAvailable = mIsServiceAvailable;
    }

    public boolean isEligibleForWifi() {
        return isEligibleForWifi;
    }

    public void setisEligibleForWifi(boolean isEligibleForWifi) {
        this.isEligibleForWifi = isEligibleForWifi;
    }
}
