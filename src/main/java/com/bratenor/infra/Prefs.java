/*
 * Wraps one Android SharedPreferences file behind typed getters and setters that do not throw. The
 * constructor opens the file whose name the subclass supplies. It also creates a single Editor
 * that every setter and remove reuses. Each change is committed synchronously, and the method
 * returns whether the commit succeeded. Reads go straight to the SharedPreferences object and fall
 * back to the caller's default when that object is missing or the read throws.
 */
package com.bratenor.infra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public abstract class Prefs
{
/*------------------------------------------------------------------------------*/
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);
	/*------------------------------------------------------------------------------*/
	private SharedPreferences m_prefs=null;
	/**
	 * Created once in loadPrefs and shared by all writes; it stays null only if loadPrefs never
	 * finished, which obtainPreferencesEditor turns into a NullPointerException.
	 */
	private Editor m_editor=null;	
	/*------------------------------------------------------------------------------*/
	protected Prefs(Context ctx)
	{
		// Runs during construction, so the subclass getPrefFileName is called before the
		// subclass's own fields are initialised and must not depend on them.
		loadPrefs(ctx);
	}
/*------------------------------------------------------------------------------*/
	protected void loadPrefs(Context aCtx)
	{
		int mode = Context.MODE_PRIVATE;
		// Above API level 10 the file is opened in multi-process mode, so values written by
		// another process get reloaded; lower levels keep plain private mode.
		if (Global.apiLevel()>10) { mode=4/* Context.MODE_MULTI_PROCESS */; }

		final String fileName = getPrefFileName();
		FlowLogger.i("Create preferences - file name=",fileName,",mode=",mode);
		m_prefs = aCtx.getSharedPreferences(fileName, mode);
		m_editor = m_prefs.edit();
	}
	protected abstract String getPrefFileName();
/*------------------------------------------------------------------------------*/	
	private Editor obtainPreferencesEditor()
	{
		// Lets the setters tell a missing editor apart from other failures: they catch this
		// NullPointerException and only log it, while other exceptions go to the error reporter.
		if(m_editor==null)
		{
			throw new NullPointerException("Prefs:m_editor is null.");
		}
		return m_editor;
	}
/*------------------------------------------------------------------------------*/	
	public boolean getBoolean(String prefStr, boolean defVal)
	{
		try{
			// A null preferences object leaves defVal as the result, and so does a failing read,
			// such as a ClassCastException when the key holds another type.
			if(m_prefs!=null)
				defVal = m_prefs.getBoolean(prefStr, defVal);
			else
				LOG.w("m_prefs is null. Will use default value for",prefStr,": ",String.valueOf(defVal));
		}
		catch (Exception e) {
			LOG.w("Caught Exception: ",e.toString(),"m_prefs is null. Will return default value for",prefStr,": ",String.valueOf(defVal));
		}
		return defVal;
	}

	public boolean setBoolean(String prefsStr ,boolean prefVal)
	{
		boolean valueSaved=false;
		try {
			Editor editor = obtainPreferencesEditor();
			editor.putBoolean(prefsStr, prefVal);
			
			// commit writes synchronously and returns false if the write failed, and that flag
			// becomes this method's result.
			valueSaved = editor.commit();			
		}catch(NullPointerException npe){
			LOG.w(npe.getMessage()," Not saving {",prefsStr,": ",String.valueOf(prefVal),"}");
		}catch(Exception e)
		{
			// Any other failure is reported and the method returns false.
			ErrorReportsMngr.errorReport(e);			
		}
		return valueSaved;
	}
