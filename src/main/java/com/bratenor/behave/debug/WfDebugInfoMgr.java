/*
 * Collects per-session measurement rows, sent-measure id lines, special log lines and copies of
 * log files into a storage folder. On a timer it zips that folder into a zip folder and uploads
 * each zip with an HTTP POST, deleting a zip when its completion callback names it. Create builds
 * the single instance, its timer and lock, and, when enabled, the file paths and first schedule.
 * Each collecting method checks the enabled flag, then checks it again inside the lock, so writes
 * stop once SetEnabled(false) removes the root folder. mHttpPostProgressCount counts uploads in
 * flight, so a new batch starts only after every upload of the last batch has reported completion.
 */
package com.bratenor.behave.debug;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.behave.MsrBase;
import com.bratenor.behave.StorageItemItf;
import com.bratenor.behave.TStorageItemType;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.TOpenPos;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfHttpFileSupplier;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

// this class is synchronized using "mLocker" critical section
// access to the content of this class is allowed only if "mDebugInfoEnabled" is true
//

public class WfDebugInfoMgr implements WfDebugInfoItf, WfTimerObserverItf, BehaviorFileUploadStatusItf
{
	/**
	 * Tag passed to every WfLog call made by this class.
	 */
	private static final String MODULE = "DebugInfo";
	/**
	 * Single instance set by Create; GetInstance returns null until Create has run.
	 */
	private static WfDebugInfoMgr mInstance = null;

	/**
	 * Read first without the lock and read again inside it by each collecting method; SetEnabled
	 * changes it while holding the lock.
	 */
	public boolean mDebugInfoEnabled;

	/**
	 * Root "debugInfo" folder under the path given to Create; disabling removes it whole,
	 * including zips still waiting for upload.
	 */
	private String mRootDirPath = null;
	/**
	 * Folder whose whole contents are zipped on each delivery, then deleted and recreated.
	 */
	private String mStoragePath = null;
	/**
	 * Folder of zip files waiting for upload; every file listed here is posted by IssueHttpPost.
	 */
	private String mZipFilesDirPath = null;
	/**
	 * Stays null when Create gets a null tmpExtDir, which turns off the external copy even if
	 * mSaveToExtDir is true.
	 */
	private String mTmpExtDir = null;
	/**
	 * These paths are rebuilt by InitDirIfRequired and reset by DeleteDir.
	 */
	private String mWifiSessionsFilePath = null;
	private String mCellSessionsFilePath = null;
	private String mWimaxSessionsFilePath = null;
	private String mNoConnSessionsFilePath = null;
	private String mNoRunSessionsFilePath = null;
	private String mSpecialLogsFile = null;
	private String mSentMeasuresFile = null;
	/**
	 * Connection ids joined by ';' since the last CloseSentMeasureIdsLine; an empty string means
	 * no id yet.
	 */
	private String mSentMeasuresLine = null;
	/**
	 * Uploads issued in the current batch that have not yet reported through
	 * BehaviorFileUploadStatus_OnComplete; changed only under mLocker.
	 */
	private int mHttpPostProgressCount;

	private WfLogFilesProviderItf mLoggerFilesProvider;

	/**
	 * Truncated from long to int; zero skips copying and zipping, and the value is the first token
	 * of each zip name.
	 */
	private int mCnc;

	/**
	 * Delay used when no positive saved schedule is given.
	 */
	private long mScheduleInterval;
	/**
	 * One timer, reused; ScheduleNextDelivery cancels it before each start, so at most one
	 * delivery is pending from this timer.
	 */
	private WfTimerItf mScheduleTimer = null;
	/**
	 * Receives the time of the next delivery, or 0 after DeleteDir.
	 */
	private WfScheduleSaverItf mScheduleSaver;

	private boolean mSaveToExtDir = false; // additionally copy new created ZIP file to an external dir (if set).

	/**
	 * Two minutes, passed as the timeout of each upload post.
	 */
	private static int FILE_UPLOAD_TIMEOUT_MILLI = 2 * 60 * 1000;

