/*
 * Declares connectivity queries; CellCmdsImpl reaches them through OsObjects.factory() and calls
 * getNetworkInfo with the MOBILE type, getMobileDataEnabled and getActiveNetworkInfo.
 */
package com.bratenor.infra.os.factories;

import android.net.NetworkInfo;

import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.types.hes.TConnType;

public interface ConnectivityMngrItf {
	NetworkInfo   getActiveNetworkInfo ();
	NetworkInfo[] getAllNetworkInfo ();
	NetworkInfo   getNetworkInfo ( WeFiDataConnectionType networkType );
	public NetworkInfo getWimaxNetworkInfo() ;
	boolean getMobileDataEnabled();
	TConnType getActiveConnectionType();
}
