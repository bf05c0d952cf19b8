/*
 * Classifies HTTP status codes: IsHttpAutoRedirection accepts 301, 302, 303 and 307, and isHttpOk
 * accepts only 200.
 */
package com.bratenor.net.util;

import java.net.HttpURLConnection;

public class WfNetUtils
{
    public static boolean IsHttpAutoRedirection(int httpReturnCode)
    {
        boolean result = false;
        switch(httpReturnCode)
        {
        case HttpURLConnection.HTTP_MOVED_PERM:
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_SEE_OTHER:
        // 307 is the temporary redirect that keeps the original request method.
        case 307:
            result = true;
            break;
        default:
            break;                         
        }
        return result;
    }
    
    public static boolean isHttpOk(int httpReturnCode)
    {
        // Other success codes, such as 204 or 206, return false, so WfHttpDownloader cancels on
        // them.
        return (httpReturnCode==HttpURLConnection.HTTP_OK);
    }
}
