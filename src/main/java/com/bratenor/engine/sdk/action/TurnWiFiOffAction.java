/*
 * Delayed action that turns Wi-Fi off through the service commands, then writes a fixed suspend
 * time to the Wi-Fi switch setting. It registers under the WIFI_ON_OFF key, as the turn-on action
 * does.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.RequiredDelayRunnable;
import com.bratenor.infra.SingleWeFiApp;

public class TurnWiFiOffAction extends RequiredDelayRunnable
{  	
    /**
     * The number of minutes written to the suspend setting after Wi-Fi is switched off.
     */
    private final int SUSPENDED_MINUTES_TRIGGER = 15;
    public TurnWiFiOffAction(RequiredDelayActionsMap tActns)
    {
        super(tActns,RequiredDelayActions.WIFI_ON_OFF);
    }
	
	@Override
    public void innerRun()
	{
	    SingleServiceContext.getInstance().cmds().setWiFi(false);
		SingleWeFiApp.settingChanger().setWfSwitchWiFiSuspendMinutes(SUSPENDED_MINUTES_TRIGGER);
	}
}
