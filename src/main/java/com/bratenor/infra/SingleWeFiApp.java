/*
 * Holds the process-wide application singleton for an Android app. A subclass instance passed to
 * the static init stores itself in s_unique and sets up logging, preferences, permissions, version
 * info, error reporting and analytics from the given Context. After that, static helpers reach the
 * instance through getInstance and App() for toasts, activity launches and directory lookups. EULA
 * acceptance and rejection are recorded only as marker files in the home dir, and
 * startEngineService sends a service Intent that carries an acceptance flag.
 * checkDeletedCacheFiles scans the data dir listing built by exploreDirArr and records which
 * expected files are absent.
 */
package com.bratenor.infra;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.sdk.common.WeFiToastLevel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the app tag, error-report config and analytics prefs, and init reads all
 * three. resetAppSettings is only declared here and is never called in this class.
 */
public abstract class SingleWeFiApp {

	/**
	 * Action of the broadcast that startActivity(intent, true) sends before it starts the
	 * requested activity.
	 */
	public static final String FINISH_STOPPED_ACTIVITIES_ACTION_NAME = "finishStoppedActivities";
	/**
	 * Scope argument for the subclass's resetAppSettings; this class gives the values no meaning
	 * of its own.
	 */
	public enum EResetMode
	{
		NONE,
		CROSS_PLATFORM,
		ALL
	}
	/**
	 * Boolean extra that startEngineService puts on the engine service Intent.
	 */
	public static final String EXTRA_ACCEPT_EULA_KEY = "eulaAccepted";
	/**
	 * Created once in the constructor and returned by syncObj(), so it is never null on a
	 * constructed instance.
	 */
	private final Object m_syncObj;
	/**
	 * Names that checkDeletedCacheFiles looks for in the data-dir listing; a name counts as
	 * present if it appears as a substring of any listing entry.
	 */
	private static final String[] searchMustAlwaysExistsFiles = { "libwefiJni.so" };
	private static final String[] searchExistsAfterInstallFiles = { "general.ini" };

	/**
	 * Marker files in the home dir: E1 existing means the EULA was accepted, EClose existing means
	 * it was rejected. Their contents are never read.
	 */
	private static final String EULA_FILE_NAME = "E1";
	private static final String EULA_REJECTED_FILE_NAME = "EClose";
	/**
	 * Assigned as the first step of init, so it is set even when a later setup step throws and the
	 * exception is swallowed.
	 */
	protected static SingleWeFiApp s_unique;
	protected static IWefiSettingChanger m_settingChanger;
	protected Context m_context;
	protected WeFiCmds m_cmds;
	private SidManager m_sidMngr;

	protected WeFiGlobalSetter m_globalSetter;
	protected static LoggerWrapper LOG;
	/**
	 * Both lists stay null until checkDeletedCacheFiles has run, and their getters return null
	 * before then.
	 */
	private ArrayList<String> m_deletedMustAlwaysExistsFiles;
	private ArrayList<String> m_deletedExistsAfterInstallFiles;

	public SingleWeFiApp()
	{
		m_syncObj = new Object();
	}

	/**
	 * Throws rather than returning null when init has not run, so callers need init to have
	 * happened first.
	 */
	public static SingleWeFiApp getInstance()
	{
		if(s_unique == null)
		{
			throw new UnsupportedOperationException("SingleWeFiApp is not initialized");
		}
		return s_unique;
	}
	
	/**
	 * The first call runs des.init, and des.init is what sets s_unique. Any later call, with any
	 * instance, does nothing.
	 */
	public static void init(Context ctx, SingleWeFiApp des)
	{
		if (s_unique == null)
			des.init(ctx);		
	}
	
	public WeFiCmds cmds()
	{
		if (m_cmds == null)
		{
			throw new UnsupportedOperationException("WeFiCmds is null");
		}
		return m_cmds;
	}

