package com.renrivan.sar;

/**
 *This class define the constants which will be used by SAR
 */
public class SARConstants {
  
  /**
   * Local logging switch.
   */
  public static final boolean LOCAL_LOG = false;
  
  /**
   * constants related to messaging framework
   */
  public static final int INIT_SAR = 1;
  
  /**
   * Key marking that the user has already rated the app.
   */  
  public static final String ALREADY_RATED = "ALREADY_RATED";
  /**
   * Key marking that the user chose to be reminded later.
   */
  public static final String REMIND_ME_LATER = "REMIND_ME_LATER";
 /** 
  * Default configuration bundle name
  *  */
 public static final String CONFIG_FILE_NAME="rating_defaultConfiguration.jsn";
 /** 
  * Default config directory name
  *  */
 public static final String CONFIG_DIR_NAME="sarconfig";
 /** 
  * sar's configuration file name
  *  */
 public static final String SAR_CONF_FILE="sar.conf";
 /**
  * in ms, Connection timeout parameter
  */
 public static final int CONNECTION_TIMEOUT=60000;
 /**
  * default config location
  */
 public static final String DEFAULT_CONFIG_LOGATION="http://config-server.example/app/config/apprating";
 /**
  * Http request ID to get config file
  */
 public static final int REQUEST_CONFIG_FILE=101;

 /**
  * Point levels at which the SAR dialog is shown
  */
 public static final int POINT_TRIGGER_FIRST = 10;
 
 /**
  * The second point level at which the dialog is shown.
  */
 public static final int POINT_TRIGGER_SECOND = 20;
 
 /**
  * The third and last fixed point level.
  */
 public static final int POINT_TRIGGER_THIRD = 50; 
 
 /**
  * SAR Related Error Messages
  */
 public static final String ILLEGAL_CONTEXT = "Context cannot be null";
 
 /**
  * Keys of the application and rating dialog properties.
  */
 public static final String SAR_APPLICATION_PACKAGE = "application_package";
 /**
  * The property values are keys, not the text shown; the text is looked up under them.
  */
 public static final String SAR_DIALOG_TITLE = "dialog_title";
 public static final String SAR_DIALOG_MESSAGE = "dialog_message";
 public static final String SAR_DIALOG_POSITIVE_BUTTON_TEXT = "positive_button_text";
 public static final String SAR_DIALOG_NEGATIVE_BUTTON_TEXT = "negative_button_text";
 public static final String SAR_DIALOG_NEUTRAL_BUTTON_TEXT = "neutral_button_text";
 /**
  * Unlike the keys above, this value is the same as the constant's name.
  */
 public static final String SAR_DIALOG_SHOW_REMIND_ME = "SAR_DIALOG_SHOW_REMIND_ME";
}
