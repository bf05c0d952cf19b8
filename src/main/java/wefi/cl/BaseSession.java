/*
 * Serializable base record of one session: identifiers, timing and mode values, battery and
 * counter bytes, and references to nested cell, WiMAX, Wi-Fi, location, rectangle and OS objects
 * plus an array of CnrScan entries. Every accessor stores or returns the value as given, with no
 * range checks or copies, so callers must do any validation. ConnSession extends this class and
 * CellSession extends ConnSession, so these fields are written as part of every subclass instance
 * when it is serialized.
 */
package wefi.cl;

import java.io.Serializable;

/**
 * 
 * This class contains the "Session" base information sent from the Client to the server
 * "Create Session" Client-to-Server API
 *
 */
public class BaseSession implements Serializable
{
	/**
	 * Java serialization writes every non-transient field below, so each non-null nested object
	 * must itself be serializable or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	private String    				pkg;
	private long					appVer;
	private long					duration;
	private int						provId;
	private long					wefiVersion;
	private int						connectionMode;
	private int						sessType;
	private byte					crashState; 
	private long					connectionId;
	private long					parentConnId;
	private int						group;
	private String                  groups;
	private CellData				cellData;
	private WimaxData				wimaxData;
	private SessionRect				rect;
	private long					crTmSrvr; 
	private long					crTmLcl;
	private WifiData				wifiData;	
	private byte  					batteryPercentBegin;
	private byte  					batteryPercentEnd;
	private byte  					batteryCharge;
	private CnrScan[]				cnrList;
	private LocationAndAccuracy		location;
	private	int						distance;
	private OsVersion				osVersion;
	private byte bgFetchCount;
    private byte locChangeCount;

	// Getters / Setters region start
	
	public	String  getPackageName           ()                     {	return pkg;  	    }
	/**
	 * Writes pkg, which getPackageName returns; the version pair below maps to appVer in the same
	 * way, so the accessor names do not match the field names.
	 */
	public	void 	setPackageName           (String  packageName)  {	pkg = packageName;	}
	public	long 	getPackageVersion        ()                     {	return appVer;  	    }
	public	void 	setPackageVersion        (long  packageVersion)  {	appVer = packageVersion;	}
	public	long 	getDuration         	()                     {	return duration;  		}
	public 	void 	setDuration         	(long  duration)  	    {	this.duration = duration; 	}
	public	int 	getProvId                ()                     {	return provId;  	    }
	public	void 	setProvId                (int  provId)  	    {	this.provId = provId;	    }
	public	long 	getWefiVersion           ()                     {	return wefiVersion;  	}
	public	void 	setWefiVersion           (long  wefiVersion)   	{	this.wefiVersion = wefiVersion; 	}
	public	int 	getConnectionMode        ()                     {	return connectionMode;  	}
	public	void 	setConnectionMode        (int  connectionMode)  	{	this.connectionMode = connectionMode; 	}
	public	int 	getSessType              ()                     {	return sessType;  		}
	public	void 	setSessType              (int  sessType)  		{	this.sessType = sessType; 	}
	public	byte  	getCrashState            ()                     {	return crashState;  	}
	public	void  	setCrashState            (byte crashState)  	{	this.crashState = crashState;   	}
	public	long 	getConnectionId          ()                     {	return connectionId;  	}
	public	void 	setConnectionId          (long  connectionId)  	{	this.connectionId = connectionId;   	}

	public	long 	getParentConnId          ()                     {	return parentConnId;  	}
	public	void 	setParentConnId          (long  parentConnId)  	{	this.parentConnId = parentConnId; 	}
	/**
	 * group (an int) and groups (a String) are independent fields; setting one leaves the other
	 * unchanged.
	 */
	public 	int		getGroup				  ()					{	return group;		   } 
	public 	void 	setGroup				  (int group)			{	this.group = group;	   }		
	public 	String 	getGroups				  ()					{	return groups;		   }  
	public 	void 	setGroups				  (String groups)		{	this.groups = groups;  }	

	public 	 CellData getCellData()                             {   return cellData;   }
	public 	 void   setCellData(CellData cellData)	            {	this.cellData = cellData; }

	public 	 SessionRect getRect()                              {   return rect;   }
	public 	 void  setRect(SessionRect rect)					{	this.rect = rect;   }
	
	/**
	 * crTmSrvr and crTmLcl are two independent longs; neither setter touches the other, so keeping
	 * them consistent is up to the caller.
	 */
	public 	 long getCrTmSrvr                            ()		{  return crTmSrvr; }
	public 	 void setCrTmSrvr                            (long crTmSrvr){this.crTmSrvr = crTmSrvr;   }
	public 	 long getCrTmLcl                            ()	{  return crTmLcl; }
	public 	 void setCrTmLcl                            (long crTmLcl){this.crTmLcl = crTmLcl;   }

	public 	 WifiData getWifiData()                            {  return wifiData; }
	public 	 void  setWifiData(WifiData wifiData){	this.wifiData = wifiData;   }
	
	/**
	 * The three battery values are bytes holding -128 to 127; an int cast down to byte wraps, for
	 * example (byte)130 is -126.
	 */
	public	byte  	getBatteryPercentBegin     ()           	   		{	return batteryPercentBegin;   }
	public	void  	setBatteryPercentBegin     (byte  batteryPercentBegin)   	{	this.batteryPercentBegin = batteryPercentBegin;   	}
	public	byte  	getBatteryPercentEnd       ()           	   		{	return batteryPercentEnd;   }
	public	void  	setBatteryPercentEnd       (byte  batteryPercentEnd)  	{	this.batteryPercentEnd = batteryPercentEnd;   	}
    public	byte  	getBatteryCharge           ()           	   		{	return batteryCharge;   }
	public	void  	setBatteryCharge           (byte  batteryCharge)  	{	this.batteryCharge = batteryCharge;   	}
	
	/**
	 * Returns the stored array itself, not a copy, so element changes show both here and to
	 * whichever caller passed the array to setCnrList.
	 */
	public CnrScan[] getCnrList() 
	{
		return cnrList;
	}
	public void setCnrList(CnrScan[] cnrList) {
		this.cnrList = cnrList;
	}
	public WimaxData getWimaxData() {
		return wimaxData;
	}
	public void setWimaxData(WimaxData wimaxData) {
		this.wimaxData = wimaxData;
	} 

	/**
	 * The location is held by reference, so changing the passed LocationAndAccuracy afterwards
	 * changes what this session serializes.
	 */
	public LocationAndAccuracy getLocation() {
		return location;
	}
	public void setLocation(LocationAndAccuracy location) {
		this.location = location;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public OsVersion getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(OsVersion osVersion) {
		this.osVersion = osVersion;
	}
	/**
	 * A byte counter tops out at 127; incrementing past it wraps to -128, so counts above 127
	 * cannot be carried.
	 */
	public byte getBgFetchCount() {
		return bgFetchCount;
	}
	public void setBgFetchCount(byte bgFetchCount) {
		this.bgFetchCount = bgFetchCount;
	}

	public byte getLocChangeCount() {
		return locChangeCount;
	}
	public void setLocChangeCount(byte locChangeCount) {
		this.locChangeCount = locChangeCount;
	}
    
}