/*------------------------------------------------------------------------------*/
	public int getInt(String prefStr, int defVal)
	{
		int retVal = defVal;
		try{
			if(m_prefs!=null)
				retVal = m_prefs.getInt(prefStr, defVal);
			else
				LOG.w("m_prefs is null. Will use default value for",prefStr,": ",String.valueOf(defVal));
		}
		catch (Exception e) {
			LOG.w("Caught Exception: ",e.toString(),"m_prefs is null. Will return default value for",prefStr,": ",String.valueOf(defVal));
		}
		return retVal;
	}
	/**
	 * defVal is returned when the key is absent, and valueInCasePrefsAreNull when the preferences
	 * object is null or the read throws; for example getInt("k", 0, -1) yields 0 for a missing key
	 * but -1 with no preferences.
	 */
	public int getInt(String prefStr, int defVal, int valueInCasePrefsAreNull) {
		int retVal;
		try{
			if(m_prefs!=null)
				retVal = m_prefs.getInt(prefStr, defVal);
			else
			{
				retVal = valueInCasePrefsAreNull;
				LOG.w("m_prefs is null. Will use value ",prefStr,": ",valueInCasePrefsAreNull);
			}
		}
		catch (Exception e) {
			retVal = valueInCasePrefsAreNull;
			LOG.w("Caught Exception: ",e.toString(),"m_prefs is null. Will return default value for",prefStr,": ",defVal);
		}
		return retVal;

	}
	
	public boolean setInt(String prefsStr ,int prefVal)
	{
		boolean valueSaved=false;
		try {
			Editor editor = obtainPreferencesEditor();
			editor.putInt(prefsStr, prefVal);
			
			valueSaved = editor.commit();
			
		}catch(NullPointerException npe){
			LOG.w(npe.getMessage()," Not saving {",prefsStr,": ",String.valueOf(prefVal),"}");
		}catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);			
		}
		return valueSaved;
	}
/*------------------------------------------------------------------------------*/	
	public String getString(String prefStr, String defVal)
	{
		try{
			if(m_prefs!=null)
				defVal = m_prefs.getString(prefStr, defVal);
			else
				LOG.w("m_prefs is null. Will use default value for",prefStr,": ",defVal);
		}
		catch (Exception e) {
			LOG.w("Caught Exception: ",e.toString(),"m_prefs is null. Will return default value for",prefStr,": ",defVal);
		}
		return defVal;
	}
	
	public boolean setString(String prefsStr ,String prefVal)
	{
		boolean valueSaved=false;
		try {
			Editor editor = obtainPreferencesEditor();
			editor.putString(prefsStr, prefVal);
			
			valueSaved = editor.commit();
		}catch(NullPointerException npe){
			LOG.w(npe.getMessage()," Not saving {",prefsStr,": ",prefVal,"}");
		}catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);			
		}
		return valueSaved;
	}
/*------------------------------------------------------------------------------*/	
	public long getLong(String prefStr, long defVal)
	{
		try{
			if(m_prefs!=null)
				defVal = m_prefs.getLong(prefStr, defVal);
			else
				LOG.w("m_prefs is null. Will use default value for",prefStr,": ",String.valueOf(defVal));
		}
		catch (Exception e) {
			LOG.w("Caught Exception: ",e.toString(),"m_prefs is null. Will return default value for",prefStr,": ",String.valueOf(defVal));
		}
		return defVal;
	}
	
	public boolean setLong(String prefsStr ,long prefVal)
	{
		boolean valueSaved=false;
		try {
			Editor editor = obtainPreferencesEditor();
			editor.putLong(prefsStr, prefVal);
			
			valueSaved = editor.commit();
		}catch(NullPointerException npe){
			LOG.w(npe.getMessage()," Not saving {",prefsStr,": ",String.valueOf(prefVal),"}");
		}catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);			
		}
		return valueSaved;
	}
/*------------------------------------------------------------------------------*/	
	public boolean remove(String prefsStr)
	{
		boolean valueRemoved=false;
		try {
			Editor editor = obtainPreferencesEditor();
			editor.remove(prefsStr);
			
			// Returns true once the removal is committed, and false when the editor is missing or
			// any step throws.
			valueRemoved = editor.commit();
		}catch(NullPointerException npe){
			LOG.w(npe.getMessage()," Could not remove {",prefsStr,"}");
		}catch(Exception e)
		{
			ErrorReportsMngr.errorReport(e);			
		}
		return valueRemoved;
	}
}
