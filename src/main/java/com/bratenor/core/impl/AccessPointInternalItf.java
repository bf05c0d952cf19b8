/*
 * Declares getters for an access point's CaptiveReq and WispInfoReq server reports, plus two
 * boolean status queries.
 */
package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;

import wefi.cl.CaptiveReq;
import wefi.cl.WispInfoReq;

public interface AccessPointInternalItf extends WfUnknownItf
{
	CaptiveReq GetCaptiveReq();

	WispInfoReq GetWispInfoReq();

	boolean IsAccessMeasuredLocally();

	boolean HasFreshConnectivityReport();
}
