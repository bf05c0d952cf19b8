/*
 * Small iterator over WfHtmlLoginNetworkSelelctionLabel items, offering hasNext and next.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

public interface WfHtmlLoginNetworkSelelctionLabelIteratorItf extends WfUnknownItf {
	boolean hasNext();

	WfHtmlLoginNetworkSelelctionLabel next();
}
