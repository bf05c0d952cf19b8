/*
 * Delayed action that turns Wi-Fi on through the service commands. It registers under the same
 * WIFI_ON_OFF key as the turn-off action, but unlike that action it changes no suspend setting.
 */
package com.bratenor.engine.sdk.action;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.RequiredDelayActions;
import com.bratenor.engine.sdk.RequiredDelayActionsMap;
import com.bratenor.engine.sdk.RequiredDelayRunnable;

/**
 * class name:  TurnWiFiOnAction
 * class description:  this class runs the TurnOn WiFi action.
 */
public class TurnWiFiOnAction extends RequiredDelayRunnable
{  	
    public TurnWiFiOnAction(RequiredDelayActionsMap tActns)
    {
        super(tActns,RequiredDelayActions.WIFI_ON_OFF);
    }
	
	@Override
    public void innerRun()
	{
	    SingleServiceContext.getInstance().cmds().setWiFi(true);
	}
}
