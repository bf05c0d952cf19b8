/*
 * Read-only view of a profile: its SSID, encryption mode, creator as a TProfileModifier, beacon
 * type and last-connected time as a long.
 */
package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

public interface WfProfileItf extends WfUnknownItf
{
	public Ssid            GetSsid();
	public TEncMode        GetEncMode();
	public TProfileModifier GetCreator();
        public TBeaconType      GetType();
        public long GetLastConnectedGmt(); 
}//WfProfileItf
