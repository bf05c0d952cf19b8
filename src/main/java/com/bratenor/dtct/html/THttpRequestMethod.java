/*
 * Tells the HTTP GET request method apart from POST.
 */
package com.bratenor.dtct.html;

public enum THttpRequestMethod {
	HRM_GET,
	HRM_POST
}
