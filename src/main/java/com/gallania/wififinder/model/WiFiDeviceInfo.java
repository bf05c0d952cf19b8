/*
 * Jackson target for a device list response: a status plus one entry per device with its name, MAC
 * id and expiry flag.
 */
package com.gallania.wififinder.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class WiFiDeviceInfo {

    @JsonProperty("statusCode")
    public String mStatusCode;
    @JsonProperty("statusMsg")
    public String mStatusMsg;
    @JsonProperty("deviceList")
    public List<DeviceList> mDeviceList;

    public static class DeviceList {

        @JsonProperty("deviceName")
        public String mDeviceName;
        @JsonProperty("macId")
        public String mMacId;
        /**
         * A primitive boolean, so a missing isExpired key reads as false.
         */
        @JsonProperty("isExpired")
        public boolean mIsExpired;

    }

}
