/*
 * Keeps the set of SSIDs on which a captive-portal login succeeded, persisted as ssid_cache.txt in
 * a given directory. Construct loads the file, which holds a version line followed by one SSID per
 * line. Each change made by a login success or failure rewrites the whole file. RestoreData marks
 * a captive access point whose SSID is in the set as logged in before. Only the map keys carry
 * meaning; the values are empty items.
 */
package com.bratenor.cache;

import com.bratenor.core.MutableAccessPointItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Ssid;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WfSsidCache implements WfUnknownItf
{
	private static final String module = "SsidCache";
//================================================================================
// Construction
//================================================================================

	public static WfSsidCache Create(String dir) throws WfException
	{
		WfSsidCache self = new WfSsidCache();
		self.Construct(dir);
		return self;
	}

//================================================================================
// API
//================================================================================

	public void OnCaptiveSuccessfulLogin(Ssid ssid)
	{
		// Only an SSID not yet in the set is added and synced, so repeated successes do not
		// rewrite the file. The key stored is a new Ssid built from the argument rather than the
		// caller's object.
		if (!mSsids.containsKey(ssid))
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, new StringBuilder("Adding to captive successful login: ").append(S(ssid)));
			}

			Ssid cloned = new Ssid(ssid);
			PutInHash(cloned);
			Sync();
		}
	}

	public void OnCaptiveLoginFailure(Ssid ssid)
	{
		// Removes and syncs only when the SSID is present, so a failure on an unknown SSID touches
		// no file.
		if (mSsids.containsKey(ssid))
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, new StringBuilder("Removing from captive successful login: ").append(S(ssid)));
			}

			RemoveFromHash(ssid);
			Sync();
		}
	}

	public void RestoreData(MutableAccessPointItf ap)
	{
		// Non-captive access points are never checked against the set.
		if (ap.IsCaptive())
		{
			Ssid ssid = ap.GetSsid();
			if (mSsids.containsKey(ssid))
			{
				if (WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Setting logged in before: ").append(S(ssid)));
				}

				ap.SetSuccessfullyLoggedInBefore();
			}
		}
	}

//================================================================================
// Ctor
//================================================================================

	private WfSsidCache()
	{
	}

	private void Construct(String dir) throws WfException
	{
		boolean loaded = false;

		mSsids = new HashMap<Ssid, WfSsidCacheItem>();

		// The file name is the normalized directory followed directly by ssid_cache.txt.
		StringBuilder filename = new StringBuilder(WeFiFileUtils.NormalizeDir(dir));
		filename.append("ssid_cache.txt");
		mFilename = filename.toString();

		try
		{
			Load();
			loaded = true;
		}
		catch (Throwable e)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load SSID cache", e, "");
		}

		if (loaded)
		{
			if (WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, "Loaded SSID cache");
			}
		}
	}

	private void Sync()
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf     fileMgr     = fileFactory.CreateFileMgr();
		WfTextFileWriter writer = null;

		try
		{
			fileMgr.Open();
			writer = WfTextFileWriter.Create(fileMgr);
			// Replace rewrites the file from scratch: the version line first, then each SSID's
			// text in HashMap iteration order.
			writer.Replace(mFilename);
			writer.WriteLine(CURRENT_VERSION);

			WfHashMapIterator<Ssid, WfSsidCacheItem> iter = new WfHashMapIterator<Ssid, WfSsidCacheItem>(mSsids);
			while (iter.hasNext())
			{
				Map.Entry<Ssid, WfSsidCacheItem> entry = iter.next();
				Ssid ssid = entry.getKey();
				writer.WriteLine(ssid.toString());
			}
		}
		catch (Throwable e)
		{
			if (WfLog.mLevel >= 1)
			{
				StringBuilder sb = new StringBuilder("Failed to sync SSID cache: ");
				sb.append(e.toString());
				WfLog.Err(module, sb);
			}

			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to sync SSID cache", e, "");
		}
		finally
		{
			Close(fileMgr, writer);
		}
	}

	private void Load() throws IOException
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf     fileMgr     = fileFactory.CreateFileMgr();
		WfTextFileReader reader = null;

		try
		{
			fileMgr.Open();

			// A missing file leaves the set empty, which is the normal first-run state.
			if (fileMgr.FileExists(mFilename))
			{
				reader = WfTextFileReader.Create(fileMgr);
				reader.Open(mFilename);
				// The first line holds the version; the SSIDs follow
				String line = reader.ReadLine();
				// An empty file yields null here and nothing is loaded; the version text itself is
				// never compared with CURRENT_VERSION.
				if (line != null)
				{
					while ((line = reader.ReadLine()) != null)
					{
						// Reads back each line that Sync wrote from ssid.toString().
						Ssid ssid = Ssid.FromString(line);
						PutInHash(ssid);
					}
				}
			}
		}
		finally
		{
			Close(fileMgr, reader);
		}
	}

	private void PutInHash(Ssid ssid)
	{
		WfSsidCacheItem item = WfSsidCacheItem.Create();
		mSsids.put(ssid, item);
	}

	private void RemoveFromHash(Ssid ssid)
	{
		mSsids.remove(ssid);
	}

	private static void Close(FileMgrItf fileMgr, WfTextFileWriter writer)
	{
		// The reader or writer is closed before its file manager, and close errors are ignored so
		// the manager is still closed.
		if (writer != null)
		{
			try { writer.Close(); } catch (IOException e) {} 
		}
		Close(fileMgr);
	}

	private static void Close(FileMgrItf fileMgr, WfTextFileReader reader)
	{
		if (reader != null)
		{
			try { reader.Close(); } catch (IOException e) {} 
		}
		Close(fileMgr);
	}

	private static void Close(FileMgrItf fileMgr)
	{
		if (fileMgr != null)
		{
			fileMgr.Close();
		}
	}

	private static String S(Ssid ssid)
	{
		// Lets log messages show a null SSID instead of throwing.
		return ssid == null ? WfStringUtils.NullString() : ssid.toString();
	}

//================================================================================
// Data
//================================================================================

	private static final String CURRENT_VERSION = "1";

	private String mFilename;
	/**
	 * Used as a set; the presence of a key is all that RestoreData and the login handlers check.
	 */
	private HashMap<Ssid, WfSsidCacheItem> mSsids;
}
