package com.bratenor.types;

/**
 * This enum carries no explicit ids, so any stored value relies on ordinal() and new entries
 * should go at the end.
 */
public enum TConnModeReason
{
	CMR_BY_BUILD,			///< connection mode is fixed by build option
	CMR_EXTERNAL_CONN_MGR,	///< connection mode is fixed by the application embedding the SDK
	CMR_MULTIPLE_WEFI_INSTANCES,	///< connection mode is set by SDK logic following multiple app instances
	CMR_DECIDED_BY_USER,	///< connection mode  is set by user decision or setting (defsult setting)
	CMR_DECIDED_BY_SERVER ///< connection mode  is set by server decision
}
