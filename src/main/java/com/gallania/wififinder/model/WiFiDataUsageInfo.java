/*
 * Maps a Jackson 1.x JSON usage report into public fields: a status, the session and user, monthly
 * totals, and per-user usage that nests per-device monthly byte counts. Each @JsonProperty names
 * the JSON key, which often differs from the field name.
 */
package com.gallania.wififinder.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown keys are skipped and null fields are left out when serializing, but these annotations
 * apply only to this outer class, not to the nested classes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WiFiDataUsageInfo {

    @JsonProperty("statusCode")
    public String mStatusCode;
    @JsonProperty("statusMsg")
    public String mStatusMsg;
    @JsonProperty("nnusession")
    public String mNnusession;
    @JsonProperty("user")
    public String mUser;
    @JsonProperty("role")
    public String mRole;
    @JsonProperty("totalWiFiUsage")
    public List<MonthTotalWiFiUsage> mMonthlyTotalWiFiUsage;
    @JsonProperty("userLevelWiFiUsage")
    public List<UserWiFiUsage> mUserLevelWiFiUsage;

    public static class UserWiFiUsage {
        @JsonProperty("user")
        public String mUser;
        @JsonProperty("role")
        public String mRole;
        /**
         * The JSON key "userDownBytes" lands in mAccountDownBytes. Long byte counts are
         * primitives, so they read as 0 when their key is missing.
         */
        @JsonProperty("userDownBytes")
        public long mAccountDownBytes;
        @JsonProperty("userUpBytes")
        public long mAccountUpBytes;
        @JsonProperty("userTotalBytes")
        public long mAccountTotalBytes;
        @JsonProperty("deviceLevelWiFiUsage")
        public List<DeviceDetails> mDeviceDetails;


        public static class DeviceDetails {

            @JsonProperty("deviceName")
            public String mDeviceName;
            @JsonProperty("macId")
            public String mMacId;
            @JsonProperty("monthlyWiFiUsage")
            public List<DeviceWiFiUsage> mMonthlyWiFiUsageOfDevice;

            public static class DeviceWiFiUsage {
                /**
                 * Dates are kept as the JSON string with no parsing, so their format is whatever
                 * the response carries.
                 */
                @JsonProperty("date")
                public String mDate;
                @JsonProperty("downBytes")
                public long mDeviceDownBytes;
                @JsonProperty("upBytes")
                public long mDeviceUpBytes;
                @JsonProperty("totalBytes")
                public long mDeviceTotalBytes;
            }

        }
    }

    public static class MonthTotalWiFiUsage {
        @JsonProperty("date")
        public String mDate;
        @JsonProperty("totalDownBytes")
        public long mMonthDownBytes;
        @JsonProperty("totalUpBytes")
        public long mMonthUpBytes;
        @JsonProperty("totalBytes")
        public long mMonthTotalBytes;
    }

}
