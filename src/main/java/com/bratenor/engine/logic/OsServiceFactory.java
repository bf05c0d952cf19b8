/*
 * Supplies the engine's OS services: Wi-Fi commands built on a Wi-Fi manager for the app, the
 * partial-data-collection setting from engine prefs, and an advertising-ID client handed to the
 * base factory.
 */
package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.AdvertisingIdClientItf;
import com.bratenor.infra.os.factories.OsBaseFactory;
import com.bratenor.infra.os.factories.WeFiWiFiMgr;
import com.bratenor.infra.os.factories.WiFiCommands;

class OsServiceFactory extends OsBaseFactory {

  private WiFiCommands m_wifiCmds;

  public OsServiceFactory(Context context){
    super(getAdvertisingClient(context));
  }

  @Override
  public WiFiCommands wifiCmds() {
    // Created on the first call and reused on every later call.
    if (m_wifiCmds == null)
      m_wifiCmds = new WiFiCmdsImpl(new WeFiWiFiMgr(SingleWeFiApp.getInstance().App()));
    return m_wifiCmds;
  }

  @Override
  public boolean getPartialDataCollection() {
    return EnginePrefs.getInstance().getPartialDataCollection();
  }

  private static AdvertisingIdClientItf getAdvertisingClient(Context context) {
    AdvertisingIdClientItf result = null;
    // When Google services are unavailable, the base factory receives null instead of a client.
    boolean isGoogleServiceAvailable = Global.isGoogleServiceAvailable(context);
    if (isGoogleServiceAvailable)
      result = new WeFiAdvertisingIdClient(context);
    return result;
  }
}
