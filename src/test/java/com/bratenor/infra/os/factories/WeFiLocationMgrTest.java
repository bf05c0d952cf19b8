package com.bratenor.infra.os.factories;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The location manager lists Play services' location as the provider "google_api" next to the
 * device's providers.
 */
@RunWith(RobolectricTestRunner.class)
public class WeFiLocationMgrTest
{
	@Test
	public void TheFullProviderListHoldsTheConnectedPlayServicesProvider()
	{
		WeFiLocationMgr mgr = new WeFiLocationMgr(RuntimeEnvironment.getApplication());
		// the Play services client connects on the main looper
		ShadowLooper.idleMainLooper();
		assertTrue(mgr.isProviderEnabled("google_api"));
		assertTrue(mgr.getProviders(false).contains("google_api"));
	}
}
