package com.bratenor.types.loc;

/**
 * No numeric ids here, so only ordinal() or name() identify a constant.
 */
public enum TLocationSource
{
	LSC_GPS,            // From GPS engine
	LSC_SOME_NETWORK,   // From some provider of network location (cellular / WiFi / etc.)
	LSC_CELLULAR,       // From APSC engine (cellular fingerprint)
	LSC_WIFI,           // From APSC engine (WiFi AP fingerprint)
	;
}
