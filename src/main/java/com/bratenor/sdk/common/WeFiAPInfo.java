package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * This class is implemented for all necessary methods to get WeFi AccessPoint (AP).
 */

public class WeFiAPInfo extends WeANDSFSearchResponse implements Parcelable {

    /**
     * Rebuilds an instance through the private Parcel constructor, which delegates all field reads
     * to readFromParcel.
     */
    public static final Parcelable.Creator<WeFiAPInfo> CREATOR = new Parcelable.Creator<WeFiAPInfo>() {
        public WeFiAPInfo createFromParcel(Parcel source) {
            return new WeFiAPInfo(source);
        }

        @Override
        public WeFiAPInfo[] newArray(int size) {
            return new WeFiAPInfo[size];
        }
    };
    public static final long NO_CNR_SET = 0;
    private byte[] m_bssid;
    private short m_rssi;
    private WeANDSFInternetStatus m_internetStatus;
    private boolean m_shadowed;
    private WeFiApAffinity m_affinity;
    private boolean m_lostAlternativeConnectionStatus;
    private boolean m_canBeAccessed;
    private boolean m_isConnected;
    private WeFiSignalStrength m_signalStrength;
    private WeFiProfileStatus m_profileStatus;
    private WeFiGuiGroup m_guiGroup;
    private int m_wifiQuality;
    /**
     * Stays at NO_CNR_SET (zero) until setWeFiApId assigns an id.
     */
    private long m_cnr = NO_CNR_SET;
    private EapConfig m_eapConfig = null;
    /**
     * Starts as WF_INTERNET_UNKNOWN rather than null, so reading it before any attempt yields a
     * defined status.
     */
    private WeANDSFInternetStatus m_lastInternetResult = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
    private WeFiLoginType m_captivePortalLoginType;
    private boolean m_isOpenCaptive;
    private boolean m_isPremium;
    private boolean m_isWispr;
    private WeFiOpnInfo m_opnInfo;

    private boolean m_isInWhiteList;
    private WeFiUserPreference m_userPreference;
    private WeFiUgmStatus m_ugmStatus;

    /**
     * Default Construtor
     */
    public WeFiAPInfo() {
        // The default constructor fixes the login type, captive, premium and WISPr flags, OPN info
        // and UGM status; the other fields keep Java defaults, so enum fields such as affinity,
        // signal strength and profile status start as null.
        m_captivePortalLoginType = WeFiLoginType.UNKNOWN;
        m_isOpenCaptive = false;
        m_isPremium = false;
        m_isWispr = false;
        m_opnInfo = null;
        m_ugmStatus = WeFiUgmStatus.UGMS_UNKNOWN_YET; // not yet verified
    }

