/*
 * Saves and restores one storage item per binary file, framing its content between a leading
 * marker int and a trailing verifier int. Store writes the marker, then the item content, then the
 * verifier. LoadMeasurement opens the file manager, checks that the file exists, then checks both
 * ints around the item's own read. The isClosed flag only changes log wording. Both methods close
 * the file in finally and swallow close errors, so a close failure never replaces the result or an
 * earlier exception.
 */
package com.bratenor.behave;

import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.IOException;

public class WfMeasureFileMgr implements WfUnknownItf
{

    private static final String module = "WfMeasureFileMgr";
    /**
     * Read back first by LoadMeasurement; a different first int makes it skip the file as another
     * format.
     */
    private static final int BEHAVE_FILE_MARKER = 0xABCD0028;
    /**
     * Written after the content, so a file whose write stopped before this point lacks it, and
     * LoadMeasurement cannot report success for it.
     */
    private static final int VALIDITY_VERIFIER = 0x01020304;

    public static WfMeasureFileMgr Create()
    {
        WfMeasureFileMgr self = new WfMeasureFileMgr();
        return self;
    }

    private WfMeasureFileMgr()
    {
    }

    /**
     * Unlike LoadMeasurement, it does not call fileMgr.Open() itself; exceptions from creating,
     * opening or writing the file propagate after the file is closed.
     */
    public void Store(StorageItemItf item, String fileName, FileMgrItf fileMgr, boolean isClosed) throws Exception
    {
        String logDetails = "incomplete";
        if (isClosed)
        {
            logDetails = "closed";
        }
        WfBinFileWriter file = null;
        try
        {
            file = WfBinFileWriter.Create(fileMgr);
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, FILE_MSG(new StringBuilder("Start store: ").append(logDetails).append(" measurement."), fileName));
            }

            // first write the file
            file.Open(fileName);

            file.WriteInt32(BEHAVE_FILE_MARKER); // a 'stamp' that signals this file contains measurement data
            item.ToFile(file); // write content
            file.WriteInt32(VALIDITY_VERIFIER); // signal content is valid
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, FILE_MSG(new StringBuilder("End store: ").append(logDetails).append(" measurement."), fileName));
            }
        }
        finally
        {
            if (file != null)
            {
                try
                {
                    file.Close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Returns true only when the file exists and both framing ints match; a missing file returns
     * false without a log, and read exceptions propagate. On a verifier mismatch the item has
     * already been filled by FromFile, so callers should rely on the return value, not on the
     * item.
     */
    public boolean LoadMeasurement(String fileName, StorageItemItf item, FileMgrItf fileMgr, boolean isClosed) throws Exception
    {
        WfBinFileReader file = null;
        boolean success = false;
        String logDetails = "incomplete";
        if (isClosed)
        {
            logDetails = "closed";
        }
        try
        {
            fileMgr.Open();
            if (fileMgr.FileExists(fileName))
            {
                file = WfBinFileReader.Create(fileMgr);
                file.Open(fileName);

                if (file.ReadInt32() == BEHAVE_FILE_MARKER)
                {
                    item.FromFile(file, 0);

                    if (file.ReadInt32() == VALIDITY_VERIFIER)
                    {
                        success = true;

                        if (WfLog.mLevel >= 4)
                        {
                            WfLog.Debug(module, FILE_MSG(new StringBuilder("Loaded an ").append(logDetails).append(" measurement."), fileName));
                        }
                    }
                    else
                    {
                        if (WfLog.mLevel >= 2)
                        {
                            WfLog.Warn(module, FILE_MSG(new StringBuilder(logDetails).append(" measurement file is invalid. Ignoring measurement."), fileName));
                        }
                    }

                }
                else
                {
                    if (WfLog.mLevel >= 2)
                    {
                        // if the marker is not correct, then this is most likely an old file: we can neglect it
                        WfLog.Warn(module, FILE_MSG(new StringBuilder(logDetails).append(" measurement file is from an older version. Ignoring."), fileName));
                    }
                }
            }
        }
        finally
        {
            if (file != null)
            {
                try
                {
                    file.Close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return success;
    }

    /**
     * Both overloads append the file name to the message for use in log lines.
     */
    public String FILE_MSG(StringBuilder msg, String filename)
    {
        return (FILE_MSG (msg.toString(), filename));
    }

    public String FILE_MSG(String msg, String filename)
    {
        StringBuilder sb = new StringBuilder (msg);
        sb.append(" Filename: ").append (filename);
        return (sb.toString());
    }

}