	/**
	 * Its Java monitor guards the synchronized blocks; monitors are reentrant, so the nested
	 * blocks taken by one thread do not block each other.
	 */
	private CriticalLocker mLocker;


	/**
	 * Builds and stores the instance, then runs Construct; a second call throws before anything is
	 * replaced.
	 */
	public static WfDebugInfoMgr Create(String fullPath, boolean isEnabled, WfLogFilesProviderItf logFilesProvider,
										WfScheduleSaverItf scheduleSaver, long nextSchedule, long cnc, String tmpExtDir,
										long scheduleInterval, boolean saveToExtDir) throws WfException
	{
		if (mInstance != null)
			throw WfLog.LogThrowable("WfDebugInfoMgr", new WfException("Already initialized"));

		mInstance = new WfDebugInfoMgr(isEnabled, logFilesProvider, scheduleSaver, cnc, scheduleInterval, saveToExtDir);
		// The constructor only stores settings, and Construct then creates the timer, lock and
		// paths, which must exist before the enabled check calls InitDirIfRequired.
		mInstance.Construct(fullPath, nextSchedule, tmpExtDir);

		return mInstance;
	}

	public static WfDebugInfoItf GetInstance()
	{
		return mInstance;
	}

	private WfDebugInfoMgr(boolean isEnabled, WfLogFilesProviderItf logFilesProvider,
						   WfScheduleSaverItf scheduleSaver, long cnc, long scheduleInterval, boolean saveToExtDir)
	{
		mDebugInfoEnabled = isEnabled;
		mLoggerFilesProvider = logFilesProvider;
		mScheduleSaver = scheduleSaver;
		mCnc = (int)cnc;
		mScheduleInterval = scheduleInterval;
		mSaveToExtDir = saveToExtDir;
	}


	/**
	 * The timer is created before InitDirIfRequired runs, because that method ends by starting it
	 * through ScheduleNextDelivery.
	 */
	private void Construct(String fullPath, long nextSchedule, String tmpExtDir) throws WfException
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		mScheduleTimer = timeFactory.CreateTimer();
		mLocker = CriticalLocker.Create();

		// A null tmpExtDir leaves mTmpExtDir null, which turns off the external copy of each zip.
		if (tmpExtDir != null)
			mTmpExtDir = Fullname(tmpExtDir, "debugInfo");

		mRootDirPath = Fullname(fullPath,"debugInfo");
		mStoragePath = Fullname(mRootDirPath,"storage");
		mZipFilesDirPath = Fullname(mRootDirPath, "zipFiles");