	/**
	 * The order matters: the package name and prefs context are set before setAppTag reads a prefs
	 * value, and LOG and the global setter exist before error reporting and analytics are set up.
	 * Any Throwable is logged and swallowed, which leaves the remaining steps undone while
	 * s_unique is already set.
	 */
	protected void init(Context ctx)
	{
		try {
		s_unique = this;

		m_context = ctx;

		Logger.setPackageName(ctx.getPackageName());

		WeFiPermissionMgr.init(ctx);

		WeFiPrefsDefaults.setContext(ctx);

		WeFiVersionManager.setVersion(m_context);
		
		LoggerWrapper.setAppTag(getAppTag(), WeFiPrefsDefaults.getInstance().engine_getUseZipedFileLogger());

		FlowLogger.i("############################ ", this.getClass().getName(), " instance created ############################");
		
		BaseLogger.setLogger(LoggerWrapper.getLogger(LogSection.SDK));

		LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

		m_globalSetter = new WeFiGlobalSetter();

		Global.setGlobalSetter(m_globalSetter);
		
		FlowLogger.i("WeFiApplication: WeFi version=", WeFiVersionManager.weFiVer());

		ErrorReportsMngr.setErrorsConfig(getErrorReportsConfig());
		
			AnalyticsManager.setParams(getAnalyticsPrefs(), ctx, WeFiVersionManager.weFiVer());
		} catch (Throwable e) {
			FlowLogger.e("WeFi init failed. ", Log.getStackTraceString(e));
		}
	}

	/**
	 * Reads the context from s_unique rather than from this, so it throws NullPointerException
	 * when init has not run.
	 */
	public Context App()
	{
		return s_unique.m_context;
	}

	public Object syncObj()
	{
		return m_syncObj;
	}

	public ArrayList<String> getDeletedMustAlwaysExistsFiles()
	{
		return m_deletedMustAlwaysExistsFiles;
	}

	public ArrayList<String> getDeletedExistsAfterInstallFiles()
	{
		return m_deletedExistsAfterInstallFiles;
	}

	/**
	 * Returns null both when no changer is set and when it is not ready, so callers need only a
	 * null check.
	 */
	public static IWefiSettingChanger settingChanger() 
	{
		
		return (m_settingChanger != null && m_settingChanger.isReady()) ? m_settingChanger : null;
	}

