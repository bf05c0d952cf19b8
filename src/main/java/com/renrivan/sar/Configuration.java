package com.renrivan.sar;

import com.renrivan.sar.data.SARConfigurationData;

/**
 * Configuration class of the SAR
 * This class is singleton class
 */
public class Configuration {
  /**
   * Whether data usage is counted.
   */
  private static final boolean COUNT_DATA_USAGE = true;
  /**
   * Whether the point count information is erased.
   */
  private static final boolean ERASE_TIMESTAMP_POINT_COUNT = false;
 
  /**
   * Time gap between popups, two days in ms.
   */
  private static final long POPUP_TIMEGAP = 172800000l;  
  /**
   * Whether main screen launches are counted.
   */
  private static final boolean COUNT_MAINSCREEN_LAUNCH = true;  
  /**
   * Whether hotspot list requests are counted.
   */
  private static final boolean COUNT_REQUEST_HOTSPOT = true;
  /**
   * Points added for a counted event.
   */
  private static final int POINT_TO_ADD = 10;
  
  /**
   * Time gap used after the user chooses remind me later.
   */
  private static final int REMIND_ME_LATER_TIMEGAP  = 24*60*60*1000;//one Day
  
  /**
   * Lazily created by getInstance and never replaced afterwards.
   */
  private static Configuration sConfiguration;
  
  /**
   * Static, so every caller shares one configuration object, and setConfigurationData on any
   * instance replaces it for all of them.
   */
  public static SARConfigurationData mConfigurationData;
  
  
  private Configuration(){}
  
  /**
   * Get the singleton class object
   * 
   * @return the instance
   */
  public synchronized static Configuration getInstance(){
    // getInstance is synchronized, so two threads cannot both see null here and create two
    // instances.
    if(null == sConfiguration){
      sConfiguration = new Configuration();
    }
    
    return sConfiguration;
  }

  public SARConfigurationData getConfigurationData() {
    return mConfigurationData;
  }

  /**
   * This writes the static field, not a per-instance one.
   */
  public void setConfigurationData(SARConfigurationData mConfigurationData) {
    Configuration.mConfigurationData = mConfigurationData;
  }
  
}
