/*
 * Wraps one java.net.Socket, created in the constructor, behind calls that return success flags or
 * byte counts instead of throwing. Each failure stores a TSocketError code and the exception text,
 * and GetLastError and GetLastErrorString read them back. A success does not reset them.
 * StartAsynchronously keeps a context and starts a new thread on this object, and onRun passes
 * that context to the observer.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.infra.WeFiRunnable;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;
import com.bratenor.net.type.TSocketError;
import com.bratenor.xcpt.WfException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class WfSocket extends WeFiRunnable implements WfSocketItf
{
	private WfSocketObserverItf	 m_observer;
	private Socket				 m_socket;
	
	/**
	 * Last socket error
	 */
	private TSocketError		 m_lastError;
	
	/**
	 * Last error string
	 */
	private String				 m_lastErrorString;
	
	/**
	 * Context for this socket
	 */
	private WfUnknownItf		m_context;

	public WfSocket(WfSocketObserverItf observer)
	{
		// Passes null and a fixed name to WeFiRunnable.
		super(null, "WfSocket");
		
		m_observer 	= observer;
		m_socket 	= new Socket();
	}
	
	@Override
	public boolean SetSoTimeout(int timeoutMs)
	{
		boolean	ret = false;
			
		try
		{
			m_socket.setSoTimeout(timeoutMs);
			ret = true;
		}
		catch(SocketException e)
		{
			// A failure here leaves the earlier timeout in force.
			SetLastError(TSocketError.SRT_GENERAL_ERROR, e);
		}
			
		return ret;
	}
	
	@Override
	public void StartAsynchronously(WfUnknownItf context) throws WfException
	{
		// The field is set before start(), so the new thread is guaranteed to see it.
		m_context = context;
		
		Thread t = new Thread(this);
		t.start();
	}
	
	/**
	 * connects
	 * @param host
	 * 			host to connect to
	 * @param port
	 * 			port to connect
	 * @param timeoutMs
	 * 			connection timeout
	 * @return	true if it connects
	 */
	@Override
	public boolean Connect(WfHostAddressItf host, int port, int timeoutMs)
	{
		boolean ret = false;
		
		// A null host returns false without recording an error, so the last error may describe an
		// older failure.
		if (host != null)
		{
			try 
			{
				//convert host address to byte array
				ByteBuffer buffer = ByteBuffer.allocate(4);
				
				// putInt writes big-endian, so the network-order int comes back as the same four
				// bytes. For example, 0xC0A8010A gives 192.168.1.10.
				buffer.putInt(host.GetIpV4NetworkByteOrder());
				
				//convert byte array to Java's Inet address
                InetAddress addr = InetAddress.getByAddress(buffer.array());

                SocketAddress sockaddr = new InetSocketAddress(addr, port); 

				// A timeout of 0 waits without limit.
				m_socket.connect(sockaddr, timeoutMs);
				
				ret = true;
		    } 
		    catch (UnknownHostException e)
		    {
		    	SetLastError(TSocketError.SRT_RESOLVE, e);
		    }
		    catch (SocketTimeoutException e)
		    {
		    	SetLastError(TSocketError.SRT_TIMEOUT, e);
		    } 
		    catch (ConnectException e)
		    {
		    	SetLastError(TSocketError.SRT_CONNECTION_REFUSED, e);
			}				
		    catch (Exception e)
		    {
		    	SetLastError(TSocketError.SRT_GENERAL_ERROR, e);
			}
		}

	    return ret;
	}

	
	@Override
	public boolean Send(byte [] buf, int offset, int length)
	{
		boolean ret = false;
		OutputStream out;
		
		try 
		{
			out = m_socket.getOutputStream();

	        // Writes all length bytes or throws.
	        out.write(buf, offset, length);
			
			ret = true;
		}
		catch (SocketTimeoutException e)
		{
	    	SetLastError(TSocketError.SRT_TIMEOUT, e);
		} 
		catch (IOException e)
		{
	    	SetLastError(TSocketError.SRT_GENERAL_ERROR, e);
		}
		
		return ret;
	}
	
	@Override
	public int Recv(byte [] buf, int offset, int length)
	{
		DataInputStream in;
		int	bytes;
		
		bytes = -1;
		
		try
		{
			in = new DataInputStream(m_socket.getInputStream());
			
			// After SetSoTimeout, a read that gets no data within the timeout throws
			// SocketTimeoutException, which is recorded as SRT_TIMEOUT.
			bytes = in.read(buf, offset, length);

			// End of stream (-1) becomes 0. The result is -1 only when an exception was caught, so
			// 0 signals a closed peer or a zero-length request.
			if (bytes <= 0)
			{
				bytes = 0;
			}
			
		}
		catch (SocketTimeoutException e)
		{
			SetLastError(TSocketError.SRT_TIMEOUT, e);
		}
		catch (IOException e) 
		{
			SetLastError(TSocketError.SRT_GENERAL_ERROR, e);
		}
		
		return bytes; 
	}

	@Override
	public TSocketError GetLastError() 
	{
		return m_lastError;
	}

	@Override
	public String GetLastErrorString() 
	{
		return m_lastErrorString;
	}	
	
	@Override
	public void Close()
	{
		try {
			// Close errors are discarded and not recorded as the last error.
			m_socket.close();
		} catch (IOException e) 
		{
		}
	}

	@Override
	public void onRun()
	{
		m_observer.Socket_OnAsynchronousStart(m_context);
	}

	/**
	 * Set last error
	 */
	private void SetLastError(TSocketError err, Throwable t)
	{
		// toString includes the exception class name as well as its message.
		SetLastError(err, t.toString());
	}
	
	/**
	 * @param	s error string
	 */
	private void SetLastError(TSocketError err, String s)
	{
		m_lastError 			= err;
		m_lastErrorString 		= s;
	}

}
