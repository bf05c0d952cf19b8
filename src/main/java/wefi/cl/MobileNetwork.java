package wefi.cl;

import java.io.Serializable;

public class MobileNetwork implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every limit below defaults to 0 in a fresh object, not -1, so an unset field reads as zero
	 * rather than "do not change".
	 */
	private int tplgyInterval; // interval for topology collection (-1 means "do not change")
	/**
	 * Example: -1 keeps the client's current interval, 0 turns measurement off, 600 sets a new
	 * interval.
	 */
	private int bwIntervalOnWifi; // interval for Bandwidth meassurement when connected over WiFi (-1 means "do not change", 0 means no measurement at all)
	private int bwIntervalOnCell; // interval for Bandwidth meassurement when connected over Cellular network (-1 means "do not change", 0 means no measurement at all)
	private int bwIntervalOnAp; // interval for Bandwidth meassurement when connected over manged (group.conf file) network (-1 means "do not change", 0 means no measurement at all)
	private int packetLimitWiFi; // the client will acquire up to this number of iPackets over WiFi networks and stop (-1 means "do not change")
	private int packetLimitCell;  // the client will acquire up to this number of iPackets over cellular networks and stop (-1 means "do not change")
	private int cacheFilesLimitWiFi; // the client will cache up to this number of files over WiFi networks and stop (-1 means "do not change")
	private int cacheFilesLimitCell;// the client will cache up to this number of files over Cellular networks and stop (-1 means "do not change")
	private int maxTmSncLstTalkCell; // maximum time from last server communication over Cellular network to initiate a new one (-1 means "do not change")
	private int maxTmSncLstTalkWifi; // maximum time from the last server communication over WiFi to initiate a new one (-1 means "do not change")
	private int minTmPassSncLstTalk; // minimum time from the last server communication while on the move (-1 means "do not change")
	private int maxDstSncLstTalk; // maximum distance from the point of last server communication to initiate a new one (-1 means "do not change")
	/**
	 * Unlike the other fields, no "do not change" value is documented here.
	 */
	private int tplgyFreshPeriod; // switch off topology collection for the period after the user applied changes to his connection profile (a.k.a. Group)
    /**
     * Byte range is -128 to 127, so -1 fits as "do not change" and a percentage threshold stays
     * within 0 to 100.
     */
    private byte doBatteryCheck; // on WiFi, do not started packet acquisition when battery charge is less than this (%) (-1 means "do not change")
	/**
	 * May be null; the getter returns it unchanged.
	 */
	private RssiLimit wifiLimit; // on WiFi, do not take part in auction if WiFi signal is less than this value
	
	/**
	 * Public no-argument constructor leaves all fields at their Java defaults, so each value must
	 * be set explicitly before sending.
	 */
	public MobileNetwork()
	{
		
	}
	
	
	public int getTplgyInterval() {
		return tplgyInterval;
	}

	public void setTplgyInterval(int tplgyInterval) {
		this.tplgyInterval = tplgyInterval;
	}

	

	
	public int getBwIntervalOnWifi() {
		return bwIntervalOnWifi;
	}


	public int getMinTmPassSncLstTalk() {
		return minTmPassSncLstTalk;
	}


	public void setMinTmPassSncLstTalk(int minTmPassSncLstTalk) {
		this.minTmPassSncLstTalk = minTmPassSncLstTalk;
	}

	
	public int getMaxDstSncLstTalk() {
		return maxDstSncLstTalk;
	}


	public void setMaxDstSncLstTalk(int maxDstSncLstTalk) {
		this.maxDstSncLstTalk = maxDstSncLstTalk;
	}
	public int getTplgyFreshPeriod() {
		return tplgyFreshPeriod;
	}


	public void setTplgyFreshPeriod(int tplgyFreshPeriod) {
		this.tplgyFreshPeriod = tplgyFreshPeriod;
	}


	/**
	 * The parameter name differs from the field, but it sets bwIntervalOnWifi.
	 */
	public void setBwIntervalOnWifi(int bwIntervalGetPacketsOnWiFi) {
		this.bwIntervalOnWifi = bwIntervalGetPacketsOnWiFi;
	}


	public int getBwIntervalOnAp() {
		return bwIntervalOnAp;
	}


	/**
	 * Sets bwIntervalOnAp despite the parameter name.
	 */
	public void setBwIntervalOnAp(int bwIntervalGetPacketsOnAp) {
		this.bwIntervalOnAp = bwIntervalGetPacketsOnAp;
	}


	public int getMaxTmSncLstTalkWifi() {
		return maxTmSncLstTalkWifi;
	}


	public void setMaxTmSncLstTalkWifi(int maxTmSncLstTalkWifi) {
		this.maxTmSncLstTalkWifi = maxTmSncLstTalkWifi;
	}


	public int getCacheFilesLimitWiFi() {
		return cacheFilesLimitWiFi;
	}


	public void setCacheFilesLimitWiFi(int cacheFilesLimitWiFi) {
		this.cacheFilesLimitWiFi = cacheFilesLimitWiFi;
	}


	public int getPacketLimitWiFi() {
		return packetLimitWiFi;
	}


	public void setPacketLimitWiFi(int packetLimitWiFi) {
		this.packetLimitWiFi = packetLimitWiFi;
	}

	


	public int getBwIntervalOnCell() {
		return bwIntervalOnCell;
	}


	/**
	 * Sets bwIntervalOnCell despite the parameter name.
	 */
	public void setBwIntervalOnCell(int bwIntervalGetPacketsOnCell) {
		this.bwIntervalOnCell = bwIntervalGetPacketsOnCell;
	}


	public int getMaxTmSncLstTalkCell() {
		return maxTmSncLstTalkCell;
	}


	public void setMaxTmSncLstTalkCell(int maxTmSncLstTalkCell) {
		this.maxTmSncLstTalkCell = maxTmSncLstTalkCell;
	}


	public int getCacheFilesLimitCell() {
		return cacheFilesLimitCell;
	}


	public void setCacheFilesLimitCell(int cacheFilesLimitCell) {
		this.cacheFilesLimitCell = cacheFilesLimitCell;
	}


	public int getPacketLimitCell() {
		return packetLimitCell;
	}


	public void setPacketLimitCell(int packetLimitCell) {
		this.packetLimitCell = packetLimitCell;
	}




	public RssiLimit getWifiLimit() {
		return wifiLimit;
	}


	public void setWifiLimit(RssiLimit wifiLimit) {
		this.wifiLimit = wifiLimit;
	}


	public byte getDoBatteryCheck() {
		return doBatteryCheck;
	}


	public void setDoBatteryCheck(byte doBatteryCheck) {
		this.doBatteryCheck = doBatteryCheck;
	}


	
	
}
