package com.bratenor.conf;

import static org.junit.Assert.assertEquals;

import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.TestPlatform;
import com.bratenor.file.TEncType;
import com.bratenor.file.WeFiFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The engine's config files as the core writes and loads them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigFileTest
{
	@Test
	public void AStoredStringWithAQuoteAndALineBreakReadsBackWhenTheFileLoadsAgain() throws Exception
	{
		TestPlatform.Get();
		WfConfig config = (WfConfig) CoreFactory.GetConfig();
		String value = "say \"hi\"\nbye";
		config.SetString("/wefi/runtime", "greeting", value);

		WfFileConfigSupplier loaded = WfFileConfigSupplier.Create(config, config,
				WeFiFileUtils.NormalizeDir(CoreFactory.GetWeFiRootDir()), "runtime.ini", "/wefi/runtime", TEncType.PLAIN);
		loaded.Open();
		try {
			assertEquals(value, loaded.GetString("greeting"));
		}
		finally {
			loaded.Close();
		}
	}
}
