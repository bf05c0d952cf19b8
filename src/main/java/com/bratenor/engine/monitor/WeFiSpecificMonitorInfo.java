/*
 * Supplies the app-specific values a base monitor service uses for its feedback or diagnostic
 * mail. It gives recipients and a CC list from the prefs defaults. The subject is built from
 * version, OS and device details plus a timestamp. The body joins error-config info, the base
 * body, generic data and a listing of inner files. It also gives the diagnostic mode, duration and
 * activation time, and beforeStopService turns diagnostic mode off.
 */
package com.bratenor.engine.monitor;

import android.content.Context;
import android.os.Build;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.monitor.infra.BaseSpecificInfo;

import java.sql.Timestamp;

public class WeFiSpecificMonitorInfo extends BaseSpecificInfo
{
	private static final String EMAIL_SUBJECT_VALUE_PREFIX = "WeFi ";
	private static final String EMAIL_SUBJECT_FEEDBACK_VALUE_SUFFIX = " - User Feedback";
	private static final String WEFI_TAG = "WeFiSrvMon";

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger( LogSection.Engine );
	
	@Override
	public boolean shouldAttachFile()
	{
		// A file is attached only while diagnostic mode is on.
		return SingleWeFiApp.settingChanger().getDiagnosticMode();
	}

	/**
	 * Returns the feedback mail address from the prefs defaults
	 */
	@Override
	public String getMailAddress()
	{
		String feedbackMail = WeFiPrefsDefaults.getInstance().engine_getFeedbackMailAddress();

		return feedbackMail;
	}

	@Override
	public String[] getMailCCAddressList()
	{
		// The CC setting is one semicolon-separated string: "a;b" gives two entries, and an empty
		// string gives one empty entry.
		return WeFiPrefsDefaults.getInstance().engine_getFeedbackMailCCAddress().split(";");
	}
	@Override
	public String getMailSubject()
	{
		/*
		 * This is the mail subject when a feedback mail is sent
		 */
		StringBuilder subject = new StringBuilder();

		subject.append ( EMAIL_SUBJECT_VALUE_PREFIX );
		// Stays "Unknown" if reading the Build fields throws; the stack trace is only printed.
		String osDtls= "Unknown";
		try
		{
			// Starts with ", " because it is appended right after the version text inside the
			// parentheses.
			osDtls = BaseUtil.buildStr(", ", 
					 Build.VERSION.RELEASE, 
					 ", ", Build.VERSION.SDK,
					 ", ",	 android.os.Build.MANUFACTURER, 
					 ", ", android.os.Build.MODEL);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		// Timestamp.toString renders the time as yyyy-mm-dd hh:mm:ss.fffffffff in the default time
		// zone.
		Timestamp t = new Timestamp( WeFiTimeType.currentTimeMillis() );
		subject.append(" (")
           .append( getWefiVersion() )
		   .append( osDtls )
           .append(") ")
           .append( EMAIL_SUBJECT_FEEDBACK_VALUE_SUFFIX )
           .append(" ")
           .append( t.toString() )
           .append(" ")
           .append( ErrorReportsMngr.getErrorConfig().mailSubjectSuffix() );
		return subject.toString();

	}

	@Override
	public String getMailBody()
	{
		StringBuilder emailBody = new StringBuilder();
		// Sections are joined with CRLF in this order: short info, base body, generic data, extra
		// info, then the file listing.
		emailBody.append( ErrorReportsMngr.getErrorConfig().shortInfo() ).append( "\r\n" );
		emailBody.append( super.getMailBody() );
		emailBody.append( Global.createGenericData() );
		emailBody.append( "\r\n" );
		emailBody.append( ErrorReportsMngr.getErrorConfig().extraInfo() );
		emailBody.append( "Files under WeFi root:" ).append( "\r\n" );
		emailBody.append( SingleServiceContext.getInstance().getInnerFilesDesc() ).append( "\r\n" );

		return emailBody.toString();
	}

	@Override
	public String getLogTag()
	{
		return WEFI_TAG;
	}

	@Override
	protected  String getWefiVersion()
	{
		// Joins the app version and the core version object's text with " , ".
		return WeFiVersionManager.
			weFiVer() + " , " + CoreFactory.GetVersionObject().toString();
	}

	@Override
	public int getRunDuration()
	{
		// The duration is stored as a string; parseInt throws NumberFormatException unless it is a
		// plain integer, and nothing here catches it.
		int duration = Integer.parseInt( SingleWeFiApp.settingChanger().getDiagnosticDurationInMinutes() );
		
		return duration;
	}

	@Override
	public Timestamp getActivationTime()
	{
		return EnginePrefs.getInstance().getDiagnosticActivateTime();
	}

	@Override
	public Context getContext()
	{
		return SingleWeFiApp.getInstance().App().getApplicationContext();
	}

	@Override
	public void beforeStopService()
	{
		// Clearing diagnostic mode before the stop means shouldAttachFile returns false
		// afterwards.
		SingleWeFiApp.settingChanger().setDiagnosticMode( false );
	}

}
