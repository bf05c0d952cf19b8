/*
 * Holds one realm's id, display name, user name, password, credential-state flags, auto-login flag
 * and realm type as a mutable bean that can travel in a Parcel. Instances are filled through
 * setters or, via CREATOR and the private constructor, by the readFromParcel inherited from
 * WeFiParcelable. compareTo lets lists of realms sort by display name.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeFiOpnRealmInfo extends WeFiParcelable implements Comparable<WeFiOpnRealmInfo>, Parcelable

{
    private String m_realmId;
    private String m_realmDisplayName;
    private String m_userName;
    private String m_password;
    /**
     * Set independently of m_userName, m_password and m_hasCorrectCredentials; no method here
     * keeps these in step.
     */
    private boolean m_hasCredentials;
    private boolean m_hasCorrectCredentials;
    private boolean m_autoLogin;
    private WeFiOpnRealmType m_realmType;

    public WeFiOpnRealmInfo()
    {

    }

    public String getRealmId()
    {
        return m_realmId;
    }



    public void setRealmId(String realm)
    {
        m_realmId = realm;
    }

    public String getRealmDisplayName() {
        return m_realmDisplayName;
    }

    public void setRealmDisplayName(String realmDisplayName) {
        m_realmDisplayName = realmDisplayName;
    }

    public String getUserName() {
        return m_userName;
    }

    public void setUserName(String userName) {
        m_userName = userName;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public boolean hasCredentials() {
        return m_hasCredentials;
    }

    public void setHasCredentials(boolean hasCredentials) {
        m_hasCredentials = hasCredentials;
    }

    public boolean hasCorrectCredentials() {
        return m_hasCorrectCredentials;
    }

    public void setHasCorrectCredentials(boolean hasCorrectCredentials) {
        m_hasCorrectCredentials = hasCorrectCredentials;
    }

    public boolean autoLogin() {
        return m_autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        m_autoLogin = autoLogin;
    }

    public WeFiOpnRealmType getRealmType() {
        return m_realmType;
    }

    public void setRealmType(WeFiOpnRealmType realmType) {
        m_realmType = realmType;
    }

    /**
     * Leaves out m_userName, m_password and m_hasCorrectCredentials.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("realm=").append(m_realmId)
                .append(" realmDisplayName=").append(m_realmDisplayName)
                .append(" Type=").append(m_realmType)
                .append(" has Credentials=").append(m_hasCredentials)
                .append(" Auto Login=").append(m_autoLogin);

        return str.toString();
    }

    /**
     * Orders by display name using String.compareTo, which is case-sensitive by UTF-16 value:
     * "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97. Both names must be non-null, or
     * a NullPointerException is thrown.
     */
    @Override
    public int compareTo(WeFiOpnRealmInfo another) {
        String otherDisplayName = another.getRealmDisplayName();
        return m_realmDisplayName.compareTo(otherDisplayName);

    }

    public static final Parcelable.Creator<WeFiOpnRealmInfo> CREATOR =
            new Parcelable.Creator<WeFiOpnRealmInfo>() {
                public WeFiOpnRealmInfo createFromParcel(Parcel in) {
                    return new WeFiOpnRealmInfo(in);
                }

                public WeFiOpnRealmInfo[] newArray(int size) {
                    return new WeFiOpnRealmInfo[size];
                }
            };

    /**
     * Reachable only through CREATOR; all fields come from the inherited readFromParcel.
     */
    private WeFiOpnRealmInfo(Parcel in)
    {
        readFromParcel(in);
    }


}
