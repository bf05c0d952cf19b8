package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.xcpt.WfException;

/** Socket connection to a remote host.*/
public interface WfSocketItf extends WfUnknownItf
{
    /**
     * Connect to a remote address. If called with a remote address
     * this object was created with, re-connection is attempted.
     *
     * @param remoteAddr Remote address to connect to.
     * @param remotePort Remote port to connect to.
     * @param timeoutMsecs Connection timeout in msecs.
     * @return True if connected, false otherwise.
     */
    public abstract boolean Connect(WfHostAddressItf remoteAddr, int remotePort, int timeoutMsecs);

    /**
     * Set socket read timeout
     *
     * @param micSecs Number of msec to set.
     * @return True if the socket is opened.
     */
    public abstract boolean SetSoTimeout(int micSecs);

    /**
     * Send data on this socket.
     *
     * @param buf Buffer to send, non-null.
     * @param offset Offset in above buffer to start from.
     * @param cnt Number of bytes to send.
     * @return TRUE/FALSE on success/failure.
     */
    public abstract boolean Send(byte []buf, int offset, int cnt);

    /**
     * Receive data from this socket.
     *
     * @param buf Buffer to read to.
     * @param offset Offset in above buffer to start from.
     * @param max Number of bytes to read, at least one.
     * @return Number of bytes that were read.
     *    -1 on timeout or error, 0 if stream is ended.
     *    If previously set timeout is > 0 then 0 means a timeout
     * occurred.
     */
    public abstract int Recv(byte []buf, int offset, int max);

    /**
     * This starts potentially asynchronous socket instance mode of operation.
     * If instance of the object implements {@link WfSocketObserverItf},
     * the observer is notified when the operation is initiated in background
     * by calling a method {@link WfSocketObserverItf#Socket_OnAsynchronousStart}
     *
     * @param context Context object
     * @throws WfException Thrown if already is started
     */
    public abstract void StartAsynchronously(WfUnknownItf context) throws WfException;
    
    /**
     * This closes the socket
     */
    public abstract void Close();

    /**
     * This method obtains the last reported error of this module
     *
     * @return Last error that occurred in this module
     */
    public abstract TSocketError GetLastError();

    /**
     * This method obtains the string for the last reported error of this module
     *
     * @return Last error string that occurred in this module
     */
    public abstract String GetLastErrorString();

}
