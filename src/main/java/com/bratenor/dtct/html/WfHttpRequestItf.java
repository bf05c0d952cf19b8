/*
 * Read-only view of one HTTP request, with separate log texts for URL and body and a delay in
 * seconds.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/*
 * Http request
 * 
 */
public interface WfHttpRequestItf extends WfUnknownItf {
    THttpRequestMethod Method();
    String Url();
    String UrlLog();
    String PostMessage();
    String PostMessageLog();
    ArrayList<WfStringAdapter> Cookies();
    int DelaySec();
}
