/*
 * Holds the settings of one network operator entry: realm id, WPA auth type, display name,
 * accept-terms, auto-connect and WISPR auto-login flags, plus an optional realm detail object.
 * Fields are set through setters after the public no-arg constructor, or filled by readFromParcel
 * when CREATOR builds an instance through the private Parcel constructor. Because the class is
 * concrete yet declares neither writeToParcel nor describeContents, both come from WeFiParcelable,
 * so the parcel layout is defined there.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiOpnInfo extends WeFiParcelable implements Parcelable{

    private String m_realmId;
    private boolean m_isAcceptTerms;
    private WeFiWpaAuthType m_wpaAuthType;
    private String m_displayName;
    private boolean m_isAutoConnect;
    private boolean m_isWisprAutoLogin;

    /**
     * Null until setRealmInfo is called; toString does not print it.
     */
    private WeFiOpnRealmInfo m_realmInfo = null;

    public WeFiOpnInfo()
    {
    }

    public String getRealmId() {
        return m_realmId;
    }

    public void setRealmId(String realm) {
        m_realmId = realm;
    }

    public void setIsAcceptTerms(boolean isAcceptTerms) {
        m_isAcceptTerms = isAcceptTerms;
    }

    public boolean getIsAcceptTerms()
    {
        return m_isAcceptTerms;
    }

    public WeFiWpaAuthType getWpaAuthType() {
        return m_wpaAuthType;
    }

    public void setWpaAuthType(WeFiWpaAuthType wpaAuthType) {
        m_wpaAuthType = wpaAuthType;
    }

    public String getDisplayName() { return m_displayName; }
    public void setDisplayName(String displayName) {
        m_displayName = displayName;
    }

    public boolean isAutoConnect() {
        return m_isAutoConnect;
    }

    public void setIsAutoConnect(boolean isAutoConnect) {
        m_isAutoConnect = isAutoConnect;
    }

    public boolean isWisprAutoLogin() {
        return m_isWisprAutoLogin;
    }

    public void setIsWisprAutoLogin(boolean isWisprAutoLogin) {
        m_isWisprAutoLogin = isWisprAutoLogin;
    }

    public WeFiOpnRealmInfo getRealmInfo() {
        return m_realmInfo;
    }

    public void setRealmInfo(WeFiOpnRealmInfo realmInfo) {
        m_realmInfo = realmInfo;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("realm=").append(m_realmId)
                .append(" WPA Auth Type=").append(m_wpaAuthType)
                .append(" is accept terms=").append(m_isAcceptTerms)
                .append(" displayName=").append(m_displayName)
                .append(" AutoConnect=").append(m_isAutoConnect)
                .append(" wisprAutoLogin=").append(m_isWisprAutoLogin);

        return str.toString();
    }

    /**
     * The Android Parcelable contract requires this public static field to be named CREATOR so
     * Parcel can find it when unparcelling.
     */
    public static final Parcelable.Creator<WeFiOpnInfo> CREATOR =
            new Parcelable.Creator<WeFiOpnInfo>() {
                public WeFiOpnInfo createFromParcel(Parcel in) {
                    return new WeFiOpnInfo(in);
                }

                public WeFiOpnInfo[] newArray(int size) {
                    return new WeFiOpnInfo[size];
                }
            };

    /**
     * Reachable only through CREATOR; every field value comes from the inherited readFromParcel.
     */
    private WeFiOpnInfo(Parcel in)
    {
        readFromParcel(in);
    }

}
