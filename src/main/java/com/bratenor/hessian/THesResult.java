package com.bratenor.hessian;

/**
 * Outcome of one Hessian call, as handed to WfHesResponseHandlerItf.
 */
public enum THesResult
{
	WF_HES_OK,
	WF_HES_TIMEOUT,
	WF_HES_CORRUPTED
}
