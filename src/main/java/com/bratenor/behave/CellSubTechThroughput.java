/*
 * Splits time and traffic by cell sub-technology, keeping one ThroughputCalculator per sub-tech
 * keyed by its integer value. SetCellSubTech closes the running period by adding its elapsed time
 * to the current sub-tech's calculator, then switches to the new sub-tech. SetThroughput feeds
 * samples to the current sub-tech's calculator, and neither method records anything while the
 * current sub-tech is CST_UNKNOWN. ClearThroughput resets all calculators, ToFile and FromFile
 * persist the current sub-tech and the calculators, and CopyResultsToCellSubTechDataMap writes the
 * totals into existing CellSubTechData entries.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.CellSubTechData;

public class CellSubTechThroughput implements WfUnknownItf
{
    private static final String module = "BehaviorMgr";
    /**
     * Entries are created lazily, and FromFile is the only method that removes them;
     * ClearThroughput resets their calculators but keeps the keys.
     */
    private HashMap<Integer, ThroughputCalculator>  mCellSubTechThroughput;
    private TCellSubTech mCurrentCellSubTech = TCellSubTech.CST_UNKNOWN;
    /**
     * Time at which the current sub-tech began; SetCellSubTech uses it to compute the length of
     * the period being closed.
     */
    private long mCellSubTechStartTime;
    
    public static CellSubTechThroughput Create()
    {
        CellSubTechThroughput self = new CellSubTechThroughput();
        self.Construct();
        return self;
    }
    
    private CellSubTechThroughput()
    {
    }
    
    private void Construct()
    {
        mCellSubTechThroughput = new HashMap<Integer, ThroughputCalculator>();
    }

    public void ToFile(WfBinFileWriter out) throws IOException
    {
        byte techCount, subtech, currCellSubTechByte;
        
        currCellSubTechByte = (byte)mCurrentCellSubTech.FromEnumToInt();
        // Both values are narrowed to a byte. The layout is current sub-tech, count, then for each
        // entry its sub-tech byte followed by the calculator's own data, and FromFile reads this
        // back in the same order.
        techCount = (byte)mCellSubTechThroughput.size();
        
        // The level check avoids building the log string when noise logging is off.
        if (WfLog.mLevel >= 5)
        {
            WfLog.Noise(module, new StringBuilder("CellSubTechThroughput.ToFile, cur subtech=").append(currCellSubTechByte).append(", count=").append(techCount));
        }
        
        out.WriteInt8(currCellSubTechByte);  // Current subtech
        out.WriteInt8(techCount);  // Subtech count
        
        WfHashMapIterator<Integer, ThroughputCalculator> iter = new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
        while (iter.hasNext())
        {
            Map.Entry<Integer, ThroughputCalculator> entry = iter.next();
            Integer subtechInt = entry.getKey();
            subtech = (byte)subtechInt.intValue();
            out.WriteInt8(subtech);
            ThroughputCalculator throughputCalculator = entry.getValue();
            throughputCalculator.ToFile(out);
        }
    }
    
    public void FromFile(WfBinFileReader in) throws IOException
    {
        byte cellSubtechByte, subtech, techCount;
        Integer subtechInt;
        
        cellSubtechByte = in.ReadInt8();
        // An unknown current sub-tech value aborts the load with a logged IOException before the
        // map is cleared, so the previous entries stay in place.
        try
        {
           mCurrentCellSubTech = TCellSubTech.FromIntToEnum(cellSubtechByte);
        } 
        catch (WfException ex)
        {
           throw WfLog.LogThrowable("CellSubTechThroughput", new IOException ("CellSubTechThroughput.FromFile: Bad current subtech value in measurement file: " + ex.toString()));
        }
        techCount = in.ReadInt8();
        
        if (WfLog.mLevel >= 5)
        {
            WfLog.Noise(module, new StringBuilder("CellSubTechThroughput.FromFile, subtech count=").append(techCount));
        }
        
        // Existing entries are dropped, so afterwards the map holds only entries read from the
        // stream.
        mCellSubTechThroughput.clear();
        for (short i = 0; i < techCount; i++)
        {
            subtech = in.ReadInt8();
            subtechInt = new Integer(subtech);
            // Loaded calculators get the same "subTech" name used when
            // CurrentCellSubTechThroughputCalculator creates one live.
            ThroughputCalculator throughputCalculator = ThroughputCalculator.Create("subTech");
            throughputCalculator.FromFile(in);
            mCellSubTechThroughput.put(subtechInt, throughputCalculator);
        }
        
    }
    
    public void StartMeasuringThroughput()
    {
        // Starting a measurement is a full clear, which leaves the current sub-tech at
        // CST_UNKNOWN. SetCellSubTech must therefore be called before SetThroughput records
        // anything.
        ClearThroughput();
    }
    
    public void ClearThroughput()
    {
        WfHashMapIterator<Integer, ThroughputCalculator> iter = new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
        while (iter.hasNext())
        {
            Map.Entry<Integer, ThroughputCalculator> entry = iter.next();
            ThroughputCalculator throughputCalculator = entry.getValue();
            throughputCalculator.ClearThroughput();
         }
        mCurrentCellSubTech = TCellSubTech.CST_UNKNOWN;
    }
    
    public void SetThroughput(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
    {
        ThroughputCalculator currThroughputCalculator;
        // Samples that arrive while the current sub-tech is CST_UNKNOWN are dropped, because no
        // calculator is returned.
        currThroughputCalculator = CurrentCellSubTechThroughputCalculator();
        if (currThroughputCalculator != null)
        {
            currThroughputCalculator.SetThroughput(currTime, currRx, currTx, prevTime, prevRx, prevTx);
        }    
    }
    
    private ThroughputCalculator CurrentCellSubTechThroughputCalculator()
    {
        ThroughputCalculator throughputCalculator;
        
        // Returns null for CST_UNKNOWN so that state is never tracked; any other sub-tech gets a
        // calculator created on first use.
        if (mCurrentCellSubTech == TCellSubTech.CST_UNKNOWN)
        {
            throughputCalculator = null;
        }
        else
        {
            Integer currentCellSubTech = new Integer(mCurrentCellSubTech.FromEnumToInt());
            throughputCalculator = mCellSubTechThroughput.get(currentCellSubTech);
            if (throughputCalculator == null)
            {
                throughputCalculator = ThroughputCalculator.Create("subTech");
                mCellSubTechThroughput.put(currentCellSubTech, throughputCalculator);
            }
        }
        return throughputCalculator;
    }
    
    public void SetCellSubTech(TCellSubTech cellSubtech, long timestamp)
    {
        long cellSubTechPeriod;
        ThroughputCalculator currThroughputCalculator;
        
        // Example: sub-tech A became current at 1000 and a call arrives with timestamp 4000. 3000
        // is added to A's calculator, the start becomes 4000 and the given sub-tech becomes
        // current. Passing the same sub-tech again works as a checkpoint that banks the elapsed
        // time.
        currThroughputCalculator = CurrentCellSubTechThroughputCalculator();
        if (currThroughputCalculator != null)
        {
            cellSubTechPeriod = timestamp - mCellSubTechStartTime;
            if (cellSubTechPeriod >= 0)
            {
                currThroughputCalculator.AddDuration(cellSubTechPeriod);
            }
            else
            {
                // A timestamp earlier than the start, such as 900 after a start of 1000, adds no
                // duration and only warns, yet the start time and sub-tech are still updated
                // below.
                if (WfLog.mLevel >= 2)
                {
                   WfLog.Warn(module, new StringBuilder("negative cell sub tech period: start=").append(mCellSubTechStartTime)
                                                                   .append(", end=").append(timestamp));
                }
            }
        }
        mCellSubTechStartTime = timestamp;
        mCurrentCellSubTech = cellSubtech;
    }
    
    public TCellSubTech GetCellSubTech()
    {
        return mCurrentCellSubTech;
    }
    
    public void CopyResultsToCellSubTechDataMap(HashMap<Integer, CellSubTechData> cellSubTechDataMap)
    {
        WfHashMapIterator<Integer, ThroughputCalculator> iter = new WfHashMapIterator<Integer, ThroughputCalculator>(mCellSubTechThroughput);
        while (iter.hasNext())
        {
            Map.Entry<Integer, ThroughputCalculator> entry = iter.next();
            ThroughputCalculator calculator = entry.getValue();
            long duration = calculator.Duration();
            // Sub-techs with no accumulated time are skipped, which leaves their CellSubTechData
            // entries untouched.
            if (duration > 0)
            {
                Integer cellSubTchKey = entry.getKey();
                CellSubTechData cellSubTechData = cellSubTechDataMap.get(cellSubTchKey);
                if (cellSubTechData != null)
                {
                    cellSubTechData.setDuration(duration);
                    cellSubTechData.setRx(calculator.Rx());
                    cellSubTechData.setTx(calculator.Tx());
                    cellSubTechData.setWAvgRxThrpt(calculator.WAvgRxThrpt());
                    cellSubTechData.setWAvgTxThrpt(calculator.WAvgTxThrpt());
                }
                else
                {
                    // No entry is created for an unmatched sub-tech; the miss is only logged, and
                    // a different message is logged when the key is not a valid TCellSubTech.
                    try
                    {
                        if (WfLog.mLevel >= 1)
                        {
                            WfLog.Err(module, new StringBuilder("Missing CellSubTechData entry for ")
                                              .append(WfEnumToString.CellSubTechStr(TCellSubTech.FromIntToEnum(cellSubTchKey.intValue()))));
                        }
                    }
                    catch (WfException ex)
                    {
                        if (WfLog.mLevel >= 1)
                        {
                            WfLog.Err(module, new StringBuilder("Unknown CellSubTechData value ").append(cellSubTchKey.intValue()));
                        }
                    }
                }
            }
        }
    }
    
    

}
