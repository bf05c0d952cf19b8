package com.bratenor.infra.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's settings come from the app's asset WeANDSFConfig.txt, and only to a package that
 * the asset lists.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineSettingsGateTest
{
	@Test
	public void ListedPackageGetsTheAssetsSettingsOthersNone()
	{
		Application app = RuntimeEnvironment.getApplication();
		WeFiPrefsDefaultsParamsMgr.setContext(app);
		WeFiPrefsDefaultsParamsMgr listed = new WeFiPrefsDefaultsParamsMgr();
		// set by the asset
		assertEquals("com_gallania_wififinder", listed.getString(WeFiPrefsDefaultsStringParams.MULTIPLE_SERVICE_ACTION_NAME));
		// absent from the asset: the default
		assertEquals("offline", listed.getString(WeFiPrefsDefaultsStringParams.WF_FINDWIFI_SEARCH_TYPE));

		WeFiPrefsDefaultsParamsMgr.setContext(new ContextWrapper(app)
		{
			@Override
			public String getPackageName()
			{
				return "com.example.other";
			}
		});
		WeFiPrefsDefaultsParamsMgr other = new WeFiPrefsDefaultsParamsMgr();
		try
		{
			other.getString(WeFiPrefsDefaultsStringParams.MULTIPLE_SERVICE_ACTION_NAME);
			fail("an unlisted package got settings");
		}
		catch (NullPointerException e)
		{
			// no settings were loaded
		}
		finally
		{
			WeFiPrefsDefaultsParamsMgr.setContext(app);
		}
	}
}
