/*
 * Static helpers that convert core enum values: encryption modes become group codes or display
 * strings, and internet status becomes the inet-access enum.
 */
package com.bratenor.core.type;

import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TInetAccess;

public class WfCoreType // NTMD
{

	/**
	 * EncModeGroup maps encryption modes to groups - a helper function for group
	 * broadcast mapping
	 */
	public static int EncModeGroup(TEncMode encMode)
	{
		// ENC_WPA2 is grouped as ENC_WPA
		TEncMode groupCode;

		// WPA2 shares WPA's group code, so EncModeGroup(ENC_WPA2) equals EncModeGroup(ENC_WPA);
		// every other mode keeps its own code.
		if (encMode == TEncMode.ENC_WPA2)
			groupCode = TEncMode.ENC_WPA;
		else
			groupCode = encMode;

		return groupCode.FromEnumToInt();
	}

	public static String TEncMode2String(TEncMode encryptionMode)
	{
		// Returned for any TEncMode constant without a case below.
		String originalencryptionString = "unknown encryption mode";

		switch (encryptionMode)
		{
			case ENC_NONE:
				originalencryptionString = "Open";
				break;
			case ENC_WEP:
				originalencryptionString = "WEP";
				break;
			case ENC_WPA:
				originalencryptionString = "WPA";
				break;
			case ENC_WPA2:
				originalencryptionString = "WPA2";
				break;
			case ENC_WPA2_ENTERPRISE:
				originalencryptionString = "WPA2-Enterprise";
				break;
		}

		return originalencryptionString;
	}

	public static TInetAccess TInternetStatus2TInetAccess(TInternetStatus inetStatus)
	{
		TInetAccess ina;

		// A null status throws NullPointerException at the switch.
		switch (inetStatus)
		{
			case WF_NO_INTERNET:
				ina = TInetAccess.INA_NO_INTERNET;
				break;
			case WF_INTERNET_VERIFIED:
				ina = TInetAccess.INA_INTERNET_VERIFIED;
				break;

			// Any status other than the two listed maps to INA_UNKNOWN.
			default:
				ina = TInetAccess.INA_UNKNOWN;
		}
		return ina;
	}

}
