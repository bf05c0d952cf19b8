package com.bratenor.net.fgate;

/**
 * Selects how much floodgate wrapping is applied; the enum itself holds no logic.
 */
public enum TFloodgation
{
	FGN_NONE,						// Discard floodgate data
	FGN_REPORT_ONLY,				// Report the floodgate status but do not stop
	FGN_REPORT_AND_STOP_ON_LIMIT;	// Report floodgate status and stop communication if limit reached
}
