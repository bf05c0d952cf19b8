/*
 * Captures one tester's diagnostic output into a zip-compressed temporary file, then either
 * discards it or adds a conclusions block and copies it into an upload folder. InitNewLog opens
 * the temp file and records the active tester id. KeepInLog writes bytes only for that id, and
 * SaveLog or DiscardLog close the temp file and reset the id to -1. SaveLog names the copy from
 * the SSID, CNC, scaled coordinates, result, version and time, and skips a base name it remembers
 * copying. Before each copy, the oldest upload-folder files beyond a limit are deleted, oldest
 * first by modification time.
 */
package com.bratenor.dtct;

import com.bratenor.core.impl.WfCoreMetaData;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.xcpt.WfException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WfSpecialLog implements WfSpecialLogItf, Comparator<DirEntryElementItf>
{
	private static final String module = "SvcDtct";
	
	/**
	 * Number of files left in the upload folder before each copy; the copy itself can then bring
	 * the count to one more than this.
	 */
	private static final int MAX_UNSENT_FILES = 20;
	/**
	 * Cap on remembered base names; once it is passed, the earliest-added names are forgotten, so
	 * those names can be copied again later.
	 */
	private static final int MAX_ITEMS_IN_HASH = 200;
	private static final String TEMP_FILE_NAME = "temp_log.bin"; 
	
	private String mTempDir;
	private String mUploadDir;
	private String mTempFileName;
	private FileMgrItf mFileMgr; 
	/**
	 * Non-null only between a successful CreateTempFile and CloseTempFile; while it is null,
	 * KeepInLog drops all data.
	 */
	private ZipOutputStream mStream;
	/**
	 * Base names already copied to the upload folder; mLogList holds the same adapters in
	 * insertion order so RemoveOldests can evict the earliest ones.
	 */
	private HashMap<WfStringAdapter, WfStringAdapter> mLogHash; 
	private ArrayList<WfStringAdapter> mLogList; 
	/**
	 * -1 means no log is active, so KeepInLog ignores writes.
	 */
	private int mTesterId; 
	private String mSsid;
	private long mCnc;
	private double mLatitude;
	private double mLongitude;

	public static WfSpecialLog Create(String tempDir, String uploadDir) throws WfException
	{
		tempDir = WeFiFileUtils.NormalizeDir(tempDir);
		uploadDir = WeFiFileUtils.NormalizeDir(uploadDir);
		WfSpecialLog self = new WfSpecialLog(tempDir, uploadDir);
		// The collections are only created in Construct, so instances must come from Create.
		self.Construct();
		return self;
	}
	
	private WfSpecialLog(String tempDir, String uploadDir)
	{
		mTesterId = -1;
		mStream = null;
		mTempDir = tempDir;
		mUploadDir = uploadDir;
	}
	
	private void Construct()
	{
		mLogHash = new HashMap<WfStringAdapter, WfStringAdapter>();
		mLogList = new ArrayList<WfStringAdapter>();
	}
	
	public void InitNewLog(int testerId, String ssid, long cnc, double latitude, double longitude)
	{
		synchronized(this)
		{
			this.mTesterId = testerId;
			this.mSsid = ssid;
			this.mCnc = cnc;
			this.mLatitude = latitude;
			this.mLongitude = longitude;
			// Always uses the same temp path, so a new log truncates any earlier capture; if
			// opening fails, the tester id is reset to -1.
			CreateTempFile();
		}
	}
	
	/**
	 * Bytes are ignored if they come from a tester other than the active one, are empty, or arrive
	 * while no stream is open; write errors become crash reports rather than exceptions.
	 */
	public void KeepInLog(int testerId, byte[] buf, int offset, int numBytes)
	{
		if (testerId != mTesterId)
			return;
		
		if ((mStream == null) || (numBytes <= 0))
			return;

		try
		{
			mStream.write(buf, offset, numBytes);
		}
		catch (Throwable e)
		{
			ReportException("Failed to write to captive log file", e, "");
		}
	}
	
	/**
	 * Sorts upload-folder entries oldest first by modification time; an entry whose time can't be
	 * read counts as 0 and sorts first. Needs mFileMgr to be open.
	 */
	@Override
	public int compare(DirEntryElementItf o1, DirEntryElementItf o2)
	{
		long timestamp1 = FileSystemTimestamp(o1);
		long timestamp2 = FileSystemTimestamp(o2);
		
		if (timestamp1 < timestamp2)
			return -1;
		
		if (timestamp1 > timestamp2)
			return +1;
		
		return 0;
	}
	
	private long FileSystemTimestamp(DirEntryElementItf element)
	{
		String filename = UploadCandidateFullpath(element.GetName());
		long ret = 0;
		try
		{
			ret = mFileMgr.GetLastModificationTimeInMillisSince1970UTC(filename);
		}
		catch(Throwable e)
		{
		}
		return ret;
	}
	
	private String UploadCandidateFullpath(String filename)
	{
		StringBuilder sb = new StringBuilder(mUploadDir);
		sb.append(filename);
		return sb.toString();
	}
	
	/**
	 * For example, SSID "My Net", CNC 310, latitude 40.7125, longitude -74.25 and a logged-in
	 * internet result give "My-Net_310_40712_-74250_loggedIn". The coordinates are scaled by 1000
	 * and truncated toward zero.
	 */
	private String LogFileNameBaseString(TInternalServiceDetectorResult result, boolean isLoggedIn)
	{
		StringBuilder sb = new StringBuilder(SsidForFileName());
		String resultStr = ResultString(result, isLoggedIn);
		sb.append("_").append(mCnc);
		sb.append("_").append((int)(mLatitude * 1000));
		sb.append("_").append((int)(mLongitude * 1000));
		sb.append("_").append(resultStr);
		return sb.toString();
	}
	
	private String ResultString(TInternalServiceDetectorResult result, boolean isLoggedIn)
	{
		String resultStr;
		// Only an internet result with a login is renamed; every other result uses the type's
		// string form, trimmed.
		if (result == TInternalServiceDetectorResult.ISDR_INTERNET && isLoggedIn)
			resultStr = "loggedIn";
		else
		{
			resultStr = WfTypeStr.TInternalServiceDetectorResult_(result);
			resultStr = resultStr.trim();
		}
		return resultStr;
	}
	
	public void SaveLog(TInternalServiceDetectorResult result, boolean isLoggedIn)
	{
		synchronized(this)
		{
			// Does nothing unless InitNewLog has run at least once; the tester id is reset even
			// when the stream never opened.
			if(mTempFileName!=null)
			{
				if (mStream != null)
				{
					// Must run before CloseTempFile, because KeepInLog drops data once mStream is
					// null.
					AddResults(result, isLoggedIn);
					try
					{
						CloseTempFile();
						HandleTempFile(result, isLoggedIn);
					}
					catch (Throwable e)
					{
						ReportException("Failed to close stream or copy file", e, "");
					}
				}
				mTesterId = -1;
			}
		}
	}
	
	public void DiscardLog()
	{
		synchronized(this)
		{
			if(mTempFileName != null)
			{
				CloseTempFile();
				DeleteTempFile();
				mTesterId = -1;
			}
		}
	}
	
	private void AddResults(TInternalServiceDetectorResult result, boolean isLoggedIn)
	{
		StringBuilder sb = new StringBuilder("\n");
		sb.append("*** CONCLUSIONS *********************\n");
		sb.append("SSID:       ").append(mSsid).append("\n");
		sb.append("CP Version: ").append(WfCoreMetaData.GetVersion()).append("\n");
		sb.append("CNC:        ").append(mCnc).append("\n");
		sb.append("Latitude:   ").append(mLatitude).append("\n");
		sb.append("Longitude:  ").append(mLongitude).append("\n");
		sb.append("Result:     ").append(ResultString(result, isLoggedIn)).append("\n");
		sb.append("*************************************\n");
		String text = sb.toString();
		try
		{
			WfByteArray bytes = WfStringUtils.GetBytes(text, "UTF-8");
			// Passes the current tester id so that KeepInLog's id check accepts the block; an
			// encoding failure skips the block silently.
			KeepInLog(mTesterId, bytes.GetArray(), 0, bytes.GetLength());
		}
		catch(UnsupportedEncodingException e)
		{
		}
	}
	
	/**
	 * Turns '_' and path separators into '-', so '_' only separates fields and the name can't
	 * point into a subfolder; for example "a_b/c" becomes "a-b-c". A null SSID becomes "NULL" and
	 * an empty one "EmptySsid".
	 */
	private String SsidForFileName()
	{
		String ssid = mSsid;
		if(ssid==null)
			ssid = "NULL";
		else
		{
			if (ssid.length()==0)
				ssid = "EmptySsid";
			ssid = ssid.replace(' ', '-');
			ssid = ssid.replace('\t', '-');
			ssid = ssid.replace('_', '-');
			ssid = ssid.replace('/', '-');
			ssid = ssid.replace('\\', '-');
			ssid = ssid.replace('\0', '-');
		}
		return ssid;
	}
	
	private void DeleteTempFile()
	{
		try
		{
			OpenFileMgr();
			if(mFileMgr.FileExists(mTempFileName))
			{
				mFileMgr.DeleteFile(mTempFileName);

				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, "Captive log: Temporary file deleted");
				}
			}
		}
		catch (Throwable e)
		{
			ReportException("Failed to delete temporary file", e, mTempFileName);
		}
		finally
		{
			CloseFileMgr();
		}
	}
	
	private void CloseTempFile()
	{
		if(mStream != null)
		{
			try
			{
				mStream.close();
			}
			catch(Throwable t)
			{
			}
			mStream = null;
		}
	}

	private void HandleTempFile(TInternalServiceDetectorResult result, boolean isLoggedIn)
	{
		String targetFileName = LogFileNameBaseString(result, isLoggedIn);
		WfStringAdapter adapter = WfStringAdapter.Create(targetFileName);
		// A base name still remembered from an earlier copy is not copied again; the temp file is
		// deleted in both cases.
		if (mLogHash.get(adapter) == null)
		{
			//
			// First report for given SSID headed with given result
			//
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, new StringBuilder("Captive log: First report for ").append(targetFileName));
			}
			boolean copySuccess = CopyTempFileToLogFile(targetFileName);
			if (copySuccess)
			{
				// Recorded only after a successful copy, so after a failure a later log with the
				// same name will still be copied.
				mLogHash.put(adapter, adapter);
				mLogList.add(adapter);
				RemoveOldests();
			}
		}
		DeleteTempFile();
	}
	
	//
	// Keep at most MAX_ITEMS_IN_HASH reported names, dropping the oldest first
	//
	private void RemoveOldests()
	{
		while(mLogList.size() > MAX_ITEMS_IN_HASH)
		{
			WfStringAdapter oldest = mLogList.get(0);
			mLogHash.remove(oldest);
			mLogList.remove(0);
		}
	}

	private String LogFileName(String logFileNameBase)
	{
		// Produces the upload folder path + base + "_" + version with spaces as '-' + "_" +
		// TimeStr() + ".zip".
		StringBuilder sb = new StringBuilder(UploadCandidateFullpath(logFileNameBase));
		String cpVer = WfCoreMetaData.GetVersion().replace(' ', '-');
		sb.append("_").append(cpVer);
		sb.append("_").append(TimeStr());
		sb.append(".zip");
		return sb.toString();
	}

	private boolean CopyTempFileToLogFile(String logFileNameBase)
	{
		String fileName = LogFileName(logFileNameBase);
		boolean result = false;
		try
		{
			OpenFileMgr();
			MakeRoomInUploadFolder();
			mFileMgr.CopyFile(mTempFileName, fileName);
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug(module, new StringBuilder("Captive log: Report copied to ").append(fileName));
			}
			result = true;
		}
		catch(Throwable e)
		{
			ReportException("Failed to move temp file to target", e, "From " + mTempFileName + " to " + fileName);
		}
		finally
		{
			CloseFileMgr();
		}
		return result;
	}

	private boolean MakeRoomInUploadFolder() throws IOException
	{
		boolean success=true; 
		ArrayList<DirEntryElementItf> entries=mFileMgr.EnumFolderContents(mUploadDir, TDirEntryFilter.FILES_ONLY);
		int numUnsent = entries.size();
		// For example, 23 files give 3 deletions, which remove the three oldest.
		int numToDelete = numUnsent - MAX_UNSENT_FILES; 
		if(numToDelete > 0)
		{
			// Sort from oldest to newest
			Collections.sort(entries, this);
			for(int i=0; i<numUnsent && numToDelete>0; i++)
			{
				--numToDelete;
				DirEntryElementItf entry = entries.get(i);
				String filename = UploadCandidateFullpath(entry.GetName()); 
				try
				{
					mFileMgr.DeleteFile(filename);
				}
				catch(Throwable e)
				{
					// Restoring the count makes the loop try the next-oldest file instead; with 3
					// to delete and the oldest file failing, files one to four are tried.
					numToDelete++; // Skip this file -- OK if remaining to delete is > 0
					if(WfLog.mLevel >= 1)
					{
						WfLog.Err(module, new StringBuilder("Failed to delete old unsent file: ").append(filename).append(": ").append(e.toString()));
					}
				}
			}
			// Reports failure when the entries ran out before enough deletions succeeded.
			if(numToDelete != 0)
				success = false;
		}
		return success;
			
	}	
	
	private void CreateTempFile()
	{
		StringBuilder sb = new StringBuilder(mTempDir);
		sb.append(TEMP_FILE_NAME);
		mTempFileName = sb.toString();
		try
		{
			// The archive holds a single entry; closing the stream finishes the zip, so the copied
			// file is a complete archive.
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(mTempFileName)));
			ZipEntry entry = new ZipEntry("svc_dtct_report.txt");
			out.putNextEntry(entry);
			mStream = out;
		}
		catch(Throwable e)
		{
			ReportException("Failed to create temp file", e, mTempFileName);
			mTesterId = -1;
		}
	}
	
	/**
	 * Keeps the digits of the local time string, turns each of the first five non-digit characters
	 * into '_', and stops at the sixth. For example, "A-B-C D:E:F " (letters standing for digit
	 * groups) gives "A_B_C_D_E_F". With fewer than six non-digits, "TIME_FORMAT_ERROR" is
	 * appended.
	 */
	private static String TimeStr()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		long time = timeFactory.LocalTime();
		String timeString = timeFactory.TimeString(time);
		final int NUMBER_OF_TIME_UNITS = 6; 
		StringBuilder sb = new StringBuilder("");
		int units = 0;

		int len = timeString.length();
		
		for(int i=0; i<len; i++)
		{
			char c = timeString.charAt(i); 
			if(c>='0' && c<='9')
			{
				sb.append(c);
			}
			else
			{
				units++;
				if(units==NUMBER_OF_TIME_UNITS)
				{
					break;
				}
				sb.append('_');
			}
		}
		if(units != NUMBER_OF_TIME_UNITS)
		{
			sb.append("TIME_FORMAT_ERROR");
		}
		return sb.toString();
	}
	
	/**
	 * Only one file manager may be open at a time; each caller pairs this call with CloseFileMgr
	 * in a finally block.
	 */
	private void OpenFileMgr() throws WfException, IOException
	{
		if(mFileMgr != null)
		{
			throw WfLog.LogThrowable("WfSpecialLog", new WfException("File manager is already open"));
		}
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		mFileMgr = fileFactory.CreateFileMgr();
		mFileMgr.Open();
	}
	
	private void CloseFileMgr()
	{
		if(mFileMgr != null)
		{
			mFileMgr.Close();
			mFileMgr = null;
		}
	}

	/**
	 * Failures are recorded as crash reports prefixed with "Captive log: " and are never rethrown.
	 */
	private static void ReportException(String subject, Throwable e, String details)
	{
		WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Captive log: " + subject, e, details);
	}
}
