/*
 * Downloads a new application version announced by the server, keeps the update's details in a
 * parameter file under the root directory, and reports progress and availability to a
 * server-talker observer. Create builds the single instance and calls Load, which reads any
 * parameter file left from an earlier run. If that saved version is newer than the running one, it
 * is announced at once; otherwise it is deleted. HandleVersionUpdate takes each server update and
 * either checks the already downloaded file or starts an HTTP download whose callbacks arrive in
 * the observer methods here, where a successful result is saved and announced. Market updates skip
 * the download and only save parameters, and mDownloading, guarded by the instance lock, keeps a
 * second download from starting while one runs.
 */
package com.bratenor.core.ver;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfHttpDownloader;
import com.bratenor.net.util.WfHttpDownloaderObserverItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

import wefi.cl.Update;

/**
 * The instance passes itself to the downloader as observer, so the HttpDownloader_ callbacks below
 * are how download size, progress and completion reach this class.
 */
public class WfVersionUpdater implements WfHttpDownloaderObserverItf {
	private static final String module = "WfVersionUpdater";
	private static final String NEW_VER_PARAMS_FILENAME = "new_ver_params.txt";
	/**
	 * 60 * 5 * 1000 = 300000 milliseconds, passed to the downloader's Start as its timeout.
	 */
	private static final int DOWNLOAD_TIMEOUT = (60 * 5) * 1000; // 5 min
	
	/**
	 * Keys of the "key=value" lines in the parameter file; ReadParamsFile matches them ignoring
	 * case.
	 */
	private static final String TOKEN_FILE= "file";
	private static final String TOKEN_VERSION= "version";
	private static final String TOKEN_TITLE= "title"; 
	private static final String TOKEN_DESCRIPTION= "description";
	private static final String TOKEN_IMPORTANCE= "importance";
	private static final String TOKEN_SIZE= "size";
	
	
	/**
	 * Assigned only after Load returns normally, so a Create that throws leaves it null and Create
	 * can be called again.
	 */
	private static WfVersionUpdater mTheUpdater = null;
	
