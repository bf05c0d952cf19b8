/*
 * Holds one download request as an immutable id, URL and target path, handed around through the
 * generic WfUnknownItf interface and recovered with UpCast.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;

/**
 * Entry in the download queue
 */
class DownloadQueueElement implements WfUnknownItf
{
    private int     mId;
    private String  mUrl;
    private String  mFullPathName;
    
    public static DownloadQueueElement Create (int id, String url, String fullPathName)
    {
        DownloadQueueElement self = new DownloadQueueElement (id, url, fullPathName);
        return self;
    }
    
    /**
     * A plain cast, so an itf of any other class throws ClassCastException; null passes through as
     * null.
     */
    public static DownloadQueueElement UpCast (WfUnknownItf itf)
    {
        DownloadQueueElement file = (DownloadQueueElement) itf;
        return file;
    }
    
    private DownloadQueueElement (int id, String url, String fullPathName)
    {
        mId = id;
        mUrl = url;
        mFullPathName = fullPathName;
    }
    
    public int GetId ()
    {
        return mId;
    }
    
    public String GetFullPathName ()
    {
        return mFullPathName;
    }

    public String GetUrl ()
    {
        return mUrl;
    }
    
    @Override
    public String toString ()
    {
        // For id 7 this yields "7,url=<url>,path=<path>", with null fields printed as "null".
        StringBuilder sb = new StringBuilder (String.valueOf (mId));
        sb.append (",url=").append (mUrl);
        sb.append (",path=").append (mFullPathName);
        return sb.toString ();
    }

}
