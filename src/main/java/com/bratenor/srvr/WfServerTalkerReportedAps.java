package com.bratenor.srvr;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.WfHashMapIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.ApRes;
import wefi.cl.ScanResInfo;
import wefi.cl.WeFiHesConv;

//--------------------------------------------------------------------------------------
//Summary:
//Used for traffic reduction to prevent multiple updates for same access points.
//Keeps the aps already reported to the server, with the time they were reported,
//so we know which aps the server doesn't know about.
//--------------------------------------------------------------------------------------
public class WfServerTalkerReportedAps implements WfServerTalkerReportedApsItf ,WfServerTalkerReportedApsInternalItf
		, WfServerTalkerReportedApsSetterItf, WfConfigObserverItf 
{
	private final static String mModule = "ServerTalkerSql";  

	public final static String NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS = "/wefi/runtime/traffic_reduction/reportedAps";
	private final static int REPORTED_APS_MAX_SIZE_DEFAULT = 2000;
	private final static String VAL_NAME_MAX_REPORTED_APS = "max_reported_aps";
	/**
	 * A value of -1 turns off age-based removal; any other value is a period in minutes counted
	 * back from the update time stamp.
	 */
	private long mTplgyFreshPeriodMins;		//Save to calculate on which time stamp to remove the reported aps
	private int mMaxReportedAps;			//Save to check if array too big.
	/**
	 * Ordered oldest first, because records are only appended with the newest time stamp; age and
	 * size trimming both remove from index 0 and rely on this order.
	 */
	private ArrayList<WfReportedApRecord> mReportedApsByTime;	//mainly for remove from set
	/**
	 * Holds the same record objects as mReportedApsByTime, one per bssid; both collections must be
	 * changed together.
	 */
	private HashMap<Bssid, WfReportedApRecord> mReportedApsByBssid;	//mainly for remove from array and finding item
	private ApMgrInternalItf mApMgr;
	private WfReportedApDb mDb;
	private FileMgrItf mFileMgr;
	private CriticalLocker mLocker;
	
	//--------------------------------------------------------------------------------------
    //Summary:
    //Creates the instance and then registers it as config observer and loads the records.
    //--------------------------------------------------------------------------------------
    public static WfServerTalkerReportedAps Create(ApMgrInternalItf apMgr, CriticalLocker globalLocker)
    {
        // The constructor only stores references; registration with config and loading from disk
        // happen in Construct so the object exists before anything calls back into it.
        WfServerTalkerReportedAps self = new WfServerTalkerReportedAps(apMgr, globalLocker);
        self.Construct();
        return self;
    }
	
	/**
	 * Config registration failure is reported but does not stop loading, so the instance still
	 * works with the default maximum.
	 */
	private void Construct()
	{
		try
		{
			WfConfigItf conf = CoreFactory.GetConfig();
			conf.AddObserver(NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS, this);
		}
		catch(Throwable tr)
		{
			//-----------CRASH-----------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to add reported aps to config observer", tr, "");
			//-----------CRASH-----------------------------------
		}
		
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
        mFileMgr = fileFactory.CreateFileMgr();
        
		// The maximum must be read before loading so a later size check has a limit to compare
		// against.
		SetMaxReportedAps();
		LoadReportedAps();
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Will be called by create (need two step construction because both sides needs to refer to each other)
	//--------------------------------------------------------------------------------------
	private WfServerTalkerReportedAps(ApMgrInternalItf apMgr, CriticalLocker globalLocker)
	{
		mApMgr = apMgr;
		mLocker = globalLocker;
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Open DB and load records.
	//--------------------------------------------------------------------------------------
	private void LoadReportedAps()
	{
		mReportedApsByTime = new ArrayList<WfReportedApRecord>();
		mReportedApsByBssid = new HashMap<Bssid, WfReportedApRecord>();
		try
		{
			String rootDir = CoreFactory.GetWeFiRootDir();
			mDb = WfReportedApDb.Create(rootDir);
			if(mDb != null)
			{
				//Open for loaded but then close for remove old ap						
				mDb.OpenForUpdate(mFileMgr);
				
				mReportedApsByTime = mDb.GetRecordsList();
				
				// An empty list is used when the DB returns nothing, so later code can rely on
				// mReportedApsByTime being non-null.
				if(mReportedApsByTime == null)
				{
					//--------Not considered crash, maybe time can be null---------
					mReportedApsByTime = new ArrayList<WfReportedApRecord>();
				}
				
				//Put by bssid
				mReportedApsByBssid = new HashMap<Bssid, WfReportedApRecord>();
				
				int size = mReportedApsByTime.size();
				// The DB list order is taken as the time order; the bssid map is built from the
				// same objects so both collections share records.
				for(int i = 0; i < size; ++i)
				{
					WfReportedApRecord record = mReportedApsByTime.get(i);
					Bssid bssid = record.getBssid();
					mReportedApsByBssid.put(bssid, record);
				}
			}
		}
		catch(Throwable tr)
		{
			//-----------CRASH-----------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load reported aps", tr, "");
			//-----------CRASH-----------------------------------						
		}
		finally //Close DB
		{
			if(mDb != null)
			{
				mDb.Close();
			}
		}
		//Need to clean old aps on the condition (or not - it will be done later, no harm)
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//For each ap in scan update the hashmap and vector.
	//--------------------------------------------------------------------------------------
	@Override
	public void UpdateReportedList(ArrayList<ApRes> apList, long timeStamp)
	{
		//Should be in sql transaction, but if no sql can continue.
		int size = 0;
		// A null list is treated as empty, but old-record removal and the size check below still
		// run.
		if(apList != null)//Can be null
		{
			size = apList.size();
		}
		try
		{
			//Open here also, in order to make all SQL operations with same time stamp, with small risk
			if(mDb != null)
			{
				// All adds and time-stamp changes for this scan go into one transaction; an
				// exception skips SetTransactionSuccessful so EndTransaction discards them.
				mDb.OpenForUpdate(mFileMgr);
				mDb.BeginTransaction();
			}
			
			for(int i = 0; i < size; ++i)
			{
				ApRes apRes = apList.get(i);
				UpdateReportedAp(apRes, timeStamp);			
			}	
			
			if(mDb != null)
			{
				mDb.SetTransactionSuccessful();
			}
		}
		catch (Throwable tr) 
		{
			//-----------CRASH-----------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Transaction Failed", tr, "");
			//-----------CRASH-----------------------------------						
		}
		finally
		{
			// EndTransaction and Close run even after a failure so the DB is closed before the
			// next operation opens it.
			if(mDb != null)		//Needed for next operations
			{
				//If not successful it is not a problem, should not be harmful.
				try
				{
					mDb.EndTransaction();
				}
				catch (Throwable tr) 
				{
					//-----------CRASH--------------------------
					WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to end transmision", tr, "");
					//-----------CRASH--------------------------						
				}
				
				mDb.Close();					
			}
		}
		
		// Age removal runs first so the size limit only trims what is still fresh.
		RemoveOldReportedAps(timeStamp);//Remove old aps before checking the size
		
		// Example: with 2150 records and a maximum of 2000, the 150 oldest at the front of the
		// list are removed.
		CheckSizeLimit();//Can do it here becauce it uses the time stamps.
		
		LogAllReportedAps();
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//If maximum capacity exceeded, remove the oldest records
	//--------------------------------------------------------------------------------------
	private void CheckSizeLimit()
	{
		int size = mReportedApsByTime.size();
		int mMaxSize = mMaxReportedAps;
		
		try
		{
			// Negative or zero when under the limit, in which case the loop does nothing but the
			// transaction is still opened and ended.
			int numToDelete = size - mMaxSize;
			
			//Then remove first from array
			//For each removed from set, delete from disk			
			mDb.OpenForUpdate(mFileMgr);//Prevent open close opearation
			mDb.BeginTransaction();
			
			for(int i = 0; i < numToDelete; i++)
			{
				// Index 0 is the oldest record because the list is kept in time order.
				WfReportedApRecord record = mReportedApsByTime.remove(0);
				Bssid bssid = record.getBssid();
				mReportedApsByBssid.remove(bssid);
				
				if(mDb != null)
				{
					mDb.Remove(record);
				}
			}
			
			if(mDb != null)
			{
				mDb.SetTransactionSuccessful();
			}
		}
		catch (Throwable tr)
		{
			//-----------CRASH----------------------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to remove old reported ap (clean if size big)", tr, "Remove by time"); 
			//-----------CRASH----------------------------------------------						
		}
		finally
		{
			//If not successful it is not a problem, should not be harmful.
			try
			{
				mDb.EndTransaction();
			}
			catch (Throwable tr) 
			{
				//-----------CRASH--------------------------
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to end transmision", tr, "");
				//-----------CRASH--------------------------						
			}
			
			if(mDb != null)
			{
				mDb.Close();
			}
		}
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Check which are obsolete and remove them.
	//The array is kept sorted by time, so we go from start to end and stop when the time
	//is not old anymore.
	//--------------------------------------------------------------------------------------
	private void RemoveOldReportedAps(long timeStamp)
	{
		// Only the exact value -1 disables this; the field starts at 0, which makes every record
		// older than the current time stamp count as old.
		if(mTplgyFreshPeriodMins == -1)
		{
			return;//Removing by time is disabled
		}
		
		int size = mReportedApsByTime.size();
		// Stays equal to size when no fresh record is found, which means every record is old.
		int index = size;//Nothing found yet, no index
		long oldTimeStamp = getOldestTimeStamp(timeStamp);
		
		for(int i = 0; i < size; ++i)
		{
			WfReportedApRecord record = mReportedApsByTime.get(i);
			long recordTime = record.getTimeStamp();
			// A record exactly at the cutoff is kept, because the test is strictly less than.
			boolean isOld = (recordTime < oldTimeStamp);
			
			// The scan stops at the first fresh record; anything after it is assumed fresh since
			// the list is sorted.
			if(false == isOld)
			{
				index = i;
				break;
			}
		}
		
		if(index == size)//All are old, even though sorted still can check before going to delete
		{
			mReportedApsByTime.clear();
			// Records older than the cutoff have already been removed from the in-memory
			// collections; the DB is trimmed below by the same cutoff rather than record by
			// record.
			mReportedApsByBssid.clear();//This should be cleaned because all times are before this time
		}
		else
		{
			//Remove every ap that appears before timestamp
			for(int i = 0; i < index; ++i)
			{
				WfReportedApRecord record = mReportedApsByTime.remove(0);
				//Clean the hash too, the DB is cleaned by time below
				Bssid bssid = record.getBssid();
				mReportedApsByBssid.remove(bssid);
			}
		}
		
		//Remove by time stamp from file system
		if(mDb != null)
		{
			try
			{
				mDb.OpenForUpdate(mFileMgr);
				
				// The same cutoff as in memory is used so disk and memory drop the same records.
				mDb.removeOldTimeStamp(oldTimeStamp);
			}
			catch (Throwable tr)
			{
				//-----------CRASH----------------------------------------------
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "SQL Failed to remove old reported ap", tr, "Remove by time"); 
				//-----------CRASH----------------------------------------------						
			}
			finally
			{
				mDb.Close();
			}
		}
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Only if removed from hash, can remove from array.
	//--------------------------------------------------------------------------------------
	private boolean RemoveFromArray(WfReportedApRecord record)
	{
		boolean result = false;
		int index = -1;
		
		int size = mReportedApsByTime.size();
		for(int i = 0; i < size; ++i)
		{
			WfReportedApRecord arrRecord = mReportedApsByTime.get(i);
			//Should be same, becaue passed by ref
			if(record == arrRecord)
			{
				index = i;
				break;
			}
		}
		
		// A record found in the hash but not in the array means the two collections have drifted
		// apart; this is reported and the caller skips the update.
		result = (index != -1);
		
		if(result)
		{
			mReportedApsByTime.remove(index);
		}
		else
		{
			//-----------CRASH---------------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Record in the hash not in array", null, "");
			//-----------CRASH---------------------------------------			
		}
		
		return result;
	}

	private long getOldestTimeStamp(long timeStamp)
	{
		// Minutes are converted to milliseconds; for example 60 minutes with a time stamp of
		// 10,000,000 gives a cutoff of 10,000,000 - 3,600,000 = 6,400,000.
		long timeStraigt = timeStamp - (mTplgyFreshPeriodMins * 60 * 1000);
		return timeStraigt;
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Update if exists or not. From bssid to timeStamp.
	//If exists; Remove from set before changing the timeStamp, insert new timeStamp with bssid.
	//If not exists: add to set both times and bssids.
	//--------------------------------------------------------------------------------------
	private void UpdateReportedAp(ApRes apRes, long timeStamp) throws Exception
	{
		//Read ap details
		ScanResInfo scanInfo = apRes.getScanRes();
		// The bssid from the scan is converted to the Bssid type used as the map key, so lookups
		// match records loaded from the DB.
		Bssid bssid = WeFiHesConv.HessianToBssid(scanInfo.getBssid());
		//Try hash
		WfReportedApRecord record = mReportedApsByBssid.get(bssid);
		
		if(record == null)
		{
			UpdateNewAp(bssid, timeStamp);
		}
		else
		{
			UpdateExistsAp(record, timeStamp);
		}
	}
	
	private void UpdateNewAp(Bssid bssid, long timeStamp) throws Exception
	{
		WfReportedApRecord record = WfReportedApRecord.Create();
		record.setBssid(bssid);
		record.setTimeStamp(timeStamp);
		
		if(mDb != null)
		{
			// The record is written to the DB before it is added in memory, so a DB exception
			// leaves memory unchanged for this ap.
			mDb.Add(record);
		}
		
		mReportedApsByBssid.put(bssid, record);
		mReportedApsByTime.add(record);
		if(WfLog.mLevel >= 4)
		{
			String bssidStr = bssid.toString();
			if(WfLog.mLevel >= 4)
			{
				final String message = "Set new reported ap: "
										+ "bssid = " + bssidStr
										+ ", new time = " + timeStamp;
				WfLog.Debug(mModule, message);
			}		
		}
	}
	
	private void UpdateExistsAp(WfReportedApRecord record, long timeStamp) throws Exception
	{
		//Exists from certain time, in set we have this time stamp for this bssid, find it and remove
		//From set
		
		boolean result = RemoveFromArray(record);
		
		if(result)
		{
			if(WfLog.mLevel >= 5)
			{
				Bssid bssid = record.getBssid();
				String bssidStr = bssid.toString();
				long oldTime = record.getTimeStamp();
				if(WfLog.mLevel >= 5)
				{
					final String message = "Set reported ap timeStamp: "
											+ "bssid = " + bssidStr
											+ ", old time = " + oldTime
											+ ", new time = " + timeStamp;
					WfLog.Noise(mModule, message);
				}		
			}
				
			//Set the timeStamp in ap record
			record.setTimeStamp(timeStamp);
			//Add to set a new time stamp
			mReportedApsByTime.add(record);
			
			if(mDb != null)
			{
				//Replace in DB
				mDb.ChangeTimeStamp(record);				
			}
		}	
	}
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Returns true if any of the current aps (including shadowed) was not reported.
	//--------------------------------------------------------------------------------------
	@Override
	public boolean HasUnreportedApsInScan()
	{
		boolean ans = false;
		// Shadowed aps count too, so even one unreported shadowed ap returns true.
		ArrayList<AccessPointItf> lst = mApMgr.GetAccessPointsIncludingShadowed();
		for(int i = 0, size = lst.size(); i < size; i++)
		{
			AccessPointItf ap = lst.get(i);
			//Check if the ap bssid was reported
			boolean isReported = IsReported(ap);
			
			if(false == isReported)
			{
				ans = true;
				break;
			}
		}
		
		return ans;
	}
	
	private boolean IsReported(AccessPointItf ap)
	{
		boolean result = false;
		
		Bssid bssid = ap.GetBssid();
		WfReportedApRecord record = mReportedApsByBssid.get(bssid);
		
		result = ( record != null );
		
		if(!result)
		{
			if(WfLog.mLevel >= 4)
			{
				String bssidStr = bssid.toString();
				if(WfLog.mLevel >= 4)
				{
					final String message = "Found unreported ap: "
											+ "bssid = " + bssidStr;
					WfLog.Debug(mModule, message);
				}		
			}
		}
		return result;
	}
	
	//--------------------------------------------------------------------------------------
	//Summary: 
	//Sets the period after which reported aps are considered old.
	//--------------------------------------------------------------------------------------
	@Override
	public void SetTplgyFreshPeriodMins(long tplgyFreshPeriodMins)
	{
		mTplgyFreshPeriodMins = tplgyFreshPeriodMins;
		
		if(WfLog.mLevel >= 4)
		{
			final String message = "Reported Aps params: " 
						            + "TplgyFreshPeriodMins = " + mTplgyFreshPeriodMins; 
			WfLog.Debug(mModule, message);
		}		
	}
	
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value) 
	{
		// Config callbacks can come from another thread, so the shared locker guards the update of
		// mMaxReportedAps.
		synchronized(mLocker)
		{
			//Actually not expected
			SetMaxReportedAps();		
		}
	}
	
	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		//Nothing to do for now
	}
	
	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf  newValue)
	{
		synchronized(mLocker)
		{
			SetMaxReportedAps();
		}
	}
	
	@Override
	public void CleanAllReportedAps()
	{
		synchronized(mLocker)
		{
			// New empty collections replace the old ones in memory even if the DB removal below
			// fails.
			mReportedApsByBssid = new HashMap<Bssid, WfReportedApRecord>();
			mReportedApsByTime = new ArrayList<WfReportedApRecord>();

			try {
				mDb.OpenForUpdate(mFileMgr);
				mDb.RemoveAll();
				if(WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, "Removed all Reported Aps");
				}		
			} catch (Throwable tr)
			{
				//-----------CRASH----------------------------------------------
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to remove all Reported APs from DB", tr, ""); 
				//-----------CRASH----------------------------------------------						
			}
			finally
			{
				if(mDb != null)
				{
					mDb.Close();
				}
			}
		}
	}
	
	private void SetMaxReportedAps()
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		// If the config value is missing, the default of 2000 records is used.
		mMaxReportedAps = conf.GetInt32(NODE_PATH_TRAFFIC_REDUCTION_REPORTED_APS, VAL_NAME_MAX_REPORTED_APS, REPORTED_APS_MAX_SIZE_DEFAULT);

		if(WfLog.mLevel >= 4)
		{
			final String message = "Reported Aps params: " 
						            + "MaxReportedAps = " + mMaxReportedAps; 
			WfLog.Debug(mModule, message);
		}		
	}
		
	//==============================================================================================
	//---------------- Debug code------------------------------------------------------------------
	//==============================================================================================

	private void LogAllReportedAps()
	{
		// Debug only: each of the three dumps opens the DB or walks whole collections, so nothing
		// runs below level 5.
		if(WfLog.mLevel >= 5)
		{
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();

			LogAllReportedApsInMemoryByTime(timeFactory);
			LogAllReportedApsInMemoryByBssid(timeFactory);
			LogAllReportedApsInFileSystem(timeFactory);	
		}
	}
	
	private void LogAllReportedApsInMemoryByTime(TimeFactoryItf timeFactory)
	{
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(mModule, "Reported To Server:   Reported APs in memory by time:");
		}
				
		int size = mReportedApsByTime.size();
		for(int i = 0; i < size; ++i)
		{
			WfReportedApRecord record = mReportedApsByTime.get(i);
			LogRecord(timeFactory, record);
		}				
	}

	private void LogAllReportedApsInMemoryByBssid(TimeFactoryItf timeFactory)
	{
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(mModule, "Reported To Server:   Reported APs in memory by bssid:");
		}

		WfHashMapIterator<Bssid, WfReportedApRecord> iter = new WfHashMapIterator<Bssid, WfReportedApRecord> (mReportedApsByBssid);
				
		while(iter.hasNext())
		{
			Map.Entry<Bssid, WfReportedApRecord> entry = iter.next();
			WfReportedApRecord record = entry.getValue();
			
			LogRecord(timeFactory, record);
		}				
	}
	
	
	//--------------------------------------------------------------------------------------
	//Summary:
	//Read the records from the DB and log them.
	//--------------------------------------------------------------------------------------
	private void LogAllReportedApsInFileSystem(TimeFactoryItf timeFactory)
	{
		if(WfLog.mLevel >= 5)
		{
			WfLog.Noise(mModule, "Reported To Server:   Reported APs in Files:");
		}
			
		try
		{
			if(mDb != null)
			{
				mDb.OpenForUpdate(mFileMgr);
			
				
				// This reads from disk, so memory and DB contents can be compared in the log.
				ArrayList<WfReportedApRecord> records = mDb.GetRecordsList();
				
				if(records != null)
				{
					int size = records.size();
					for(int i = 0; i < size; ++i)
					{
						WfReportedApRecord record = records.get(i);
						LogRecord(timeFactory, record);
					}				
				}
			}
		}
		catch(Throwable tr)
		{
			//-----------CRASH-----------------------------------
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to log reported aps in file system", tr, "");
			//-----------CRASH-----------------------------------					
		}
		finally
		{
			if(mDb != null)
			{
				mDb.Close();					
			}
		}
	}

	private void LogRecord(TimeFactoryItf timeFactory, WfReportedApRecord record)
	{
		Bssid bssid = record.getBssid();
		String bssidStr = bssid.toString();
		long time = record.getTimeStamp();
		String timeStr = timeFactory.TimeString(time);

		if(WfLog.mLevel >= 5)
		{
			String message = "Reported To Server:      " + bssidStr + "   " + timeStr;
			WfLog.Noise(mModule, message);
		}			
		
	}
}
