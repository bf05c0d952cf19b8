/*
 * Builds OsInfoV10 for the server, with the major version shifted by the OS code. TransformOsMajor
 * picks the offset for each supported code, and CreateOsInfo returns null when the result is not
 * positive.
 */
package com.bratenor.srvr.hand;

import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.types.hes.TOsCode;

import wefi.cl.OsInfoV10;

public class HandlerUtils
{
	// implementation:
	public static OsInfoV10 CreateOsInfo(ServerTalkerDataSupplierItf dataSupplier, int osMajor, int osMinor, short osServicePack, int osBuild, int osRevision, String osEdition, int osLanguage)
	{
		OsInfoV10 osInfo = null;
		TOsCode osCode = dataSupplier.GetOsCode();
		int os = osCode.FromEnumToInt();
		// Offset the major version number by the OS code.
		osMajor = TransformOsMajor(osCode, osMajor);
		// Returns null for unsupported codes, which yield -1, and for a zero or negative major,
		// e.g. a PC laptop with osMajor 0.
		if (0<osMajor)
		{
			osInfo = new OsInfoV10(os, osMajor, osMinor, osServicePack, osBuild, osRevision, osEdition, osLanguage);
		}
		return osInfo;
	}
	private static int TransformOsMajor(TOsCode osCode, int osMajor)
	{
		// -1 marks an unhandled code; each supported code sets 0 or its own enum value.
		int add = -1;
		switch (osCode)
		{
			case OSC_PC_LAPTOP:
			case OSC_PC_NETBOOK:
				// No transformation needed.
				add = 0;
				break;
			case OSC_WM_PPC:
				add = TOsCode.OSC_WM_PPC.FromEnumToInt(); 
				break;
			case OSC_ANDROID:
				add = TOsCode.OSC_ANDROID.FromEnumToInt();
				break;
			case OSC_UNKNOWN_APPLE:
				add = TOsCode.OSC_UNKNOWN_APPLE.FromEnumToInt();
				break;
			case OSC_IPHONE:
				add = TOsCode.OSC_IPHONE.FromEnumToInt();
				break;
			case OSC_IPAD:
				add = TOsCode.OSC_IPAD.FromEnumToInt();
				break;
			case OSC_IPOD:
				add = TOsCode.OSC_IPOD.FromEnumToInt();
				break;
			case OSC_WM_SMART_PHONE:
				add = TOsCode.OSC_WM_SMART_PHONE.FromEnumToInt();
				break;
			case OSC_SYMBIAN:
				add = TOsCode.OSC_SYMBIAN.FromEnumToInt();
				break;
			default:
				break;
		}
		if (add < 0)
		{
			// OS code not handled above.
			if (WfLog.mLevel>=1)
			{
				WfLog.Err("CROSS", new StringBuilder("Unsupported osCode: ").append(osCode));
			}
			osMajor = -1;
		}
		else
		{
			// Offsets only a major below the code value; e.g. with code value N and osMajor 2 < N
			// it becomes N+2, while osMajor ≥ N is kept unchanged.
			if (osMajor < add)
			{
				osMajor += add;
			}
		}
		return osMajor;
	}


}
