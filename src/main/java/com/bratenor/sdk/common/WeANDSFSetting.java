/*
 * Holds two provisioning settings, a client mode and a flag for approving open networks, as a
 * Parcelable value. Callers fill it through the setters. When it is rebuilt from a Parcel, CREATOR
 * calls the private constructor, which fills the fields through the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

public class WeANDSFSetting extends WeFiParcelable implements Parcelable {
	private ProvisionClientMode m_clientMode;
	private boolean m_approveOpenNetwrorks;

	/**
	 * This constructor is reached only through CREATOR. Field values come from the inherited
	 * readFromParcel, not from the setters.
	 */
	private WeANDSFSetting(Parcel in){
		readFromParcel(in);
	}
	
	public WeANDSFSetting(){
	}
	
	public ProvisionClientMode getClientMode() {
		return m_clientMode;
	}
	public void setClientMode(ProvisionClientMode clientMode) {
		this.m_clientMode = clientMode;
	}
	public boolean isApproveOpenNetwrorks() {
		return m_approveOpenNetwrorks;
	}
	public void setApproveOpenNetwrorks(boolean approveOpenNetwrorks) {
		this.m_approveOpenNetwrorks = approveOpenNetwrorks;
	}

	/**
	 * Android looks up this public static CREATOR field by name to unmarshal instances, so it must
	 * stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<WeANDSFSetting> CREATOR = new Parcelable.Creator<WeANDSFSetting>() {
	    @Override
	    public WeANDSFSetting createFromParcel(Parcel in) {
	        return new WeANDSFSetting(in);
	    }

	    @Override
	    public WeANDSFSetting[] newArray(int size) {
	        return new WeANDSFSetting[size];
	    }
	  };

	@Override
	public String toString(){
		final StringBuilder str = new StringBuilder();
		str.append("clientMode=").append(m_clientMode)
		.append(",approveOpen=").append(m_approveOpenNetwrorks);
		return str.toString();
	}
}
