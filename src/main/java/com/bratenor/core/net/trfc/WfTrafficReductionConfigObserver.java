/*
 * Base config observer that turns created or changed values into ints and passes each with its
 * path to SetConfigValue(String, int), which subclasses override. Init must attach the traffic
 * reduction target before callbacks arrive. Removals are only logged.
 */
package com.bratenor.core.net.trfc;

import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.logger.WfLog;

public abstract class WfTrafficReductionConfigObserver implements WfConfigObserverItf {

	protected static final String module = "TrfcRdct";

	/**
	 * Target that subclass overrides update; null until Init.
	 */
	protected WfTrafficReduction mTrafficReduction;

	protected WfTrafficReductionConfigObserver() {
	}

	protected void Init(WfTrafficReduction trafficReduction) {
		mTrafficReduction = trafficReduction;
	}

	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) {
		SetConfigValue(fullPath, value);
	}

	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "WfConfig_OnValueRemoved ignored");
		}
	}

	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue) {
		SetConfigValue(fullPath, newValue);
	}

	/**
	 * The default only logs; subclasses override it to act on the value.
	 */
	protected void SetConfigValue(String configPath, int value) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module," ======= !! =======>> SetConfigValue must be overridden by derived class (should be declared abstract, but wefilang.pl can't handle)");
		}
	}

	/**
	 * A value whose GetInt32 returns null or throws is dropped with a warning, so the override
	 * receives only ints that were read successfully.
	 */
	private void SetConfigValue(String fullPath, WfConfigValueItf value) {
		int int32Value;
		try
		{
			Integer int32Obj = value.GetInt32();
			if (int32Obj == null)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(module, new StringBuilder("SetConfigValue: WfConfigValueItf.GetInt32() returns null for ")
						.append(fullPath));
				}
				return;
			}
			int32Value = int32Obj.intValue();
		}
		catch (Exception e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "SetConfigValue: Could not get int32 value of " +
						fullPath + ". Error was: " + e.toString());
			}
			return;
		}
		SetConfigValue(fullPath, int32Value);
	}
}
