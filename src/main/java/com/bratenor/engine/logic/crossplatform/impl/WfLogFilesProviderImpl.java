/*
 * Returns the zipped log files not yet handed out, remembering across calls and restarts which
 * ones were returned. The seen paths are kept as one string in which each absolute path is wrapped
 * in '@' markers. The constructor loads that string from config, and each GetLogFiles call
 * rewrites it. ChangeLoggerProperties only logs the debug-info flag and forwards it to the engine
 * prefs.
 */
package com.bratenor.engine.logic.crossplatform.impl;

import com.bratenor.base.BaseUtil;
import com.bratenor.behave.debug.WfLogFilesProviderItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.log.ZippedFileLogger;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.util.ArrayList;

public class WfLogFilesProviderImpl implements WfLogFilesProviderItf
{
    private static LoggerWrapper LOG = LoggerWrapper.getLogger ( LogSection.INFRA );

    private String m_prevPersistFilePath;

    public WfLogFilesProviderImpl()
    {
        m_prevPersistFilePath = WfConfig.GetInstance().GetString( debugInfoConfigPath(), "sent_files", null );
    }

    @Override
    public ArrayList<WfStringAdapter> GetLogFiles()
    {
        File[] logs = ZippedFileLogger.getZipLogFilesList();
        StringBuilder sb =  new StringBuilder();
        ArrayList<WfStringAdapter> result = new ArrayList<WfStringAdapter>();
        for (File log : logs)
        {
            String filePath = log.getAbsolutePath();
            // The '@' markers keep one path from matching inside a longer one: "@/a/log1.zip@" is
            // not found within "@/a/log10.zip@".
            String persistFilePath = BaseUtil.buildStr(  "@", filePath, "@") ;
            sb.append( persistFilePath );
            if ( m_prevPersistFilePath == null || !m_prevPersistFilePath.contains(persistFilePath) )
                result.add( WfStringAdapter.Create ( filePath ) );
        }

        // Replaced by the current listing only, so a file missing from this listing is forgotten
        // and would be returned again if it reappears.
        m_prevPersistFilePath = sb.toString();
        try
        {
            // A failed save is only logged; the in-memory record stays updated, so these files
            // count as sent for this instance but may be returned again after a restart.
            WfConfig.GetInstance().SetString( debugInfoConfigPath(), "sent_files", m_prevPersistFilePath );
        }
        catch (WfException e)
        {
            LOG.ex ( e );
        }
        return result;
    }

    private static String debugInfoConfigPath()
    {
        // Config branch shared by the constructor's read and the write after each listing.
        StringBuilder sb = new StringBuilder( "/wefi/runtime" );
        ( sb ).append('/').append("debug_info_params");
        return sb.toString();
    }

    @Override
    public void ChangeLoggerProperties(boolean isDebugInfoEnabled) 
    {
        LOG.d( "WfLogFilesProviderImpl ChangeLoggerProperties, isDebugInfoEnabled=", isDebugInfoEnabled );
        EnginePrefs.getInstance().changeLoggerProperties( isDebugInfoEnabled );
    }
}
