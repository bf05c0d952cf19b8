package com.bratenor.core.net.tests;

//	=======================================================================
//	enumeration of test types
//	=======================================================================
public enum TTestType
{
	/**
	 * No further test is pending.
	 */
	TST_NONE, 			// no test is needed
	TST_LATENCY, 		// latency test needed
	TST_PEERS, 			// connected peers test needed
	/**
	 * Bandwidth measurement pending.
	 */
	TST_BANDWIDTH 		// bandwidth test needed
}
