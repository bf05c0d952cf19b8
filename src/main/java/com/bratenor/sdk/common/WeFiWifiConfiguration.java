/*
 * Wraps a list of detailed Wi-Fi configuration profiles in a parcelable object; CREATOR rebuilds
 * it through the inherited readFromParcel.
 */
package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WeFiWifiConfiguration extends WeFiParcelable {
	
	private List<WeFiDetailedWiFiConf> m_profilesList;
	
	private WeFiWifiConfiguration(Parcel in) {
		readFromParcel(in);
    }
	
	public static final Parcelable.Creator<WeFiWifiConfiguration> CREATOR = new Parcelable.Creator<WeFiWifiConfiguration>() {
        public WeFiWifiConfiguration createFromParcel(Parcel in) {
            return new WeFiWifiConfiguration(in);
        }

        public WeFiWifiConfiguration[] newArray(int size) {
            return new WeFiWifiConfiguration[size];
        }
    };
    
    public WeFiWifiConfiguration(List<WeFiDetailedWiFiConf> prof) {
    	// Keeps the caller's list object itself, so later changes to that list show through
    	// getProfiles.
    	m_profilesList = prof;
    }
    
    public List<WeFiDetailedWiFiConf> getProfiles() {
    	return m_profilesList;
    }
}
