/*
 * Stand-in for the traffic-counting Hessian proxy factory that the engine was built with (a Hessian
 * client that counts its own traffic; no registry serves it), on the served hessian 4.0.66:
 * WeFiHesClient asks it isTrafficCount() and, after each call, asks its proxy
 * getHessianTrafficCounters() for {received, sent} bytes, which it hands to the floodgate. It
 * counts the bytes that its proxies' calls send and receive through its connections; its proxy
 * answers getHessianTrafficCounters itself and hands every other call to the served proxy.
 */
package com.caucho.hessian.client;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public class CountingHessianProxyFactory extends HessianProxyFactory
{
	private final AtomicLong mReceived = new AtomicLong();
	private final AtomicLong mSent = new AtomicLong();

	public CountingHessianProxyFactory()
	{
		final HessianConnectionFactory served = createHessianConnectionFactory();
		setConnectionFactory(new HessianConnectionFactory() {
			@Override
			public void setHessianProxyFactory(HessianProxyFactory factory)
			{
				served.setHessianProxyFactory(factory);
			}

			@Override
			public HessianConnection open(URL url) throws IOException
			{
				return new CountingConnection(served.open(url));
			}
		});
		getConnectionFactory().setHessianProxyFactory(this);
	}

	public boolean isTrafficCount()
	{
		return true;
	}

	@Override
	public Object create(Class<?> api, URL url, ClassLoader loader)
	{
		final Object served = super.create(api, url, loader);
		return Proxy.newProxyInstance(loader, served.getClass().getInterfaces(), (proxy, method, args) -> {
			if (method.getName().equals("getHessianTrafficCounters") && method.getParameterCount() == 0)
				return new long[] { mReceived.get(), mSent.get() };
			try
			{
				return method.invoke(served, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		});
	}

	/** A served connection whose request and reply bodies are counted. */
	private class CountingConnection implements HessianConnection
	{
		private final HessianConnection mConn;

		CountingConnection(HessianConnection conn)
		{
			mConn = conn;
		}

		@Override
		public void addHeader(String key, String value)
		{
			mConn.addHeader(key, value);
		}

		@Override
		public OutputStream getOutputStream() throws IOException
		{
			return new FilterOutputStream(mConn.getOutputStream()) {
				@Override
				public void write(int b) throws IOException
				{
					out.write(b);
					mSent.incrementAndGet();
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					out.write(b, off, len);
					mSent.addAndGet(len);
				}
			};
		}

		@Override
		public void sendRequest() throws IOException
		{
			mConn.sendRequest();
		}

		@Override
		public int getStatusCode()
		{
			return mConn.getStatusCode();
		}

		@Override
		public String getStatusMessage()
		{
			return mConn.getStatusMessage();
		}

		@Override
		public String getContentEncoding()
		{
			return mConn.getContentEncoding();
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			return new FilterInputStream(mConn.getInputStream()) {
				@Override
				public int read() throws IOException
				{
					int b = in.read();
					if (b >= 0)
						mReceived.incrementAndGet();
					return b;
				}

				@Override
				public int read(byte[] b, int off, int len) throws IOException
				{
					int n = in.read(b, off, len);
					if (n > 0)
						mReceived.addAndGet(n);
					return n;
				}
			};
		}

		@Override
		public void close() throws IOException
		{
			mConn.close();
		}

		@Override
		public void destroy() throws IOException
		{
			mConn.destroy();
		}
	}
}
