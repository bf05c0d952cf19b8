/*
 * Holds one scan's access-point results with its location and system time.
 */
package com.bratenor.engine;

import android.net.wifi.ScanResult;

import com.bratenor.sdk.common.WeFiLocation;

import java.util.List;

public class ScanDetails
{
	public List<ScanResult> m_apLst;
	public WeFiLocation m_loc;
	public long m_systemTime;
}
