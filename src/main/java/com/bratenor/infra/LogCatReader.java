/*
 * Dumps recent lines of the main logcat buffer through a child logcat process and copies them to
 * the given writer. When filters are given, only lines that contain one of them, ignoring case,
 * are copied. The number of lines fetched depends on LoggerWrapper's minimum log level. The
 * process and both readers are kept in fields and released in the finally block, even after a read
 * error.
 */
package com.bratenor.infra;

import android.util.Log;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class LogCatReader{
	private static final LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.UTILS);
	private static final int MAX_LOG_LINES = 7500; //Max on debug flows
	private static final int MIN_LOG_LINES = 2500; //Min on Error flows
	private static final int INFONUM_LOG_LINES = 4500; //Min on Info flows

	private WeFiOutputStreamWriter m_weFiOutputStreamWriter;
	private Process m_logcatProc;
	private BufferedReader m_Reader;
	private BufferedReader m_err;

	public LogCatReader(String actionName, WeFiOutputStreamWriter weFiOutputStreamWriter) {
		this.m_weFiOutputStreamWriter = weFiOutputStreamWriter;
	}

	public void readLogCat(String[] additionalTagsToFilter){
		String line;
		boolean bCanWriteToFile = false;
		if(additionalTagsToFilter != null && additionalTagsToFilter.length > 0){
			for(int i=0; i<additionalTagsToFilter.length; i++){
				// Lowercases the caller's array in place, so the caller sees the changed strings
				// afterwards.
				additionalTagsToFilter[i] = additionalTagsToFilter[i].toLowerCase(Locale.US);
			}

		}
		try {
			// If the minimum level is above INFO (for example WARN), 2500 lines are fetched. If it
			// is INFO, 4500 are fetched. If it is DEBUG or lower, 7500 are fetched.
			int size = MAX_LOG_LINES;

			if(LoggerWrapper.getMinLogLevel() > Log.INFO){
				size = MIN_LOG_LINES;
			}
			else if(LoggerWrapper.getMinLogLevel() > Log.DEBUG){
				size = INFONUM_LOG_LINES;
			}

			// -d dumps the buffer and exits instead of following it, so the read loop ends. -t
			// keeps only the last size lines, and -v time adds timestamps.
			m_logcatProc = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time", "-d", "-b" , "main", "*:V", "-t", String.valueOf(size)});
	
			m_Reader = new BufferedReader(new InputStreamReader(m_logcatProc.getInputStream()), 2048);
			m_err = new BufferedReader(new InputStreamReader(m_logcatProc.getErrorStream()), 2048);

			while ((line = m_Reader.readLine()) != null) {
				bCanWriteToFile = false;
				// Empty lines are never written, with or without filters.
				if (line.length() != 0) {
					if(additionalTagsToFilter != null && additionalTagsToFilter.length > 0) {
						for(String filter: additionalTagsToFilter) {
							String lowerCase = line.toLowerCase(Locale.US);
							// Matching is a substring test on the whole line, so a filter can
							// match message text as well as the tag.
							if(lowerCase.contains(filter)){
								bCanWriteToFile = true;
								break;
							}
						}
					}
					else{
						bCanWriteToFile = true;
					}
					if(bCanWriteToFile){
						m_weFiOutputStreamWriter.write(line);
						m_weFiOutputStreamWriter.write("\n");
					}
				}

			}                    
		} catch (IOException e) {
			LOG.e("error reading log", e);                
		}finally{
			// Destroying the process here also stops logcat when reading failed partway.
			if(m_logcatProc != null){
				m_logcatProc.destroy();
				m_logcatProc = null;
			}

			if(m_Reader != null){
				try{
					m_Reader.close();
					m_Reader = null;
				}
				catch(IOException e){
					ErrorReportsMngr.developerForcedError(e, "LogCatReader.readLogcat: br not close, leak");
				}
			}
			if(m_err != null){
				try{
					m_err.close();
					m_err = null;
				}
				catch(IOException e){
					ErrorReportsMngr.developerForcedError(e, "LogCatReader.readLogcat: br not close, leak");
				}
			}
		}


	}

}