	public static WfVersionUpdater Create(ServerTalkerObserverItf serverTalkerObserver, ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException {
		if (mTheUpdater != null){
			throw WfLog.LogThrowable(module, new WfException("WfVersionUpdater already created"));
		}
		
		WfVersionUpdater updater = new WfVersionUpdater(serverTalkerObserver, serverTalkerDataSupplier);
		// Load can throw after deleting a broken download; the exception then propagates and the
		// instance is not stored.
		updater.Load();
		
		mTheUpdater = updater; 
		return mTheUpdater;
	}

	
	public static WfVersionUpdater GetInstance() throws WfException {
		// Throws until a Create call has completed.
		if (mTheUpdater == null){
			throw WfLog.LogThrowable(module, new WfException("WfVersionUpdater was not created"));
		}
		
		return mTheUpdater;
	}
	
	
	
	// {file path string}=filename
	// {version}=91781008190981
	// {description}=description
	// {importance}=60
	// {size}=525263444
	
	
	
	
	
	private Update mUpdateRequest;
	/**
	 * -1 means no saved version; ReadParamsFile rejects a file that leaves it negative.
	 */
	private long mDownloadedVersion =-1;
	private String mDownloadedTitle ="";
	private String mDownloadedDescription ="";
	/**
	 * UPI_NO_UPDATE is the marker for "nothing downloaded" tested by VersionAlreadyDownloaded;
	 * clearing resets to it and saving replaces it.
	 */
	private TUpdateImportance mDownloadedImportance = TUpdateImportance.UPI_NO_UPDATE;
	private String mDownloadedFile;
	/**
	 * Holds the last progress count, which is the size saved to the parameter file and reported
	 * with the new version.
	 */
	private int mDownloadedByteSize = 0;
	private WfHttpDownloader mDownloader;
	private boolean mDownloading = false;  // to block multiple update notifications
	
	private ServerTalkerObserverItf mServerTalkerObserver;
	private ServerTalkerDataSupplierItf mServerTalkerDataSupplier; 
	
	
	/**
	 * A null update is ignored. Flags that do not map to an importance, or map to UPI_NO_UPDATE,
	 * end the call after a warning, unlike ImportanceFromInt which maps unknown flags to
	 * UPI_NON_CRITICAL.
	 */
	public void HandleVersionUpdate(Update res, TConnType connType) throws WfException {

		if (res != null){
			int flags = res.getFlags(); 
			try{
				TUpdateImportance importance = TUpdateImportance.FromIntToEnum(flags);
				if (importance == TUpdateImportance.UPI_NO_UPDATE){
					if (WfLog.mLevel  >= 2){
						WfLog.Warn(module, "Server sends an update, but says it is not an update");
					}
					return;
				}
			}
			catch (WfException x){
				if (WfLog.mLevel  >= 2){
					WfLog.Warn(module, new StringBuilder("Version update importance not supported: ").append(flags));
				}
				return;
			}

			// Stored before branching because the download helpers read host, path, version and
			// flags from it.
			mUpdateRequest = res;

			if (WfLog.mLevel  >= 4){
				WfLog.Debug(module, new StringBuilder("Server has a new version: ").append(res.getWefiVer()));
			}

			// Saved parameters from an earlier download are checked against this request first;
			// otherwise a fresh download starts.
			if (VersionAlreadyDownloaded()){
				HandleDownloadedVersion(connType);
			}
			else{
				DownloadNewVersion(connType);
			}
		}
	}

	
	// -------- From WfHttpDownloaderObserverItf -----------
	@Override
	public void HttpDownloader_OnSizeDetected(int sizeInBytes, WfUnknownItf callerContext) {
		if (WfLog.mLevel  >= 4){
			WfLog.Debug(module, new StringBuilder("Downloaded file size in bytes: ").append(sizeInBytes));
		}
		mServerTalkerObserver.ServerTalker_OnVersionDownloadSizeFound(sizeInBytes);
	}

	
	@Override
	public void HttpDownloader_OnRedirect(String url, WfUnknownItf callerContext) {
		if (WfLog.mLevel  >= 4){
			WfLog.Debug(module, new StringBuilder("Got redirection: ").append(url));
		}
	}

	
	@Override
	public void HttpDownloader_OnDownloadProgress(int byteCount, WfUnknownItf callerContext) {
		if (WfLog.mLevel  >= 4){
			WfLog.Debug(module, new StringBuilder("Downloded so far: ").append(byteCount));
		}
		// Overwritten on every progress callback, so after completion it equals the last reported
		// count.
		mDownloadedByteSize = byteCount;
		mServerTalkerObserver.ServerTalker_OnVersionDownloadProgress(byteCount);
	}


	@Override
	public void HttpDownloader_OnDownloadComplete(String url, TWfHttpResult result, WfUnknownItf callerContext) {
		boolean complete = false;
		// The flag is cleared before the result is examined, so a later update can start a
		// download even when saving below fails.
		synchronized (this) {
			mDownloading = false;
		}

		if (result == TWfHttpResult.WF_HTTP_OK){
			complete = true;
		}

		if (!complete){
			if (WfLog.mLevel  >= 2){
				WfLog.Warn(module, new StringBuilder("Downloded failed with result: ").append(result));
			}
			OnDownloadFailure();
		}
		else if(SaveDownloadVersionParamsNoThrow()){
			mServerTalkerObserver.ServerTalker_OnVersionDownloadCompleted(true);
			NotifyVersionAvailable();
		}
	}


	/**
	 * Sends the current fields, which SaveParamsFile has just refreshed from the update request.
	 */
	private void NotifyVersionAvailable() {
		mServerTalkerObserver.ServerTalker_OnNewVersionAvailable(
				mDownloadedFile, 
				mDownloadedVersion, 
				mDownloadedImportance, 
				mDownloadedTitle, 
				mDownloadedDescription, 
				mDownloadedByteSize);
	}


	
	/**
	 * catches and logs
	 */
	private void HandleWeFiStart()
	{
		// Runs from Load's finally block; after a failed load the fields were cleared, so this
		// branch is skipped. Example: saved version 5 with running version 4 announces version 5,
		// while running version 5 deletes the saved download.
		if (VersionAlreadyDownloaded()){
			long currentVersion = CoreFactory.GetWeFiVer();

			if (mDownloadedVersion > currentVersion){
				if (WfLog.mLevel  >= 4){
					WfLog.Debug(module, "Newer version downloaded on previous run");
				}
				mServerTalkerObserver.ServerTalker_OnNewVersionAvailable(
						mDownloadedFile, 
						mDownloadedVersion, 
						mDownloadedImportance, 
						mDownloadedTitle, 
						mDownloadedDescription, 
						mDownloadedByteSize);
			}
			else{ // we've already  been upgraded, no need for the new file anymore
				try {
					DeleteDownloadedVersion();
				} 
				catch (WfException e) {
					if (WfLog.mLevel  >= 2){
						WfLog.Warn(module, new StringBuilder("Failed to delete old version file: ").append(e.toString()));
					}
				}
			}
		}
	}
	
	
	/**
	 * Deletion errors are swallowed so the observer is always told the download did not complete.
	 */
	private void OnDownloadFailure() {
		try {
			DeleteDownloadedVersion();
		} 
		catch (WfException e) {
			// ignore
		}
		mServerTalkerObserver.ServerTalker_OnVersionDownloadCompleted(false);
	}

		
	private void HandleDownloadedVersion(TConnType connType) throws WfException {
		boolean downloaded = IsDownloadedFileExist();

		if (downloaded){
			// The same version is kept as is. A different version, or a missing file, makes the
			// observer drop the old one before it is deleted and downloaded again.
			if (mDownloadedVersion == mUpdateRequest.getWefiVer()){
				if (WfLog.mLevel  >= 4){
					WfLog.Debug(module, "New version already downloaded");
				}
				// Do nothing. New binary file already downloaded
				return; 
			}
			if (WfLog.mLevel  >= 4){
				WfLog.Debug(module, new StringBuilder("New version is different than a one already downloaded. Tossing the old one."));
			}
		}
		else{
			if (WfLog.mLevel  >= 2){
				WfLog.Warn(module, "Downloaded file deleted");
			}
		}
		
		// Delete. Download again
		mServerTalkerObserver.ServerTalker_OnDownloadedVersionNoLongerAvailable();
		DeleteDownloadedVersion();
		DownloadNewVersion(connType);
	}


	private boolean IsDownloadedFileExist() throws WfException {
		boolean downloaded = false;

		// A market version has no local file, so it counts as present.
		if(IsMarketVersion()){
			downloaded = true;
		}
		else{
			FileFactoryItf factory = FileGlobals.GetFactory();
			FileMgrItf fileMgr = factory.CreateFileMgr();

			try {
				fileMgr.Open();
				downloaded = fileMgr.FileExists(mDownloadedFile);
			} 
			catch (IOException e) {
				throw WfLog.LogThrowable(module, new WfException(e.toString()));
			} 
			finally{
				Close(fileMgr);
			}
		}
		
		return downloaded;
	}

	
	private void DeleteDownloadedVersion() throws WfException {
		// -------- delete download file that's no longer relevant ------ 
		if (IsMarketVersion()){
			return;
		}

		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();

		try {
			fileMgr.Open(); 
			// The name is null before any download or after the parameter file failed to load.
			if (mDownloadedFile != null){
				if (fileMgr.FileExists(mDownloadedFile)){
					fileMgr.DeleteFile(mDownloadedFile);
				}
			}
		} 
		catch (IOException e) {
			if (WfLog.mLevel  >= 2){
				WfLog.Warn(module, new StringBuilder("IOException while trying to delete old file version: ").append(e.toString()));
			}
		}
		finally{
			// Runs in finally so the fields and parameter file are cleared even when the file
			// delete threw.
			ClearDownloadedVersionParams(fileMgr);
			Close(fileMgr);
		}
	}


	private void ClearDownloadedVersionParams(FileMgrItf fileMgr) {
		mDownloadedFile = WfStringUtils.NullString();
		mDownloadedVersion =-1;
		mDownloadedTitle ="";
		mDownloadedDescription ="";
		mDownloadedImportance = TUpdateImportance.UPI_NO_UPDATE;
		DeleteParamFile(fileMgr);
	}


	private void DownloadNewVersion(TConnType connType) throws WfException {
		boolean isMarketVersion = false;
		// Testing and setting the flag under the lock lets only one of several concurrent calls
		// start a download.
		synchronized (this) {
			if (mDownloading){
				if (WfLog.mLevel  >= 2){
					WfLog.Warn(module, "Already downloading");
				}
				return;  
			}
			mDownloading = true;
			isMarketVersion = IsMarketVersion();

			// --------- initiate new downloader -----
			if (!isMarketVersion){
				try {
					// The target name is stored before Start so the parameters saved on completion
					// point at this file.
					mDownloadedFile = BuildDownloadedFileName();
	
					String url = BuildUrl();
					mDownloader = WfHttpDownloader.Create();
					mDownloader.Start(url, mDownloadedFile, this, DOWNLOAD_TIMEOUT, connType, (WfUnknownItf)null);
				} 
				catch (Throwable t) {
					// Resetting the flag lets a later update retry after a failed start.
					mDownloading = false;
					throw WfLog.LogThrowable(module, new WfException(t.toString()));
				}
			}
		}
		
		// Runs outside the lock; the observer is called without holding it.
		if (isMarketVersion){
			PseudoDownloadMarketVersion();
		}
		else{
			mServerTalkerObserver.ServerTalker_OnVersionDownloadStart();
		}
	}
	
	/**
	 * Before any server request this falls back to the saved importance; otherwise it uses the
	 * request's flags, where unknown flags become UPI_NON_CRITICAL and so are not market.
	 */
	private boolean IsMarketVersion() {
		if (mUpdateRequest == null){
			return (mDownloadedImportance == TUpdateImportance.UPI_MARKET);
		}
		int flags = mUpdateRequest.getFlags(); 
		TUpdateImportance importance = ImportanceFromInt(flags);
		return (importance == TUpdateImportance.UPI_MARKET);
	}


	/**
	 * Nothing is fetched: the flag is cleared, parameters saved and the version announced, without
	 * the start and completed download notifications.
	 */
	private void PseudoDownloadMarketVersion() {
		synchronized (this) {
			mDownloading = false;
		}
		if(SaveDownloadVersionParamsNoThrow()){
			NotifyVersionAvailable();
		}
	}

	
	private String BuildDownloadedFileName() throws WfException {
		
		// An empty or null directory from the supplier falls back to the root directory.
		String downloadDir = mServerTalkerDataSupplier.GetDirForLargeDownloads();
		if (downloadDir == null || downloadDir.length() == 0){
			// Use standard Wefi dir
			downloadDir = CoreFactory.GetWeFiRootDir();
		}
		downloadDir = WeFiFileUtils.NormalizeDir(downloadDir);
		
		// Example: path "/dl/app.apk?x=1" loses "?x=1", then everything up to the last '/', giving
		// "app.apk" appended to the normalized directory.
		String filename = mUpdateRequest.getPath(); 
		int posQuest = filename.lastIndexOf('?');
		if (posQuest >= 0){
			filename = filename.substring(0, posQuest);
		}
		int posSlash = filename.lastIndexOf('/');
		if (posSlash >= 0){
			filename = filename.substring(posSlash + 1);
		}
		
		// Only the file name part of the server path is kept
		StringBuilder fullPath = new StringBuilder(downloadDir);
		fullPath.append(filename);
		
		return fullPath.toString();
	}


	private String BuildUrl() throws WfException {
		String host = mUpdateRequest.getHost();
		String path = mUpdateRequest.getPath(); 
		short port = mUpdateRequest.getPort();
		
		if (host == null || host.length() == 0){
			throw WfLog.LogThrowable(module, new WfException("Host if missing from version update request"));
		}
		if (path == null){
			path = ""; 
		}
		if (port <= 0){
			throw WfLog.LogThrowable(module, new WfException("None positive value for port in Update request"));
		}
		
		StringBuilder url = new StringBuilder("http://");
		url.append(host);
		if (port != 80){
			url.append(':').append(port);
		}
		if (path.length() > 0){
			if (path.charAt(0) != '/'){
				url.append('/');
			}
		}
		url.append(path);
		return url.toString();
	}


	
	/**
	 * A null file manager does nothing, and delete failures are only logged.
	 */
	private void DeleteParamFile(FileMgrItf fileMgr) {
		if (fileMgr != null){
			String paramFile = ParamFileName();
			try{
				if (fileMgr.FileExists(paramFile)){
					fileMgr.DeleteFile(ParamFileName());
				}
			}
			catch (IOException e){
				if (WfLog.mLevel  >= 2){
					WfLog.Warn(module, new StringBuilder("Failed to delete param file \"").append(paramFile).append("\": ").append(e.toString()));
				}
			}
		}
	}

	private boolean VersionAlreadyDownloaded() {
		return (mDownloadedImportance != TUpdateImportance.UPI_NO_UPDATE);   
	}


	private WfVersionUpdater(ServerTalkerObserverItf serverTalkerObserver, ServerTalkerDataSupplierItf serverTalkerDataSupplier) {
		mServerTalkerObserver = serverTalkerObserver;
		mServerTalkerDataSupplier = serverTalkerDataSupplier;
	}


	/**
	 * Any IOException, including a corrupt parameter file or one naming a missing non-market file,
	 * deletes the download and its parameters and is rethrown as WfException; HandleWeFiStart
	 * still runs from finally.
	 */
	private void Load() throws WfException {
		WfTextFileReader stream = null;

		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();

		try {
			fileMgr.Open(); 

			String paramFileName = ParamFileName();
			if (fileMgr.FileExists(paramFileName)){
				stream = WfTextFileReader.Create(fileMgr);
				stream.Open(paramFileName); 

				ReadParamsFile(stream);

				// -------- verify downloaded file still exist ------ 
				// Param file case is not a critical error, but param file pointing to missing downloaded file is
				if (mDownloadedImportance != TUpdateImportance.UPI_MARKET && !fileMgr.FileExists(mDownloadedFile)){
					throw WfLog.LogThrowable(module, new IOException("Downloaded version file not found"));
				}
			}
		} 
		catch (IOException e) {
			DeleteDownloadedVersion();
			throw WfLog.LogThrowable(module, new WfException(e.toString()));
		} 
		finally{
			Close(fileMgr, stream);
			HandleWeFiStart();
		}
	}


	/**
	 * Returns false after OnDownloadFailure has deleted the download and reported completion as
	 * false.
	 */
	private boolean SaveDownloadVersionParamsNoThrow() {
		boolean savedOk = true;
		
		try{
			SaveDownloadedVersionParams();
		}
		catch (WfException e){
			if (WfLog.mLevel  >= 1){
				WfLog.Err(module, new StringBuilder("Got exception saving version params: ").append(e.toString()));
			}
			OnDownloadFailure();
			savedOk = false;
		}
		return savedOk;
	}


	private void SaveDownloadedVersionParams() throws WfException {
		// ----------- override params file -----------
		// Saving params in a file for parts of the update info that we always need to keep.
		WfTextFileWriter stream = null;

		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();

		try {
			fileMgr.Open(); 

			String paramFileName = ParamFileName();

			stream = WfTextFileWriter.Create(fileMgr);
			stream.Replace(paramFileName); 

			SaveParamsFile(stream);
			
		} 
		catch (IOException e) {
			// On a write failure the file name and version are reset before the exception reaches
			// SaveDownloadVersionParamsNoThrow.
			mDownloadedFile = WfStringUtils.NullString();
			mDownloadedVersion = -1;
			throw WfLog.LogThrowable(module, new WfException(e.toString()));
		} 
		finally{
			Close(fileMgr, stream);
		}
	}



	/**
	 * Each line is split at its first '=', so a value may itself contain '='. Lines without '=' or
	 * with unknown keys are skipped, and a line "version=42" sets the version to 42.
	 */
	private void ReadParamsFile(WfTextFileReader stream) throws IOException {
		String line;
		
		while (null != (line = stream.ReadLine())){
			int equal = line.indexOf('=');
			if (equal > 0){ // not >= since we don't want to have an empty name
				String key = line.substring(0, equal);
				String value = line.substring(equal + 1);
				if (key.equalsIgnoreCase(TOKEN_FILE)){
					mDownloadedFile = value;
				}
				else if (key.equalsIgnoreCase(TOKEN_VERSION)){
					try{
						mDownloadedVersion = Long.parseLong(value);
					}
					catch (Throwable t){
						if (WfLog.mLevel  >= 2){
							WfLog.Warn(module, new StringBuilder("Bad version in params file: \"").append(value).append('"'));
						}
					}
				}
				else if (key.equalsIgnoreCase(TOKEN_TITLE)){
					mDownloadedTitle = value;
				}
				else if (key.equalsIgnoreCase(TOKEN_DESCRIPTION)){
					mDownloadedDescription = value;
				}
				else if (key.equalsIgnoreCase(TOKEN_IMPORTANCE)){
					try{
						mDownloadedImportance = TUpdateImportance.FromIntToEnum(Integer.parseInt(value));
					}
					catch (Throwable t){
						// A bad importance is not fatal; it is read as UPI_NON_CRITICAL.
						mDownloadedImportance = TUpdateImportance.UPI_NON_CRITICAL;
						if (WfLog.mLevel  >= 2){
							WfLog.Warn(module, "Corrupted version params file: Bad version number");
						}
					}
				}
				else if (key.equalsIgnoreCase(TOKEN_SIZE)){
					try{
						mDownloadedByteSize = Integer.parseInt(value);
					}
					catch (Throwable t){
						if (WfLog.mLevel  >= 2){
							WfLog.Warn(module, new StringBuilder("Bad size in params file: \"").append(value).append('"'));
						}
					}
				}
			}
		}

		// The file and a valid version are required; title, description, importance and size keep
		// their defaults when absent.
		if ((mDownloadedFile == null)||(mDownloadedVersion < 0)){ // param missing
			throw WfLog.LogThrowable(module, new IOException("Corrupted version params file: Param is missing"));
		}
	}


	private void SaveParamsFile(WfTextFileWriter stream) throws IOException {
		// The fields are refreshed from the request before writing, so NotifyVersionAvailable
		// reports the saved values. The raw flags are written, while the field gets the mapped
		// importance.
		mDownloadedVersion = mUpdateRequest.getWefiVer();
		String ver = Long.toString(mDownloadedVersion);
		
		String size = Integer.toString(mDownloadedByteSize);
		mDownloadedTitle = SafeString(mUpdateRequest.getTitle());
		mDownloadedDescription = SafeString(mUpdateRequest.getDescr());
		int importance = mUpdateRequest.getFlags();
		String importanceStr = Integer.toString(importance);
		mDownloadedImportance = ImportanceFromInt(importance);

		WriteParamLine(stream, TOKEN_FILE, mDownloadedFile);
		WriteParamLine(stream, TOKEN_VERSION, ver);
		WriteParamLine(stream, TOKEN_TITLE, mDownloadedTitle);
		WriteParamLine(stream, TOKEN_DESCRIPTION, mDownloadedDescription);
		WriteParamLine(stream, TOKEN_IMPORTANCE, importanceStr);
		WriteParamLine(stream, TOKEN_SIZE, size);
	}


	/**
	 * Writes one line such as "size=1024"; StringBuilder writes a null value as the text null.
	 */
	private static void WriteParamLine(WfTextFileWriter stream, String token, String value) throws IOException {
		StringBuilder mark_ver = new StringBuilder(token);
		mark_ver.append('=').append(value);
		stream.WriteLine(mark_ver.toString());
	}


	/**
	 * The same path, root directory plus fixed name, is used for reading, writing and deleting the
	 * parameters.
	 */
	private static String ParamFileName() {
		StringBuilder paramFileName = new StringBuilder(CoreFactory.GetWeFiRootDir());
		paramFileName.append(NEW_VER_PARAMS_FILENAME);
		String paramFile = paramFileName.toString();
		return paramFile;
	}


	/**
	 * The stream is closed first, ignoring its errors, then the file manager.
	 */
	private static void Close (FileMgrItf fileMgr, WfTextFileReader stream){
		if (stream != null){
			try {
				stream.Close();
			} catch (IOException e) {
				// ignore
			}
		}
		Close(fileMgr);
		
	}
	
	
	private static void Close (FileMgrItf fileMgr, WfTextFileWriter stream){
		if (stream != null){
			try {
				stream.Close();
			} catch (IOException e) {
				// ignore
			}
		}
		Close(fileMgr);
		
	}
	
	private static void Close(FileMgrItf fileMgr){
		if (fileMgr != null){
			fileMgr.Close();
		}
	}
	

	private static String SafeString(String descr) {
		if (descr == null){
			return "";
		}
		return descr;
	}



	/**
	 * Unknown values are logged and treated as UPI_NON_CRITICAL instead of failing.
	 */
	private static TUpdateImportance ImportanceFromInt(int importance) {
		TUpdateImportance importanceEnum;
		try{
			importanceEnum = TUpdateImportance.FromIntToEnum(importance);
		}
		catch (WfException x){
			if (WfLog.mLevel  >= 2){
				WfLog.Warn(module, new StringBuilder("Unknown importance value: ").append(importance));
			}
			importanceEnum = TUpdateImportance.UPI_NON_CRITICAL;
		}
		return importanceEnum;
	}



	
}
