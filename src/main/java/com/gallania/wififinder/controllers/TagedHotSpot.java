/*
 * Plain holder for one row of the tag table, with tag name, SSID and BSSID, filled by
 * TagManager.getTagHotSpots through its setters.
 */
package com.gallania.wififinder.controllers;

public class TagedHotSpot {

    private String mTag;
    private String mSsid;
    private String mBssid;

    public String getTag() {
        return mTag;
    }
    public void setTag(String tag) {
        this.mTag = tag;
    }
    public String getSsid() {
        return mSsid;
    }
    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }
    public String getBssid() {
        return mBssid;
    }
    public void setBssid(String bssid) {
        this.mBssid = bssid;
    }

    /**
     * Renders for logs, for example "Tag=Home, Ssdi=Cafe, Bssid=null" when the BSSID was never
     * set.
     */
    @Override
    public String toString() {
        StringBuilder taggedHotSpot = new StringBuilder();
        taggedHotSpot.append("Tag=").append(mTag);
        taggedHotSpot.append(", Ssdi=").append(mSsid);
        taggedHotSpot.append(", Bssid=").append(mBssid);

        return taggedHotSpot.toString();
    }
}
