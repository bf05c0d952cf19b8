package com.bratenor.core.sys;

import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.impl.WfWimaxMgr;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

/**
 * Holds the current systems state.
 * The system state changes at most events.
 *
 */
public class WfSystemStateMgr implements WfSystemStateMgrItf {
	
	/**
	 * Tag passed to every WfLog call of this class, so its log lines can be told apart.
	 */
	private static final String module = "WfSystemStateMgr";
	/*
	 * Current system state :
	 */
	private TDeviceOperationMode  mDeviceOperationMode = TDeviceOperationMode.DOM_NORMAL_MODE;			//  Normal or service device mode.
	private TPowerSupply          mPowerSupply         = TPowerSupply.PWS_DEVICE_BATTERY;					//  Device is powered by battery or AC power.
	private TScreenState          mScreenState         = TScreenState.SST_SCREEN_ON;							//  Device screen is on or off.
	private TScreenLock           mScreenLock          = TScreenLock.SLK_SCREEN_LOCKED;						//  Device state is locked or not.
	private TWiFiCardState        mWiFiCardState       = TWiFiCardState.WCD_SWITCHED_OFF;					//  Device Wi-Fi card state (switched off/switched on/not present/absent).
	private TCellCardState        mCellCardState       = TCellCardState.CCS_SWITCHED_OFF;					//  Device cellular card state (absent/switched off/switched on/present).
	private TBatteryChargingState mBatteryCharge       = TBatteryChargingState.BCH_UNKNOWN;					//  Battery charging state (charging/discharging/no power supply).
	/**
	 * Starts at -1 only until the constructor copies in the caller's value;
	 * SetBatteryChargePercent accepts only 0..100 afterwards, so -1 can come back only from
	 * Create.
	 */
	private int                   mBatteryPercent      = -1;                                          		// Battery charge percent.  -1=Unknown.
	
	/**
	 * Both switch times stay 0 until the first real state change, so a reader must treat 0 as
	 * never switched.
	 */
	private long                  mLastWifiSwitch      = 0;                                           		// LocalTime when last switch was triggered
	private long                  mLastScreenSwitch    = 0;                                           		// LocalTime when last switch was triggered

    /*
     *  Observers:
     */
    private ArrayList<WfSystemStateMgrObserverItf>         mObserverList;		// registered observers to system state change notifications
    /**
     * FIFO queue: each setter appends under the lock, and NotifyObservers drains it outside the
     * lock, so observers run without this object's monitor held.
     */
    private ArrayList<WfNotifySystemStateItf>              mNotifList;			// pending system state change notifications
    
    /*
     *  System objects:
     */
    private WfSystemRequestProviderItf                     mSystemRequestProvider;
	private WfCellMgr 			mCellMgr;
	private WfWimaxMgr 			mWimaxMgr;
	private ApMgr 				mApMgr;
    
    /**
     * Create and return object
     * @param systemRequestProvider	-	System request provider object, to retrieve
     * 									additional information from the system.
     * @param deviceOperationMode	-	The initial device operation mode. 
     * @param powerSupply			-	The initial power supply state.
     * @param screenState			-	The initial screen state.
     * @param screenLock			-	The initial screen locking state.
     * @param wifiCardState			-	Whether WiFi is on,off,etc.
     * @param cellCardState			-	Whether Cell is on,off,etc.
     * @param batteryChargingState	-	The initial battery state.
     * @param batteryChargingPercent-	The percentage of battery that is still charged.
     * @param cellMgr 				-	The Cell manager
     * @param wimaxMgr 				-	The WiMAX manager
     * @param apMgr 					-	The AP manager
     * @return object
     */
	public static WfSystemStateMgr Create(
			WfSystemRequestProviderItf systemRequestProvider,
			TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply,
			TScreenState screenState, TScreenLock screenLock,
			TWiFiCardState wifiCardState, TCellCardState cellCardState,
			TBatteryChargingState batteryChargingState,
			int batteryChargingPercent,
			WfCellMgr cellMgr, WfWimaxMgr wimaxMgr,
			ApMgr apMgr) {
		
		// Two-phase creation: the constructor only copies arguments, and Construct builds the
		// lists afterwards.
		WfSystemStateMgr self = new WfSystemStateMgr(systemRequestProvider, deviceOperationMode, powerSupply,
				  screenState, screenLock,
				  wifiCardState, cellCardState, batteryChargingState, batteryChargingPercent,
				  cellMgr, wimaxMgr, apMgr);
		self.Construct();
		return self;
	}
    
