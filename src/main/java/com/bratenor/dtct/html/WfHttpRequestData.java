/*
 * Carries the unresolved description of an HTTP request: method and delay as plain values, URL and
 * body as WfHtmlLoginDataSpecList items, and one such list per cookie. Create only forwards to the
 * private constructor; all fields are public and can be changed afterwards, and the lists are kept
 * by reference.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

public class WfHttpRequestData implements WfUnknownItf
{
    public THttpRequestMethod        mMethod;
    public WfHtmlLoginDataSpecList   mUrl;
    public WfHtmlLoginDataSpecList   mPostMessage;
    /**
     * One entry per cookie; nothing here checks for null or empty, so the list is kept exactly as
     * passed.
     */
    public ArrayList<WfHtmlLoginDataSpecList> mCookies;
    public int mDelaySec;

    public static WfHttpRequestData Create( THttpRequestMethod method,
                                            WfHtmlLoginDataSpecList url,
                                            WfHtmlLoginDataSpecList postMessage,
                                            ArrayList<WfHtmlLoginDataSpecList> cookies,
                                            int delaySec)
    {
        WfHttpRequestData self;
        
        self = new WfHttpRequestData( method, url, postMessage, cookies, delaySec);
        
        return self;
    }
    
    private  WfHttpRequestData( THttpRequestMethod method,
                               WfHtmlLoginDataSpecList url,
                               WfHtmlLoginDataSpecList postMessage,
                               ArrayList<WfHtmlLoginDataSpecList> cookies,
                               int delaySec)
    {
        mMethod = method;
        mUrl = url;
        mPostMessage = postMessage;
        mCookies = cookies;
        mDelaySec = delaySec;
    }
}
