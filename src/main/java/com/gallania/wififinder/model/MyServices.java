/*
 * Jackson-mapped response carrying the "availableservices" JSON array as a list of
 * AvailableServices. Unknown JSON properties are ignored, and the list stays null when the key is
 * absent.
 */
package com.gallania.wififinder.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyServices extends Response {

    @JsonProperty("availableservices")
    private ArrayList<AvailableServices> mAvailableServices;


    public MyServices() {

    }

    public ArrayList<AvailableServices> getAvailableServices() {
        return mAvailableServices;
    }

    public void setAvailableServices(ArrayList<AvailableServices> mAvailableServices) {
        this.mAvailableServices = mAvailableServices;
    }


}
