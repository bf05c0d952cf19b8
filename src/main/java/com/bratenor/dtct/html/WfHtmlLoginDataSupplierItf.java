/*
 * Looks up login data by network SSID and HTML page text.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public interface WfHtmlLoginDataSupplierItf extends WfUnknownItf {

	WfHtmlLoginDataItf
	GetLoginDataBySsidAndHtmlPage(String aSsid, String aHtmlPage);

}
