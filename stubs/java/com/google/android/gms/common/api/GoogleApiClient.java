package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (play-services, which no registry serves).
 * Connecting succeeds when the device has a location manager, which the stand-in's APIs hand on
 * to; the callbacks come on the main thread, after connect returns.
 */
public class GoogleApiClient
{
	/**
	 * Told when the client connects or is suspended.
	 */
	public interface ConnectionCallbacks
	{
		int CAUSE_SERVICE_DISCONNECTED = 1;
		int CAUSE_NETWORK_LOST = 2;

		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	/**
	 * Told when the client fails to connect.
	 */
	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	/**
	 * Builds a client.
	 */
	public static final class Builder
	{
		private final Context m_context;
		private final List<ConnectionCallbacks> m_callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> m_failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context)
		{
			m_context = context;
		}

		/**
		 * The stand-in's APIs all hand on to the location manager, so none needs setting up.
		 */
		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			m_callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			m_failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}

	private final Context m_context;
	private final List<ConnectionCallbacks> m_callbacks;
	private final List<OnConnectionFailedListener> m_failedListeners;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private volatile boolean m_connected;

	private GoogleApiClient(Builder builder)
	{
		m_context = builder.m_context;
		m_callbacks = builder.m_callbacks;
		m_failedListeners = builder.m_failedListeners;
	}

	public void connect()
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
				if (code == ConnectionResult.SUCCESS)
				{
					m_connected = true;
					for (ConnectionCallbacks cb : m_callbacks)
					{
						cb.onConnected(null);
					}
				}
				else
				{
					m_connected = false;
					for (OnConnectionFailedListener l : m_failedListeners)
					{
						l.onConnectionFailed(new ConnectionResult(code));
					}
				}
			}
		});
	}

	public boolean isConnected()
	{
		return m_connected;
	}

	/**
	 * @return the location manager that the stand-in's APIs hand on to
	 */
	public LocationManager locationManager()
	{
		return (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
	}
}
