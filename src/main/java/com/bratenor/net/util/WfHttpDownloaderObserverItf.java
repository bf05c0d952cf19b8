/*
 * Callbacks that WfHttpDownloader makes to its observer for the Content-Length size, cumulative
 * progress, redirects and the single final result, each carrying the caller context given to
 * Start.
 */
package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

public interface WfHttpDownloaderObserverItf extends WfUnknownItf
{
    void HttpDownloader_OnSizeDetected(int contentLength, WfUnknownItf context);
    void HttpDownloader_OnDownloadProgress(int byteCount, WfUnknownItf context);
    void HttpDownloader_OnDownloadComplete(String url, TWfHttpResult httpResult, WfUnknownItf context);
    void HttpDownloader_OnRedirect(String redirectedUrl, WfUnknownItf context);
}
