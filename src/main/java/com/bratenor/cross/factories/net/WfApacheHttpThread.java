/*
 * Performs one HTTP GET or POST through the Apache client and reports progress to a data receiver
 * in a fixed order: the return code, then each header, then the body chunks, then an end-of-stream
 * call, and last a completion call carrying the result. onRun drives the sequence. It can append
 * device and configuration query parameters to the URL, builds a new client and request, executes
 * it, and maps each kind of failure to a TWfHttpResult. m_result is the shared state: it starts as
 * a general error and becomes OK only once processContent has delivered the whole body. A thread
 * interrupt, or a receiver returning anything but HPD_CONTINUE, cancels the run by unwinding
 * through WeFiHttpCancelException.
 */
package com.bratenor.cross.factories.net;

import android.os.Build;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.xcpt.WfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WfApacheHttpThread extends WeFiRunnable
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WF_HTTP_THREAD);

    /**
     * Lets the request flow leave any depth of nested calls and reach onRun's single cancel
     * handler, which reports a general error.
     */
    class WeFiHttpCancelException extends Exception
    {
        private static final long serialVersionUID = -3568509411815776002L;

        public WeFiHttpCancelException(String msg)
        {
            super(msg);
        }
    }

    private WfHttpMethod m_method;
    private boolean m_followRedirect;
    private String m_url;
    private String m_contentType;
    private WfHttpDataSupplierItf m_dataSupplier;
    private WfHttpDataReceiverItf m_dataReceiver;
    /**
     * Milliseconds, used for three limits: the wait for a pooled connection, the connect timeout
     * and the socket read timeout.
     */
    private int m_timeout;
    private WfUnknownItf m_context;
    private TWfHttpResult m_result;
    private ArrayList<WfHttpClient.HeaderProperty> m_addProperties;
    private ArrayList<WfHttpClient.HeaderProperty> m_setProperties;
    private boolean m_addExtraInfo;

    public WfApacheHttpThread(WfHttpMethod method, boolean followRedirect, String url, String contentType,
                              WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, Object platformData,
                              WfUnknownItf context, ArrayList<WfHttpClient.HeaderProperty> addProperties, ArrayList<WfHttpClient.HeaderProperty> setProperties, boolean addExtraInfo) throws WfException
    {
        super(null, "WfApacheHttpThread");

        m_method = method;
        m_followRedirect = followRedirect;
        m_url = url;
        m_contentType = contentType;
        m_dataSupplier = dataSupplier;
        m_dataReceiver = dataReceiver;
        m_timeout = timeoutMilli;
        m_context = context;
        // Every path that does not reach the end of processContent reports this general error.
        // That includes a null request, a null response and a null status line.
        m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
        m_addProperties = addProperties;
        m_setProperties = setProperties;

        m_addExtraInfo = addExtraInfo;
    }

    @Override
    public void onRun()
    {
        // Counts body bytes after any gzip decoding. It stays 0 when the run fails before the body
        // is read, and it is used only in the closing log line.
        long countBytes = 0;

        long startMilisecond = WeFiTimeType.currentTimeMillis();

        // Declared outside the try so that finally can abort it however the run ended.
        HttpUriRequest httpRequest = null;
        try
        {

            //**** adding extra info in URL
            if (m_addExtraInfo)
            {
                // Appends with '?' when the URL has no query yet and with '&' otherwise, so a URL
                // ending in ?a=1 continues as ?a=1&cnc=... .
                char separator = (m_url.indexOf('?') < 0) ? '?' : '&';
                IWefiSettingChanger settingChanger = SingleWeFiApp.settingChanger();
                long cnc = settingChanger.getWfConfidentialCnc();

                String osPlatform = "android";
                String osVersion = Build.VERSION.RELEASE;
                String hostApp = WeFiVersionManager.getPackageName();
                String hostAppVer = WeFiVersionManager.getAppVersionName();
                String wefiVer = WeFiVersionManager.weFiVer();
                String env = settingChanger.getWfServerId();
                String domain = settingChanger.getDomainId();
                String tag = settingChanger.getInstallationTag();
                String group = settingChanger.getWfGroupIds();

                // m_url is overwritten here. The extended URL is therefore what request creation,
                // the return-code callback and every later log line see.
                m_url = BaseUtil.buildStr(m_url, separator, "cnc=", cnc, "&osPlatform=", osPlatform, "&osVersion=", osVersion, "&hostApp=", hostApp, "&hostAppVer=", hostAppVer, "&wefiVer=", wefiVer, "&env=", env, "&domain=", domain, "&tag=", tag, "&group=", group);
            }

            LOG.d("<WfApacheHttpThread> starting http: method=", m_method, ", url=", m_url);
            HttpClient httpClient = prepareClient();

            httpRequest = prepareRequest();

            if (httpRequest != null)
            {
                // Blocks until the status line and headers arrive or a timeout exception is
                // thrown. When m_followRedirect is set, redirects are followed inside this call.
                HttpResponse response = httpClient.execute(httpRequest);

                // An interrupt raised by Cancel while execute was blocked is acted on here, before
                // any receiver callback runs.
                checkIfThreadCancelled();

                if (response != null)
                {
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine != null)
                    {
                        int responseCode = statusLine.getStatusCode();

                        LOG.d("WfApacheHttpThread received ResponseCode=", responseCode);

                        // Receivers get the return code first, then the headers, then the body.
                        // Each decision they return is checked before the next step starts.
                        THttpProgressDecision progress = m_dataReceiver.HttpDataReceiver_OnReturnCode(responseCode, m_url, m_context);

                        checkIfCallackCancelled(progress);

                        processHeaders(response);

                        countBytes = processContent(response);
                    }
                }
            }
            else
            {
                LOG.e("<WfApacheHttpThread> error creating request");
            }

        }
        catch (WeFiHttpCancelException e)
        {
            LOG.i("<WfApacheHttpThread> cancel url: ", m_url);
            // A cancel is reported as a general error rather than a result of its own, and it is
            // logged at info level instead of error.
            m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
        }
        catch (ConnectTimeoutException e)
        {
            LOG.e("<WfApacheHttpThread> connect timeout url: ", m_url, " error: ", e);
            m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
        }
        catch (NoHttpResponseException e)
        {
            // A server that closes without replying is also counted as a timeout.
            LOG.e("<WfApacheHttpThread> connect timeout url: ", m_url, " error: ", e);
            m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
        }
        catch (SocketTimeoutException e)
        {
            LOG.e("<WfApacheHttpThread> socket timeout url: ", m_url, " error: ", e);
            m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
        }
        catch (ConnectException e)
        {
            // ConnectException is a SocketException, so it has to be caught before the generic
            // SocketException handler below.
            LOG.e("<WfApacheHttpThread> connect url: ", m_url, " error: ", e);
            m_result = TWfHttpResult.WF_HTTP_CONNECTION_REFUSED;
        }
        catch (UnknownHostException e)
        {
            LOG.e("<WfApacheHttpThread> unknown host url: ", m_url, " error: ", e);
            m_result = TWfHttpResult.WF_HTTP_UNRESOLVED_HOST;
        }
        catch (SocketException e)
        {
            // Some socket errors carry a timeout as their cause. The cause text is lower-cased
            // with Locale.US so the match does not depend on the device locale, and any of the
            // three spellings counts as a timeout.
            boolean generalErr = true;
            if (e.getCause() != null)
            {
                String cause = e.getCause().toString().toLowerCase(Locale.US);
                if (cause.contains("timedout") || cause.contains("timeout") || cause.contains("timed out"))
                {
                    LOG.e("<WfApacheHttpThread> socket timeout url: ", m_url, " error: ", e);
                    m_result = TWfHttpResult.WF_HTTP_TIMEOUT;
                    generalErr = false;
                }
            }
            if (generalErr)
            {
                logGeneralError(e);
                m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
            }
        }
        catch (Throwable e)
        {
            // Catches everything else, including runtime errors thrown by receiver callbacks, so
            // that the finally block still delivers OnComplete.
            logGeneralError(e);
            m_result = TWfHttpResult.WF_HTTP_GENERAL_ERROR;
        }
        finally
        {
            // Runs once on every path, after all body callbacks, so the receiver always learns the
            // final result.
            if (m_dataReceiver != null)
            {
                m_dataReceiver.HttpDataReceiver_OnComplete(m_result, m_context);
            }

            if (httpRequest != null)
            {
                // Aborting closes the underlying connection whatever state the exchange ended in,
                // including a cancel in the middle of the body.
                httpRequest.abort();
            }

            long currentTime = WeFiTimeType.currentTimeMillis();
            LOG.d("<WfApacheHttpThread> ending http url: ", m_url, " countBytes= ", countBytes, " took: ", (currentTime - startMilisecond), " miliseconds");
        }
    }

    private void logGeneralError(Throwable e)
    {
        LOG.e("<WfApacheHttpThread> general error: ", m_url, " error: ", e);

        Throwable t = e.getCause();

        // With counter starting at 0, the loop logs at most 12 causes, then writes an ellipsis and
        // stops. This also bounds a cause chain that loops back on itself.
        int counter = 0;
        while (t != null)
        {
            LOG.e("<WfApacheHttpThread>   caused by: ", t);
            if (counter > 10)
            {
                LOG.e("<WfApacheHttpThread>   caused by: ...");
                return;
            }
            t = t.getCause();
            counter++;
        }
    }

    /**
     * A new client is built for every request, so no connection is kept between runs.
     */
    private HttpClient prepareClient()
    {
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, m_timeout);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setConnectionTimeout(params, m_timeout);
        HttpConnectionParams.setSoTimeout(params, m_timeout);
        HttpClientParams.setRedirecting(params, m_followRedirect);
        HttpClient httpClient = new DefaultHttpClient(params);
        return httpClient;
    }

    private HttpUriRequest prepareRequest() throws WfException, IOException
    {
        HttpUriRequest request = null;
        // Any method other than GET or POST leaves request null, which onRun logs and reports as a
        // general error.
        switch (m_method)
        {
            case HTTP_GET:
                request = new HttpGet(m_url);
                break;
            case HTTP_POST:
                request = preparePostRequest();
                break;
            default:
                LOG.w("<WfApacheHttpThread> unsupported http request");
                break;
        }

        // Set properties are applied before add properties. setHeader replaces any header of the
        // same name, including the Content-Type set by preparePostRequest. addHeader appends
        // another header beside the existing ones.
        if (request != null)
        {
            if (m_setProperties != null)
            {
                for (WfHttpClient.HeaderProperty prop : m_setProperties)
                {
                    request.setHeader(prop.field, prop.newValue);
                }
            }
            if (m_addProperties != null)
            {
                for (WfHttpClient.HeaderProperty prop : m_addProperties)
                {
                    request.addHeader(prop.field, prop.newValue);
                }
            }
        }

        return request;
    }

    private HttpUriRequest preparePostRequest() throws WfException, IOException
    {
        HttpPost request = new HttpPost(m_url);

        if (m_contentType != null)
        {
            request.setHeader("Content-Type", m_contentType);
        }

        if (m_dataSupplier != null)
        {
            // The supplier's declared total length bounds the reads. The whole body is buffered in
            // memory before the request is sent.
            int total_length = m_dataSupplier.HttpDataSupplier_GetTotalDataLength();

            ByteArrayOutputStream binaryStream = new ByteArrayOutputStream();

            int data_left = total_length;
            byte data[] = new byte[1024];
            int count;

            // Reads 1024-byte parts until a short part arrives or the declared length is used up.
            // For 2500 bytes, two full parts leave 452, and the third part, being short, ends the
            // loop. For 2048 bytes, two full parts bring data_left to 0. A total of 0 or less
            // gives an empty body.
            while (data_left > 0)
            {
                count = m_dataSupplier.HttpDataSupplier_GetNextDataPart(data, data.length);
                // A short part is treated as the last one even when data_left is still positive.
                if (count < data.length)
                {
                    data_left = 0;
                }
                else
                {
                    data_left -= count;
                }
                binaryStream.write(data, 0, count);
            }

            binaryStream.flush();
            ByteArrayEntity entity = new ByteArrayEntity(binaryStream.toByteArray());
            request.setEntity(entity);
        }
        return request;
    }

    /**
     * Hands each response header to the receiver in order. A decision other than HPD_CONTINUE on
     * any header stops the run before the body is read.
     */
    private void processHeaders(HttpResponse response) throws WeFiHttpCancelException
    {
        if (response != null)
        {
            HeaderIterator iterator = response.headerIterator();
            while (iterator.hasNext())
            {
                Header header = iterator.nextHeader();
                if (header != null)
                {
                    LOG.d("<WfApacheHttpThread> header name ", header.getName(), " - value ", header.getValue());
                    THttpProgressDecision progress = m_dataReceiver.HttpDataReceiver_OnHeader(header.getName(), header.getValue(), m_context);
                    checkIfCallackCancelled(progress);
                }
            }
        }
    }

    private long processContent(HttpResponse response) throws IOException, WeFiHttpCancelException
    {
        int totalReadCount = 0;
        if (response != null)
        {
            HttpEntity httpEntity = response.getEntity();
            if (httpEntity != null)
            {
                InputStream contentStream = null;
                try
                {
                    contentStream = httpEntity.getContent();
                    boolean foundZip = false;
                    // Decompression is switched on only by a Content-Encoding value of gzip, in
                    // any letter case. The receiver then gets decoded bytes, and the returned
                    // count is the decoded size.
                    Header hdrs[] = response.getHeaders("Content-Encoding");
                    if (hdrs != null)
                    {
                        for (Header header : hdrs)
                        {
                            if (header != null)
                            {
                                String hVal = header.getValue();
                                LOG.d("Content-Encoding - ", hVal);
                                if (hVal != null && hVal.equalsIgnoreCase("gzip"))
                                {
                                    foundZip = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (foundZip)
                    {
                        LOG.d("Content-Encoding - GZIP stream opened");
                        contentStream = new GZIPInputStream(contentStream);
                    }
                    else
                    {
                        LOG.d("Content-Encoding - GZIP stream not found");
                    }

                    // The same 1024-byte buffer is passed for every chunk, so a receiver must copy
                    // whatever it needs before returning.
                    byte[] buf = new byte[1024];
                    int readCount;
                    while ((readCount = contentStream.read(buf)) != -1)
                    {
                        // Both the interrupt flag and the receiver's decision are checked for each
                        // chunk, so a cancel takes effect between reads.
                        checkIfThreadCancelled();
                        totalReadCount += readCount;
                        THttpProgressDecision progress = m_dataReceiver.HttpDataReceiver_OnBodyPart(buf, readCount, false, m_context);
                        checkIfCallackCancelled(progress);
                    }

                    //notify end of stream
                    m_dataReceiver.HttpDataReceiver_OnBodyPart(null, 0, true, m_context);

                    // OK is set only after the end-of-stream call. A cancel or read error in the
                    // middle of the body leaves the result to onRun's handlers.
                    m_result = TWfHttpResult.WF_HTTP_OK;

                }
                finally
                {
                    // Also runs on cancel, because cancellation arrives as an exception.
                    if (contentStream != null)
                        contentStream.close();
                }
            }
            else
            {
                //notify end of stream
                m_dataReceiver.HttpDataReceiver_OnBodyPart(null, 0, true, m_context);

                // A response without an entity still gets the end-of-stream call and counts as OK,
                // with 0 bytes.
                m_result = TWfHttpResult.WF_HTTP_OK;
            }
        }
        return totalReadCount;
    }

    // thread cancellation
    private void checkIfThreadCancelled() throws WeFiHttpCancelException
    {
        // isInterrupted leaves the flag set, so later checks in the same run see it as well.
        if (Thread.currentThread().isInterrupted())
        {
            cancel("terminated due to thread cancellation");
        }
    }

    // notification that the callback wants to cancel the real http thread
    private void checkIfCallackCancelled(THttpProgressDecision progress) throws WeFiHttpCancelException
    {
        // Any decision except HPD_CONTINUE cancels, and the exception propagates to onRun.
        if (progress != THttpProgressDecision.HPD_CONTINUE)
        {
            cancel("cancelled by callback");
        }
    }

    void cancel(String errMessage) throws WeFiHttpCancelException
    {
        throw new WeFiHttpCancelException(errMessage);
    }
}
