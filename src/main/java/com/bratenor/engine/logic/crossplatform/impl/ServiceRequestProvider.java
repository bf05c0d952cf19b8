/*
 * Carries out requests from the shared logic on Android: switching Wi-Fi off or on through the
 * factory's Wi-Fi command object, reading the mobile hotspot state, and wrapping the engine
 * context's WiMAX info in a WfWimaxItf. The two switch methods show a debug toast with the given
 * reason before sending the command. They pass any Throwable to the error report manager instead
 * of the caller, while the two getters let failures propagate.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.wimax.AndroidWimaxImpl;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.sys.TMobileHotspotState;

//
//This class implements the android specific functions required by the logic
//
public class ServiceRequestProvider implements WfSystemRequestProviderItf
{
    /**
     * Set once in the constructor; only GetWimaxData reads it, to get the OS state's WiMAX info.
     */
    private EngineContext m_engnCtx;

    public ServiceRequestProvider(EngineContext engnCtx)
    {
        m_engnCtx = engnCtx;
    }

    /**
     *  Switches the wifi off
     */
    @Override
    public void SwitchWiFiOff(String debugReason)
    {
        try
        {
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();
            // The toast comes before turnOff, so the reason is shown even when the command then
            // throws.
            SingleWeFiApp.debugToast(true, "WeFi: Wi-Fi Off:\n\n", debugReason);
            wCmds.turnOff();
        }
        catch (Throwable e)
        {
            // Catching Throwable means the caller never sees a failure here; it is only reported.
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Switches the wifi on
     */
    @Override
    public void SwitchWiFiOn(String debugReason)
    {
        try
        {
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();
            SingleWeFiApp.debugToast(true, "WeFi: Wi-Fi On:\n\n", debugReason);
            wCmds.turnOn();
        }
        catch (Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }

    }

    /**
     *
     * Returns the mobile hotspot state
     */
    @Override
    public TMobileHotspotState GetMobileHotspotState()
    {
        // Unlike the switch methods there is no try/catch, so an exception from the factory or the
        // command reaches the caller.
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        return wCmds.getWiFiHotspotStatus();
    }

    /**
     * Returns the collected WiMAX data
     */
    @Override
    public WfWimaxItf GetWimaxData()
    {
        // A new wrapper is built on every call around whatever wimaxInfo() returns at that moment.
        WfWimaxItf androidWimax = new AndroidWimaxImpl(m_engnCtx.osState().wimaxInfo()) ;
        return androidWimax;
    }
}