    /**
     * Arguments are stored as given, with no null or range checks; the cell, WiMAX and AP managers
     * must be non-null before GetDeviceActiveConnectionType is called.
     */
    private WfSystemStateMgr(
	          WfSystemRequestProviderItf		systemRequestProvider,
	          TDeviceOperationMode  			deviceOperationMode,
	          TPowerSupply          			powerSupply,
	          TScreenState          			screenState,
	          TScreenLock           			screenLock,
	          TWiFiCardState        			wifiCardState,
	          TCellCardState        			cellCardState,
	          TBatteryChargingState 			batteryChargingState,
	          int                   			batteryChargingPercent,
	          WfCellMgr             			cellMgr,
	          WfWimaxMgr            			wimaxMgr,
	          ApMgr                				apMgr)
    {
        mSystemRequestProvider = systemRequestProvider;
        
        
        mDeviceOperationMode = deviceOperationMode;
        mPowerSupply = powerSupply;
        mScreenState = screenState;
        mScreenLock = screenLock; 
        mWiFiCardState = wifiCardState;
        mCellCardState = cellCardState;
        mBatteryCharge = batteryChargingState;
        mBatteryPercent = batteryChargingPercent;
        mCellMgr = cellMgr;
        mWimaxMgr = wimaxMgr;
        mApMgr = apMgr;
    }
    
    /**
     * Both lists must exist before any setter runs, because AddNotification and
     * ExtractNotification use mNotifList without creating it.
     */
    private void Construct(){
        mObserverList = CreateObserverList();
        mNotifList = CreateNotificationList();
    }

    // WfSystemStateMgrItf
    
