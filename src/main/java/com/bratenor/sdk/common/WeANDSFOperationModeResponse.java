/*
 * Carries the outcome of an operation-mode request: client mode, cache update time, versions,
 * domain and policy identifiers and two flags. Values enter only through the twelve-argument
 * constructor or through the CREATOR, which rebuilds an instance from a Parcel via readFromParcel.
 * No setters exist, so this class's own methods never change an instance after creation.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ANDSF operation mode response
 */
public class WeANDSFOperationModeResponse extends WeFiParcelable implements Parcelable
{	
	private ProvisionClientMode m_clientMode;
	private long m_lastCacheUpdateTime;
	private String m_currentSoftwareVersion;
	private long m_cnc;
	private int m_policyId;
	private String m_groupIds;
	private boolean m_autoWiFiEnabled;
	private String m_domainId;
	private String m_clientVersion;
	private String m_cmDomainId;
	private String m_cmVersion;
	private boolean m_connManager;
	
	/**
	 * Leaves every field at its Java default: null references, zero numbers and false flags.
	 */
	public WeANDSFOperationModeResponse()
	{
	}

	/**
	 * The parameter order differs from the field order (software version comes before cache time),
	 * and domainId, clientVer, cmDomainId and cmVersion are four adjacent Strings, so swapping any
	 * of them still compiles and silently stores values in the wrong fields.
	 */
	public WeANDSFOperationModeResponse(ProvisionClientMode clientMode,
			String currentSoftwareVersion, long lastCacheUpdateTime,
			long cnc, int policyId, String groupId,
			boolean autoWiFiEnabled, String domainId,
			String clientVer, String cmDomainId,
			String cmVersion, boolean connManager)
	{
		this.m_clientMode = clientMode;
		this.m_lastCacheUpdateTime = lastCacheUpdateTime;
		this.m_currentSoftwareVersion = currentSoftwareVersion;
		this.m_cnc = cnc;
		this.m_policyId = policyId;
		this.m_groupIds = groupId;
		this.m_autoWiFiEnabled = autoWiFiEnabled;
		this.m_domainId = domainId;
		this.m_clientVersion = clientVer;
		this.m_cmDomainId = cmDomainId;
		this.m_cmVersion = cmVersion;
		this.m_connManager = connManager;
	}
	
	public String toString() {
		// Fields appear in the constructor's assignment order, comma separated with no trailing
		// comma; a default instance gives
		// "clientMode=null,lastCacheUpdateTime=0,currentSoftwareVersion=null," and so on through
		// "connManager=false".
		StringBuilder sb = new StringBuilder();
		sb.append("clientMode=").append(m_clientMode).append(",").
				append("lastCacheUpdateTime=").append(m_lastCacheUpdateTime).append(",").
				append("currentSoftwareVersion=").append(m_currentSoftwareVersion).append(",").
				append("cnc=").append(m_cnc).append(",").
				append("policyId=").append(m_policyId).append(",").
				append("groupId=").append(m_groupIds).append(",").
				append("autoWiFiEnabled=").append(m_autoWiFiEnabled).append(",").
				append("domainId=").append(m_domainId).append(",").
				append("clientVer=").append(m_clientVersion).append(",").
				append("cmDomainId=").append(m_cmDomainId).append(",").
				append("cmVersion=").append(m_cmVersion).append(",").
				append("connManager=").append(m_connManager);
		
		return sb.toString();
	}

	public ProvisionClientMode getClientMode() {
		return this.m_clientMode;
	}
	
	public long getLastCacheUpdateTime() {
		return this.m_lastCacheUpdateTime;
	}
	
	public String getCurrentSoftwareVersion() {
		return this.m_currentSoftwareVersion;
	}
	
	public long getCnc() {
		return this.m_cnc;
	}
	
	public int getPolicyId() {
		return this.m_policyId;
	}
	
	/**
	 * Returns the value the constructor received as groupId, which is held in m_groupIds.
	 */
	public String getGroupId() {
		return this.m_groupIds;
	}
	
	public boolean isAutoWiFiEnabled() {
		return this.m_autoWiFiEnabled;
	}
	
	public String getDomainId() {
		return this.m_domainId;
	}
	
	public String getClientVersion() {
		return this.m_clientVersion;
	}
	
	public String getCmDomainId() {
		return this.m_cmDomainId;
	}
	
	public String getCmVersion() {
		return this.m_cmVersion;
	}
	
	public boolean isConnManager() {
		return this.m_connManager;
	}
	
	/**
	 * Private, so unparceling must go through CREATOR.createFromParcel, which is the only caller.
	 */
	private WeANDSFOperationModeResponse(Parcel in)
	{
		readFromParcel(in);
	}
	
	public static final Creator<WeANDSFOperationModeResponse> CREATOR = new Creator<WeANDSFOperationModeResponse>()
	{
		public WeANDSFOperationModeResponse createFromParcel(Parcel in)
		{
			return new WeANDSFOperationModeResponse(in);
		}

		public WeANDSFOperationModeResponse[] newArray(int size)
		{
			return new WeANDSFOperationModeResponse[size];
		}
	};
}
