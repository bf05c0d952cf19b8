/*
 * Supplies data to the talker: each Get...Data call receives a setter to fill, while the OS code,
 * connection type and download directory are returned directly.
 */
package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;

public interface ServerTalkerDataSupplierItf extends WfUnknownItf
{
	void GetRegisterData (DataSetterRegisterItf setter);
	void GetConnectData (DataSetterConnectItf setter);
	void GetTopologyData(DataSetterTopologyItf setter);
	TOsCode GetOsCode ();
	TConnType GetConnectionType ();
	String GetDirForLargeDownloads ();
}