	/**
	 * Add the observer to system state changes.
	 * @param observer observer object
	 */
	@Override
	public void AddObserver(WfSystemStateMgrObserverItf observer) {
        // The same monitor guards the observer list and the notification queue, so a list copy
        // never sees a half-finished add.
        synchronized(this) {
            if (null == mObserverList) {
            	mObserverList = CreateObserverList();
            }
            // Verify that the observer is not already in the list
            final int numObservers = mObserverList.size();
            for(int i=0;i<numObservers;i++) {
                final WfSystemStateMgrObserverItf curObserver = mObserverList.get(i);
                // Duplicates are matched by identity, not equals(); a second add of the same
                // object is reported and dropped, so each observer is notified once per change.
                if (curObserver == observer) {
                	WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
                                    "Same System State Manager observer added twice", null, "");
                	return;
                }
            }
            // Now add it:
            mObserverList.add( observer );
        }
    }

	/**
	 * Remove the observer from observer list of system state changes
	 * @param observer observer object
	 */
	@Override
	public void RemoveObserver(WfSystemStateMgrObserverItf observer) {
        synchronized(this) {
            if (null != mObserverList) {
	            final int numObservers = mObserverList.size();
	            // Scans from the end; with no duplicates possible, the first match is the only
	            // one, and the method returns right after the removal.
	            for(int i = numObservers; i > 0; ) {
	            	i--;
	                final WfSystemStateMgrObserverItf curObserver = mObserverList.get(i);
	                if (curObserver == observer) {
	                    mObserverList.remove(i);
	                    return;
	                }
	            }
            }
            // If we reach here then observer was not in the list; it is ignored.
        }
    }

    /**
     * @return Operation mode (normal/service)
     */
	@Override
	public TDeviceOperationMode GetDeviceOperationMode() {
    	// Getters read without the lock; the value may lag behind a concurrent setter.
    	return mDeviceOperationMode;
    }

    /**
     * Set the device "operation mode".
     * @param value
     */
	@Override
	public void SetDeviceOperationMode(TDeviceOperationMode value) {
        synchronized(this) {
        	// Unlike the other setters, there is no equality check here, so setting the same mode
        	// still queues a notification.
        	mDeviceOperationMode = value;
            
			WfNotifyDeviceOperationMode notif=WfNotifyDeviceOperationMode.Create(value);
    		WfNotifySystemStateItf notifyItf=notif;
    		AddNotification(notifyItf);
        }
        
        // Called outside the synchronized block so observer callbacks cannot deadlock against this
        // object's monitor.
        NotifyObservers();
    }

    /**
     * @return The current power source
     */
	@Override
	public TPowerSupply GetPowerSupply() {
        return mPowerSupply;
    }

    /**
     * Keep the new power source
     * @param value - the new power source
     */
	@Override
	public void SetPowerSupply(TPowerSupply value){
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Set power supply: ").append(value));
		}
        synchronized(this) {
        	// An unchanged value returns before NotifyObservers, so no observer hears about
        	// repeats.
        	if ( mPowerSupply == value ) {
            	if (WfLog.mLevel >= 2){
            		WfLog.Warn(module, "Setting power supply to the old value. Ignored.");
            	}
            	return;
            }
        	mPowerSupply = value;
    		WfNotifyPowerSupply notif=WfNotifyPowerSupply.Create(value);
    		WfNotifySystemStateItf notifyItf=notif;
    		AddNotification(notifyItf);
        }
        
        NotifyObservers();
    }

    /**
     * @return Current state of the screen - switched on/off
     */
	@Override
	public TScreenState GetScreenState() {
        return mScreenState;
    }

    /**
     * @return the current lock state of the screen - locked/unlocked.
     */
	@Override
	public TScreenLock GetScreenLock() {
		return mScreenLock;
    }

    /**
     * Set the new state and lock values.
     * @param state - the new screen state
     * @param lock - the new lock state
     */
	@Override
	public void SetScreenState(TScreenState state, TScreenLock lock) {
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Set screen state: ").append(state).append(",lock=").append(lock));
		}
        synchronized(this) {
        	// Only the screen state is compared here: if the state is unchanged, the lock argument
        	// is dropped too, even when it differs from the stored lock.
        	if ( mScreenState == state ) {
            	if (WfLog.mLevel >= 2){
            		WfLog.Warn(module, "Setting screen state to the old value. Ignored.");
            	}
              return;
            }

            // The timestamp changes only on a real state change, so GetLastScreenSwitchLocalTime
            // keeps the time of the last actual flip.
            mLastScreenSwitch = LocalTime();
            mScreenState = state;
    		WfNotifyScreenState notif=WfNotifyScreenState.Create(state);
    		WfNotifySystemStateItf notifyItf=notif;
    		AddNotification(notifyItf);
            // The screen-state notification is queued before the lock notification, so observers
            // see state first, then lock, in a single drain.
            if ( mScreenLock != lock ){
            	DoSetScreenLock(lock);
            }
        }
        
        NotifyObservers();
    }

    /**
     * Sets the screen lock state- locked/unloched.
     * @param lock the new lock state of the screen.
     */
	@Override
	public void SetScreenLock(TScreenLock lock) {
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Set screen lock: ").append(lock));
		}
        synchronized(this) {
         	// DoSetScreenLock runs under the lock it needs; NotifyObservers still runs even when
         	// the lock value was unchanged, which just finds an empty queue.
         	DoSetScreenLock(lock);
        }
        
        NotifyObservers();
    }
    
    /**
     * Callers must hold this object's monitor; the method checks and updates mScreenLock without
     * taking it itself.
     */
    private void DoSetScreenLock(TScreenLock lock)
    {
      if ( mScreenLock == lock ){
      	if (WfLog.mLevel >= 2){
      		WfLog.Warn(module, "Setting screen lock to the old value. Ignored.");
      	}
        return;
      }
      mScreenLock = lock;
	  WfNotifyScreenLock notif = WfNotifyScreenLock.Create(lock);
	  WfNotifySystemStateItf notifyItf = notif;
	  AddNotification(notifyItf); 
    }
    
    /**
     * @return current state of the WiFi card - switched on/off
     */
	@Override
	public TWiFiCardState GetWiFiCardState() {
        return mWiFiCardState;
    }

    /**
     * Set a new state of WiFi card . Update time if state is different then previous.
     * When the card is switched off, rx and tx are reported as -1.
     * @param value the new state of Wi-Fi card
     * @param rx received bytes counter
     * @param tx transmitted bytes counter
     */
	@Override
	public void SetWiFiCardState(TWiFiCardState value, long rx, long tx) {
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Set Wi-Fi card state: ").append(value));
		}
        synchronized(this) {
        	if ( mWiFiCardState == value ) {
                	if (WfLog.mLevel >= 2){
                		WfLog.Warn(module, "Setting Wi-Fi card state to the old value. Ignored.");
                	}
                return;
            }
            mLastWifiSwitch = LocalTime();
            mWiFiCardState  = value;
            // A switched-off card reports rx and tx as -1, whatever counters the caller passed in.
            if (mWiFiCardState == TWiFiCardState.WCD_SWITCHED_OFF) {
                rx = -1;
                tx = -1;
            }
    		WfNotifyWiFiCardState notif=WfNotifyWiFiCardState.Create(value, rx, tx);
		    WfNotifySystemStateItf notifyItf = notif;
    		AddNotification(notifyItf);
        }
        
        NotifyObservers();
    }

    /**
     * @return current state of the mobile network card - switched on/off
     */
	@Override
	public TCellCardState GetCellCardState() {
        return mCellCardState;
    }

    /**
     * Set the new cell card state.
     * When the card is switched off, rx and tx are reported as -1.
     * @param value the new card state
     * @param rx received bytes counter
     * @param tx transmitted bytes counter
     */
	@Override
	public void SetCellCardState(TCellCardState value, long rx, long tx) {
		if (WfLog.mLevel >= 4){
			WfLog.Debug(module, new StringBuilder("Set cell card state: ").append(value));
		}
        synchronized(this) {
        	if ( mCellCardState == value ) {
                	if (WfLog.mLevel >= 2){
                		WfLog.Warn(module, "Setting cell card state to the old value. Ignored.");
                	}
                return;
            }
            // Unlike the Wi-Fi setter, no switch time is recorded for the cell card.
            mCellCardState = value;
            if (mCellCardState == TCellCardState.CCS_SWITCHED_OFF) {
                rx = -1;
                tx = -1;
            }
            WfNotifyCellCardState notif = WfNotifyCellCardState.Create(value, rx, tx);
            WfNotifySystemStateItf notifyItf = notif;
            AddNotification(notifyItf);
        }
        
        NotifyObservers();
    }

	/**
	 * Sets battery charge percent
	 */
	@Override
	public void SetBatteryChargePercent(int value) {
		// Out-of-range values such as -5 or 101 are logged and dropped without touching the state
		// or notifying anyone.
		if( (value < 0) || (value > 100) ){
			if (WfLog.mLevel >= 1){
				WfLog.Err(module, new StringBuilder("Bad battery charge percent: ").append(value));
			}
			return;
		}
		synchronized(this){
			if( mBatteryPercent == value )
				return;
			if (WfLog.mLevel >= 4){
				WfLog.Debug(module, new StringBuilder("New battery charge rate: ").append(mBatteryPercent).append("->").append(value));
			}
			mBatteryPercent = value;
            WfNotifyBatteryChargingPercent notif = WfNotifyBatteryChargingPercent.Create(value);
            WfNotifySystemStateItf notifyItf = notif;
            AddNotification(notifyItf);
		}
		NotifyObservers();
	}

	/**
	 * @return battery charging percent.
	 */
	@Override
	public int GetBatteryChargePercent() {
		return mBatteryPercent;
	}

    /**
     * Set the current battery state - charge/discharge/no power supply.
     * @param value
     */
	@Override
	public void SetBatteryCharge(TBatteryChargingState value) {
        synchronized(this) {
            if (mBatteryCharge == value)
                return;
    		if (WfLog.mLevel >= 4) {
    			WfLog.Debug(module, new StringBuilder("New battery charge state: ").append(mBatteryCharge).append("->").append(value));
    		}
            mBatteryCharge = value;
            WfNotifyBatteryChargingState notif = WfNotifyBatteryChargingState.Create(value);
            WfNotifySystemStateItf notifyItf = notif;
            AddNotification(notifyItf);
        }
        
        NotifyObservers();
	}

    /**
     * @return battery charging state - charge/discharge/no power supply/insufficient data.
     */
	@Override
	public TBatteryChargingState GetBatteryCharge() {
        return mBatteryCharge;
    }

	/**
	 * @return the current mobile hotspot network state.
	 */
	@Override
	public TMobileHotspotState GetMobileHotspotState() {
		// Not cached; each call asks the request provider, so the result is always live.
		return mSystemRequestProvider.GetMobileHotspotState();
	}
    
    /**
     * @return Time when last screen switch occoured.
     */
	@Override
	public long GetLastScreenSwitchLocalTime() {
        return mLastScreenSwitch;
    }

    /**
     * @return Time when last WiFi switch occoured.
     */
	@Override
	public long GetLastWifiSwitchLocalTime() {
        return mLastWifiSwitch;
    }
	
	/**
	 * Get currently active connection type, Cellular or Wi-Fi. The Wi-Fi connection has priority over the cellular one
	 * @return currently active connection type
	 */
	@Override
	public TConnType GetDeviceActiveConnectionType() {
		boolean	isCellConnected = mCellMgr.IsCellConnected();
		boolean	isWimaxConnected = mWimaxMgr.IsWimaxConnected();
		boolean hasWifiIpConnection = mApMgr.HasWiFiIpConnection();
		
		// Wi-Fi is the default; cell is chosen only when cell or WiMAX is connected and Wi-Fi has
		// no IP connection. Example: cell on and Wi-Fi with an IP gives CNT_WIFI; nothing
		// connected also gives CNT_WIFI.
		TConnType activeConnType = TConnType.CNT_WIFI; // in case of mid-state indicating potential WiFi connection set the connection type to WiFi
        if ( (isCellConnected || isWimaxConnected) && !hasWifiIpConnection ) {
        	activeConnType=TConnType.CNT_CELL;
        }
		
    	return activeConnType;
	}
    
    // Notifier Funcions:
    private void NotifyObservers(){
        
    	// Works on a snapshot, so observers may add or remove themselves during a callback without
    	// disturbing this loop.
    	ArrayList<WfSystemStateMgrObserverItf> observers=DuplicateObserverList();
    	
        // Drains the whole queue, including notifications queued by other threads or by observers
        // reacting to earlier ones, until ExtractNotification returns null.
        while (true){
        	WfNotifySystemStateItf notif = ExtractNotification();
            if (null == notif) {
                return;
            }
            int numObservers = observers.size();
            for(int n=0;n<numObservers;n++){
            	WfSystemStateMgrObserverItf observer=observers.get(n);
            	notif.TellObserver(observer);
            }
        }
    };
    
    private void AddNotification(WfNotifySystemStateItf notif){
        synchronized (this) {
            if ( null == mNotifList ){
            }
            // mNotifList is used as is, so it must already have been created by Construct.
            mNotifList.add( notif );
        }
    }
    
    private WfNotifySystemStateItf ExtractNotification(){
    	synchronized (this) {
        	WfNotifySystemStateItf notif=null;
    		// Taking the first item keeps notifications in the order they were queued.
    		if (mNotifList.size() > 0) {
    			notif = mNotifList.get(0);
                mNotifList.remove(0);
    		}
    		return notif;
        }
    }
    
    private ArrayList<WfSystemStateMgrObserverItf> DuplicateObserverList() {
        synchronized(this) {
            ArrayList<WfSystemStateMgrObserverItf> dup=CreateObserverList();
            int size=mObserverList.size();
            for(int n=0;n<size;n++){
            	WfSystemStateMgrObserverItf observer=mObserverList.get(n);
                dup.add(observer);
            }
            return dup;
        }
    };

    private static ArrayList<WfSystemStateMgrObserverItf> CreateObserverList(){
    	ArrayList<WfSystemStateMgrObserverItf> lst=new ArrayList<WfSystemStateMgrObserverItf>();
        return lst;
    }
    
    private static ArrayList<WfNotifySystemStateItf> CreateNotificationList(){
        ArrayList<WfNotifySystemStateItf> lst=new ArrayList<WfNotifySystemStateItf>();
        return lst;
    }
    
    /**
     * Local time comes from the global time factory, so tests or other code that replace the
     * factory also change the recorded switch times.
     */
    private static long LocalTime(){
		TimeFactoryItf itf=TimeGlobals.GetFactory();
		long time=itf.LocalTime();
		return time;
	}

    /**
     * Tell the cell manager whether mobile data is available.
     * @param enabled
     */
    @Override
    public void SetMobileDataAvailable(boolean enabled){
    	synchronized (this) {
    		// With no cell manager the data-availability flag is silently dropped.
    		if(null != mCellMgr){
    			mCellMgr.SetDataAvailable(enabled);
    		}
    	}
    }

	

}
