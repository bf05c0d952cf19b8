package com.gallania.wififinder.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Fields common to the server's JSON answers: "status" starts with "s" when the request worked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    @JsonProperty("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
