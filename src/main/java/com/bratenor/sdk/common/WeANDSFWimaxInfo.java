/*
 * Describes a WiMAX network on top of WeANDSFNetworkInfo using three integer ids: service
 * provider, access point and base station. getCanonicalName joins them under a "/WIMAX/" prefix.
 * toString appends them after the superclass text. Instances are built from ids, or rebuilt from a
 * Parcel through CREATOR and the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFWimaxInfo extends WeANDSFNetworkInfo {

	private int m_netServiceProviderId;
	private int m_netAccessPointId;
	private int m_baseStationId;

	/**
	 * Package-private no-argument constructor. The ids stay 0 until they are set.
	 */
	WeANDSFWimaxInfo() {
	}

	public WeANDSFWimaxInfo(int netServiceProviderId, int netAccessPointId, int baseStationId, NetworkOperatorRelationship operRelation, NetworkUserRelationship userRelation){
		super(operRelation, userRelation);
		m_netServiceProviderId = netServiceProviderId;
		m_netAccessPointId = netAccessPointId;
		m_baseStationId = baseStationId;
	}

	/**
	 * Starts from the superclass no-argument constructor, then the inherited readFromParcel
	 * supplies the fields.
	 */
	private WeANDSFWimaxInfo(Parcel in) {
		super();
		readFromParcel(in);
	}

	public int getNetServiceProviderId() {
		return m_netServiceProviderId;
	}

	public int getNetAccessPointId() {
		return m_netAccessPointId;
	}

	public int getBaseStationId() {
		return m_baseStationId;
	}

	public void setNetServiceProviderId(int netServiceProviderId) {
		this.m_netServiceProviderId = netServiceProviderId;
	}

	public void setNetAccessPointId(int netAccessPointId) {
		this.m_netAccessPointId = netAccessPointId;
	}

	public void setBaseStationId(int baseStationId) {
		this.m_baseStationId = baseStationId;
	}

	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder(super.toString());
		// Appends "nspid:" with no separator of its own, so it follows the superclass text
		// directly.
		str.append("nspid:")
				.append(m_netServiceProviderId)
				.append(",napid:")
				.append(m_netAccessPointId)
				.append(",bsid:")
				.append(m_baseStationId);
		
		return str.toString();
	}
	
	private final String CANONICAL_PREFIX = "/WIMAX/"; 
	@Override
	public String getCanonicalName() {
		// For ids 5, 7 and 9, this returns "/WIMAX/5/7/9". Ids that were never set appear as 0.
		final StringBuilder result = new StringBuilder();
		result.append(CANONICAL_PREFIX).append(m_netServiceProviderId).append("/")
				.append(m_netAccessPointId).append("/").append(m_baseStationId);

		return result.toString();
	}


	public static final Parcelable.Creator<WeANDSFWimaxInfo> CREATOR = new Parcelable.Creator<WeANDSFWimaxInfo>() {
		@Override
		public WeANDSFWimaxInfo createFromParcel(Parcel in) {
			return new WeANDSFWimaxInfo(in);
		}

		public WeANDSFWimaxInfo[] newArray(int size) {
			return new WeANDSFWimaxInfo[size];
		}
	};
}
