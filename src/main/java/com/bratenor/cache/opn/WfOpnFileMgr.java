/*
 * Manages the OPN-type cache files kept by the base WfSimpleCacheFilesMgr and adds one optional
 * built-in file as a fallback. Create sets up the base manager and then loads the built-in file
 * from a directory that UpgradeOpnFile fills from an installation file. Every lookup gets its file
 * list from GetOpnFiles, which prefers the base class's loaded files and falls back to the
 * built-in list. Only the first file is queried, with a warning when more exist. The clone methods
 * build new collections from Clone() of each record.
 */
package com.bratenor.cache.opn;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfOpnFileMgr extends WfSimpleCacheFilesMgr
    {
    /**
     * Appended directly to the normalized directory to form the built-in path.
     */
    private static final String BUILT_IN_FILE_NAME = "OPN_built_in.bin";
    /**
     * Used when Create is given a maxFiles of zero or less.
     */
    private static final int MAX_FILES_DEFAULT = 1;
    private static final String module = "CommCache";
    /**
     * Stays null when there is no built-in file or its load failed, so GetOpnFiles can return null
     * and every caller checks for it.
     */
    private ArrayList<WfCacheFileItf> mBuiltInFiles = null;

    /**
     * A null newFilePath does nothing. Otherwise the directory is created if needed and the file
     * is copied under the fixed built-in name. An IOException is rethrown as a logged WfException,
     * and the file manager is closed in every case.
     */
    public static void UpgradeOpnFile(String builtInDir, String newFilePath) throws WfException
	{
    	if (newFilePath != null)
	    	{
	    	FileFactoryItf factory = FileGlobals.GetFactory();
	    	FileMgrItf fm = factory.CreateFileMgr();
	    	try
		    	{
		    	fm.Open();
		    	if (!fm.FolderExists(builtInDir))
			    	fm.MkDir(builtInDir);
		    	String dest = BuiltInFullPath(builtInDir);
		    	// An existing built-in file always wins; it is not compared with the installation
		    	// file, so the copy happens only on the first install.
		    	if (fm.FileExists(dest))
			    	{
			    	// we already have a file!
			    	if (WfLog.mLevel >= 4)
				    	WfLog.Debug(module, "Folder already contains a built-in OPN file. Ignoring installation file");
			    	}
		    	else
			    	{
			    	// copy the installation file into the built-in folder
			    	if (WfLog.mLevel >= 4)
				    	WfLog.Debug(module, "Copying OPN file from installation: " + newFilePath + "-->" + dest);
			    	fm.CopyFile(newFilePath, dest);
			    	}
		    	} 
		    catch (IOException e)
			    {
				// Only IOException is wrapped; a WfException from the file manager calls passes
				// through unchanged.
				throw WfLog.LogThrowable("WfOpnFileMgr", new WfException(e.toString()));		    	
			    }
		    finally
		    	{
        		Close(fm);
		    	}
	    	}
    	}

    /**
     * For example, Create(0, dir, obs) and Create(-3, dir, obs) both get a limit of 1. Construct
     * must follow the constructor so the built-in file is loaded before the instance is returned.
     */
    public static WfOpnFileMgr Create(int maxFiles, String builtInDir, WfCacheFileMgrObserverItf observer) throws WfException
		{
		if (maxFiles <= 0)
			maxFiles = MAX_FILES_DEFAULT;
		WfOpnFileMgr self = new WfOpnFileMgr(maxFiles, observer);
		self.Construct(builtInDir);
		return self;
		}
    
    public boolean CaresAboutFile(String fullFileName)
	{
		return DoesCareAboutFile(fullFileName);
	}
    
	/**
	 * A name counts only when GetPidType maps it to PFT_OPN; any other type, including an unknown
	 * one, returns false.
	 */
	private static boolean DoesCareAboutFile(String fullFileName)
	{
		TPidFileType fType = WeFiComCacheUtils.GetPidType(fullFileName); 
		return fType == TPidFileType.PFT_OPN;
		}
	
	////////////////////// Base class implementation //////////////////////////////////////////	
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int fileIndex, String fullFileName)
    	throws WfException
		{
		// The returned WfOpnFileReader is stored by the base class; the lookup methods later
		// UpCast it back to reach the reader API.
		WfCacheFileItf itf = WfOpnFileReader.CreateLoadAndClose(fileMgr, fullFileName);
		return itf;
		}


	public boolean PostLoadValidity(WfCacheFileItf file, int index)
		{
		// Every loaded file is accepted with no extra validation.
		return true;
		}
	
	public String PrefixForDebug()
		{
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_OPN);
		}
	////////////////////// End of base class implementation //////////////////////////////////////////	

	// API 1: Get cell opn record from OPN file 
	public WfOpnRecord GetCellRecord(WfCellItf cellData)
		{
		// Stays null when there is no file list or the list is empty.
		WfOpnRecord rslt = null;
		ArrayList<WfCacheFileItf> files = GetOpnFiles();
		if (files != null)
			{
			int fileCount = files.size();
			if (fileCount != 0)
				{
				// Extra files are ignored; the warning is logged only at log level 2 or higher.
				if (fileCount > 1)
					{
			    	if (WfLog.mLevel >= 2)
				    	WfLog.Warn(module, "Opn File Manager does not yet support more than one file. Results will be partial.");
					}
				
				WfCacheFileItf itf = files.get(0);
				WfOpnFileReader fr = WfOpnFileReader.UpCast(itf);
				rslt = fr.GetCellRecord(cellData);
				}
			}
		
		return rslt;
		}
	
	// API 2: Get Wifi opn record from OPN file 
	public WfOpnRecord GetWifiRecord(AccessPointItf ap)
		{
		// Same selection as GetCellRecord: null without files, otherwise only the first file is
		// searched.
		WfOpnRecord rslt = null;
		ArrayList<WfCacheFileItf> files = GetOpnFiles();
		if (files != null)
			{
			int fileCount = files.size();
			if (fileCount != 0)
				{
				if (fileCount > 1)
					{
			    	if (WfLog.mLevel >= 2)
				    	WfLog.Warn(module, "Opn File Manager does not yet support more than one file. Results will be partial.");
					}
				
				WfCacheFileItf itf = files.get(0);
				WfOpnFileReader fr = WfOpnFileReader.UpCast(itf);
				rslt = fr.GetWifiRecord(ap);
				}
			}
		
		return rslt;
		}
		
	// API 3: Get Wifi opn record from OPN file 
	public WfOpnRecord GetWifiRecord(WfWifiPlaceItf wifiItf)
		{
		// Same first-file-only selection, keyed by a wifi place instead of an access point.
		WfOpnRecord rslt = null;
		ArrayList<WfCacheFileItf> files = GetOpnFiles();
		if (files != null)
			{
			int fileCount = files.size();
			if (fileCount != 0)
				{
				if (fileCount > 1)
					{
					if (WfLog.mLevel >= 2)
						WfLog.Warn(module, "Opn File Manager does not yet support more than one file. Results will be partial.");
					}
				
				WfCacheFileItf itf = files.get(0);
				WfOpnFileReader fr = WfOpnFileReader.UpCast(itf);
				rslt = fr.GetWifiRecord(wifiItf);
				}
			}
		
		return rslt;
		}

	// API 4: Get OPN realm record from OPN file 
	public WfOpnRealmRecord GetRealmRecord(int realmIndex)
		{
		// realmIndex is passed to the reader unchecked; its range handling belongs to
		// GetOpnRealmRecord.
		WfOpnRealmRecord rslt = null;
		ArrayList<WfCacheFileItf> files = GetOpnFiles();
		if (files != null)
			{
			int fileCount = files.size();
			if (fileCount != 0)
				{
				if (fileCount > 1)
					{
			    	if (WfLog.mLevel >= 2)
				    	WfLog.Warn(module, "Opn File Manager does not yet support more than one file. Results will be partial.");
					}
				
				WfCacheFileItf itf = files.get(0);
				WfOpnFileReader fr = WfOpnFileReader.UpCast(itf);
				rslt = fr.GetOpnRealmRecord(realmIndex);
				}
			}
		
		return rslt;
		}

	// API 5: Clone the realms and OPN wifis of the first file
	
	private WfOpnFileReader GetOpnFileReader()
	{
		// Shared by the clone methods; stays null when neither cache files nor a built-in file are
		// available.
		WfOpnFileReader fr = null;
		ArrayList<WfCacheFileItf> files = GetOpnFiles();
		if (files != null)
		{
			int fileCount = files.size();
			if (fileCount != 0)
			{
				if (fileCount > 1)
				{
					if (WfLog.mLevel >= 2)
						WfLog.Warn(module,
								"Opn File Manager does not yet support more than one file. Results will be partial.");
				}

				WfCacheFileItf itf = files.get(0);
				fr = WfOpnFileReader.UpCast(itf);				
			}
		}
		return fr;
	}
	
	// Only the first file is used, so realms of other files are not included
	public ArrayList<WfOpnRealmRecord> CloneRealmList()
		{
		// Starting from an empty list means callers get an empty, non-null list when no reader
		// exists.
		ArrayList<WfOpnRealmRecord> rslt = CreateEmptyRealmList();
		WfOpnFileReader reader = GetOpnFileReader();
		if (reader != null)
			{
			ArrayList<WfOpnRealmRecord> realms = reader.GetAllRealms();
			// A null realm list from the reader is treated as zero realms.
			int realmCount = (realms == null) ? 0 : realms.size();
			for (int ii = 0; ii < realmCount; ++ii)
				{
				WfOpnRealmRecord srd = realms.get(ii);
				WfOpnRealmRecord rr = srd.Clone();
				rslt.add(rr);
				}
			}
		return rslt;
		}
	
	// Only the first file is used, so wifis of other files are not included
	public HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CloneOpnWifiHash ()
		{
		// Non-null even without a reader, in which case it stays empty.
		HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> rslt = CreateEmptyOpnWifiHash();
		WfOpnFileReader reader = GetOpnFileReader();
		if (reader != null)
			{
			HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> orig = reader.GetAllOpnWifis();
			WfHashMapIterator<WfStringAdapter, ArrayList<WfOpnRecord>> iter = new WfHashMapIterator<>(orig);
			while (iter.hasNext())
				{
				Map.Entry<WfStringAdapter, ArrayList<WfOpnRecord>> ee = iter.next();
				
				ArrayList<WfOpnRecord> olst = ee.getValue();
				ArrayList<WfOpnRecord> nlst = CloneOpnRecordArray(olst);
				
				WfStringAdapter okey = ee.getKey();
				// Each key in the result is a new adapter made from the old key's string, so the
				// result shares no key objects with the reader's map.
				WfStringAdapter nkey = WfStringAdapter.Create(okey.toString());
				
				rslt.put(nkey, nlst);
				}
			}
		
		return rslt;
		}
	
	//////////////// Start of internal methods ////////////////////////
	private ArrayList<WfOpnRecord> CloneOpnRecordArray(ArrayList<WfOpnRecord> orig)
		{
		ArrayList<WfOpnRecord> rslt = new ArrayList<>();
		// A null source list yields an empty list rather than null.
		int cnt = (orig ==null)? 0 : orig.size();
		for (int ii = 0; ii < cnt; ++ii)
			{
			WfOpnRecord rec = orig.get(ii);
			WfOpnRecord nrec = rec.Clone();
			rslt.add(nrec);
			}
		return rslt;
		}
	
	private WfOpnFileMgr(int maxNofileNum, 
			WfCacheFileMgrObserverItf observer)
		{
		super(maxNofileNum, observer);
		}

	/**
	 * The base Construct runs outside the try, so its errors reach Create. Any Throwable from
	 * opening the file manager or loading the built-in file becomes a crash report and is
	 * swallowed, leaving mBuiltInFiles null.
	 */
	protected void Construct(String builtInDir) throws WfException
		{
		super.Construct();
		String builtInFullPath = BuiltInFullPath(builtInDir);
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		try
			{
			fileMgr.Open();
			LoadBuiltInFile(fileMgr, builtInFullPath);			
			}
		catch (Throwable xcpt)
			{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Error while trying to load OPN built in file",
					xcpt, builtInFullPath);
			}
		finally
			{
			Close(fileMgr);
			}
		}
	
	/**
	 * A missing file is not an error and leaves mBuiltInFiles null. A reader reporting HasError
	 * makes this throw, and Construct catches it.
	 */
	private void LoadBuiltInFile(FileMgrItf fileMgr, String fullPathName) throws WfException, IOException
		{
		if (fileMgr.FileExists(fullPathName))
			{
			// Load built in file
			WfOpnFileReader fr = WfOpnFileReader.CreateLoadAndClose(fileMgr, fullPathName); 
			if (fr.HasError())
				throw WfLog.LogThrowable("WfOpnFileMgr", new WfException("Got error while loading built-in OPN file"));
			// The list is created only after a clean load, so a failed load never leaves a partly
			// filled list.
			mBuiltInFiles = new ArrayList<WfCacheFileItf>();
			WfCacheFileItf itf = fr;
			mBuiltInFiles.add(itf);
			if (WfLog.mLevel >= 4)
			    WfLog.Debug(module, "Loaded OPN built-in file: " + BUILT_IN_FILE_NAME);
			}
		else
			{
	    	if (WfLog.mLevel >= 4)
		    	WfLog.Debug(module, "No built-in OPN file");
			}
		}

	// Falls back to the built-in file when no cache files are loaded
	private ArrayList<WfCacheFileItf> GetOpnFiles()
		{
		// Example: with 0 cache files and a loaded built-in file, this returns the one-element
		// built-in list. With 2 cache files, it returns those 2 and the built-in file is not used.
		ArrayList<WfCacheFileItf> opnItfs = GetFiles();
		if (opnItfs == null || opnItfs.size() == 0)
			opnItfs = mBuiltInFiles;
		return opnItfs;
		}

	private static String BuiltInFullPath(String dir) throws WfException
		{
		// No separator is added here; the normalized directory string is used as the prefix as
		// returned.
		StringBuilder sb = new StringBuilder(WeFiFileUtils.NormalizeDir(dir));
		sb.append(BUILT_IN_FILE_NAME);
		return sb.toString();
		}
	
	private static ArrayList<WfOpnRealmRecord> CreateEmptyRealmList()
	    {
	    ArrayList<WfOpnRealmRecord> rslt = new ArrayList<WfOpnRealmRecord>();
	    return rslt;
	    }	

	private static HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> CreateEmptyOpnWifiHash()
	    {
	    HashMap<WfStringAdapter, ArrayList<WfOpnRecord>> rslt = new HashMap<WfStringAdapter, ArrayList<WfOpnRecord>>();
	    return rslt;
	    }	
	
	/**
	 * Accepts null so it can run in the finally blocks.
	 */
	private static void Close(FileMgrItf fm)
		{
		if (fm != null)
			fm.Close();
		}
	//////////////// End of internal methods ////////////////////////
	
	}