    /**
     * Construtor which creates an {@link WeFiAPInfo} instance from a {@link Parcel}
     * 
     * @param source
     *            Parcel instance
     */
    private WeFiAPInfo(Parcel source) {
        // All field restoration is delegated to readFromParcel, so the field order there must
        // match what the writing side put into the Parcel.
        readFromParcel(source);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Identity is BSSID plus SSID only; RSSI, status and every other field are ignored, so two
        // scans of the same AP compare equal.
        boolean retVal = false;
        if (o != null && o instanceof WeFiAPInfo) {
            WeFiAPInfo other = (WeFiAPInfo) o;
            // A null BSSID and an empty BSSID count as equal here, because both are treated as
            // length zero.
            if (bssidsEquals(m_bssid, other.m_bssid)
                    && TextUtils.equals(m_ssid, other.m_ssid)) {
                retVal = true;
            } else {
                retVal = false;
            }
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Dereferences m_ssid without a null check, so an instance whose SSID was never set throws
        // here although equals accepts null SSIDs through TextUtils.equals.
        int hash = m_ssid.hashCode() * 17;
        // Skipping null and empty arrays keeps the hash consistent with bssidsEquals, which treats
        // those two cases as the same value.
        if (m_bssid != null && m_bssid.length != 0) hash += Arrays.hashCode(m_bssid) * 37;
        return hash;
    }

    /**
     * Compares by length first, then byte by byte; the loop does not stop at the first mismatch,
     * but any mismatch leaves the result false.
     */
    private boolean bssidsEquals(byte[] bssid1, byte[] bssid2) {
        // A null array is given length zero so it matches an empty array and never reaches the
        // indexing loop.
        int len1 = bssid1 == null ? 0 : bssid1.length;
        int len2 = bssid2 == null ? 0 : bssid2.length;
        boolean retVal = false;
        if (len1 == len2) {
            retVal = true;
            for (int lpCt = 0; (lpCt < len1); lpCt += 1) {
                if (bssid1[lpCt] != bssid2[lpCt]) {
                    retVal = false;
                }
            }
        }
        return retVal;
    }

    /**
     * Gets the BSSID
     * 
     * @return byte[] BSSID
     */
    public byte[] getBSSID() {
        // Returns the internal array itself, so a caller that modifies it changes this object's
        // equals and hashCode results.
        return m_bssid;
    }

    /**
     * Sets the BSSID
     * 
     * @param bssid
     *            BSSID
     */
    public void setBSSID(byte[] bssid) {
        // A null argument is ignored and keeps the previous BSSID, so the BSSID cannot be cleared
        // through this setter; a non-null array is cloned.
        if (bssid != null) m_bssid = bssid.clone();
    }

    /**
     * Gets the BSSID in string format
     * 
     * @return String in string format
     */
    public String getBSSIDAsString() {
        // Default form is colon-separated with two digits per byte, for example bytes 0x0A,0xFF
        // give "0a:ff".
        return getBSSIDAsString(':', true);
    }

    /**
     * Gets the BSSID in string format
     * 
     * @param separator
     *            char
     * @param padByZero
     *            boolean
     * @return BSSID in string format
     */
    public String getBSSIDAsString(char separator, boolean padByZero) {
        // A null or empty BSSID yields the empty string rather than null.
        String retVal = "";
        if (this.m_bssid != null && this.m_bssid.length != 0) {
            int lngth = this.m_bssid.length;
            // Sized for two hex digits plus one separator per byte.
            StringBuilder shortResult = new StringBuilder(lngth * 3);
            for (int lpCt = 0; (lpCt < lngth); ++lpCt) {

                int i = (int) this.m_bssid[lpCt];
                // Masking with 255 turns Java's signed byte into 0..255, so (byte)0xFF becomes 255
                // and prints "ff" instead of a negative number.
                i = i & 255;

                if (padByZero) {
                    // Only values below 16 have a single hex digit and get a leading zero; without
                    // padding 0x0A prints "a".
                    if (i < 16) {
                        shortResult.append('0');
                    }
                }

                shortResult.append(Integer.toHexString(i));
                shortResult.append(separator);
            }
            // Removes the separator appended after the last byte; it is safe because the array has
            // at least one byte here.
            shortResult.deleteCharAt(shortResult.length() - 1);
            retVal = shortResult.toString();
        }

        return retVal;
    }

    /**
     * Checks if BSSID is empty
     * 
     * @return boolean
     */
    public boolean isBssidEmpty() {
        return getBSSID() == null || getBSSID().length == 0;
    }

    /**
     * Checks if {@link WeFiAPInfo} is unencrypted
     * 
     * @return boolean
     */
    public boolean isUnencrypted() {
        // Note that GENERAL_ENCRYPTED and UNKNOWN_ENC also count as unencrypted here, not only
        // NOT_ENCRYPTED.
        return ((getEncType() == WeANDSFEncryptionType.GENERAL_ENCRYPTED) ||
                (getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED) ||
                (getEncType() == WeANDSFEncryptionType.UNKNOWN_ENC));
    }

    /**
     * Gets the signal strength of {@link WeFiAPInfo}
     * 
     * @return {@link WeFiSignalStrength}
     */
    public WeFiSignalStrength getSignalStrength() {
        return m_signalStrength;
    }

    /**
     * Sets the signal strength of {@link WeFiAPInfo}
     * 
     * @param signalStrength
     *            {@link WeFiSignalStrength}
     */
    public void setSignalStrength(WeFiSignalStrength signalStrength) {
        this.m_signalStrength = signalStrength;
    }

    /**
     * Gets the {@link WeFiUserPreference} of {@link WeFiAPInfo}
     * 
     * @return {@link WeFiUserPreference}
     */
    public WeFiUserPreference getUserPreference() {
        return m_userPreference;
    }

    /**
     * Sets the {@link WeFiUserPreference} of {@link WeFiAPInfo}
     * 
     * @param userPreference
     *            {@link WeFiUserPreference}
     */
    public void setUserPreference(WeFiUserPreference userPreference) {
        this.m_userPreference = userPreference;
    }

    /**
     * Checks if {@link WeFiAPInfo} has profile
     * 
     * @return boolean
     */
    public boolean getHasProfile() {
        // Both UNKNOWN and NO_PROFILE mean no profile; a null status counts as having one, because
        // it matches neither value.
        return (m_profileStatus != WeFiProfileStatus.UNKNOWN && m_profileStatus != WeFiProfileStatus.NO_PROFILE);
    }

    /**
     * Gets the profile status of {@link WeFiAPInfo}
     * 
     * @return {@link WeFiProfileStatus}
     */
    public WeFiProfileStatus getProfileStatus() {
        return m_profileStatus;
    }

    /**
     * Sets the profile status of {@link WeFiAPInfo}
     * 
     * @param status
     *            {@link WeFiProfileStatus}
     */
    public void setProfileStatus(WeFiProfileStatus status) {
        m_profileStatus = status;
    }

    /**
     * Get the flag if wifi AP in White List
     * 
     * @return boolean
     */
    public boolean getIsInWhiteList() {
        return m_isInWhiteList;
    }

    /**
     * Sets the flag if wifi AP in White List
     * 
     * @param status
     *            boolean
     */
    public void setIsInWhiteList(boolean status) {
        m_isInWhiteList = status;
    }

    /**
     * Gets the signal strength of {@link WeFiAPInfo}
     * 
     * @return short
     */
    public short getRssi() {
        return m_rssi;
    }

    /**
     * Sets the signal strength of {@link WeFiAPInfo}
     * 
     * @param rssi
     *            short
     */
    public void setRssi(short rssi) {
        m_rssi = rssi;
    }

    public boolean getVerified() {
        // Only WF_INTERNET_VERIFIED counts; captive-portal or other statuses return false.
        return m_internetStatus == WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
    }

    public void setVerified(boolean verified) {
        // Clearing the flag overwrites any earlier status, including non-verified ones, with
        // WF_INTERNET_UNKNOWN.
        if (verified) {
            m_internetStatus = WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
        } else {
            m_internetStatus = WeANDSFInternetStatus.WF_INTERNET_UNKNOWN;
        }
    }

    /**
     * Gets the Internet status of {@link WeFiAPInfo}
     * 
     * @return WeANDSFInternetStatus
     */
    public WeANDSFInternetStatus getInternetStatus() {
        return m_internetStatus;
    }

    /**
     * Sets the Internet status of {@link WeFiAPInfo}
     * 
     * @param status
     *            WeANDSFInternetStatus
     */
    public void setInternetStatus(WeANDSFInternetStatus status) {
        this.m_internetStatus = status;
    }

    public boolean getCanBeAccessed() {
        return m_canBeAccessed;
    }

    public void setCanBeAccessed(boolean canBeAccessed) {
        this.m_canBeAccessed = canBeAccessed;
    }

    public boolean getShadowed() {
        return m_shadowed;
    }

    public void setShadowed(boolean shadowed) {
        this.m_shadowed = shadowed;
    }

    public int getWiFiQuality() {
        return m_wifiQuality;
    }

    public void setWiFiQuality(int m_wifiQuality) {
        this.m_wifiQuality = m_wifiQuality;
    }

    public boolean getIsConnected() {
        return m_isConnected;
    }

    public void setIsConnected(boolean m_isConnected) {
        this.m_isConnected = m_isConnected;
    }

    public WeFiGuiGroup getGuiGroup() {
        return m_guiGroup;
    }

    public void setGuiGroup(WeFiGuiGroup guiGroup) {
        this.m_guiGroup = guiGroup;
    }

    public boolean getIsOpenCaptive() {
        return m_isOpenCaptive;
    }

    public void setIsOpenCaptive(boolean isOpenCaptive) {
        this.m_isOpenCaptive = isOpenCaptive;
    }

    public long getWeFiApId() {
        return m_cnr;
    }

    /**
     * Assigning NO_CNR_SET (zero) marks the id as unset again.
     */
    public void setWeFiApId(long m_cnr) {
        this.m_cnr = m_cnr;
    }

    public WeFiUgmStatus getUgmStatus() {
        return this.m_ugmStatus;
    }

    public void setUgmStatus(WeFiUgmStatus status) {
        this.m_ugmStatus = status;
    }

    /**
     * Checks if {@link WeFiAPInfo} is public
     * 
     * @return boolean
     */
    public boolean isPublic() {
        boolean retVal = false;
        // Calling equals on the constants makes a null affinity safe, and null counts as neither
        // home nor work.
        if (!WeFiApAffinity.APA_HOME_OR_FRIEND.equals(m_affinity) &&
                !WeFiApAffinity.APA_WORKPLACE.equals(m_affinity)) { // if not home/work
            if (getIsCaptivePortal()) { // Captive Portals are always public
                retVal = true;
            } else {
                // Otherwise the AP is public only if it has a category
                WeANDSFApCategories apCategory = getCategory();
                // A null category is not NONE, so it also makes the AP public.
                boolean isCategoryNone = WeANDSFApCategories.NONE.equals(apCategory);
                if (!isCategoryNone) {
                    retVal = true;
                }
            }
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // m_ssid appears twice, once as the prefix and again inside the braces, followed directly
        // by the BSSID with no separator; a null SSID prints as "null".
        StringBuilder result = new StringBuilder(String.valueOf(m_ssid));

        result.append(" {").append(m_ssid).append(getBSSIDAsString()).append(",I=").append(m_internetStatus)
                .append(",Enc=").append(m_encType)
                .append(",acc=").append(m_canBeAccessed)
                .append(",Sh=").append(m_shadowed)
                .append(",Aff=").append(m_affinity)
                .append(",Category=").append(m_category)
                .append(",CP=").append(m_isCaptivePortal)
                .append(",Con=").append(m_isConnected)
                .append(",rssi=").append(m_rssi)
                .append(",Q=").append(m_wifiQuality)
                .append(",IsOPN=").append(getIsOpn())
                .append(",IsAcceptTermsOPN=").append(getIsAcceptTermsOpn())
                .append(",Bad=").append(m_lostAlternativeConnectionStatus)
                .append(",ugm=").append(m_ugmStatus)
                .append(",LType=").append(m_captivePortalLoginType)
                .append(",Sig=").append(m_signalStrength)
                .append(",Loc=").append(m_venue)
                .append('}');
        return result.toString();
    }

    /**
     * Sets the AP affinity
     * 
     * @param newAffinity
     *            {@link WeFiApAffinity}
     */
    public void setAffinity(WeFiApAffinity newAffinity) {
        m_affinity = newAffinity;
    }

    /**
     * Gets the AP affinity
     * 
     * @return {@link WeFiApAffinity}
     */
    public WeFiApAffinity getAffinity() {
        return m_affinity;
    }

    /**
     * Sets if the device connected to AlternativeInternetAP in the past.
     * 
     * @param newStatus
     */
    public void setLostAlternativeConnectionStatus(boolean newStatus) {
        m_lostAlternativeConnectionStatus = newStatus;
    }

    /**
     * Gets the status if the device connected to AlternativeInternetAP in the past.
     * 
     * @return boolean
     */
    public boolean getLostAlternativeConnectionStatus() {
        return m_lostAlternativeConnectionStatus;
    }

    /**
     * Gets the LoginType of the ap
     * 
     * @return {@link WeFiLoginType}
     */
    public WeFiLoginType getLoginType() {
        return m_captivePortalLoginType;
    }

    /**
     * Sets the LoginType of the ap
     * 
     * @param apLoginType
     *            {@link WeFiLoginType}
     */
    public void setLoginType(WeFiLoginType apLoginType) {
        m_captivePortalLoginType = apLoginType;
    }

    public boolean getIsPremium() {
        return m_isPremium;
    }

    public void setIsPremium(boolean m_isPremium) {
        this.m_isPremium = m_isPremium;
    }

    public boolean getIsWispr() {
        return m_isWispr;
    }

    public void setIsWispr(boolean m_isWispr) {
        this.m_isWispr = m_isWispr;
    }

    /**
     * Gets the last attempt that was done for this AP. Can be verified/CP that will be later on verified.
     * 
     * @return {@link WeANDSFInternetStatus}
     */
    public WeANDSFInternetStatus getLastInternetResult() {
        return m_lastInternetResult;
    }

    /**
     * Sets the last attempt that was done for this AP. Can be verified/CP that will be later on verified.
     * 
     * @param lastInternetResult
     *            {@link WeANDSFInternetStatus}
     */
    public void setLastInternetResult(WeANDSFInternetStatus lastInternetResult) {
        this.m_lastInternetResult = lastInternetResult;
    }

    /**
     * Gets the OpnInfo of {@link WeFiAPInfo}
     * 
     * @return {@link WeFiOpnInfo}
     */
    public WeFiOpnInfo getOpnInfo() {
        return m_opnInfo;
    }

    /**
     * Sets the OpnInfo of {@link WeFiAPInfo}
     * 
     * @param opnInfo
     *            {@link WeFiOpnInfo}
     */
    public void setOpnInfo(WeFiOpnInfo opnInfo) {
        this.m_opnInfo = opnInfo;
    }

    /**
     * Checks if the WeFiOpnInfo instance is set or not. If it is set, the AP is an OPN AP
     * 
     * @return boolean
     */
    public boolean getIsOpn() {
        // Whether an AP is OPN depends only on whether OPN info is present; there is no separate
        // flag.
        return m_opnInfo != null;
    }

    /**
     * Checks if the WeFiOpnInfo instance is set and terms accepted. If it is, the AP is an OPN AP with accepted terms.
     * 
     * @return boolean
     */
    public boolean getIsAcceptTermsOpn() {
        // Checks for null first, so an AP without OPN info is simply not an accept-terms OPN AP.
        return (m_opnInfo != null && m_opnInfo.getIsAcceptTerms());
    }

    /**
     * Gets the EapConfig of the ap
     * 
     * @return {@link EapConfig}
     */
    public EapConfig getEapConfig() {
        return m_eapConfig;
    }

    /**
     * Sets the EapConfig of the ap
     * 
     * @param eapConfig
     *            {@link EapConfig}
     */
    public void setEapConfig(EapConfig eapConfig) {
        this.m_eapConfig = eapConfig;
    }

    /**
     * WeFiAPInfo.EapConfig is a class with EAP configuration for an AP. It holds EAP parameters
     * <p>
     * The contained EAP parameters:
     * <ul>
     * <li>EAP Method</li>
     * <li>EAP Phase 2 method</li>
     * <li>Identity</li>
     * <li>Anonymous Identity</li>
     * <li>CA Cert</li>
     * <li>Client Cert</li>
     * <li>Private Key</li>
     * </ul>
     * </p>
     */
    public static class EapConfig {
        private String eapMethod;
        private String phase2;
        private int eapMethodInt;
        private int phase2Int;
        private String identity;
        private String anonymousIdentity;
        private String caCert;
        private String clientCert;
        private String privateKey;

        public EapConfig() {
        }

        /**
         * Sets the EAP method
         * 
         * @param eapMethod
         *            String
         */
        public void setEapMethod(String eapMethod) {
            this.eapMethod = eapMethod;
        }

        /**
         * Sets the EAP Phase2 method
         * 
         * @param phase2
         *            String
         */
        public void setPhase2(String phase2) {
            this.phase2 = phase2;
        }

        /**
         * Sets EAP method int value
         * 
         * @param eapMethodInt
         *            EAP method int value
         */
        public void setIntEapMethod(int eapMethodInt) {
            this.eapMethodInt = eapMethodInt;
        }

        /**
         * Sets EAP Phase2 method int value
         * 
         * @param phase2Int
         *            EAP Phase2 method int value
         */
        public void setIntPhase2(int phase2Int) {
            this.phase2Int = phase2Int;
        }

        /**
         * Sets the Certificate Authority certificate.
         * 
         * @param caCert
         *            Certificate Authority certificate.
         */
        public void setCaCert(String caCert) {
            this.caCert = caCert;
        }

        /**
         * Sets the client certificate.
         * 
         * @param clientCert
         *            the client certificate.
         */
        public void setClientCert(String clientCert) {
            this.clientCert = clientCert;
        }

        /**
         * Sets the client private key.
         * 
         * @param privateKey
         *            the client private key.
         */
        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }

        /**
         * Sets the identity.
         * 
         * @param identity
         *            the identity to be used for inner authentication.
         */
        public void setIdentity(String identity) {
            this.identity = identity;
        }

        /**
         * Sets the anonymous identity.
         * 
         * @param anonymousIdentity
         *            the anonymous identity to be used for outer authentication (wrapping envelope)
         */
        public void setAnonymousIdentity(String anonymousIdentity) {
            this.anonymousIdentity = anonymousIdentity;
        }

        /**
         * Gets the EAP method
         * 
         * @return {@link String} EAP method
         */
        public String getEapMethod() {
            return eapMethod;
        }

        /**
         * Gets the EAP Phase 2 method
         * 
         * @return {@link String} EAP Phase 2 method
         */
        public String getPhase2() {
            return phase2;
        }

        /**
         * Gets the EAP method int value
         * 
         * @return the EAP method int value
         */
        public int getIntEapMethod() {
            return eapMethodInt;
        }

        /**
         * Gets the EAP Phase 2 method int value
         * 
         * @return the EAP Phase 2 method int value
         */
        public int getIntPhase2() {
            return phase2Int;
        }

        /**
         * Gets the Certificate Authority certificate.
         * 
         * @return the CA certificate.
         */
        public String getCaCert() {
            return caCert;
        }

        /**
         * Gets the client certificate.
         * 
         * @return the client certificate.
         */
        public String getClientCert() {
            return clientCert;
        }

        /**
         * Gets the client private key.
         * 
         * @return the client private key.
         */
        public String getPrivateKey() {
            return privateKey;
        }

        /**
         * Gets the identity.
         * 
         * @return the identity.
         */
        public String getIdentity() {
            return identity;
        }

        /**
         * Gets the anonymous identity.
         * 
         * @return the anonymous identity.
         */
        public String getAnonymousIdentity() {
            return anonymousIdentity;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // The output includes the private key and identities in plain form, so this string
            // exposes credentials wherever it is logged.
            StringBuilder sb = new StringBuilder("[");
            sb.append("eapMethod=").append(eapMethod);
            sb.append(",eapMethodInt=").append(eapMethodInt);
            sb.append(",phase2=").append(phase2);
            sb.append(",phase2Int=").append(phase2Int);
            sb.append(",caCert=").append(caCert);
            sb.append(",clientCert=").append(clientCert);
            sb.append(",privateKey=").append(privateKey);
            sb.append(",identity=").append(identity);
            sb.append(",anonymousIdentity=").append(anonymousIdentity);
            sb.append("]");
            return sb.toString();
        }
    }

}
