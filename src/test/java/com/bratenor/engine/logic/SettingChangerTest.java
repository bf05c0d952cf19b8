package com.bratenor.engine.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.srvr.EngineProcessTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A setting that the engine's setting changer is given is stored in the engine's preferences
 * before its listeners hear of it. The engine keeps process-wide state, so the test runs in a
 * sandbox of its own.
 */
@RunWith(EngineProcessTestRunner.class)
public class SettingChangerTest
{
	@Test
	public void WatchdogAlarmCredentialsDialogAndWakeupNoticeSettingsAreStored() throws Exception
	{
		SingleWeFiApp.init(RuntimeEnvironment.getApplication(), new SingleServiceContext());
		IWefiSettingChanger settings = SingleServiceContext.settingChanger();
		final LinkedBlockingQueue<SettingsProperties> changed = new LinkedBlockingQueue<SettingsProperties>();
		settings.addSettingChangeLstnrItf((property, data) -> changed.add(property));

		boolean alarm = !settings.getWatchDogAlarmEnabled();
		boolean dialog = !settings.getShowCredentialsDialog();
		boolean wakeup = !settings.getShowWakeupWifiDisabledNotif();
		settings.setWatchDogAlarmEnable(alarm);
		settings.setShowCredentialsDialog(dialog);
		settings.setshowWakeupWifiDisabledNotif(wakeup);
		for (int i = 0; i < 3; i++)
			assertNotNull("listeners told of the change", changed.poll(30, TimeUnit.SECONDS));

		assertEquals(alarm, settings.getWatchDogAlarmEnabled());
		assertEquals(dialog, settings.getShowCredentialsDialog());
		assertEquals(wakeup, settings.getShowWakeupWifiDisabledNotif());
	}
}