	/**
	 * Lazily creates LOG for static paths that can run before init has assigned it.
	 */
	private static LoggerWrapper staticLog() {
		if(LOG == null)
			LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);
		return LOG;
	}

	/**
	 * Builds the default action from the prefs name with non-word characters stripped plus
	 * "_EngineService", e.g. "my.app-1" becomes "myapp1_EngineService". The master's action name
	 * replaces it only when the master package is installed and the name is non-empty. The Intent
	 * targets servicePackageName, or this app's own package when that is null. Any failure is
	 * logged and the service is simply not started.
	 */
	public static void startEngineService(boolean forceEulaAccept,Context context, String servicePackageName)
	{
		{
			try
			{
				String serviceActionName = WeFiPrefsDefaults.getInstance().engine_getMultipleServiceActionName().replaceAll("\\W","")
						+ "_EngineService";
				// find master full service name
				WeFiEngineAppInfo masterInfo = MultipleServicesHelper.getInstance().getMasterEngineAppInfo(context);
				boolean isMasterPackageExists = false;
				if (masterInfo != null) {
					String masterServiceActionName = masterInfo.getServiceActionName();
					String masterPackage = masterInfo.getPackageName();
					isMasterPackageExists = WeFiPackageInfoUtil.isPackageInstalled(context, masterPackage);

					if(isMasterPackageExists && masterServiceActionName != null && masterServiceActionName.length() > 0)
						serviceActionName = masterServiceActionName;
				}
				
				staticLog().i("startEngineService-forceEulaAccept="+forceEulaAccept+",serviceActionName=" + serviceActionName + ",isMasterPackageExists="+isMasterPackageExists + ",masterInfo="+masterInfo);
				// the action name is passed through a base64 round trip
				String stringbase64 = Base64.encodeToString(serviceActionName.getBytes(), Base64.DEFAULT);
				String packageName = servicePackageName;
				if (packageName == null) {
					packageName = context.getApplicationContext().getPackageName();
				}
				Intent startEngineIntent = new Intent(new String(Base64.decode(stringbase64, 0))).setPackage(packageName);
				startEngineIntent.putExtra(EXTRA_ACCEPT_EULA_KEY, forceEulaAccept); 
				context.startService(startEngineIntent);
			} catch (Throwable e) {
				staticLog().e("not running startEngineService since there is exception", e);
			}
		}
	}

	/**
	 * createNewFile returns false and leaves an existing file untouched, so repeated calls do
	 * nothing. Only IOException is caught and logged.
	 */
	public static void createEulaFile(Context context)
	{
		try {
			FlowLogger.i("createEulaFile");
			final File eFile = SingleWeFiApp.getEulaFile(context,SingleWeFiApp.EULA_FILE_NAME);
			eFile.createNewFile();
		} catch (IOException e) {

			Log.e("WeFiInit","error create Eula File",e);
		}
	}

	/**
	 * Every Throwable is swallowed silently, so a failed write leaves no trace.
	 */
	public static void createEulaRejectedFile(Context context)
	{
		try {
			final File eFile = SingleWeFiApp.getEulaFile(context,SingleWeFiApp.EULA_REJECTED_FILE_NAME);
			eFile.createNewFile();
		}
		catch(Throwable e)
		{

		}
	}
	
	public static File getEulaFile(Context context, String filename)
	{
		return new File(WeFiUtil.getHomeDir(context),
				filename);
	}

	/**
	 * Only the file's existence matters; any exception counts as not rejected.
	 */
	public static boolean isEulaRejected(Context context) {
		boolean retVal = false;
		try {
			File eulaShownFile = getEulaFile(context,EULA_REJECTED_FILE_NAME);
			boolean eulaFileExist = eulaShownFile.exists();
			if(eulaFileExist)
				retVal = true;
		} catch (Throwable e) {
		}
		return retVal;
	}
	
	/**
	 * Failures are sent to ErrorReportsMngr and count as not approved.
	 */
	public static boolean isEulaAlreadyApproved(Context context)
	{
		boolean retVal = false;
		try
		{
			File eulaFile = getEulaFile(context,EULA_FILE_NAME);
			boolean eulaExist = eulaFile.exists();
			FlowLogger.i("isEulaAlreadyApproved: eulaExist=",eulaExist);
			if(eulaExist)
				retVal = true;
		}
		catch(Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		return retVal;
	}
	public static void customerInfoToast(boolean longMsg,Object... msgPrms)
	{
		displayToast(WeFiToastLevel.CUSTOMER_INFO,longMsg,msgPrms);
	}
	public static void debugToast(boolean longMsg,Object... msgPrms)
	{
		displayToast(WeFiToastLevel.DEBUG,longMsg,msgPrms);
	}

	/**
	 * Shows a toast only when the setting changer is ready. If LOG is set, the toast is dropped
	 * unless the configured level's value is at least the toast level's value; if LOG is null,
	 * this check is skipped. An uninitialized instance makes getInstance throw, and the catch
	 * below then skips the toast.
	 */
	private static void displayToast(WeFiToastLevel currentToastLevel,boolean longMsg,Object... msgPrms) 
	{
		try
		{
			if (getInstance() != null)
				if (settingChanger() != null) 
				{
					String msg = BaseUtil.buildStr(msgPrms);
					if(LOG != null)
					{
						WeFiToastLevel level = settingChanger().getToastsLevel();
						if(level.getValue() < currentToastLevel.getValue())
							return;
					}
					
					if (getInstance() != null && LOG != null) 
					{
						if(currentToastLevel.equals(WeFiToastLevel.DEBUG)) 
							LOG.i("Debug Toast: ",msg);
						
						if(currentToastLevel.equals(WeFiToastLevel.CUSTOMER_INFO)) 
						 	LOG.i("Customer Info Toast: ",msg);
					}
					 
					toast(msg,longMsg);
				}
		}
		catch (Throwable e)
		{
			staticLog().e("not running startEngineService since there is exception", Log.getStackTraceString(e));
		}
	}


	/**
	 * Posts to the main looper so it can be called from any thread. A duration of 0 is
	 * Toast.LENGTH_SHORT, and the context is read from s_unique when the runnable runs.
	 */
	public static void toast(final String msg, final boolean longMsg) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new WeFiRunnable(null, "WeFiToast") {
            @Override
            public void onRun() throws Exception
            {
                int duration = 0;
                if (longMsg)
                	duration = Toast.LENGTH_LONG;
                
            	Toast t = Toast.makeText(s_unique.App(), msg, duration);      
                t.show();

            }

        });		
	}

	/**
	 * Below API 17 reads Settings.System and from 17 on reads Settings.Global. Any nonzero value
	 * means on, and a missing setting defaults to 0, meaning off.
	 */
	@TargetApi(17)
	public boolean isInAirplaneMode() 
	{
        boolean isAirplaneModeOn = true;
        if (android.os.Build.VERSION.SDK_INT < 17) {           
            isAirplaneModeOn = Settings.System.getInt(m_context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON,0) == 0 ? false : true;
        } else {
            isAirplaneModeOn = Settings.Global.getInt(m_context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON,0) == 0 ? false : true;           
        }
        return isAirplaneModeOn;
	}
	
	public abstract IAnalyticsPrefs getAnalyticsPrefs();
	
	public abstract void resetAppSettings(boolean fireChanged,EResetMode resetMode);
	
	public abstract IErrorReportsConfig getErrorReportsConfig();
	
	protected abstract String getAppTag();
	
	/**
	 * Returns null when no running task is reported. When a top activity is found, LOG must
	 * already be set by init.
	 */
	public String getCurrentActivity()
	{
		ComponentName topActivity = getTopActivity();
		String currActivity = null;
		if(topActivity != null)
		{
			currActivity =topActivity.getClassName();
			LOG.d("Current Activity :: " + currActivity);
		}
		return currActivity;
	}
	  
	  protected ComponentName getTopActivity()
	  {
		  List<ActivityManager.RunningTaskInfo> taskInfo = OsObjects.factory().activityManager().getRunningTasks(1);
		  ComponentName topActivity = null;
		  if(taskInfo != null && taskInfo.size() > 0)
			  topActivity = taskInfo.get(0).topActivity;
		  return topActivity;
	  }
	  

	  public String getHomeDir() {
			return WeFiUtil.getHomeDir(App());
		}

	  public String getDataDir() {
		  return WeFiUtil.getDataDir(App());
		}
	  	  
	  /**
	   * Never returns null: an exception yields an empty list.
	   */
	  public List<String> getInnerFilesDescAsArr() {
		 List<String> filesDescArr = null;
			// get files list for debug
			try 
			{
			   File mainDir = new File(getDataDir());
			   filesDescArr = exploreDirArr(mainDir);
			} catch (Exception e) {
				FlowLogger.e("ERROR in getInnerFilesDescAsArr: ", e);
				filesDescArr = new LinkedList<String>();
			}
			return filesDescArr;
		}

	  /**
	   * Walks the tree depth-first and adds one entry per file in the form "relPath\n size unit,
	   * (date)\n". Sizes above 10000 bytes are shown in KB by integer division, so 15000 bytes
	   * becomes "14 KB" while 10000 stays "10000 Bytes". An exception on one entry is logged and
	   * the walk moves on to the next.
	   */
	  protected List<String> exploreDirArr(File dir) {
		    List<String> res = new LinkedList<String>();
			try {
					
				File[] objects =  dir.listFiles();
				FlowLogger.i("exploreDir: exploring ", dir.getPath(), ", objects=", (objects == null) ? "null":String.valueOf(objects.length));
				
				if (objects != null) {
					WeFiTimeType time = WeFiTimeType.DAY_MONTH_Y_TIME_MS;
					for (File f : objects) {
						try 
						{
							if (f.isFile())
							{
								Long kb = f.length();
								String msr = "Bytes";
								if (f.length() > 10000) {
									kb = f.length()/1024;
									msr = "KB";
								}
								
								 // replace removes every occurrence of the data-dir path, not just
								 // a leading one.
								 String relPath = f.getPath().replace(getDataDir(), "");
								 
								 String date = time.localTimeFromUtcMillis(f.lastModified());
								 String snapshot = String.format("%s\n %s %s, (%s)\n", relPath, kb.toString(), msr, date);
								res.add(snapshot);
							}
							else if (f.isDirectory()) 
							{
								res.addAll(exploreDirArr(f));
							}
						}
						catch (Exception e)
						{
							FlowLogger.e("ERROR in exploreDir: ", e.toString());
						}
					}
				}

			} catch (Exception e) {
				FlowLogger.e("ERROR in exploreDir: ", e.toString());
			}
			

			return res;
		}
	  
	  /**
	   * Rebuilds both lists from a fresh listing on each call, so results reflect the files
	   * present at that moment.
	   */
	  protected void checkDeletedCacheFiles()
	  {
		  m_deletedMustAlwaysExistsFiles = new ArrayList<String>();
		  m_deletedExistsAfterInstallFiles = new ArrayList<String>();
		  List<String> filesList = getInnerFilesDescAsArr();
		  String filesListStr = filesListAsStr(filesList);
		     
		  FlowLogger.i("getDeletedCacheFiles: InnerFiles=",filesListStr);
		  
		  m_deletedMustAlwaysExistsFiles =   getDeletedFiles(searchMustAlwaysExistsFiles,filesList);
		  m_deletedExistsAfterInstallFiles = getDeletedFiles(searchExistsAfterInstallFiles,filesList);
		  
		  FlowLogger.i("getDeletedCacheFiles: deletedMustAlwaysExistsFiles:",BaseUtil.buildStr(m_deletedMustAlwaysExistsFiles));
		  FlowLogger.i("getDeletedCacheFiles: deletedExistsAfterInstallFiles:",BaseUtil.buildStr(m_deletedExistsAfterInstallFiles));
	  }

	/**
	 * Matches by substring against whole entries, which include size and date text. Each missing
	 * name is added once, in search-array order. An empty listing reports every name as missing.
	 */
	private ArrayList<String> getDeletedFiles(String[] searchDeletedFiles, List<String> innerFilesList) {
		ArrayList<String> returnList = new ArrayList<String>();
		for (int i = 0; i < searchDeletedFiles.length;i++)
		  {
			  boolean found = false;
			  String fileToSearch = searchDeletedFiles[i];
			  FlowLogger.i("getDeletedCacheFiles: search for file:",fileToSearch);
			  for (String file : innerFilesList) 
			  {
				if(file.contains(searchDeletedFiles[i]))
				{
					found = true;
					break;
				}
			  }
			  // file is not found add to deleted files list
			  if(found == false)
			  {
				  FlowLogger.i("getDeletedCacheFiles:",fileToSearch," file not found");
				  returnList.add(fileToSearch);
			  }
		  }
		return returnList;
	}

	/**
	 * Newlines become spaces and every entry, the last one included, is followed by a comma; a
	 * null or empty list gives "".
	 */
	private String filesListAsStr(List<String> filesList) {
		 StringBuilder str = new StringBuilder("");
		 if(filesList != null && filesList.size() > 0)
		 {
			 for (String s : filesList) {
				 str.append(s.replaceAll("\n", " ")).append(",");
			}
		 }
		 
		return str.toString();
	}
	
	// copies the first "_preferences" file in the prefs dir to newFileName if it does not exist yet
	public void copyOldPreferenceToNewFile(String newFileName)
	{
		try
		{
			String sharePrefDir = WeFiUtil.getPrefsDir(App());
			File prefsDir = new File(sharePrefDir);
			File oldPrefFile = null;
			// listFiles order is unspecified, so when several names contain "_preferences", which
			// one is chosen is not fixed.
			File[] objects = prefsDir.listFiles();
			File newPrefFile = new File(prefsDir,newFileName);
			LOG.d("copyOldPreferenceToNewFile: exploring ", prefsDir.getPath(), ", objects=", (objects == null) ? "null":String.valueOf(objects.length));
			if (objects != null) {
				for (File f : objects) {
					if(f.getName().contains("_preferences"))
					{
						oldPrefFile = f;
						break;
					}

				}
			}
			boolean isNewFileExists = newPrefFile.exists();
			LOG.i("copyOldPreferenceToNewFile: oldPrefFile=",oldPrefFile, ", newPrefFile=",newPrefFile,",isNewFileExists=",isNewFileExists);
			// Copies only when a source was found and the target is absent, so an existing target
			// file is never overwritten.
			if(oldPrefFile != null && isNewFileExists == false)
			{
				String oldFilePath = oldPrefFile.getAbsolutePath();
				String newFilePath = newPrefFile.getAbsolutePath();
				FlowLogger.i("copyOldPreferenceToNewFile - oldFilePath=",oldFilePath,
						", newFilePath= ",newFilePath);
				copyFile(oldFilePath, newFilePath);
			}	
		}
		catch(Throwable e)
		{
			LOG.e("failed to copy old preferences file due to exception", Log.getStackTraceString(e));
		}
	}

	/**
	 * A failed copy is only logged; the caller gets no result.
	 */
	public void copyFile(String fromPath,String destPath)
	{
		if(BaseUtil.copyFile(fromPath, destPath) == false)
			LOG.e("SingleWeFiApp.copyFile failed");
	}

	/**
	 * Builds a name of the form lat_lng_model_date_time.txt with five-decimal coordinates and '.'
	 * replaced by '-', e.g. 32.123456 gives "32-12346". Without a location both coordinate parts
	 * are "NON". Only a File object is returned; nothing is created on disk.
	 */
	public File getScanFile(WeFiLocation lctn)
	{
		File scanDir = WeFiUtil.getScansDir(App());
		String model = android.os.Build.MODEL;
		WeFiTimeType time = WeFiTimeType.DATE_CONNECTED;
		String date = time.localTimeStr();
		time = WeFiTimeType.TIME_CONNECTED;
		String time2 = time.localTimeStr();
		String lat = "NON";
		String lng = "NON";
		if( lctn != null )
		{
			DecimalFormat digitsFormat = new DecimalFormat("0.00000");
			lat = digitsFormat.format(lctn.getLatitude()).replace(".", "-");
			lng = digitsFormat.format(lctn.getLongitude()).replace(".", "-");
		}
		String fileName = BaseUtil.buildStr(lat, "_", lng, "_", model, "_",  date, "_", time2, ".txt");

		return new File(scanDir,fileName);
	}
	
	/**
	 * SidManager is created on the first call from sidsFolder() and reused on every later call.
	 */
	public HashSet<Integer> getSidSetBy(String simOperatorName, CdmaCellLocation cdmaCellLocation, String defaultHomeCarrier)
	{
		if(m_sidMngr == null)
		m_sidMngr = new SidManager(sidsFolder());
		
		return m_sidMngr.getSidSetBy( simOperatorName,  cdmaCellLocation,defaultHomeCarrier);
	}

	/**
	 * mkdirs runs on each call and its result is ignored, so the File is returned even if creation
	 * failed.
	 */
	public File sidsFolder() {
		String sidsFolder = getHomeDir()+"/app_sids";
		File sidsFile = new File(sidsFolder);
		sidsFile.mkdirs();
		return sidsFile;
	}
	public void startActivity(Intent intent)
	{
		startActivity(intent,false);
	}
	/**
	 * The finish broadcast goes through the application context and is sent before the new
	 * activity starts.
	 */
	public void startActivity(Intent intent, boolean finishStoppedActivitiesBefore)
	{
		if (finishStoppedActivitiesBefore)
		{
			Intent finishStoppedActivitiesIntent = new Intent(FINISH_STOPPED_ACTIVITIES_ACTION_NAME);
			App().getApplicationContext().sendBroadcast(finishStoppedActivitiesIntent);
		}
		App().startActivity(intent);
	}
}
