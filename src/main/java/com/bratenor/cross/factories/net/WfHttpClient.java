/*
 * Runs at most one HTTP request at a time per client, each on a new thread. The issue methods
 * check m_active under the instance lock, build a WfApacheHttpThread from the current redirect
 * flag and header lists, and start it. Cancel interrupts the worker and clears the flag at once. A
 * worker clears the flag on exit only if it is still the current thread. Header properties and the
 * redirect choice must be set before a request is issued, because they are read when it starts.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.infra.WeFiRunnable;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfHttpClient implements WfHttpClientItf
{
    /**
     * Shared by all clients; it numbers worker thread names in start order.
     */
    private static int m_threadCounter = 1;
    /**
     * Replaced on each issue. Cancel interrupts whichever thread is stored here.
     */
    private Thread m_httpThread;
    private boolean m_followRedirect = false;
    /**
     * Guarded by the instance lock. Issuing a request while this is true throws WfException.
     */
    private boolean m_active = false;

    private ArrayList<HeaderProperty> m_addProperties;
    private ArrayList<HeaderProperty> m_setProperties;

    public WfHttpClient()
    {
    }

    @Override
    public void Cancel()
    {
        synchronized (this)
        {
            if (m_active)
            {
                // Clearing the flag immediately lets a new request be issued while the interrupted
                // thread is still winding down.
                m_httpThread.interrupt();
                m_active = false;
            }
        }
    }

    @Override
    public void FollowRedirection(boolean doFollow)
    {
        synchronized (this)
        {
            // The redirect choice is copied into the worker when a request is issued, so a change
            // made while a request runs is rejected here.
            if (m_active)
            {
                throw new IllegalStateException("Java HTTP client asked to follow redirection after already started");
            }
            m_followRedirect = doFollow;
        }
    }

    @Override
    public boolean IsActive()
    {
        synchronized (this)
        {
            return m_active;
        }
    }

    //---------------------------------------------------------
    //private methods

    private void raiseHttpThread(final WeFiRunnable thread)
    {
        // The wrapper runs the request, then clears m_active under the same lock that the issue
        // methods use.
        m_httpThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                thread.run();
                synchronized (WfHttpClient.this)
                {
                    // A request cancelled earlier may end after the next one was issued; only the
                    // current one clears the flag.
                    if (m_httpThread == Thread.currentThread())
                    {
                        m_active = false;
                    }
                }
            }
        }, "WfHttp(" + m_threadCounter + ")");
        m_threadCounter++;
        thread.setSubmitTimeNow();
        m_httpThread.start();
        // Set after start. Callers hold the instance lock, so the worker's synchronized block
        // cannot clear the flag before this line runs.
        m_active = true;
    }

    //---------------------------------------------------------
    //Http calls

    @Override
    public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException
    {
        // The shorter overloads add no extra query parameters.
        IssueHttpGet(url, dataReceiver, timeoutMilli, platformData, context, false);
    }

    @Override
    public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context, boolean addExtraInfo) throws WfException
    {
        IssueHttpGetEx(url, dataReceiver, timeoutMilli, TConnType.CNT_WIFI, platformData, context, addExtraInfo);
    }

    @Override
    public void IssueHttpGetEx(final String url, final WfHttpDataReceiverItf dataReceiver, final int timeoutMilli, final TConnType connType, final WfUnknownItf platformData, final WfUnknownItf context) throws WfException
    {
        IssueHttpGetEx(url, dataReceiver, timeoutMilli, TConnType.CNT_WIFI, platformData, context, false);
    }

    private void IssueHttpGetEx(final String url, final WfHttpDataReceiverItf dataReceiver, final int timeoutMilli, final TConnType connType, final WfUnknownItf platformData, final WfUnknownItf context, final boolean addExtraInfo) throws WfException
    {
        synchronized (this)
        {
            if (m_active)
            {
                throw new WfException("already active");
            }
            // The header lists are passed as the same objects, not copies, so properties added or
            // set earlier stay in effect for every later request on this client.
            WeFiRunnable httpThread = new WfApacheHttpThread(WfHttpMethod.HTTP_GET, m_followRedirect, url, null, null, dataReceiver, timeoutMilli, platformData, context, m_addProperties, m_setProperties, addExtraInfo);
            raiseHttpThread(httpThread);
        }
    }

    @Override
    public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException
    {
        IssueHttpPostEx(url, contentType, dataSupplier, dataReceiver, timeoutMilli, TConnType.CNT_WIFI, platformData, context);
    }

    @Override
    public void IssueHttpPostEx(String url, String contentType, final WfHttpDataSupplierItf dataSupplier, final WfHttpDataReceiverItf dataReceiver, final int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException
    {
        synchronized (this)
        {
            if (m_active)
            {
                throw new WfException("already active");
            }
            // POST requests never get the extra query parameters.
            WeFiRunnable httpThread = new WfApacheHttpThread(WfHttpMethod.HTTP_POST, m_followRedirect, url, contentType, dataSupplier, dataReceiver, timeoutMilli, platformData, context, m_addProperties, m_setProperties, false);
            raiseHttpThread(httpThread);
        }
    }

    /**
     * One header name and value pair. The list that holds it decides whether it replaces or joins
     * earlier headers of that name.
     */
    class HeaderProperty
    {
        public String field;
        public String newValue;

        public HeaderProperty(String fld, String val)
        {
            field = fld;
            newValue = val;
        }
    }

    @Override
    public void AddRequestProperty(String field, String newValue)
    {
        if (m_addProperties == null)
        {
            // Created on first use. A client that never adds properties passes null, which the
            // worker skips.
            m_addProperties = new ArrayList<HeaderProperty>();
        }
        m_addProperties.add(new HeaderProperty(field, newValue));
    }

    @Override
    public void SetRequestProperty(String field, String newValue)
    {
        if (m_setProperties == null)
        {
            m_setProperties = new ArrayList<HeaderProperty>();
        }
        // Set entries are applied before add entries in each request. If several set entries share
        // one name, the last one wins.
        m_setProperties.add(new HeaderProperty(field, newValue));
    }
}
