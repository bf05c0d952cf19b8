package com.bratenor.conf;

import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

//-----------------------------------------------------------------
//
// WfConfig: An advanced Configuration Key/Value Containers Registry
//
//-----------------------------------------------------------------

public interface WfConfigItf
	extends WfUnknownItf
{
	//-----------------------------------------------------------
	// Add a config key supplier for a specific path in the hierarchy.
	// Note1: This function adds to the main configuration keys hierarchy
    // take care to avoid collisions with keys and path. Use typically
    // to create anything in the main config branch
	//-----------------------------------------------------------
	void                	AddSupplier(String path, WfConfigKeyItf rootKey) throws WfException;
    //-----------------------------------------------------------
    // Returns true iff a supplier is associated with a given path
    //-----------------------------------------------------------
    boolean              HasSupplier(String path);
    //-----------------------------------------------------------
	// Returns the defaults support
	//-----------------------------------------------------------
	WfConfDefaultsItf	GetDefaults();
    //-----------------------------------------------------------
	// Returns the config wrapper
	//-----------------------------------------------------------
	WfConfigWrapperItf	GetWrapper();
    //-----------------------------------------------------------
    // Create First key by path from root
    //-----------------------------------------------------------
    WfConfigKeyItf          CreateByAbsolutePath(String fullPath) throws WfException;
    //-----------------------------------------------------------
    // Get First key by path from root; return null if item does not exist
    //-----------------------------------------------------------
    WfConfigKeyItf          GetItemByAbsolutePath(String fullPath) throws WfException;
    //-----------------------------------------------------------
    // Create a config value object
    // NOTE: This value will not be by any means associated with
    // the config objects tree. It is for usages such as defaults
    // and anything requiring a config system aware value not
    // being resident in the tree (and thus, each and every of
    // its sub-components can be freely deleted)
    //-----------------------------------------------------------
    WfConfigValueItf CreateValue(TConfigValueType valType);   
    //-----------------------------------------------------------
    // Create a Name Value object
    // NOTE: This name value will not be by any means associated with
    // any hierarchy. It is for usages such as setting values.
	//
	// Note in addition that name/value pairs are typically created
	// when directly reading from a parser.
    //-----------------------------------------------------------
    WfConfigNameValueItf CreateNameValue(String name, WfConfigValueItf value);    
    //-----------------------------------------------------------
    // Get Value String; returns given default if variable does not exist (or invalid for String)
    //-----------------------------------------------------------
    String          GetString(String path, String valName, String def);
    //-----------------------------------------------------------
    // Get Long for key
    //-----------------------------------------------------------
    long            GetInt64(String path, String valName, long def);
    //-----------------------------------------------------------
    // Get Int32 for key
    //-----------------------------------------------------------
    int             GetInt32(String path, String valName, int def);
    //-----------------------------------------------------------
    // Get Boolean for key
    //-----------------------------------------------------------
    boolean            GetBoolean(String path, String valName, boolean def);
    //-----------------------------------------------------------
    // Get Value String; returns given default if variable does not exist (or invalid for String)
    //-----------------------------------------------------------
    String          GetString(WfConfigKeyItf key, String valName, String def);
    //-----------------------------------------------------------
    // Get Long for key
    //-----------------------------------------------------------
    long            GetInt64(WfConfigKeyItf key, String valName, long def);
    //-----------------------------------------------------------
    // Get Int32 for key
    //-----------------------------------------------------------
    int             GetInt32(WfConfigKeyItf key, String valName, int def);
    //-----------------------------------------------------------
    // Get Boolean for key
    //-----------------------------------------------------------
    boolean            GetBoolean(WfConfigKeyItf key, String valName, boolean def);
    //-----------------------------------------------------------
    // Set Value String
    //-----------------------------------------------------------
    void            SetString(String path, String valName, String val) throws WfException;
    //-----------------------------------------------------------
    // Set Long for key
    //-----------------------------------------------------------
    void            SetInt64(String path, String valName, long val) throws WfException;
    //-----------------------------------------------------------
    // Set Int32 for key
    //-----------------------------------------------------------
    void            SetInt32(String path, String valName, int val) throws WfException;
    //-----------------------------------------------------------
    // Set Boolean for key
    //-----------------------------------------------------------
    void            SetBoolean(String path, String valName, boolean val) throws WfException;
	//-----------------------------------------------------------
    // Add an observer for specific path (itself & others). Any
	// change notification on this path will be reported
    //-----------------------------------------------------------
    void            AddObserver(String path, WfConfigObserverItf observer) throws WfException;
    //-----------------------------------------------------------
    // Remove an observer for the given path
    //-----------------------------------------------------------
    void            RemoveObserver(String path, WfConfigObserverItf observer);
}
