/*
 * Holds cell-network measurements on top of ConnMeasurement: the first cell tech and sub-tech
 * seen, a count of tech changes, the mobileHs byte, and per-sub-tech data. Create builds the
 * per-sub-tech map, then Initialize resets the fields for a non-virtual session, and Initialize is
 * reused to reset for other session kinds. OnCellTechChanged fills the per-sub-tech map. The state
 * leaves three ways: ToHessian builds the CellSession object, ToFile and FromFile handle binary
 * storage, and the CSV methods produce text rows.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TMobileHs;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wefi.cl.CellSession;
import wefi.cl.CellSubTechData;
import wefi.cl.CnrScan;
import wefi.cl.ConnSession;
import wefi.cl.WeFiHesConv;

class CellMeasurement extends ConnMeasurement 
{
    public TCellTech cellTech;  // Current cell tech
    public TCellSubTech cellSubTech; // Current cell sub-tech

    /**
     * Starts at -1, meaning no tech change has been seen; OnCellTechChanged increments it, so
     * after n calls it holds n-1.
     */
    public int cellTechChanged;
    public byte mobileHs;
    /**
     * Keyed by the sub-tech's integer value from FromEnumToInt, with one CellSubTechData per
     * sub-tech reported.
     */
    public HashMap<Integer, CellSubTechData> cellSubTechDataMap;   // Measured cell sub-tech data 
    public TScreenState screenState;  // Current screen state    

    private CnrScan nullAp;

    public static CellMeasurement Create()
    {
        CellMeasurement self=new CellMeasurement();
        self.Construct();
        // Construct must run first, because Initialize clears cellSubTechDataMap in place and
        // would throw NullPointerException on a null map.
        self.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);        
        return self;
    }
    
    private CellMeasurement()
    {
        cellTech = TCellTech.CTC_UNKNOWN;
        cellSubTech = TCellSubTech.CST_UNKNOWN;
        cellTechChanged = -1;
        screenState = TScreenState.SST_SCREEN_OFF;
        mMeasurementName = "cell";
    }

    @Override
    public void Initialize(TVirtualSession vs)
    {
        super.Initialize(vs);
        // mobileHs is reset only for a non-virtual session; re-initializing for a virtual session
        // keeps the value already held.
        if (vs == TVirtualSession.VS_NON_VIRTUAL_SESSION)
        {
            mobileHs = (byte)TMobileHs.MH_UNKNOWN.FromEnumToInt();
        }
        cellTech = TCellTech.CTC_UNKNOWN;
        cellSubTech = TCellSubTech.CST_UNKNOWN;
        cellTechChanged = -1;
         cellSubTechDataMap.clear();
        screenState = TScreenState.SST_SCREEN_OFF;

    }
    
    public CellMeasurement Copy(CellMeasurement other)
    {
        cellTech=other.cellTech;
        cellSubTech=other.cellSubTech;
        cellTechChanged=other.cellTechChanged;
        mobileHs=other.mobileHs;
        cellSubTechDataMap = BehaveUtils.CopyCellSubTechDataMap(other.cellSubTechDataMap);
        super.Copy(other);        
        return this;
    }
    
    public CellSession ToHessian()
    {
        CellSession hessianObj=new CellSession();
        ConnSession conn=hessianObj;
        super.ToHessian(conn);        
        hessianObj.setCellTech(cellTech.FromEnumToInt());
        hessianObj.setCellSubTech(cellSubTech.FromEnumToInt());
        hessianObj.setCellTechChanged(cellTechChanged);
        hessianObj.setMobileHs(mobileHs);
        ArrayList<CellSubTechData> lst = CellSubTechDataListFromMap();
        // An empty map gives a null list, and AllocArray then returns a null array; otherwise the
        // array is sized to the filtered list.
        hessianObj.setCellSubTechDataList(WeFiHesConv.FromList(lst, AllocArray(lst)));
        return hessianObj;
    }
    
    private ArrayList<CellSubTechData> CellSubTechDataListFromMap()
    {
        ArrayList<CellSubTechData> cellSubTechDataList;
        int size = cellSubTechDataMap.size();
        if (size==0)
            cellSubTechDataList = null;
        else
        {
            cellSubTechDataList = new ArrayList<CellSubTechData>(size);
            WfHashMapIterator<Integer, CellSubTechData> iter = new WfHashMapIterator<Integer, CellSubTechData>(cellSubTechDataMap);
            while (iter.hasNext())
            {
                Map.Entry<Integer, CellSubTechData> entry = iter.next();
                CellSubTechData data = entry.getValue();
                // Only sub-techs with a positive duration are reported, so a non-empty map whose
                // entries all have zero duration yields an empty list rather than null.
                if (data.getDuration() > 0)
                    cellSubTechDataList.add(data);
            }
        }
        return cellSubTechDataList;
    }

    @Override
    public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException
    {
        // Fields must be read in exactly the order ToFile writes them: base fields, cell tech,
        // sub-tech, change count, mobileHs, then the sub-tech map.
        super.FromFile(in, localMinusServer);

        int cellTechInt;
        int cellSubTechInt;
        
        cellTechInt = in.ReadInt32();
        cellSubTechInt = in.ReadInt32();
        cellTechChanged = in.ReadInt32();
        mobileHs = in.ReadInt8();
        cellSubTechDataMap  = BehaveUtils.ReadCellSubTechDataMap(in);

        // The enum conversions run only after every field is consumed. An unknown stored value
        // comes out as a logged IOException, the only checked exception this method declares.
        try
        {
           cellTech = TCellTech.FromIntToEnum(cellTechInt);
           cellSubTech = TCellSubTech.FromIntToEnum(cellSubTechInt);
        } 
        catch (WfException ex)
        {
           throw WfLog.LogThrowable("CellMeasurement", new IOException ("Bad value in measurement file: " + ex.toString()));
        }

    }
    
    @Override
    public void ToFile(WfBinFileWriter out) throws IOException
    {
        super.ToFile(out);

        out.WriteInt32 (cellTech.FromEnumToInt());
        out.WriteInt32 (cellSubTech.FromEnumToInt());
        out.WriteInt32 (cellTechChanged);
        out.WriteInt8  (mobileHs);
        
        BehaveUtils.WriteCellSubTechDataMap(out, cellSubTechDataMap);
    }
    
    @Override
    public int GetStorageItemType()
    {
        return 3; 
    }
    
    private void Construct()
    {
        BuildNullAp();
        cellSubTechDataMap = new HashMap<Integer, CellSubTechData>();
    }
    
    private void BuildNullAp()
    {
        nullAp = new CnrScan();
        Bssid bssid = Bssid.FromString("00:00:00:00:00:00");
        nullAp.setBssid(WeFiHesConv.HessianValue(bssid));
        nullAp.setCnr(0);
    }
    
    public void OnCellTechChanged(TCellTech newCellTech, TCellSubTech newCellSubTech, int newSignal)
    {
        // Example: starting from -1, the first call stores the new tech and sub-tech and raises
        // the count to 0. A second call with another tech only raises the count to 1 and leaves
        // cellTech at the first value. Each call also offers its signal, narrowed to a byte, to
        // the new sub-tech's entry.
        synchronized (this)
        {
            if (cellTechChanged == -1)
            {
                cellTech = newCellTech;
                cellSubTech = newCellSubTech;
            }
            cellTechChanged++;
            SetCellSubTechStartSignal(newCellSubTech, (byte) newSignal);
        }        
    }
    
    public void SetCellSubTechStartSignal(TCellSubTech cellSubTech, byte signal)
    {
        CellSubTechData cellSubTechData = GetCellSubTechData(cellSubTech.FromEnumToInt());
                
        // A signal of 0 counts as unset, so the first non-zero signal reported for a sub-tech is
        // kept and later ones are ignored.
        if (cellSubTechData.getSignal() == 0)
        {
            cellSubTechData.setSignal (signal);
        }
    }
    
    /**
     * Creates and stores an entry on the first lookup, so every sub-tech passed here has a map
     * entry with its sub-tech value set, even if its duration stays 0.
     */
    private CellSubTechData GetCellSubTechData(int cellSubTech)
    {
        CellSubTechData data;
        
        Integer cellSubTechInt = new Integer(cellSubTech);
        
        data = cellSubTechDataMap.get(cellSubTechInt);
        if (data == null)
        {
            data = new CellSubTechData();
            data.setCellSubTech(cellSubTech);
            cellSubTechDataMap.put(cellSubTechInt, data);
        }
        return data;
    }
    
    private static CellSubTechData[] AllocArray(ArrayList<CellSubTechData> lst)
    {
        CellSubTechData[] cellSubTechDataArray = lst==null? null : new CellSubTechData[lst.size()];
        return cellSubTechDataArray;
    }
    
    @Override
    public String GetHeadersCsvString()
    {
        // Headers here and values in ToCsvString must add the same columns in the same order, so
        // that each value lines up under its header.
        StringBuilder sb = new StringBuilder(super.GetHeadersCsvString());
        sb.append(',').append("cellTech");
        sb.append(',').append("cellSubTech");
        sb.append(',').append("cellTechChanged");
        sb.append(',').append("mobileHs");
        return sb.toString();
    }

    @Override
    public String ToCsvString()
    {
        StringBuilder sb = new StringBuilder(super.ToCsvString());
        sb.append(',').append(cellTech);
        sb.append(',').append(cellSubTech);
        sb.append(',').append(cellTechChanged);
        sb.append(',').append(mobileHs);
        return sb.toString();
    }


}
