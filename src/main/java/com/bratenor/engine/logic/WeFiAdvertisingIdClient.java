package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.infra.os.factories.AdvertisingIdClientItf;

/**
 * Reads the device's advertising id, which Google Play services keeps. The Play services
 * stand-in of this build serves locations only, so there is no id to read: asking for it fails,
 * and the engine then sends none.
 */
public class WeFiAdvertisingIdClient implements AdvertisingIdClientItf {

	private final Context m_context;

	public WeFiAdvertisingIdClient(Context context) {
		m_context = context;
	}

	@Override
	public String getAdvertisingId() throws Exception {
		throw new UnsupportedOperationException("No advertising id service on this device (" + m_context.getPackageName() + ")");
	}
}
