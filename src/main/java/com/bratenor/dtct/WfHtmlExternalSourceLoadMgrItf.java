/*
 * Feed a page to CheckHtmlPageForExternalSrouces, then read the queued file names with
 * HasExternalSource and NextExternalSource.
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

public interface WfHtmlExternalSourceLoadMgrItf extends WfUnknownItf
{
	void CheckHtmlPageForExternalSrouces (String html);
	boolean HasExternalSource ();
	String NextExternalSource ();
}
