/*
 * Manages app-category cache files on top of the simple cache-file manager, with a built-in file
 * as a fallback. Create sets up the base manager and then tries to load the built-in file from a
 * given folder. A failure there is only reported, and the manager then has no fallback.
 * UpgradeAppCategoryFile puts an installation copy into that folder only when no built-in file is
 * there yet. GetAppCategoryRecordsList reads the first managed file, or the built-in one when
 * there are none.
 */
package com.bratenor.cache.appcategory;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WfAppCategoryFileMgr extends WfSimpleCacheFilesMgr {

	/**
	 * Used when Create gets zero or a negative count, so Create(0, ...) manages 1 file.
	 */
	private static int MAX_FILES_DEFAULT = 1;
	private static final String module = "CommCache";
	private static final String BUILT_IN_FILE_NAME = "AppCat_built_in.bin";
	
	/**
	 * Set only once a built-in file exists and loads without error. Otherwise it stays null and
	 * there is no fallback.
	 */
	private ArrayList<WfCacheFileItf> mBuiltInFiles = null;
	
	/**
	 * The constructor has to run before Construct, because Construct relies on the base manager
	 * being constructed.
	 */
	public static WfAppCategoryFileMgr Create(int nFiles, String builtInDirFullPath, WfCacheFileMgrObserverItf obs) throws WfException {
		int nFilesActual = nFiles > 0 ? nFiles : MAX_FILES_DEFAULT;
		WfAppCategoryFileMgr self = new WfAppCategoryFileMgr(nFilesActual, obs);
		self.Construct(builtInDirFullPath);
		return self;		
	}

	/**
	 * Errors from super.Construct or from building the path reach the caller. Anything thrown
	 * while opening or loading only produces a crash report, and the file manager is closed in
	 * every case.
	 */
	protected void Construct(String builtInDirFullPath) throws WfException {
		super.Construct();
		// Load built-in file
		String builtInFullPath = BuiltInFullPath(builtInDirFullPath);
		FileFactoryItf ffact = FileGlobals.GetFactory();
		FileMgrItf fmgr = ffact.CreateFileMgr();
		try {
			fmgr.Open();
			LoadBuiltInFile(fmgr, builtInFullPath);
		} catch (Throwable e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Error while trying to load AppCategory built in file", e, builtInFullPath);
		} finally {
			Close(fmgr);
		}
	}

	/**
	 * The reader reports problems through its error flag and does not throw, so the flag is
	 * checked here and turned into an exception. mBuiltInFiles is assigned only after that check
	 * passes.
	 */
	private void LoadBuiltInFile(FileMgrItf fmgr, String builtInFullPath) throws WfException, IOException {
		if (fmgr.FileExists(builtInFullPath)) {
			WfAppCategoryFileReader afile = WfAppCategoryFileReader.CreateLoadAndClose(fmgr, builtInFullPath);
			if (afile.HasError()) {
				throw WfLog.LogThrowable("WfAppCategoryFileMgr", new WfException("Got error while loading built-in AppCategory file"));
			}
			mBuiltInFiles = new ArrayList<WfCacheFileItf>();
			mBuiltInFiles.add(afile);
			if (WfLog.mLevel >= 4) WfLog.Debug(module, new StringBuilder().append("Loaded AppCategory built-in file: ").append(BUILT_IN_FILE_NAME));
		} else {
			if (WfLog.mLevel >= 4) WfLog.Debug(module, "No built-in AppCategory file");
		}
	}

	/**
	 * Private, so instances come only from Create, which also runs Construct.
	 */
	private WfAppCategoryFileMgr(int nFiles, WfCacheFileMgrObserverItf obs) {
		super(nFiles, obs);
	}
	
	@Override
	public String PrefixForDebug() {
		String ret = WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_APP_CATEGORY);
		return ret;
	}

	/**
	 * Takes only the files whose names classify as PFT_APP_CATEGORY.
	 */
	@Override
	public boolean CaresAboutFile(String file) {
		TPidFileType type = WeFiComCacheUtils.GetPidType(file);
		boolean cares = (type == TPidFileType.PFT_APP_CATEGORY);
		return cares;
	}

	/**
	 * The id is not used. The reader loads the whole database and closes it again, and any failure
	 * shows up through HasError, not as an exception.
	 */
	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fmgr, int id, String fullPath) throws WfException {
		WfAppCategoryFileReader ret = WfAppCategoryFileReader.CreateLoadAndClose(fmgr, fullPath);
		return ret;
	}

	/**
	 * Does nothing when newFileFullPath is null. It creates the folder if it is missing and never
	 * overwrites an existing built-in file. An IOException is wrapped in a WfException, and the
	 * file manager is closed on every path.
	 */
	public static void UpgradeAppCategoryFile(String builtInDirFullPath, String newFileFullPath) throws WfException {
		if (newFileFullPath != null) {
			FileFactoryItf ffact = FileGlobals.GetFactory();
			FileMgrItf fmgr = ffact.CreateFileMgr();
			try {
				fmgr.Open();
				if (!fmgr.FolderExists(builtInDirFullPath)) {
					fmgr.MkDir(builtInDirFullPath);
				}
				String builtInFullPath = BuiltInFullPath(builtInDirFullPath);
				if (fmgr.FileExists(builtInFullPath)) {
					if (WfLog.mLevel >= 4) WfLog.Debug(module, "Folder already contains a built-in AppCategory file. Ignoring installation file");
				} else {
					if (WfLog.mLevel >= 4) WfLog.Debug(module, new StringBuilder("Copying AppCategory file from installation: ").append(newFileFullPath).append("-->").append(builtInFullPath));
					fmgr.CopyFile(newFileFullPath, builtInFullPath);
				}
			} catch(IOException ex) {
				throw WfLog.LogThrowable("WfAppCategoryFileMgr", new WfException(ex.toString()));
			} finally {
				Close(fmgr);
			}
		}
	}

	/**
	 * The path is whatever NormalizeDir returns for the folder, followed by BUILT_IN_FILE_NAME.
	 */
	private static String BuiltInFullPath(String builtInDirFullPath) throws WfException {
		StringBuilder sb = new StringBuilder(WeFiFileUtils.NormalizeDir(builtInDirFullPath));
		sb.append(BUILT_IN_FILE_NAME);
		String ret = sb.toString();
		return ret;
	}
	
	private static void Close(FileMgrItf fmgr) {
		if (fmgr != null) {
			fmgr.Close();
		}
	}

	/**
	 * Accepts every loaded file with no extra check.
	 */
	@Override
	public boolean PostLoadValidity(WfCacheFileItf file, int id) {
		return true;
	}


	/**
	 * Returns null when there are neither managed nor built-in files. When there are several
	 * files, it logs a warning and still reads only the first. The map returned is the reader's
	 * own field, not a copy.
	 */
	public HashMap<WfStringAdapter, WfStringAdapter> GetAppCategoryRecordsList() {

		HashMap<WfStringAdapter, WfStringAdapter> records = null;

		ArrayList<WfCacheFileItf> filesList = GetFiles();
		if ((filesList == null) || (filesList.size() == 0)) {
			// Fall back to the built-in files
			filesList = mBuiltInFiles;
		}
		
		if (filesList != null) {
			int numFiles = filesList.size();
			if (numFiles != 0) {

				if (numFiles > 1) {
					if (WfLog.mLevel >= 2) WfLog.Warn(module, "AppCategory File Manager does not yet support more than one file. Results will be partial.");
				}

				WfCacheFileItf fileItf = filesList.get(0);
				WfAppCategoryFileReader file = (WfAppCategoryFileReader) fileItf;

				records = file.GetAppCategoriesRecordsList();

			}

		}

		return records;

	}

	
}
