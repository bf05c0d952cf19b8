/*
 * Keeps persistent behaviour counters: three clock snapshots, shutdown and limit timestamps, a
 * running connection id, accumulated Wi-Fi and cellular traffic and connection time, and sums
 * behind a bandwidth average. Create builds the object, then Load reads a fixed-order binary file
 * whose first int must match the version constant and whose last int must match the validity
 * verifier. On any load failure the counters fall back to zero before a fresh connection id is
 * seeded. Each setter that changes a value, each session report, ResetAccumulated and
 * PromoteConnectionId call Save, which rewrites the whole file in the same order so the disk copy
 * follows each change.
 */
package com.bratenor.behave;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BehaveParams implements WfUnknownItf
{
    private static final String module = "BehaveParams";

    private long mLocalMs; // real local time ms
    private long mGmtMs;  // GMT time ms
    private long mServerMs; // WeFi server time ms
    /**
     * Last shutdown and limit-exceeded times are stored and saved like the clock values, but no
     * calculation here uses them.
     */
    private long mLastWeFiShutdownMs;
    private long mLastLimitExceededMs;
    
    /**
     * Divisor applied to each bandwidth-times-bytes product before it is added to
     * mSumWeightedBandwidth.
     */
    public final static int  WEIGHTED_SUM_FACTOR = 1000;
    /**
     * Fallback bit rates for sessions that report none; the cell value applies only when no
     * earlier rate exists for the same cell.
     */
    public final static int  DEFAULT_BW_WIFI = 2500000;
    public final static int  DEFAULT_BW_CELL = 1000000;
    
    /**
     * Running Rx/Tx totals per network type; each session report adds to one of them.
     */
    private Traffic mAccumulatedWiFi;
    private Traffic mAccumulatedCell;
    
    private long mAccumulatedTimeWiFi;      //  overall connection time on WIFI 
    private long mAccumulatedTimeCell;      // in mS
    private long mSumWeightedBandwidth;      // for average BW calculation. Addition = NumOfBytes * BW / WEIGHTED_SUM_FACTOR
    private long mSumRxWithBandwidth;
    /**
     * Most recent positive cell rate and the cell id it was reported on; Save does not write them,
     * so they start as 0 and null in every new instance.
     */
    private int  mLastCellBandwidth;
    private String mLastCellIdWithBandwidth;
    
    private long mLastConnectionId; // last used connection id    
    private String mFileName;
    private long mFileVer;
    
    /**
     * Written first by Save and checked first by Load; a file starting with any other value is
     * rejected and then rewritten with defaults.
     */
    private final static int VERSION_WITH_DATE_FIELD_WITH_BANDWIDTH = -1412628440;
    
    /**
     * Load runs before the object is returned, so callers get either the stored values or defaults
     * with a seeded connection id.
     */
    public static BehaveParams  Create(String fileName)
    {
        BehaveParams selfRef = new BehaveParams(fileName);
        selfRef.Load();
        return selfRef;
    }

    private BehaveParams(String fileName)
    {
        mFileName = fileName;
        mAccumulatedWiFi = new Traffic();
        mAccumulatedCell = new Traffic();
        // Init must come after the two Traffic objects are created, since it zeroes them.
        Init();
    }
    
    private void Init()
    {
        mLocalMs = 0;
        mGmtMs = 0;
        mServerMs = 0;
        mLastWeFiShutdownMs = 0;
        mLastLimitExceededMs = 0;
        mLastConnectionId = 0;
        mAccumulatedTimeWiFi = 0;
        mAccumulatedTimeCell = 0;
        mSumWeightedBandwidth = 0;
        mSumRxWithBandwidth = 0;
        mAccumulatedWiFi.Zero();
        mAccumulatedCell.Zero();
    }
    
    /**
     * Reads fields in exactly the order Save writes them, so the two methods must change together
     * or every later field is read from the wrong offset.
     */
    private void Load()
    {
        FileMgrItf mgr = null;
        WfBinFileReader rdr = null;
        boolean gotError = false;
        try
        {
            FileFactoryItf fac = FileGlobals.GetFactory();
            mgr = fac.CreateFileMgr();
            
            mgr.Open();
            rdr = WfBinFileReader.Create(mgr);
            
            rdr.Open(mFileName);
            
            mFileVer = rdr.ReadInt32();
            if (mFileVer != VERSION_WITH_DATE_FIELD_WITH_BANDWIDTH)
            {
                Exception ex =  WfLog.LogThrowable(
                        module, 
                        new Exception("File version not as expected")
                        );
                throw ex;
            }
            mLocalMs = rdr.ReadInt64();
            mGmtMs = rdr.ReadInt64();
            mServerMs = rdr.ReadInt64();
            mLastWeFiShutdownMs = rdr.ReadInt64();
            mLastLimitExceededMs = rdr.ReadInt64();

            mLastConnectionId = rdr.ReadInt64();
            
            mAccumulatedTimeWiFi = rdr.ReadInt64();
            mAccumulatedTimeCell = rdr.ReadInt64();
            
            mSumWeightedBandwidth = rdr.ReadInt64();
            mSumRxWithBandwidth = rdr.ReadInt64();
            
            ReadTraffic(rdr, mAccumulatedWiFi);
            ReadTraffic(rdr, mAccumulatedCell);

            // A file that ends too early fails on an earlier read; this check rejects one that
            // reads fully but has the wrong trailer.
            int valid = rdr.ReadInt32();
            if (valid != VALIDITY_VERIFIER)
            {
                Exception ex =  WfLog.LogThrowable(
                        module, 
                        new Exception("File corrupted: Validity verifier not as expected")
                        );
                throw ex;
            }
        }
        catch (FileNotFoundException e)
        {
            // A missing file is the normal first-run case, so it is logged only at debug level and
            // sends no crash report.
            gotError = true;
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Behave params file does not exist. Using defaults.");
            }
        }
        catch (Exception e)
        {
            // Any other failure, including the version and verifier exceptions thrown above, is
            // logged as an error and sent as a crash report.
            gotError = true;

            String errorS = "Failed to load behave params. Resorting to defaults. Reason: " +
                    e.toString();
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, errorS);
            }
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, errorS, e, "");
        }
        finally
        {
            // Runs on success and on failure, so the reader and manager are closed and the manager
            // is handed back to the factory.
            CloseReadFile(rdr, mgr);
        }
        
        if (gotError)
        {
            // Fields read before the failure may be partial, so all are reset instead of kept.
            Init();
        }
        
        // Init leaves the id at 0 after any failure, so this also covers a missing or rejected
        // file: the id is seeded from the current GMT time and Save writes a complete new file.
        if (mLastConnectionId == 0)
        {
            TimeFactoryItf timeFac = TimeGlobals.GetFactory();
            mLastConnectionId = timeFac.GmtTime();
            if (WfLog.mLevel >= 4)
            {
                WfLog.Debug(module, "Initialized connection id to: " + mLastConnectionId);
            }
            Save();
        }
    }
    
    /**
     * Each Traffic is stored as two int64 values, Rx then Tx, and ReadTraffic must use the same
     * order.
     */
    private void WriteTraffic(WfBinFileWriter w, Traffic traffic) throws IOException
    {
        w.WriteInt64(traffic.mRx);
        w.WriteInt64(traffic.mTx);
    }

    private void ReadTraffic(WfBinFileReader r, Traffic traffic) throws EOFException, IOException
    {
        traffic.mRx = r.ReadInt64();
        traffic.mTx = r.ReadInt64();
    }

    /**
     * Written as the last int of the file and compared by Load after every other field has been
     * read.
     */
    private static final int VALIDITY_VERIFIER = 0x01020306;
    
    /**
     * Rewrites the whole file from the in-memory fields. It returns 0 on success, or -1045 after
     * logging and a crash report if any step throws.
     */
    private int Save() 
    {
        FileMgrItf mgr = null;
        WfBinFileWriter wtr = null;
        int err = 0;
        try
        {
            FileFactoryItf fac = FileGlobals.GetFactory();
            mgr = fac.CreateFileMgr();
            
            mgr.Open();
            wtr = WfBinFileWriter.Create(mgr);
            
            wtr.Open(mFileName);
            
            wtr.WriteInt32(VERSION_WITH_DATE_FIELD_WITH_BANDWIDTH);
            
            wtr.WriteInt64(mLocalMs);
            wtr.WriteInt64(mGmtMs);
            wtr.WriteInt64(mServerMs);
            wtr.WriteInt64(mLastWeFiShutdownMs);
            wtr.WriteInt64(mLastLimitExceededMs);
            wtr.WriteInt64(mLastConnectionId);
            
            wtr.WriteInt64(mAccumulatedTimeWiFi);
            wtr.WriteInt64(mAccumulatedTimeCell);
            
            wtr.WriteInt64(mSumWeightedBandwidth);
            wtr.WriteInt64(mSumRxWithBandwidth);
            
            // Accumulated Wi fi and Cell traffic
            WriteTraffic(wtr, mAccumulatedWiFi);
            WriteTraffic(wtr, mAccumulatedCell);
            
            // Validity Verifier
            wtr.WriteInt32(VALIDITY_VERIFIER);
        }
        catch (Exception e)
        {
            err = -1045;
            
            String errorS = "Failed to save behave params: " + e.toString();
            if (WfLog.mLevel >= 1)
            {
                WfLog.Err(module, errorS);
            }
            WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, errorS, e, "");
        }
        finally
        {
            CloseWriteFile(wtr, mgr);
        }
        return err;
    }

    /**
     * Increments and saves before returning, so each call yields a new id that carries across
     * restarts; right after seeding, the first call returns the seed GMT time plus one.
     */
    public long PromoteConnectionId()
    {
        mLastConnectionId++;
        Save();
        return mLastConnectionId;
    }

    public long getLocalMs() { return mLocalMs; }

    /**
     * Like the other setters, it writes the file only when the value actually changes, so
     * repeating the same value costs no disk write.
     */
    public void setLocalMs(long val)
    {
        if (mLocalMs != val)
        {
            mLocalMs = val;
            Save();
        }
    }

    public long getGmtMs() { return mGmtMs; }
    public void setGmtMs(long val)
    {
        if (mGmtMs != val)
        {
            mGmtMs = val;
            Save();
        }
    }
    
    public long getServerMs() { return mServerMs; }
    public void setServerMs(long val )
    {
        if (mServerMs != val)
        {
            mServerMs = val;
            Save();
        }
    }
    
    /**
     * Differences use the stored snapshots, not the live clocks; for example, local 5000 and GMT
     * 2000 give 3000.
     */
    public long LocalMinusGmt() { return (mLocalMs - mGmtMs); }

    public long GmtMinusServer() { return (mGmtMs - mServerMs); }
     
    public long LocalMinusServer() { return (mLocalMs - mServerMs); }
     
    public long getLastWeFiShutdownMs() { return mLastWeFiShutdownMs; }
    public void setLastWeFiShutdownMs(long val)
    {
        if (mLastWeFiShutdownMs != val)
        {
            mLastWeFiShutdownMs = val;
            Save();
        }
    }
        
    public long getLastLimitExceededMs() { return mLastLimitExceededMs; }
    public void setLastLimitExceededMs(long val)
    {
        if(mLastLimitExceededMs != val)
        {
            mLastLimitExceededMs = val;
            Save();
        }
    }
        
    
    /**
     * Passes the internal total to the caller's Traffic through Copy instead of returning the
     * internal object.
     */
    public void getAccumulatedWiFi(Traffic val) 
    { 
        val.Copy(mAccumulatedWiFi);
    }
    
    public void ReportSessionWiFi(
            Traffic session, 
            long sessionTimeMs, 
            int sessionBitsPerSecond
            )
    {
        // A non-positive rate becomes DEFAULT_BW_WIFI, and a non-positive session time is skipped
        // so it cannot lower the total.
        if (sessionBitsPerSecond <= 0)
        {
            sessionBitsPerSecond = DEFAULT_BW_WIFI;
        }
        if (sessionTimeMs > 0)
        {
            mAccumulatedTimeWiFi += sessionTimeMs;
        }
        
        sessionBitsPerSecond = SafeWiFiBitsPerSecond(sessionBitsPerSecond);
        
        ReportSession(session, sessionBitsPerSecond, mAccumulatedWiFi);
    }
    
    public void ReportSessionCell(
             Traffic session, 
             long sessionTimeMs, 
             int sessionBitsPerSecond,
             String cellId
            )
    {
        // A positive rate is remembered with its cell id before the fallback below, so a later
        // session on the same cell that reports no rate reuses it.
        if (sessionBitsPerSecond > 0)
        {
            mLastCellBandwidth = sessionBitsPerSecond;
            mLastCellIdWithBandwidth = cellId;
        }
        
        // For example, cell A at 1500000 and then cell A at 0 gives 1500000; a following session
        // on cell B at 0 gives DEFAULT_BW_CELL.
        sessionBitsPerSecond = SafeCellBitsPerSecond(sessionBitsPerSecond, cellId);
        
        if (sessionTimeMs > 0)
        {
            mAccumulatedTimeCell += sessionTimeMs;
        }
        
        ReportSession(session, sessionBitsPerSecond, mAccumulatedCell);
    }
    
    private void ReportSession(
            Traffic session,
            int sessionBitsPerSecond, 
            Traffic accumulated
            )
    {
        // A negative Rx skips both the traffic totals and the bandwidth sums. A negative Tx skips
        // only the traffic totals, so Rx still enters the bandwidth sums. Save runs in every case.
        if (session.mRx >= 0)
        {
            if (session.mTx >= 0)
            {
                accumulated.Add(session);
            }
            
            if (sessionBitsPerSecond >= 0)
            {
                mSumWeightedBandwidth += WeightedBandwidthAddition(sessionBitsPerSecond, session.mRx);
                mSumRxWithBandwidth += session.mRx;
            }
        }
        
        Save();
    }
    
    public void getAccumulatedCell(Traffic traffic) 
    {
        traffic.Copy(mAccumulatedCell);
    }
    
    public long getAccumulatedTimeWiFi() { return mAccumulatedTimeWiFi; }     
    public long getAccumulatedTimeCell() { return mAccumulatedTimeCell; }
    
    /**
     * Clears connection times and traffic totals but keeps the bandwidth sums and the connection
     * id.
     */
    public void ResetAccumulated()
    {
        mAccumulatedTimeWiFi = 0;
        mAccumulatedTimeCell = 0;
        mAccumulatedWiFi.Zero();
        mAccumulatedCell.Zero();
        
        Save();
    }
 
    private static long WeightedBandwidthAddition(int bandwidth, long bytes)
    {
        // The product is computed in long: 2500000 times 4000 is 10000000000, and dividing by 1000
        // adds 10000000. The division truncates, so bandwidth 1 with 999 bytes adds 0.
        return ((long)bandwidth * bytes / (long)WEIGHTED_SUM_FACTOR);
    }    
    
    private static int SafeWiFiBitsPerSecond(int bps)
    {
        if (bps <= 0)
        {
            bps = DEFAULT_BW_WIFI;
        }
        return bps;
    }
    
    /**
     * Reuses the last positive cell rate only when the current cell id equals the one it was
     * recorded with; the null checks before compareTo keep that call from running on a null id.
     */
    private int SafeCellBitsPerSecond(int bps, String cellId)
    {
        if (bps <= 0)
        {
            if (
                    mLastCellIdWithBandwidth != null  &&
                    cellId != null &&
                    mLastCellIdWithBandwidth.compareTo(cellId) == 0 &&
                    mLastCellBandwidth > 0
                    )
            {
                bps = mLastCellBandwidth;
            }
            else
            {
                bps = DEFAULT_BW_CELL;
            }
        }
        return bps;
    }

    /**
     * Close errors are ignored so they cannot replace an exception already being handled or stop
     * the manager from being released.
     */
    private static void CloseReadFile(WfBinFileReader rdr, FileMgrItf mgr)
    {
        if (rdr != null)
        {
            try
            {
                rdr.Close();
            }
            catch (IOException e)
            {
                // leave quietly
            }
        }
        CloseAndRelease(mgr);
    }
    
    private static void CloseWriteFile(WfBinFileWriter wtr, FileMgrItf mgr)
    {
        if (wtr != null)
        {
            try
            {
                wtr.Close();
            }
            catch (IOException e)
            {
                // leave quietly
            }
        }
        CloseAndRelease(mgr);
    }

    /**
     * Closes the manager, then returns it to the factory obtained from FileGlobals.
     */
    private static void CloseAndRelease(FileMgrItf mgr)
    {
        if (mgr != null)
        {
            mgr.Close();
            FileFactoryItf fac = FileGlobals.GetFactory();
            fac.ReleaseFileMgr(mgr);
        }        
    }

}
