/*
 * Holds one HTTP request as fixed values: method, URL, body, cookies, a separate URL and body text
 * for logging, and a delay in seconds. CreateItf builds it through the private constructor and
 * hands it out only as WfHttpRequestItf, whose getters return the stored values.
 * WfHtmlFormSubmitToDiscovery reads these getters to fill a cloned state env before it issues an
 * AJAX request.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;

import java.util.ArrayList;

/**
 * Http request.
 */
public class WfHttpRequest implements WfHttpRequestItf
{
    private THttpRequestMethod mMethod;
    private String             mUrl;
    private String             mPostMessage;
    /**
     * The caller's list is stored by reference and not copied, so later changes to that list show
     * through Cookies().
     */
    private ArrayList<WfStringAdapter>
                               mCookies;
    /**
     * Returned by UrlLog and PostMessageLog; nothing here derives them from mUrl or mPostMessage,
     * so callers must supply both.
     */
    private String mUrlLog;
    private String mPostMessageLog;
    /**
     * Public and not final, so unlike the other fields it can be changed after creation; DelaySec
     * returns whatever value it holds at that moment.
     */
    public int mDelaySec;

    public static WfHttpRequestItf CreateItf(THttpRequestMethod method, String url, String postMessage,
                                             ArrayList<WfStringAdapter> cookies, String urlLog, String postMessageLog, int delaySec)
    {
        WfHttpRequestItf itf;
        WfHttpRequest self;
        
        self = new WfHttpRequest(method, url, postMessage, cookies, urlLog, postMessageLog, delaySec);
        itf = self;
        
        return itf;
    } 

    private WfHttpRequest(THttpRequestMethod method, String url, String postMessage,
                          ArrayList<WfStringAdapter> cookies, String urlLog, String postMessageLog, int delaySec)
    {
        mMethod = method;
        mUrl = url;
        mPostMessage = postMessage;
        mCookies = cookies;
        mUrlLog = urlLog;
        mPostMessageLog = postMessageLog;
        mDelaySec = delaySec;
    }

    // ================================ WfHttpRequestItf implementation ================================

    @Override
    public THttpRequestMethod Method()
    {
        return mMethod;
    }

    @Override
    public String Url()
    {
        return mUrl;
    }

    @Override
    public String PostMessage()
    {
        return mPostMessage;
    }

    @Override
    public ArrayList<WfStringAdapter> Cookies()
    {
        return mCookies;
    }

    @Override
    public String UrlLog()
    {
        return mUrlLog;
    }

    @Override
    public String PostMessageLog()
    {
        return mPostMessageLog;
    }

    @Override
    public int DelaySec()
    {
        return mDelaySec;
    }
}
