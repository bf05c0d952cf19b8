/*
 * Plain holder that ties an SSID to its network name, network type, username format and login
 * type; the constructor sets all five, and they stay public, mutable strings.
 */
package com.gallania.wififinder.model;

public class WifiSSIDMap {

    public String m_SSID;
    public String m_NetworkName;
    public String m_NetworkType;
    public String m_UsernameFormat;
    public String m_LoginType;


    public WifiSSIDMap(String ssid, String networkname, String networktype, String usernameformat, String loginType) {
        m_SSID = ssid;
        m_NetworkName = networkname;
        m_NetworkType = networktype;
        m_UsernameFormat = usernameformat;
        m_LoginType = loginType;
    }
}