		// nextSchedule reaches ScheduleNextDelivery, so a positive value from the caller decides
		// the first delivery time.
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled) // double check
					InitDirIfRequired(nextSchedule);
			}
		}
	}


	//=======================================================
	// File names utilities
	//
	private static String Fullname(String path, String filename)
	{
		// Adds the platform slash only when the path does not already end with it; with '/' as
		// slash, "/data" and "/data/" both give "/data/debugInfo". The path must be non-empty,
		// since charAt(length - 1) is read.
		StringBuilder sb = new StringBuilder(path);
		char slash = WeFiFileUtils.Slash();
		if (path.charAt(path.length() - 1) != slash)
			sb.append(slash);
		sb.append(filename);
		return sb.toString();
	}





	//=======================================================
	// WfDebugInfoItf interface implementation
	//
	public void AddConcludedMeasure(StorageItemItf item)
	{
		// Appends one CSV row to the file for the item's type and writes the header row first when
		// that file did not yet exist.
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled)  // double check
				{
					int storageItemType = item.GetStorageItemType();
					String fileName = WfStringUtils.NullString();

					// Only type codes 1, 3, 4, 5 and 6 choose a file; any other code keeps the
					// WfStringUtils.NullString() value.
					switch( storageItemType )
					{
						case 1:
							fileName = mWifiSessionsFilePath;
							break;
						case 3:
							fileName = mCellSessionsFilePath;
							break;
						case 4:
							fileName = mWimaxSessionsFilePath;
							break;
						case 5:
							fileName = mNoConnSessionsFilePath;
							break;
						case 6:
							fileName = mNoRunSessionsFilePath;
							break;
					}

					String storageItemTypeStr = TStorageItemType.fromStorageItemTypeToString(storageItemType);

					if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
						"AddConcludedMeasure: storageItemType=" + storageItemTypeStr + ", fileName=" + fileName);

					if (fileName != null)
					{
						// The item must be an MsrBase; this cast is outside the try, so a
						// ClassCastException reaches the caller.
						MsrBase msr = (MsrBase)item;

						FileMgrItf fileMgr = null;
						WfTextFileWriter txtWriter = null;
						try
						{
							FileFactoryItf factory = FileGlobals.GetFactory();
							fileMgr = factory.CreateFileMgr();
							fileMgr.Open();

							boolean addHeaders;
							// Existence is checked before the writer opens the file, so the header
							// is written only for a file this call starts.
							if ( ! fileMgr.FileExists(fileName))
								addHeaders = true;
							else
								addHeaders = false;

							txtWriter = WfTextFileWriter.Create(fileMgr);
							txtWriter.OpenEx(fileName, TOpenPos.END);
							if (addHeaders)
								txtWriter.WriteLine(msr.GetHeadersCsvString());
							txtWriter.WriteLine(msr.ToCsvString());
						}
						catch (Throwable t)
						{
							// Any failure is logged and swallowed; finally closes the writer first
							// and then its file manager.
							if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
								"AddConcludedMeasure failed. fileName=" + fileName + ", error: " + t.toString());
						}
						finally
						{
							if (txtWriter != null)
							{
								try
								{
									txtWriter.Close();
								}
								catch (IOException e)
								{
									if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
											"AddConcludedMeasure - close file failed, fileName=" + fileName + ", error: " + e.toString());
								}
							}
							if (fileMgr != null)
								fileMgr.Close();
						}
					}
				}
			}
		}
	}


	/**
	 * Builds the pending line in memory only; ids 7 then 9 give "7;9". It needs InitDirIfRequired
	 * to have set the line to "".
	 */
	public void AddSentMeasureId(long connId)
	{
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled)  // double check
				{
					if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "AddSentMeasureId: connId==" + connId);

					String seperator = ";";
					if (mSentMeasuresLine.equals(""))
						seperator = "";
					mSentMeasuresLine = mSentMeasuresLine + seperator + connId;
				}
			}
		}
	}

	/**
	 * Writes the pending ids with a time prefix and clears them. Action "sent" with "7;9" gives
	 * "sent: 7;9", and with no ids gives "sent: NONE (only events)".
	 */
	public void CloseSentMeasureIdsLine(String action)
	{
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled)  // double check
				{
					if (mSentMeasuresLine.equals(""))
						mSentMeasuresLine = "NONE (only events)";

					mSentMeasuresLine = action + ": " + mSentMeasuresLine;
					if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "CloseSentMeasureIdsLine: mSentMeasuresLine=" + mSentMeasuresLine);

					AddLineToFile(mSentMeasuresLine, mSentMeasuresFile);
					mSentMeasuresLine = "";
				}
			}
		}
	}


	/**
	 * Appends the line, with a time prefix, to the special logs file in storage.
	 */
	public void AddDebugInfoLine(String line)
	{
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled) // Double check
					AddLineToFile(line, mSpecialLogsFile);
			}
		}
	}

	/**
	 * Copies the file into storage under its own name. Only IOException is caught, so other
	 * exceptions reach the caller.
	 */
	public void CopyFile(String src)
	{
		if (mDebugInfoEnabled)
		{
			synchronized (mLocker)
			{
				if (mDebugInfoEnabled) // Double check
				{
					FileMgrItf fileMgr = null;
					try
					{
						FileFactoryItf factory = FileGlobals.GetFactory();
						fileMgr = factory.CreateFileMgr();
						fileMgr.Open();

						String fileName = WeFiFileUtils.FileNameFromPath(src);
						String dst = mStoragePath + "/" + fileName;

						fileMgr.CopyFile(src, dst);

						if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
							"CopyFile: src=" + src + ", dst=" + dst);
					}
					catch (IOException e)
					{
						if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
							"Failed to copy file. src=" + src + ", error: " + e.toString());
					}
					finally
					{
						if (fileMgr != null)
							fileMgr.Close();
					}
				}
			}
		}
	}

	// Helper method
	//
	private static void AddLineToFile(String line, String fileName)
	{
			// Opens its own file manager and writer for each line and appends "<time>:: <line>" at
			// the end of the file. It is static and takes no lock, so callers hold mLocker.
			FileMgrItf fileMgr = null;
			WfTextFileWriter txtWriter = null;

			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "AddLineToFile: fileName=" + fileName + ", line=" + line);

			try
			{
				FileFactoryItf factory = FileGlobals.GetFactory();
				fileMgr = factory.CreateFileMgr();
				fileMgr.Open();

				txtWriter = WfTextFileWriter.Create(fileMgr);
				txtWriter.OpenEx(fileName, TOpenPos.END);

				StringBuilder sb = new StringBuilder();
				sb.append(NowStr()).append(":: ").append(line);

				txtWriter.WriteLine(sb.toString());
			}
			catch (Throwable t)
			{
				if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
					"AddLineToFile: Failed to add line to file. line=" + line + ", fileName=" + fileName +
						", error: " + t.toString());
			}
			finally
			{
				if (txtWriter != null)
				{
					try
					{
						txtWriter.Close();
					}
					catch (IOException e)
					{
						if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
							"AddLineToFile: Failed to close text writer. line=" + line + ", fileName=" + fileName +
								", error: " + e.toString());
					}
				}
				if (fileMgr != null)
					fileMgr.Close();
			}
	}

	/**
	 * The format of this string decides what FileTimeStr can extract.
	 */
	private static String NowStr()
	{
		long now = Now();
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.TimeString(now);
	}

	private static long Now()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	}





	//=======================================================
	// Runtime settings
	//
	public void SetEnabled(boolean isEnabled)
	{
		// The unlocked comparison skips all work when the flag is unchanged. Enabling rebuilds
		// paths and restarts the timer with the full interval. Disabling removes the whole root
		// folder and saves schedule 0.
		if (mDebugInfoEnabled != isEnabled)
		{
			synchronized (mLocker)
			{
				mDebugInfoEnabled = isEnabled;
				mLoggerFilesProvider.ChangeLoggerProperties(mDebugInfoEnabled);

				if (mDebugInfoEnabled)
					InitDirIfRequired(0);
				else
					DeleteDir(mRootDirPath);
			}
		}
	}

	/**
	 * Runs without the lock; a changed interval restarts the timer from now with the new delay.
	 */
	public void SetScheduleInterval(long schedInterval)
	{
		if (schedInterval != mScheduleInterval)
		{
			mScheduleInterval = schedInterval;
			ScheduleNextDelivery(0);
		}
	}

	public void SaveToExtDir(boolean saveToExtDir)
	{
		mSaveToExtDir = saveToExtDir;
	}

	/**
	 * Truncated to int; the next delivery uses it for the zip name and the zero check.
	 */
	public void SetCnc(long cnc)
	{
		if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "SetCnc: cnc=" + cnc);
		mCnc = (int)cnc;
	}




	//=======================================================
	// Helper methods
	//

	  // create only if needed
	private void InitDirIfRequired(long nextSchedule)
	{
		// Runs on each enable and after each delivery. It rebuilds all paths, resets the pending
		// sent-ids line to "", creates missing folders and then schedules the next delivery. If
		// any earlier step throws, the error is logged and no schedule is set.
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;

		try
		{
			fileMgr = fileFactory.CreateFileMgr();
			fileMgr.Open();

			char slash = WeFiFileUtils.Slash();

			mWifiSessionsFilePath = mStoragePath + slash + "WifiSessions.csv";
			mCellSessionsFilePath = mStoragePath + slash + "CellSessions.csv";
			mWimaxSessionsFilePath = mStoragePath + slash + "WimaxSessions.csv";
			mNoConnSessionsFilePath = mStoragePath + slash + "NoConnSessions.csv";
			mNoRunSessionsFilePath = mStoragePath + slash + "NoRunSessions.csv";
			mSpecialLogsFile = mStoragePath + slash + "SpecialLogs.txt";
			mSentMeasuresFile = mStoragePath + slash + "SentMeasures.txt";
			mSentMeasuresLine = "";

			boolean storagePathExists = fileMgr.FolderExists(mStoragePath);
			boolean zipFilesPathExists = fileMgr.FolderExists(mZipFilesDirPath);
			 
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
					"InitDirIfRequired: nextSchedule=" + nextSchedule +
					", storagePathExists=" + storagePathExists +
					", zipFilesPathExists=" + zipFilesPathExists);

			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mWifiSessionsFilePath   = " + mWifiSessionsFilePath);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mCellSessionsFilePath   = " + mCellSessionsFilePath);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mWimaxSessionsFilePath  = " + mWimaxSessionsFilePath);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mNoConnSessionsFilePath = " + mNoConnSessionsFilePath);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mNoRunSessionsFilePath  = " + mNoRunSessionsFilePath);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mSpecialLogsFile        = " + mSpecialLogsFile);
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "InitDirIfRequired: ** mSentMeasuresFile       = " + mSentMeasuresFile);

			if ( ! storagePathExists )
				fileMgr.MkDir(mStoragePath);
			if ( ! zipFilesPathExists )
				fileMgr.MkDir(mZipFilesDirPath);

			ScheduleNextDelivery(nextSchedule);
		}
		catch (Throwable t)
		{
			if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
				"InitDirIfRequired failed, error: " + t.toString());
		}
		finally
		{
			if (fileMgr != null)
				fileMgr.Close();
		}
	}

	/**
	 * After removing the folder it resets every path and the pending line, and saves schedule 0. A
	 * removal failure is logged only, and the reset still happens.
	 */
	private void DeleteDir(String filePath)
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = null;
		try
		{
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();
			fileMgr.RmDir(filePath);

			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "DeleteDir: " + mRootDirPath + " deleted.");
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 1) WfLog.Err(MODULE, "DeleteDir failed due to exception: " + e.getMessage());
		}
		finally
		{
			if (fileMgr != null)
				fileMgr.Close();
		}

		mWifiSessionsFilePath = WfStringUtils.NullString();
		mCellSessionsFilePath= WfStringUtils.NullString();
		mWimaxSessionsFilePath = WfStringUtils.NullString();
		mNoConnSessionsFilePath = WfStringUtils.NullString();
		mNoRunSessionsFilePath = WfStringUtils.NullString();
		mSpecialLogsFile = WfStringUtils.NullString();
		mSentMeasuresFile = WfStringUtils.NullString();
		mSentMeasuresLine = WfStringUtils.NullString();

		mScheduleSaver.SaveNextSchedule(0);
	}





	//=======================================================
	// WfTimerObserverItf interface implementation
	//
	public void Timer_OnTime(WfUnknownItf context)
	{
		// Timer entry point; it does nothing once disabled.
		if (mDebugInfoEnabled)
			CloseAndSendCollectedDebugInfo();
	}




	//=======================================================
	// Add debug info files to zip file, upload and delete the files
	//
 	public void CloseAndSendCollectedDebugInfo()
	{
		// One delivery cycle: copy the log files, zip storage into the zip folder, optionally copy
		// the zip outside, delete and recreate storage with a new schedule, and then post the
		// pending zips outside the lock.
		if (mDebugInfoEnabled)
		{
			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "CloseAndSendCollectedDebugInfo: cnc=" + mCnc);

			// log files are collected and zipped only for a non-zero CNC
			//
			synchronized (mLocker)
			{
			// With cnc 0 nothing is copied, zipped or deleted, but storage paths and the timer are
			// still reset and any existing zips are still posted.
			if (mCnc != 0)
			{
				// Log files are copied into storage while the lock is held. CopyFile also takes
				// the lock itself for each file.
				int size = 0;
				ArrayList<WfStringAdapter> lst = mLoggerFilesProvider.GetLogFiles();
				if (lst == null)
					size = 0;
				else
					size = lst.size();
				for (int i = 0; i < size; i++)
				{
					WfStringAdapter wfSrc = lst.get(i);
					String src = wfSrc.GetValue();
					CopyFile(src);
				} //end for

				synchronized (mLocker)
				{
					if (mDebugInfoEnabled) // Double check
					{
						FileMgrItf fileMgr = null;
						String dstFile = WfStringUtils.NullString(); // only to be printed in the log

						try
						{
							char slash = WeFiFileUtils.Slash();
							String namePre = FileAdditionalToken(mCnc);
							// Two '_' tokens come before the time, and IssueHttpPost reads them
							// back. For cnc 12, version 345 and time "11_22_33_44_55_66" the name
							// is "12_345__11_22_33_44_55_66_debugInfo.zip".
							String fileName = namePre + "_" + "_" + FileTimeStr() + "_debugInfo.zip";
							dstFile = mZipFilesDirPath + slash + fileName;

							FileFactoryItf factory = FileGlobals.GetFactory();
							fileMgr = factory.CreateFileMgr();
							fileMgr.Open();

							fileMgr.CreateZip(dstFile, mStoragePath);

							if (fileMgr.FileExists(dstFile))
							{
								if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
									"CloseAndSendCollectedDebugInfo: zip file created: dstFile=" + dstFile + ", mStoragePath=" + mStoragePath);

								// The external copy is made only for a zip that exists and only
								// when both the flag and mTmpExtDir are set.
								if (mSaveToExtDir && mTmpExtDir != null)
								{
									if ( ! fileMgr.FolderExists(mTmpExtDir))
										fileMgr.MkDir(mTmpExtDir);

									String extFile = mTmpExtDir + slash + fileName;
									fileMgr.CopyFile(dstFile, extFile);

									if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
										"Timer_OnTime: zip file copied: from: " + dstFile + ", to: " + extFile);
								}
							}
						}
						catch (Throwable t)
						{
							if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
								"Timer_OnTime: Failed to zip file. dstFile=" + dstFile + ", mStoragePath=" + mStoragePath +
									", error: " + t.toString());
						}
						finally
						{
							if (fileMgr != null)
								fileMgr.Close();
						}
					}
				}

				// Storage is deleted after the zip step whatever its outcome, and
				// InitDirIfRequired then recreates it and restarts the timer with the full
				// interval.
				DeleteDir(mStoragePath);
			}

			InitDirIfRequired(0);
			}

			// Posts run outside the lock so each upload's completion callback can take it.
			IssueHttpPost("CloseCollectedDebugInfo");
		}
	}

	/**
	 * Starts one upload per zip file, and only when no earlier batch is still counted as in
	 * flight. If a batch is still in flight, this call does nothing and the files wait for a later
	 * call.
	 */
	public void IssueHttpPost(String reason)
	{
		if (mDebugInfoEnabled)
		{
		 	ArrayList<DirEntryElementItf> filesList = null;
		 	int filesListSize = 0;


		 	synchronized (mLocker)
		 	{
				if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "mHttpPostProgressCount, check when equals to " + mHttpPostProgressCount);

	 		 	if (mHttpPostProgressCount == 0) // take action only if the previous upload request are complete
			 	{
					filesList = EnumarateFiles();
					if (filesList != null)
						filesListSize = filesList.size();
					else
						filesListSize = 0;

					if (filesListSize > 0)
					{
						// The counter is set to the full list size before any post, so each
						// completion callback has a matching unit to subtract.
						mHttpPostProgressCount = filesListSize;
						if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "mHttpPostProgressCount, set to " + mHttpPostProgressCount);
					}
			 	}
			}

  			String filesNames = WfStringUtils.NullString();

			if (filesListSize > 0)
			{
			 	String url = "https://clientlog.uploads.example/ctlClient/clientLog.php";
 			 	WfDebugInfoFileUploadResult fileUploadResult = WfDebugInfoFileUploadResult.Create(this);

 			 	WfHttpDataReceiverItf dataReceiver = fileUploadResult;
 			 	WfUnknownItf nullObj = null;

 			 	StringBuilder filesNamesSb = new StringBuilder();

 			 	for(int i=0 ; i<filesListSize ; i++)
 			 	{
 			 		DirEntryElementItf element = filesList.get(i);
 			 		if(element.IsFile())
 			 		{
 						// A separate client is allocated for each file, on the Wi-Fi connection
 						// type with no floodgation.
 						WfHttpClientItf httpClient = WfNetGlobals.AllocateHttpClient(TConnType.CNT_WIFI, TFloodgation.FGN_NONE);
 						String fileName = element.GetName();
 						String filePath = Fullname(mZipFilesDirPath, fileName);
 						if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "IssueHttpPost, count=" + i + ", fileName=" + fileName);

 						if (i > 0) filesNamesSb.append(";");
 						filesNamesSb.append(fileName);

 						// File name starts with <cnc>_<version>_
 						ArrayList<WfStringAdapter> tokens = WfStringUtils.Split(fileName,"_");
 						WfStringAdapter cncAdapter = tokens.get(0);
 						WfStringAdapter verAdapter = tokens.get(1);
 						String cnc = cncAdapter.GetValue();
 						String version = verAdapter.GetValue();

 						httpClient.SetRequestProperty("Filename", fileName);
 						httpClient.SetRequestProperty("Cnc", cnc);
 						httpClient.SetRequestProperty("Version", version);

 						try
 						{
	 			 			WfHttpDataSupplierItf dataSupplier =
	 			 				WfHttpFileSupplier.CreateItf(filePath);
	 						// The receiver was created with this manager, and the upload result
	 						// reaches it after the post.
	 						httpClient.IssueHttpPost(url, "binary/octet-stream", dataSupplier, dataReceiver,
	 								FILE_UPLOAD_TIMEOUT_MILLI, nullObj, nullObj);
 						}
 						catch (WfException e)
 						{
 							// A failure while starting the post goes through the same completion
 							// method, so the counter still drops by one. The zip stays, unless a
 							// file with this message's name exists, and a later batch retries it.
 							StringBuilder sb = new StringBuilder("HttpClient.UploadFile exception: ");
 							sb.append(e.getMessage());
 							BehaviorFileUploadStatus_OnComplete(sb.toString());
 						}
 			 		}
 			 	}

 			 	filesNames = filesNamesSb.toString();
			}

		 	if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
		 		"IssueHttpPost called, reason=" + reason + "filesListSize=" + filesListSize + "<" + filesNames + ">");
		}
	}

	/**
	 * Lists only files in the zip folder; it returns null after an IOException, and callers then
	 * treat the list as empty.
	 */
	private ArrayList<DirEntryElementItf> EnumarateFiles()
	{
		FileMgrItf fileMgr = null;
		ArrayList<DirEntryElementItf> dirEntries = null;

		try
		{
			FileFactoryItf fileFactory = FileGlobals.GetFactory();
			fileMgr = fileFactory.CreateFileMgr();
			fileMgr.Open();

 			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "Enumerating files in DebugInfoZipFiles folder");
			dirEntries = fileMgr.EnumFolderContents(mZipFilesDirPath, TDirEntryFilter.FILES_ONLY);

		}
		catch (IOException e)
 		{
			if (WfLog.mLevel >= 2) WfLog.Warn(MODULE,
				"Exception during file enumeration: " + e.getMessage());
		}
		finally
		{
			if (fileMgr != null)
				fileMgr.Close();
		}

		return dirEntries;
	}

	/**
	 * This runs once per issued upload, either from the HTTP result or from a synchronous post
	 * failure. It decrements the progress counter whether or not the named file is found, and
	 * also when checking or deleting the file throws.
	 */
	public void BehaviorFileUploadStatus_OnComplete(String resultMessage)
	{
		// the trimmed result message is taken as the name of the uploaded zip file
 		String trimmedResultMessage = resultMessage.trim();
 		// For " 12_345__…_debugInfo.zip " the trimmed name is looked up in the zip folder.
 		String filePath = Fullname(mZipFilesDirPath, trimmedResultMessage);
 		FileMgrItf fileMgr = null;

 		try
 		{
			FileFactoryItf factory = FileGlobals.GetFactory();
			fileMgr = factory.CreateFileMgr();
			fileMgr.Open();

	 		if (fileMgr.FileExists(filePath))
	 		{
	 			fileMgr.DeleteFile(filePath);
	 			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE,
	 				"FileUpload_OnComplete file uploaded and deleted: " + filePath );
	 		}
	 		else
	 		{
	 			if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
			 		"FileUpload_OnComplete failed, resultMessage: " + resultMessage );
	 		}

		}
		catch (Throwable t)
		{
 			if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
		 		"FileUpload_OnComplete failed, error: " + t.toString() );
		}
		finally
		{
			if (fileMgr != null)
				fileMgr.Close();

	 			// Update the progress counter
			synchronized (mLocker)
			{
	 			// Runs in finally under the lock, so each call lowers the counter exactly once;
	 			// when it reaches 0 the next IssueHttpPost may start a new batch.
	 			--mHttpPostProgressCount;
				if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "mHttpPostProgressCount, decrease to " + mHttpPostProgressCount);
	 		}
		}
	}

	/**
	 * Returns "<cnc>_<engine version number>", for example "12_345", as the first two tokens of
	 * the zip name.
	 */
	private String FileAdditionalToken(int cnc)
	{
		WfPackageItf currentPackage = WfBehaveMeta.GetCurrnetPackage_CALLSBACK();
		StringBuilder sb = new StringBuilder();
        WfVersion version = currentPackage.WeFiEngineVersion();
		long verNum = version.GetVersion();

		sb.append(cnc).append("_").append(verNum);

		return sb.toString();
	}

	// from the now string
	// extract in order the first 6 numbers, separated by '_'
	//
	private String FileTimeStr() throws WfException
	{
		// Keeps the digits and writes '_' for each non-digit up to the sixth, where it stops.
		// "11/22/33 44:55:66 x" gives "11_22_33_44_55_66". A string with fewer than six non-digits
		// throws, which aborts the zip step.
		String s = NowStr();
		StringBuilder sb = new StringBuilder("");
		int elementCount = 0;
		int len = s.length();

		for (int i = 0; i<len; i++)
		{
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				sb.append(c);
			else
			{
				++elementCount;
				if (elementCount == 6) // 6 elements are needed in the file name
					break;
				sb.append('_');
			}
		}

		if (elementCount != 6)
		{
			String msg = "Time string \"" + sb + "\": expected" + 6 + " elements but found only " + elementCount;
			throw WfLog.LogThrowable("WfDebugInfoMgr", new WfException(msg));
		}

		return sb.toString();
	}

	/**
	 * Cancels the pending timer, then picks the delay. If nextSchedule is 0 it uses the interval.
	 * If nextSchedule is now+10000 the delay is 10000. If that time has already passed, the delay
	 * is 30000. The time saved is now plus that delay.
	 */
	private void ScheduleNextDelivery(long nextSchedule)
	{
		try
		{
			mScheduleTimer.Cancel(); // if exists, erase current schedule

			long delay = mScheduleInterval;
			WfUnknownItf nullContext = null;

			// set next schedule alarm
			long now = Now();
			if (nextSchedule > 0)
			{
				if (nextSchedule > now)
					delay = nextSchedule - now;
				else
				{
					// scheduled time already passed: deliver shortly
					delay = 30*1000;
					nextSchedule = now + delay;
				}
			}

			if (WfLog.mLevel >= 4) WfLog.Debug(MODULE, "ScheduleNextDelivery: nextSchedule=" + nextSchedule + ", delay=" + delay);
			mScheduleTimer.Start(delay, this, nullContext);
			mScheduleSaver.SaveNextSchedule( now + delay );
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1) WfLog.Err(MODULE,
				"ScheduleNextDelivery failed due to a CreateTimer exception: " + e.getMessage());
		}
	}
}
