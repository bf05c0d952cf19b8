/*
 * Captures a crash as an error report identified by a hash of its trimmed stack trace, and stores
 * it as a gzip file in an errors folder. The file name, id.reported.unreported.crash, is the only
 * place where the two counts are stored: getFileName builds it, extractData parses it back when
 * load reopens a file, and increaseUnreportedCount and resetUnreportedCount rename the file
 * whenever the counts change. save writes the caller's data followed by filtered logcat output,
 * either on the calling thread or on a low-priority pool, and toString reads the file back through
 * loadMsg. Reports are equal when their ids match, so repeated crashes at the same site collapse
 * into one.
 */
package com.bratenor.infra.ers;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.LogCatReader;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiOutputStreamWriter;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * ErrorReport
 * Description: reporting any information on crash.
 * 
 */
public class ErrorReport implements IErrorReport
{
    protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);
    
    protected final static char FILE_NAME_SEPERATOR = '.';
    /**
     * Hash of the trimmed stack text; it is part of the file name, and equals and hashCode compare
     * only this.
     */
    private Long m_uniqueId;
    private File m_errorsFolder; 
    /**
     * Text written to the file before the logcat output; it is cleared after each write.
     */
    private StringBuilder m_additionalData;
    private int m_unreportedCount;
    private int m_reportedCount;

    public ErrorReport(Throwable ex)
    {
        m_unreportedCount = 1; // first time the error occured.
        m_reportedCount = 0; // not yet reported.
        errorUniqueId(ex); // this will create unique hash value of the error.
    }

    private ErrorReport()
    {
    }

    /**
     * Returns null when the file is null or missing; the folder is taken from the file's parent,
     * so getErrorFile points back to the same file as long as the counts are unchanged.
     */
    public static ErrorReport load(File errorFile)
    {
        ErrorReport loadedCrash = null;
        try
        {
            if (errorFile != null && errorFile.exists())
            {
                loadedCrash = new ErrorReport();
                loadedCrash.m_errorsFolder = errorFile.getParentFile();
                loadedCrash.extractData(errorFile);
            }
        }
        catch (Throwable e)
        {
            LOG.e("Error loading error: ", errorFile, " Error: ", e);
        }
        return loadedCrash;
    }

    //error:xxxxxxxxxxxxxxxxxxx line 1
    //error code line 2
    //error code line 3
    //<<<< cut here
    //irrelevant code line 1
    //irrelevant code line 2
    public static StringBuilder getUniqueStringForError(Throwable t)
    {
        // Keeps the exception class without its message, plus the frames up to and including the
        // first com.bratenor frame, so the same crash site gives the same text whatever the
        // message. For example "java.lang.NullPointerException: x\n\tat a.B.c(B.java:1)\n\tat
        // com.bratenor.X.y(X.java:5)\n\tat android..." yields
        // "java.lang.NullPointerException:\n\tat a.B.c(B.java:1)\n\tat
        // com.bratenor.X.y(X.java:5)\n". When no com.bratenor frame is present, every line is
        // kept.
        String stack = Log.getStackTraceString(t);
        
        String[] stackParts;
        
        // split the first line at ':' only if it appears before the first '\n'
        if (stack.indexOf(":") < stack.indexOf("\n"))
        {
            stackParts = stack.split(":", 2);
        }
        else
        {
            // When there is no newline, or the first ':' comes after it, the whole first line is
            // kept; an empty trace gives just ":\n".
            stackParts = stack.split("\n", 2);
        }
        
        
        StringBuilder firstPart = new StringBuilder(stackParts[0]).append(":");
        
        // A limit of 0 drops trailing empty strings, and blank lines are skipped in the loop
        // below.
        String[] restOfStack = stack.split("\n", 0);
        
        StringBuilder res = new StringBuilder();
        res = res.append(firstPart).append("\n");

        restOfStack[0] = ""; // ignore first line
        boolean lastLine = false;
        for (String line : restOfStack)
        {
            if (!TextUtils.isEmpty(line))
            {
                if (lastLine)
                {
                	// ignore rest of the lines, until the end of the stack
                	return res;
                }
                res.append(line).append("\n");
                
                // Only a tab-indented frame matches, so a "Caused by:" line that names a
                // com.bratenor class does not end the scan.
                if(line.startsWith("\tat com.bratenor"))
                {
                	lastLine = true;
                }
            }
        }
        
        return res;

    }

    private void errorUniqueId(Throwable ex)
    {
        StringBuilder res = getUniqueStringForError(ex);
        // The same trimmed text always gives the same Long, which is what later makes repeated
        // crashes equal and share a file name.
        m_uniqueId = WeFiUtil.createUniqueId(res.toString());
    }

     @Override
    public String toString()
    {
        // Reads and decompresses the file on every call, using the file name built from the
        // current counts.
        String msg = loadMsg();

        StringBuilder sb = new StringBuilder();
        sb.append("UniqueId: ").append(m_uniqueId).append("\r\n")
                .append("Reported: ").append(m_reportedCount).append(", ")
                .append("Unreported: ").append(m_unreportedCount).append("\r\n")
                .append(msg);

        return sb.toString();
    }

    @Override
    public boolean equals(Object o)
    {
        boolean res = false;
        // Matches only another object of the same class.
        if (o != null && o.getClass() == this.getClass())
        {
            ErrorReport toComp = (ErrorReport) o;
            
            // Only the ids are compared; counts and file contents are ignored.
            res = this.m_uniqueId.equals(toComp.getUniqueId());
        }
        
        return res;
    }
    
    @Override
    public int hashCode() {
        return this.m_uniqueId.hashCode();
    }

    public File getErrorFile()
    {
        // setReportedCount and setUnReportedCount change only the fields and do not rename
        // anything, so the counts must match the name on disk for this file to be found.
        return new File(m_errorsFolder, getFileName(m_uniqueId,m_reportedCount,m_unreportedCount));
    }

    public void save(File folder, boolean runInTheSameThread, StringBuilder additionalData)
    {
        try
        {
            LOG.d("CrashReport: Start save crash info");
            
            m_additionalData = additionalData;
            
            // The folder must be set before the runnable runs, because the runnable finds its
            // target through getErrorFile.
            m_errorsFolder = folder;
            ErrorReportRunnable rnbl = new ErrorReportRunnable();
            if (runInTheSameThread)
	            rnbl.onRun();
	        else
	        	rnbl.submitOnThreadPool();
            
            LOG.d("CrashReport: Finish save crash info");            
        }
        catch (Exception e)
        {        	
        	LOG.e(Log.getStackTraceString(e));
        }
    }
    private String loadMsg()
    {
        BufferedReader br = null;
        FileInputStream fis = null;
        
        StringBuilder sb = new StringBuilder();

        try
        {
            File errorFile = getErrorFile();
            fis = new FileInputStream(errorFile);
            // The file was written gzip-compressed, so it is read back through GZIPInputStream,
            // and each line is rejoined with \r\n.
            GZIPInputStream gis = new GZIPInputStream(fis);
            InputStreamReader isr = new InputStreamReader(gis);
            br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null)
            {
                sb.append(line).append("\r\n");
            }
        }
        catch (Exception e)
        {
            // On any failure, the text read so far is returned, and it may be empty.
            LOG.e(Log.getStackTraceString(e));
        }
        finally
        {
        	if (br != null)
        	{
        		try
        		{
        			br.close();
        		}
        		catch (IOException ex)
        		{
        			ErrorReportsMngr.developerForcedError(ex,"ErrorReport.loadMsg: br not close, leak");
        		}
        	}
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {
                    LOG.e(Log.getStackTraceString(e));
                }
            }
        }

        String msg = sb.toString();
        
        // strip logcat data.
        if (m_reportedCount > 0)
        {
	        // Once any occurrence has been reported, only the text before the first line that
	        // starts with '[' is kept, e.g. "data\n[log..." becomes "data".
	        int ind = msg.indexOf("\n[");
	        
	        if (ind != -1)
	        {
	        	msg = msg.substring(0, ind);
	        }
        }
        
        return msg;
    }
    
    public void setReportedCount(int repCount)
    {
        this.m_reportedCount = repCount;
    }
    
    public int getReportedCount()
    {
        return this.m_reportedCount;
    }
    
    public void setUnReportedCount(int unrepCount)
    {
        this.m_unreportedCount = unrepCount;
    }
    
    public int getUnReportedCount()
    {
        return this.m_unreportedCount;
    }
    
    public void increaseUnreportedCount()
    {
    	try
    	{
	        int unreportedCountBefore = this.m_unreportedCount;
	        this.m_unreportedCount++;
	        int unreportedCountAfter = this.m_unreportedCount;
	        
	        // Renames the file from the old count to the new one, e.g. 42.0.1.crash to
	        // 42.0.2.crash, so that extractData sees the new count after a reload.
	        File report = new File(m_errorsFolder,getFileName(m_uniqueId,m_reportedCount,unreportedCountBefore));
	        report.renameTo(new File(m_errorsFolder,getFileName(m_uniqueId,m_reportedCount,unreportedCountAfter)));
    	}
    	catch (Exception e)
    	{
    		LOG.e(Log.getStackTraceString(e));
    	}
    }
    
    public void resetUnreportedCount()
    {
    	try
    	{
	        int reportedCountBefore = this.m_reportedCount;
	        int unreportedCountBefore = this.m_unreportedCount;
	        // Moves all unreported occurrences into the reported count, e.g. 42.1.3.crash becomes
	        // 42.4.0.crash; from then on loadMsg trims the logcat part.
	        this.m_reportedCount += this.m_unreportedCount;
	        this.m_unreportedCount = 0;
	        int reportedCountAfter = this.m_reportedCount;
	        int unreportedCountAfter = this.m_unreportedCount;
	        
	        File report = new File(m_errorsFolder,getFileName(m_uniqueId,reportedCountBefore,unreportedCountBefore));
	        report.renameTo(new File(m_errorsFolder,getFileName(m_uniqueId,reportedCountAfter,unreportedCountAfter)));
    	}
    	catch (Exception e)
    	{
    		LOG.e(Log.getStackTraceString(e));
    	}
    }
    
    /**
     * Builds id.reported.unreported.crash, e.g. 42, 0, 1 gives "42.0.1.crash"; a negative id keeps
     * its minus sign, and extractData parses that back.
     */
    public static String getFileName(Long uniqueId,int reportedCount, int unreportedCount)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(uniqueId).append(FILE_NAME_SEPERATOR)
                .append(reportedCount).append(FILE_NAME_SEPERATOR)
                .append(unreportedCount).append(FILE_NAME_SEPERATOR)
                .append("crash");

        return sb.toString();
    }
    
    public void extractData(File errorFile)
    {
        // '.' is swapped for '~' because split takes a regex; a name with fewer than three parts,
        // or with non-numeric parts, throws, and load catches that.
        String[] seps = errorFile.getName().replace(FILE_NAME_SEPERATOR,'~').split("~");
        
        this.m_uniqueId = Long.valueOf(seps[0]);
        this.m_reportedCount = Integer.parseInt(seps[1]);
        this.m_unreportedCount = Integer.parseInt(seps[2]);
    }
    
    public Long getUniqueId()
    {
        return this.m_uniqueId;
    }
    
    /**
     * Lets LogCatReader write into the gzip writer, flushing after each string so the text is
     * passed down to the compressed stream at once.
     */
    private class WeFiOutputStreamWriterImpl implements WeFiOutputStreamWriter
    {
        private OutputStreamWriter m_osw;
        
        private WeFiOutputStreamWriterImpl(OutputStreamWriter osw)
        {
            m_osw = osw;
        }
        
        @Override
        public void write(String toWrite) throws IOException
        {
            m_osw.write(toWrite);
            m_osw.flush();
        }
    }
    
    private class ErrorReportRunnable extends WeFiRunnable
    {
        public ErrorReportRunnable()
        {
            // Runs at low pool priority whenever save does not run it on the calling thread.
            super(PoolExecutor.LOW_PRIORITY, "ErrorReportRunnable");
        }
        
        @Override
        public void onRun() throws Exception
        {
            FileOutputStream fos = null;
            GZIPOutputStream gos = null;
            OutputStreamWriter writer = null;
            try
            {
                File errorFile = getErrorFile();

                if (errorFile.exists())
                {
                    // Any earlier file with the same name is replaced, not appended to.
                    errorFile.delete();
                }
                fos = new FileOutputStream(errorFile);
                
                gos = new GZIPOutputStream(fos);
                writer = new OutputStreamWriter(gos);
                
                writer.write(m_additionalData.toString());
                writer.flush();
                
                // LogCatReader writes logcat lines that match the common filters through the
                // adapter, into the same gzip stream and after the caller's data.
                LogCatReader logcat = new LogCatReader("LogCatReader", new WeFiOutputStreamWriterImpl(writer));
                logcat.readLogCat(BaseUtil.COMMON_WEFI_FILTERS);
                // Closes the bracketed logcat section; for reported errors, loadMsg later cuts the
                // text from the first "\n[".
                writer.write("]\n");
                writer.flush();
            }
            catch (Throwable e)
            {
                LOG.e(Log.getStackTraceString(e));
            }
            finally
            {
                if (writer != null)
                {
                    try
                    {
                        // Closing the writer also finishes the gzip stream and closes the file;
                        // without this, the file would lack the gzip trailer that loadMsg needs.
                        writer.close();
                    }
                    catch (IOException e)
                    {
                        LOG.e(Log.getStackTraceString(e));
                    }
                }
                // The data is released after each attempt, so every save must supply it again; a
                // null builder fails at the first write, and that failure is only logged.
                m_additionalData = null;
            }
        }
    }

}
