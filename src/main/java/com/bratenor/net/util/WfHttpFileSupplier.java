/*
 * Supplies a local file's bytes as an HTTP data source. CreateItf rejects an empty path, opens the
 * file read-only and records its size. Each GetNextDataPart reads the next chunk and adds it to a
 * running offset. Once that offset reaches the recorded size, the file is closed and its file
 * manager is released.
 */
package com.bratenor.net.util;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.TOpenMode;
import com.bratenor.file.WfRandomAccessFile;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

public class WfHttpFileSupplier implements WfHttpDataSupplierItf
{
    private static final String module = "HTTP File Supplier";
    private WfRandomAccessFile mFile;
    /**
     * Bytes handed out so far; reaching mFileLength triggers CloseFile.
     */
    private int mOffset;
    /**
     * Size read once at open time and returned as the total data length.
     */
    private int mFileLength;
    private String mFilePath;
    private FileFactoryItf mFileFactory;
    private FileMgrItf mFileMgr;
    
    /**
     * A null or empty path is rejected before any file work is done.
     */
    public static WfHttpDataSupplierItf CreateItf(String filePath) throws WfException
    {
        if(filePath==null || filePath.length()==0)
        {
            if(WfLog.mLevel >= 1)
            {
                WfLog.Err(module, "Empty file path");
            }
            throw WfLog.LogThrowable("WfHttpFileSupplier", new WfException("HTTP File Supplier: Empty file path requested"));
        }
        WfHttpFileSupplier self = new WfHttpFileSupplier(filePath);
        self.Construct();
        return self;
    }
    
    private WfHttpFileSupplier(String filePath)
    {
        mFilePath = filePath;
    }
    
    private void Construct() throws WfException
    {
        OpenFile();
    }
    
    /**
     * A missing file, or any Throwable while opening, is written into errSb. A non-empty errSb
     * closes the file and manager and throws, so a supplier that is returned has its file open.
     */
    private void OpenFile() throws WfException
    {
        mFileFactory = FileGlobals.GetFactory();
        mFileMgr = mFileFactory.CreateFileMgr();
        StringBuilder errSb = new StringBuilder("");
        try
        {
            mFileMgr.Open();
            if(!mFileMgr.FileExists(mFilePath))
            {
                errSb.append("File missing: ").append(mFilePath);
            }
            else
            {
                mFile = WfRandomAccessFile.Create(mFileMgr);
                mFile.Open(mFilePath, TOpenMode.READ);
                if(WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, new StringBuilder("Opened ").append(mFilePath));
                }
                mFileLength = mFile.GetSize();
            }
        }
        catch(Throwable t)
        {
            errSb.append("Failed to open file ").append(mFilePath).append(": ").append(t.toString());
        }
        if(errSb.length()>0)
        {
            if(WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, errSb.toString());
            }
            CloseFile();
            throw WfLog.LogThrowable("WfHttpFileSupplier", new WfException(errSb.toString()));
        }
    }
    
    /**
     * An IOException while closing is ignored. The manager is then released and both factory
     * fields are cleared.
     */
    private void CloseFile()
    {
        if(mFile!=null)
        {
            try{
                mFile.Close();
                if(WfLog.mLevel >= 4)
                {
                    WfLog.Debug(module, new StringBuilder("Closed ").append(mFilePath));
                }
            }
            catch(IOException e){}
        }
        if(mFileMgr!=null)
        {
            mFileMgr.Close();
        }
        mFileFactory.ReleaseFileMgr(mFileMgr);
        mFileMgr = null;
        mFileFactory = null;
    }
    
    @Override
    public int HttpDataSupplier_GetTotalDataLength() throws WfException
    {
        // Reports the size recorded at open, even after reading has started.
        return mFileLength;
    }

    @Override
    public int HttpDataSupplier_GetNextDataPart(byte[] dataBuffer,
            int maxDataLength) throws WfException
    {
        String err;
        if(mFile==null)
        {
            err = "HttpDataSupplier_GetNextDataPart: not open";
            if(WfLog.mLevel >= 1)
            {
                WfLog.Err(module, err);
            }
            throw WfLog.LogThrowable("WfHttpFileSupplier", new WfException(err));
        }
        int readBytes;
        try
        {
            // Fills dataBuffer from index 0 with at most maxDataLength bytes.
            readBytes = mFile.Read(dataBuffer, 0, maxDataLength);
        }
        catch(Throwable t)
        {
            StringBuilder sb = new StringBuilder("Failed reading ");
            sb.append(mFilePath).append(": ").append(t.toString());
            if(WfLog.mLevel >= 1)
            {
                WfLog.Err(module, sb.toString());
            }
            throw WfLog.LogThrowable("WfHttpFileSupplier", new WfException(sb.toString()));            
        }
        // Example: a 10000-byte file read in 4096-byte parts reaches 4096, 8192 and then 10000, so
        // the third call closes the file. Going past the recorded size only logs a warning.
        mOffset += readBytes;
        if(mOffset>=mFileLength)
        {
            if(mOffset>mFileLength && WfLog.mLevel >= 2)
            {
                WfLog.Warn(module, new StringBuilder("File size is ").append(mFileLength).append(" bytes but ").append(mOffset).append(" bytes were read."));
            }
            CloseFile();
        }
        return readBytes;
    }

}
