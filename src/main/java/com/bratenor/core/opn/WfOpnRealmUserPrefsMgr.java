/*
 * Keeps per-realm user preferences in a map keyed by realm id and mirrors that map to one CSV file
 * in a given directory. Create builds the path and loads the file at once. OnSetAutoLogin and
 * OnRemovePrefs change the map, and only when something actually changed does Sync rewrite the
 * whole file. The file starts with a version record followed by one two-field record per realm.
 * Load and Sync each open their own file manager and release it in finally, and any error is
 * turned into a crash report instead of being thrown to the caller.
 */
package com.bratenor.core.opn;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfCsvReader;
import com.bratenor.file.WfCsvWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfOpnRealmUserPrefsMgr implements WfUnknownItf
{
	/**
	 * Must be the sole field of the file's first record; DoLoad rejects the file otherwise, and
	 * WriteVersionLine writes it back on every Sync.
	 */
	private static String VERSION_LINE = "VERSION 1";
	private static final String FILENAME = "realms_upref.csv";
	
	private String mFilePath;
	/**
	 * Keyed by an adapter built from the realm id; every lookup creates a new adapter, so matching
	 * relies on how WfStringAdapter defines equality.
	 */
	private HashMap<WfStringAdapter, WfOpnRealmUserPrefs> mPrefs; 

	public static WfOpnRealmUserPrefsMgr Create(String dir)
	{
		WfOpnRealmUserPrefsMgr self = new WfOpnRealmUserPrefsMgr();
		self.Construct(dir);
		return self;
	}
	
	private WfOpnRealmUserPrefsMgr()
	{
	}

	private void Construct(String dir)
	{
		mPrefs = new HashMap<WfStringAdapter, WfOpnRealmUserPrefs>();
		mFilePath = BuildFilePath(dir);
		Load();
	}
	
	private String BuildFilePath(String dir)
	{
		// The directory is joined to the file name with no separator added, so dir must already
		// end with one, e.g. "/data/" gives "/data/realms_upref.csv".
		StringBuilder sb = new StringBuilder(dir);
		sb.append(FILENAME);
		return sb.toString();
	}

	private void Load()
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		WfCsvReader reader = null;
		
		try
		{
			fileMgr.Open();
			// A missing file is not an error: the map stays empty and reader stays null, which
			// Close tolerates.
			boolean fileExists = fileMgr.FileExists(mFilePath);
			if ( fileExists )
			{
				reader = WfCsvReader.Create(fileMgr);
				reader.Open(mFilePath);
				DoLoad(reader);
			}
		}
		catch (Throwable t)
		{
			// Failures are reported, not thrown; records stored before the failing one stay in the
			// map.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load realm user prefs mgr file", t, t.toString());
			return;
		}
		finally
		{
			Close(fileMgr, reader);
		}
	}
	
	/**
	 * The reader or writer is closed before the file manager that created it, and its close errors
	 * are swallowed so the manager still gets closed.
	 */
	private static void Close(FileMgrItf fileMgr, WfCsvReader reader)
	{
		Close(reader);
		Close(fileMgr);
	}

	private static void Close(FileMgrItf fileMgr, WfCsvWriter writer)
	{
		Close(writer);
		Close(fileMgr);
	}

	private static void Close(FileMgrItf fileMgr)
	{
		if ( fileMgr != null )
		{
			fileMgr.Close();
		}
	}

	private static void Close(WfCsvWriter writer)
	{
		if ( writer != null )
		{
			try
			{
				writer.Close();
			}
			catch (Throwable t)
			{
				// Do nothing.
			}
		}
	}

	private static void Close(WfCsvReader reader)
	{
		if ( reader != null )
		{
			try
			{
				reader.Close();
			}
			catch (Throwable t)
			{
				// Do nothing.
			}
		}
	}
	
	private void DoLoad(WfCsvReader r) throws Exception
	{
		// Read version line.
		ArrayList<WfStringAdapter> record = r.ReadRecord();
		if ( ( record == null ) || ( record.size() == 0 ) )
		{
			throw WfLog.LogThrowable("WfOpnRealmUserPrefsMgr",new Exception("Realm user prefs mgr: failed to read first line"));
		}
		WfStringAdapter adapter = record.get(0);
		String versionString = adapter.GetValue();
		if ( !versionString.equals(VERSION_LINE) )
		{
			throw WfLog.LogThrowable("WfOpnRealmUserPrefsMgr",new Exception("Realm user prefs mgr: Bad version: " + versionString));
		}
		
		// Read zero or more lines with realm preference values.
		for(;;)
		{
			// A null record marks end of file. Each following record must pass the two-field check
			// in FromCsvRecord, and a later record with the same realm id replaces an earlier one.
			record = r.ReadRecord();
			if ( record == null )
			{
				break;
			}
			WfOpnRealmUserPrefs prefs = WfOpnRealmUserPrefs.CreateFromStringValues(record);
			String realmId = prefs.RealmId();
			WfStringAdapter realmAdapter = WfStringAdapter.Create(realmId);
			mPrefs.put(realmAdapter, prefs);
		}
	}
	
	public void OnSetAutoLogin(String realmId, boolean autoLogin)
	{
		if ( SetAutoLogin(realmId, autoLogin) )
		{
			Sync();
		}
	}

	public void OnRemovePrefs(String realmId)
	{
		if ( RemovePrefs(realmId) )
		{
			Sync();
		}
	}
	
	private boolean RemovePrefs(String realmId)
	{
		boolean removed;
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		WfOpnRealmUserPrefs prefs = mPrefs.get(adapter);
		if ( prefs == null )
		{
			removed = false;
		}
		else
		{
			mPrefs.remove(adapter);
			removed = true;
		}
		return removed;
	}
	
	/**
	 * Returns true when the map changed, either a new entry for an unknown realm or a flipped flag
	 * on a known one; setting the current value returns false, so no write happens.
	 */
	private boolean SetAutoLogin(String realmId, boolean autoLogin)
	{
		WfOpnRealmUserPrefs prefs = GetPrefs(realmId);
		if ( prefs == null )
		{
			CreatePrefs(realmId, autoLogin);
		}
		else
		{
			boolean currentAutologin = prefs.AutoLogin();
			boolean changed = ( currentAutologin != autoLogin );
			if ( !changed )
			{
				return false;
			}
			prefs.SetAutoLogin(autoLogin);
		}
		return true;
	}
	
	private WfOpnRealmUserPrefs CreatePrefs(String realmId, boolean autoLogin)
	{
		WfOpnRealmUserPrefs prefs = WfOpnRealmUserPrefs.Create(realmId);
		prefs.SetAutoLogin(autoLogin);
		SetPrefs(prefs);
		return prefs;
	}
	
	private WfOpnRealmUserPrefs GetPrefs(String realmId)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		WfOpnRealmUserPrefs prefs = mPrefs.get(adapter);
		return prefs;
	}

	public WfOpnRealmUserPrefsItf GetRealmUserPrefs(String realmId)
	{
		WfOpnRealmUserPrefs prefs = GetPrefs(realmId);
		if ( prefs == null )
		{
			prefs = null;
		}
		return prefs;
	}

	private void SetPrefs(WfOpnRealmUserPrefs prefs)
	{
		String realmId = prefs.RealmId();
		WfStringAdapter adapter = WfStringAdapter.Create(realmId);
		mPrefs.put(adapter, prefs);
	}

	private void Sync()
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		WfCsvWriter writer = null;
		
		try
		{
			fileMgr.Open();
			writer = WfCsvWriter.Create(fileMgr);
			// Replace rewrites the file from scratch, so each time the version record and then
			// every map entry are written, in HashMap iteration order.
			writer.Replace(mFilePath);
			WriteVersionLine(writer);
			
			WfHashMapIterator<WfStringAdapter, WfOpnRealmUserPrefs> iter = CreateIterator();
			while ( iter.hasNext() )
			{
				Map.Entry<WfStringAdapter, WfOpnRealmUserPrefs> entry = iter.next();
				WfOpnRealmUserPrefs prefs = entry.getValue();
				ArrayList<WfStringAdapter> record = prefs.ToCsvRecord();
				writer.WriteRecord(record);
			}
		}
		catch (Throwable t)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load realm user prefs mgr file", t, t.toString());
			return;
		}
		finally
		{
			Close(fileMgr, writer);
		}
	}
	
	private static void WriteVersionLine(WfCsvWriter writer) throws IOException
	{
		ArrayList<WfStringAdapter> record = new ArrayList<WfStringAdapter>();
		WfStringAdapter adapter = WfStringAdapter.Create(VERSION_LINE);
		record.add(adapter);
		writer.WriteRecord(record);
	}
	
	private WfHashMapIterator<WfStringAdapter, WfOpnRealmUserPrefs> CreateIterator()
	{
		WfHashMapIterator<WfStringAdapter, WfOpnRealmUserPrefs> iter = new WfHashMapIterator<WfStringAdapter, WfOpnRealmUserPrefs>(mPrefs);
		return iter;
	}
}
