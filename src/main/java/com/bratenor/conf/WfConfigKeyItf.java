package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

//-------------------------------
//
// WfConfigKeyItf ...
//
//-------------------------------

public interface WfConfigKeyItf
	extends WfUnknownItf
{
    //-----------------------------------------------------------
    // Get full path (from tree root to this key), for example: "func/debug"
    //-----------------------------------------------------------
    String GetFullPath();
	//-----------------------------------------------------------
    // Returns true iff this key is open
    //-----------------------------------------------------------
	boolean IsOpen();				
	//-----------------------------------------------------------
    // Delete tree below this key. You must be in an open mode for this
    //-----------------------------------------------------------
	boolean	RemoveSub(String name) throws WfException;
	//-----------------------------------------------------------
	// Open a key for operations on this key's item
	//-----------------------------------------------------------
	void	Open() throws WfException;
	//-----------------------------------------------------------
	// Close an opened key
	//-----------------------------------------------------------
	void	Close();

	//-----------------------------------------------------------
    // Create sub config key inside self key.
    // For example, to create the config hierarchy:
    // [REPORTING/CAP/MONITOR]
    // WfConfigKeyItf cap = conf.CreateByAbsolutePath("REPORTING/CAP");
    // WfConfigKeyItf monitor = cap.CreateSub("MONITOR");
    //-----------------------------------------------------------
    WfConfigKeyItf     CreateSub(String name) throws WfException;
    //-----------------------------------------------------------
    // Create sub config key array inside self key.
    //-----------------------------------------------------------
    WfConfigArrayItf   CreateSubArray(String name) throws WfException;
	//-----------------------------------------------------------
    // Get sub key of this key. Returns null if not exists; throws if
	// illegal key
    //-----------------------------------------------------------
	WfConfigKeyItf	 GetSub(String name) throws WfException;
	//-----------------------------------------------------------
    // Get sub key array for this key. Returns null if not exists; throws if
	// illegal key
    //-----------------------------------------------------------
	WfConfigArrayItf   GetSubArray(String name) throws WfException;
    //-----------------------------------------------------------
    // Get Values of key
    //-----------------------------------------------------------
    ArrayList<WfConfigNameValueItf>  GetValues() throws WfException;
    //-----------------------------------------------------------
    // Get Value String
    //-----------------------------------------------------------
    String          GetString(String valName) throws WfException;
    //-----------------------------------------------------------
    // Get Long for key
    //-----------------------------------------------------------
    Long            GetInt64(String valName) throws WfException;
    //-----------------------------------------------------------
    // Get Int32 for key
    //-----------------------------------------------------------
    Integer            GetInt32(String valName) throws WfException;
    //-----------------------------------------------------------
    // Remove a value from the config hierarchy
    //-----------------------------------------------------------
    void            RemoveValue(String valName) throws WfException;
    //-----------------------------------------------------------
    // Set Value String
    //-----------------------------------------------------------
    void            SetString(String valName, String val) throws WfException;
    //-----------------------------------------------------------
    // Set Long for key
    //-----------------------------------------------------------
    void            SetInt64(String valName, long val) throws WfException;
    //-----------------------------------------------------------
    // Set Int32 for key
    //-----------------------------------------------------------
    void            SetInt32(String valName, int val) throws WfException;
}
