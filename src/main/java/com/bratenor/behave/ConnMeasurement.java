/*
 * Holds the measurements of one network connection for subclasses of MsrBase: signal strength,
 * cellular BER and Ec/Io, WiFi link speed, latency, throughput, traffic counters, costs and
 * best-candidate details. Initialize sets most numeric fields to -1, and the update methods treat
 * that as "no value yet". SetRssi, SetCellSnr, SetWifiSnr and UpdateWefiEngTraffic then fold
 * successive readings into start, last, extreme or running-sum values. The state leaves through
 * four paths that each run the superclass step first: ToHessian fills a ConnSession, ToFile and
 * FromFile write and read one fixed binary field order, and GetHeadersCsvString and ToCsvString
 * emit matching CSV columns.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TActiveModeType;
import com.bratenor.types.hes.TCandidateType;
import com.bratenor.types.hes.TDisconnectReason;
import com.bratenor.types.hes.TInetState;
import com.bratenor.types.hes.TLatencyUnavailability;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.xcpt.WfException;

import java.io.IOException;

import wefi.cl.BaseSession;
import wefi.cl.CnrScan;
import wefi.cl.ConnSession;
import wefi.cl.NetQuality;

/**
 * Abstract, so only subclasses are instantiated; every public field here is written directly by
 * other code as well as through the setters below.
 */
public abstract class ConnMeasurement extends MsrBase
{	
	// ------------------------------ FIELDS ------------------------------------------------
	
    public int bw;
    
    /**
     * RSSI values of the connection: the first non-virtual reading, the lowest valid reading, the
     * latest reading and an average that this class only stores; each is -1 until set.
     */
    public int startRssi;
    public int minRssi;
    public int curRssi;
    public int avgRssi;
    
    /**
     * latency starts as the LUAV_NOT_ALLOWED code rather than -1, so a reader must not assume -1
     * means "unset" here.
     */
    public int latency;
    public int wAvgLatency; // weighted avg. latency
    
    /**
     * Private traffic counters reached through SetRx/SetTx and GetRx/GetTx; -1 after Initialize.
     */
    private long rx;
    private long tx;
    
    public long wefiRx;
    public long wefiTx;
    
    /**
     * Running sums built by UpdateWefiEngTraffic, where -1 means no sample has been added yet.
     */
    public long wefiEngRx;
    public long wefiEngTx;
    
    /**
     * Stored as single bytes holding enum codes, because both ToFile and ToHessian emit them as
     * 8-bit values.
     */
    public byte disconnectReason;
    public byte inetState;
    public int connectedGrade;
    
    public boolean ignoreThis; // Do _not_ take this measurement into account for average calculation.
    
    /**
     * True when Initialize was given VS_VIRTUAL_SESSION; it keeps SetRssi from setting startRssi
     * and keeps Initialize from resetting the cost and network fields.
     */
    private boolean mVirtual;

    /**
     * Set by SetOpnParams; they are written to and read from the binary file but are not put into
     * the ConnSession or the CSV output.
     */
    public double mCapex;
    public double mOpex;
    private int opnNetworkId;

    public double capexTrafficCost;
    public double opexTrafficCost;
    
    public long maxRxThrpt;
    public long maxTxThrpt;
    public long wAvgRxThrpt;
    public long wAvgTxThrpt;
    
    public TActiveModeType activeMode = TActiveModeType.AMT_UNKNOWN;
    
    public TSessionTrafficStatus wefiOwnTrafficStatus = TSessionTrafficStatus.STS_NO_TRAFFIC;
    
    public TServerTalkStatus serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
    
    /**
     * May be null; ToCsvString writes NONE placeholders in that case, and ToFile hands it to
     * BehaveUtils.WriteCnrScan as it is.
     */
    public CnrScan bestCandidateGradeCnr;
    
    // Holds the type of the best candidate ready to connect to at this time. 
    public TCandidateType bestCandidateType = TCandidateType.CND_UNKNOWN;
    
    // indicates if this measurement was taken from a previous WeFi Engine session, and is now loaded into the current WeFi Engine session.
    private boolean mIsFromPreviousWeFiRun; 
    
    // indicates if at least one valid Rssi value was found for this connection.
    private boolean mValidRssiFound; 
    
    // Determines if an extra virtual (either Cell or WiFi) session is created after this measurement.
    public boolean createExtraVirtualSessions;
    
    // Cellular measurements
    private int startBer;
   	/**
   	 * All BER, Ec/Io and link-speed fields use -1 as "no reading yet", and the Set methods test
   	 * for that value before taking a first reading.
   	 */
   	private int exitBer;
   	private int maxBer;
   	private int startEcio;
	private int exitEcio;
	private int minEcio;

	// WiFi measurements
	private int startLinkSpeed;
	private int exitLinkSpeed;
	private int minLinkSpeed;
    
    // --------------------------------- CONSTRUCTORS ----------------------------------------------------

    protected ConnMeasurement()
    {
    	super();
    }

	// --------------------------------- METHODS ------------------------------------------------

    @Override
	protected void Initialize(TVirtualSession virtualSession) 
	{
        // The superclass is initialised first so that this level's defaults are applied on top of
        // MsrBase's own state.
        super.Initialize(virtualSession);
        
        mVirtual = virtualSession==TVirtualSession.VS_VIRTUAL_SESSION;
        // For a virtual session the cost values, network id and inetState keep whatever they
        // already held, so values set before Initialize survive.
        if(mVirtual==false)
        {
            mCapex = -1.0; 
            mOpex = -1.0; 
            this.opnNetworkId = -1; 
            this.inetState =(byte) TInetState.INS_UNKNOWN.FromEnumToInt();
        }
        this.bw = -1;
        this.startRssi = -1;
        this.minRssi = -1;
        this.curRssi = -1;
        this.avgRssi = -1;
        // Latency starts from an enum code, not -1, so an unmeasured latency reports "not allowed"
        // to the server and the file.
        this.latency = TLatencyUnavailability.LUAV_NOT_ALLOWED.FromEnumToInt();
        this.wAvgLatency = -1;
        
        this.rx = -1;
        this.tx = -1;
        this.wefiRx = -1;
        this.wefiTx = -1;
        this.wefiEngRx = -1;
        this.wefiEngTx = -1;
        
        this.disconnectReason = (byte) TDisconnectReason.DSR_UNKNOWN.FromEnumToInt();
        this.connectedGrade = -1;
        this.ignoreThis = false;
        
        this.capexTrafficCost = -1.0;
        this.opexTrafficCost = -1.0;
        this.maxRxThrpt = -1;
        this.maxTxThrpt = -1;
        this.wAvgRxThrpt = -1;
        this.wAvgTxThrpt = -1;
        
        this.serverTalkStatus = TServerTalkStatus.STS_NOT_STARTED_YET;
        
        this.bestCandidateGradeCnr = null;
        this.bestCandidateType = TCandidateType.CND_UNKNOWN;
        
        mIsFromPreviousWeFiRun = false;
        // Cleared so that the next valid RSSI from SetRssi becomes startRssi and replaces any
        // placeholder minimum.
        mValidRssiFound = false;
        
		this.startBer = -1;
		this.exitBer = -1;
		this.maxBer = -1;
		this.startEcio = -1;
		this.exitEcio = -1;
		this.minEcio = -1;
		
		this.startLinkSpeed = -1;
		this.exitLinkSpeed = -1;
		this.minLinkSpeed = -1;
		
		this.activeMode = TActiveModeType.AMT_UNKNOWN;
		
		createExtraVirtualSessions = false;
    }
	
	/**
	 * copies all the values from the given ConnMeasurement object to this one.
	 */
	protected void Copy(ConnMeasurement from)
	{
		// Superclass state is copied first, then each field of this level.
		super.Copy(from);

		this.bw = from.bw;
        this.startRssi = from.startRssi;
        this.minRssi = from.minRssi;
        this.curRssi = from.curRssi;
        this.avgRssi = from.avgRssi;
        this.latency = from.latency;
        this.wAvgLatency = from.wAvgLatency;
        
        this.rx = from.rx;
        this.tx = from.tx;
        this.wefiRx = from.wefiRx;
        this.wefiTx = from.wefiTx;
        this.wefiEngRx = from.wefiEngRx;
        this.wefiEngTx = from.wefiEngTx;

        this.disconnectReason = from.disconnectReason;
        this.inetState = from.inetState;
        this.connectedGrade = from.connectedGrade;
        this.ignoreThis = from.ignoreThis;
        
        // mIsFromPreviousWeFiRun and mValidRssiFound are not among the copied fields, so the
        // target keeps its own values for both.
        this.mVirtual = from.mVirtual;        
        this.mCapex = from.mCapex; 
        this.mOpex = from.mOpex; 
        this.opnNetworkId = from.opnNetworkId; 
        
        this.capexTrafficCost = from.capexTrafficCost;
        this.opexTrafficCost = from.opexTrafficCost;
        
        this.maxRxThrpt = from.maxRxThrpt;
        this.maxTxThrpt = from.maxTxThrpt;
        this.wAvgRxThrpt = from.wAvgRxThrpt;
        this.wAvgTxThrpt = from.wAvgTxThrpt;
        
        this.serverTalkStatus = from.serverTalkStatus;
        
        // The CnrScan reference itself is shared, so both measurements point to the same scan
        // object.
        this.bestCandidateGradeCnr = from.bestCandidateGradeCnr ;
        this.bestCandidateType = from.bestCandidateType;
        
		this.startBer = from.startBer;
		this.exitBer = from.exitBer;
		this.maxBer = from.maxBer;
		this.startEcio = from.startEcio;
		this.exitEcio= from.exitEcio;
		this.minEcio = from.minEcio;
		
		this.startLinkSpeed = from.startLinkSpeed;
		this.exitLinkSpeed = from.exitLinkSpeed;
		this.minLinkSpeed = from.minLinkSpeed;

		this.activeMode = from.activeMode;
		
		this.createExtraVirtualSessions = from.createExtraVirtualSessions;
	}

    /**
     * Fills a ConnSession for the server: the base fields go through MsrBase.ToHessian, and the
     * signal, latency and throughput fields are packed into one NetQuality.
     */
    protected void ToHessian(ConnSession hessianObj)
    {
    	// The ConnSession is passed as a BaseSession so that the superclass overload taking a
    	// BaseSession handles the shared fields.
    	BaseSession base = hessianObj;
    	super.ToHessian(base);

    	// Argument order here is that of BehaveUtils.CreateNetQuality, which differs from the
    	// order used by ToFile; any new quality field must be added in both places separately.
    	NetQuality quality = BehaveUtils.CreateNetQuality(	this.bw, this.startRssi
    											, this.minRssi
    											, this.curRssi
    											, this.avgRssi
    											, this.latency
    											, this.wAvgLatency
    					                            , this.maxRxThrpt
    					                            , this.maxTxThrpt
    					                            , this.wAvgRxThrpt
    					                            , this.wAvgTxThrpt
    					                            , this.startBer
    					                            , this.exitBer
    					                            , this.maxBer
    					                            , this.startEcio
    					                            , this.exitEcio
    					                            , this.minEcio
    					                            , this.startLinkSpeed
    					                            , this.exitLinkSpeed
    					                            , this.minLinkSpeed);

    	hessianObj.setRx(rx);
    	hessianObj.setTx(tx);
    	hessianObj.setWefiRx(wefiRx);
    	hessianObj.setWefiTx(wefiTx);
    	hessianObj.setWefiEngRx(wefiEngRx);
    	hessianObj.setWefiEngTx(wefiEngTx);
    	hessianObj.setDisconnectReason(disconnectReason);
    	hessianObj.setInetState(inetState);
    	hessianObj.setQuality(quality);
    	hessianObj.setConnectedGrade(connectedGrade);

    	hessianObj.setOpnNetworkId(opnNetworkId);
    	hessianObj.setCapexTrafficCost(capexTrafficCost);
    	hessianObj.setOpexTrafficCost(opexTrafficCost);
    	
    	// Enum fields are sent as their integer codes narrowed to a byte.
    	hessianObj.setServerTalkStatus((byte) serverTalkStatus.FromEnumToInt()); 
    	
    	hessianObj.setBestCandidateGradeCnr(bestCandidateGradeCnr); 
    	hessianObj.setBestCandidateType((byte) bestCandidateType.FromEnumToInt()); 
    	
    	hessianObj.setActiveMode((byte) activeMode.FromEnumToInt());
    	
    	hessianObj.setCreateExtraVirtualSessions(createExtraVirtualSessions);
    }


	/**
	 * Writes the superclass record and then this level's fields in a fixed order; FromFile reads
	 * them back in exactly that order, so adding, removing or reordering a write here needs the
	 * same change there, or older files will no longer parse.
	 */
	@Override
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		super.ToFile(out);

		out.WriteInt32(bw);
		out.WriteInt32(startRssi);
		out.WriteInt32(minRssi);
		out.WriteInt32(curRssi);
		out.WriteInt32(avgRssi);

		out.WriteInt32(startBer);
		out.WriteInt32(exitBer);
		out.WriteInt32(maxBer);
		
		out.WriteInt32(startEcio);
		out.WriteInt32(exitEcio);
		out.WriteInt32(minEcio);
		
		out.WriteInt32(startLinkSpeed);
		out.WriteInt32(exitLinkSpeed);
		out.WriteInt32(minLinkSpeed);
		
		out.WriteInt32(latency);
		out.WriteInt32(wAvgLatency);

		// Traffic and throughput counters take 64 bits in the file, while RSSI, BER, Ec/Io, link
		// speed and latency take 32.
		out.WriteInt64(rx);
		out.WriteInt64(tx);
		out.WriteInt64(wefiRx);
		out.WriteInt64(wefiTx);
		out.WriteInt64(wefiEngRx);
		out.WriteInt64(wefiEngTx);

		out.WriteInt8(disconnectReason);
		out.WriteInt8(inetState);
		
		out.WriteInt32(connectedGrade);
		out.WriteBoolean(ignoreThis);
		out.WriteBoolean(mVirtual);
        
		out.WriteDouble(mCapex);
		out.WriteDouble(mOpex);
		out.WriteInt32(opnNetworkId);

		out.WriteDouble(capexTrafficCost);
		out.WriteDouble(opexTrafficCost);

		out.WriteInt64(maxRxThrpt);
		out.WriteInt64(maxTxThrpt);
		out.WriteInt64(wAvgRxThrpt);
		out.WriteInt64(wAvgTxThrpt);

		out.WriteInt8((byte) serverTalkStatus.FromEnumToInt());
		
		// The CnrScan layout, including how a null scan is stored, is decided by
		// BehaveUtils.WriteCnrScan and must match BehaveUtils.ReadCnrScan.
		BehaveUtils.WriteCnrScan(out, bestCandidateGradeCnr);
		out.WriteInt8((byte) bestCandidateType.FromEnumToInt());
		
		out.WriteInt8((byte) activeMode.FromEnumToInt());
		
		out.WriteBoolean(createExtraVirtualSessions);
	}

	/**
	 * Reads the record written by ToFile; localMinusServer is only passed on to the superclass
	 * read.
	 */
	@Override
	public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException
	{
		// These locals share their names with the enum fields, which is why the enum fields are
		// assigned through "this." further down.
		int serverTalkStatus;
		int bestCandidateType;
		int activeMode;
		
		super.FromFile(in, localMinusServer);

		// The order of reads must stay identical to the writes in ToFile.
		this.bw =  in.ReadInt32();
		startRssi = in.ReadInt32();
		minRssi = in.ReadInt32();
		curRssi = in.ReadInt32();
		avgRssi = in.ReadInt32();

		startBer = in.ReadInt32();
		exitBer = in.ReadInt32();
		maxBer = in.ReadInt32();
		
		startEcio = in.ReadInt32();
		exitEcio = in.ReadInt32();
		minEcio = in.ReadInt32();
		
		startLinkSpeed = in.ReadInt32();
		exitLinkSpeed = in.ReadInt32();
		minLinkSpeed = in.ReadInt32();
				
		latency = in.ReadInt32();
		wAvgLatency = in.ReadInt32();

		rx = in.ReadInt64();
		tx = in.ReadInt64();
		wefiRx = in.ReadInt64();
		wefiTx = in.ReadInt64();
		wefiEngRx = in.ReadInt64();
		wefiEngTx = in.ReadInt64();

		disconnectReason = in.ReadInt8();
		inetState = in.ReadInt8();

		connectedGrade = in.ReadInt32();
		ignoreThis = in.ReadBoolean();
		mVirtual = in.ReadBoolean();
        
		mCapex = in.ReadDouble();
		mOpex = in.ReadDouble();
		opnNetworkId = in.ReadInt32();
		capexTrafficCost = in.ReadDouble();
		opexTrafficCost = in.ReadDouble();

		maxRxThrpt = in.ReadInt64();
		maxTxThrpt = in.ReadInt64();
		wAvgRxThrpt = in.ReadInt64();
		wAvgTxThrpt = in.ReadInt64();

		// The enum codes are read as raw ints first and converted only after the whole record is
		// read, so a bad code cannot leave the stream part-way through the record.
		serverTalkStatus = in.ReadInt8();
		
		bestCandidateGradeCnr = BehaveUtils.ReadCnrScan(in);
		bestCandidateType = in.ReadInt8();
		
		activeMode = in.ReadInt8();
		
		createExtraVirtualSessions = in.ReadBoolean();

        try
        {
        	// FromIntToEnum throws WfException for a code it does not know, for example one
        	// written by a newer enum; that exception is logged and rethrown as an IOException, so
        	// callers see a file error.
        	this.serverTalkStatus = TServerTalkStatus.FromIntToEnum(serverTalkStatus);
        	this.bestCandidateType = TCandidateType.FromIntToEnum(bestCandidateType);
        	this.activeMode = TActiveModeType.FromIntToEnum(activeMode);
        }
        catch ( WfException e )
        { 
      	   throw WfLog.LogThrowable("ConnMeasurement", new IOException("Bad value in measurement file: " + e.toString())); 
        }    
    }


	/**
	 * True once currentTime is at or past the local creation time plus maxDuration; with crTmLcl
	 * 1000 and maxDuration 500, a currentTime of 1500 returns true and 1499 returns false.
	 */
	public boolean BeyondLatestTime(long currentTime, long maxDuration)
	{
		if(currentTime >= crTmLcl + maxDuration)
			return true;
		
		return false;
	}

	
	/**
	 * Sets the cost values and network id; opnNetworkId is sent by ToHessian and is listed in the
	 * CSV output, while the two cost values go only to the binary file.
	 */
	public void SetOpnParams(double aCapex, double aOpex, int aOpnNetworkId)
	{
		this.mCapex = aCapex;
		this.mOpex = aOpex;
		this.opnNetworkId = aOpnNetworkId;
	}
	
	/**
	 * Folds one RSSI reading into the connection. Valid readings always update curRssi and
	 * minRssi, and the first one also sets startRssi on a non-virtual session. Invalid readings
	 * only fill the fields while no valid reading has been seen, so they act as placeholders.
	 * Example: invalid x, then valid -70, -80, -60 gives startRssi -70, curRssi -60 and minRssi
	 * -80, provided x fails BehaveUtils.IsRssiValid.
	 */
	public void SetRssi(int rssi, boolean valid)
	{
		if(valid)
		{
			// mValidRssiFound is still false only before the first valid reading, so startRssi is
			// fixed from that reading onward.
			if((!mValidRssiFound) && (mVirtual==false))
				startRssi = rssi;
			curRssi = rssi;
			
            SetMinRssi(rssi);
            
            mValidRssiFound = true;
		}
		else
		{
			// Once a valid reading exists, later invalid readings are ignored entirely.
			if(!mValidRssiFound)
			{
				if(mVirtual==false)
					startRssi = rssi;
				curRssi = rssi;
				minRssi = rssi;
			}
		}
	}

	/**
	 * Records one cellular sample. A BER reading is used when it is neither -1 nor 99, which the
	 * code treats as "not available". Ec/Io is recorded only when the BER is unusable, so a sample
	 * with a usable BER leaves the Ec/Io fields unchanged. Example: BER 2, 5, 3 gives startBer 2,
	 * exitBer 3 and maxBer 5.
	 */
	public void SetCellSnr(int ber, int ecio) 
	{
		//save BER value
		if (ber != -1 && ber != 99)
		{
			// -1 marks a start value that is not set yet, so only the first usable sample sets
			// startBer.
			if (startBer == -1)
			{
				startBer = ber;
			}
			
			exitBer = ber;
			
			SetMaxBer(ber);		//in max we find max BER value, good value is close to 0, this is why max means that the BER is the worst
		}
		else
		{
			//save ECIO value
			if (ecio != -1)
			{
				if (startEcio == -1)
				{
					startEcio = ecio;
				}
				
				exitEcio = ecio;
				
				SetMinEcio(ecio);	//in min we find min ECIO value, when the ECIO is higher the signal is better, this is why min means that the ECIO is the worst
			}
		}
	}

	/**
	 * Keeps the largest BER seen; -1 in maxBer means no BER recorded yet, so the first value is
	 * taken as it is.
	 */
	private void SetMaxBer(int ber) 
	{
		//set max BER value
		if (maxBer == -1)	//init max BER value
		{
			maxBer = ber;
		}
		else
		{
			if (maxBer < ber)
			{
				maxBer = ber;
			}
		}	
	}

	/**
	 * Keeps the smallest Ec/Io seen, with -1 in minEcio taken as "none yet"; a stored minimum that
	 * happens to equal -1 is therefore replaced by the next sample.
	 */
	private void SetMinEcio(int ecio) 
	{
		//set min ECIO value
		if (minEcio == -1)	//init min ECIO value
		{
			minEcio = ecio;
		}
		else
		{
			if (ecio < minEcio)
			{
				minEcio = ecio;
			}
		}
	}

	/**
	 * Only link speeds of zero or more are recorded; negative values, including -1, are dropped.
	 * Example: 54, 12, 36 gives startLinkSpeed 54, exitLinkSpeed 36 and minLinkSpeed 12.
	 */
	public void SetWifiSnr(int linkSpeed) 
	{
		//save Link speed value
		if (-1 < linkSpeed)
		{
			if (startLinkSpeed == -1)
			{
				startLinkSpeed = linkSpeed;
			}
			
			exitLinkSpeed = linkSpeed;
			
			SetMinLinkSpeed(linkSpeed);	//In min we find min Link speed, when the Link speed is higher the signal is better, this is why min means that it is the worst
		}		
	}

	/**
	 * Keeps the lowest link speed, with -1 meaning no value yet.
	 */
	private void SetMinLinkSpeed(int linkSpeed) 
	{
		//save min Link speed
		if (minLinkSpeed == -1)	//init min Link speed value
		{
			minLinkSpeed = linkSpeed;
		}
		else
		{
			if (linkSpeed < minLinkSpeed)
			{
				minLinkSpeed = linkSpeed;
			}
		}
	}

	/**
	 * Replaces the stored minimum outright when it is still -1 or fails BehaveUtils.IsRssiValid,
	 * which lets a placeholder from an invalid reading give way to the first valid one; otherwise
	 * only a lower reading replaces it.
	 */
	private void SetMinRssi(int rssi)
	{
		if((minRssi == -1) || !( BehaveUtils.IsRssiValid(minRssi) ) )
		{
			minRssi = rssi;	
		}
		else //minRssi != -1
		{
			if(rssi < minRssi)
				minRssi = rssi;
		}
	}
	
	/**
	 * One-way flag that nothing in this class clears except Initialize; it is neither copied,
	 * written to the file nor sent in ToHessian.
	 */
	public void SetIsFromPreviousWeFiRun()
	{
		mIsFromPreviousWeFiRun = true;
	}
	
	/**
	 * Any screen state other than SST_SCREEN_OFF, including an unknown one, counts as active.
	 */
	public void SetActiveMode(TScreenState screenState) 
	{
		if(screenState==TScreenState.SST_SCREEN_OFF)
			activeMode = TActiveModeType.AMT_STANDBY;
		else
			activeMode = TActiveModeType.AMT_ACTIVE;
	}
	
	public void SetCreateExtraVirtualSessions(boolean createExtraVirtualSessionsVal)
	{
		this.createExtraVirtualSessions = createExtraVirtualSessionsVal;
	}
	
	public boolean IsFromPreviousWeFiRun()
	{
		return mIsFromPreviousWeFiRun;
	}
	
	/**
	 * Adds a traffic sample to the running totals; the first sample replaces the -1 marker instead
	 * of being added to it. Example: from -1, adding (100, 20) gives 100 and 20, and then adding
	 * (50, 5) gives 150 and 25. Rx and tx are checked separately.
	 */
	public void UpdateWefiEngTraffic(long rx, long tx) 
	{
		if(this.wefiEngRx ==-1)
			this.wefiEngRx = rx;
		else
			this.wefiEngRx += rx;
		if(this.wefiEngTx ==-1)
			this.wefiEngTx = tx;
		else
			this.wefiEngTx += tx;
	}

	
	public void SetRx(long rx)
	{
		this.rx = rx;
	}
	
	public long GetRx()
	{
		return rx;
	}

	public void SetTx(long tx) 
	{
		this.tx = tx;
	}

	public long GetTx() 
	{
		return tx;
	}
	
	public int GetMinEcio() 
	{
		return minEcio;
	}

	public int GetLastEcio() 
	{
		return exitEcio;
	}
	
	public int GetMaxBer() 
	{
		return maxBer;
	}

	public int GetLastBer() 
	{
		return exitBer;
	}
	
	public int GetMinLinkSpeed() 
	{
		return minLinkSpeed;
	}

	public int GetLastLinkSpeed() 
	{
		return exitLinkSpeed;
	}
	
	/**
	 * The column names must match, one for one and in order, the values appended by ToCsvString,
	 * starting after the superclass columns.
	 */
	@Override
	public String GetHeadersCsvString()
	{
		StringBuilder res = new StringBuilder( super.GetHeadersCsvString() );

		res.append(',').append("bw");
		res.append(',').append("startRssi");
		res.append(',').append("minRssi");
		res.append(',').append("curRssi");
		res.append(',').append("avgRssi");

		res.append(',').append("latency");
		res.append(',').append("wAvgLatency");
		
		res.append(',').append("maxRxThrpt");
		res.append(',').append("maxTxThrpt");
		res.append(',').append("wAvgRxThrpt");
		res.append(',').append("wAvgTxThrpt");
		
		res.append(',').append("startBer");
		res.append(',').append("exitBer");
		res.append(',').append("maxBer");
		res.append(',').append("startEcio");
		res.append(',').append("exitEcio");
		res.append(',').append("minEcio");
		res.append(',').append("startLinkSpeed");
		res.append(',').append("exitLinkSpeed");
		res.append(',').append("minLinkSpeed");
		
		res.append(',').append("rx");
		res.append(',').append("tx");
		res.append(',').append("wefiRx");
		res.append(',').append("wefiTx");
		res.append(',').append("wefiEngRx"); 
		res.append(',').append("wefiEngTx");
		res.append(',').append("disconnectReason");
		res.append(',').append("inetState");

		res.append(',').append("connectedGrade");

		res.append(',').append("opnNetworkId");
		res.append(',').append("capexTrafficCost");
		res.append(',').append("opexTrafficCost");

		res.append(',').append("serverTalkStatus");
		
		// Sixteen columns describe the best candidate scan; ToCsvString writes sixteen NONE values
		// when that scan is null so the columns stay aligned.
		res.append(',').append("bestCandidateGradeCnr.Cnr");
		res.append(',').append("bestCandidateGradeCnr.Bssid");
		res.append(',').append("bestCandidateGradeCnr.getSsid");
		res.append(',').append("bestCandidateGradeCnr.Signal");
		res.append(',').append("bestCandidateGradeCnr.EncType");
		res.append(',').append("bestCandidateGradeCnr.ServiceType");
		res.append(',').append("bestCandidateGradeCnr.Accessibility");
		res.append(',').append("bestCandidateGradeCnr.ProfileStatus"); 
		res.append(',').append("bestCandidateGradeCnr.IsCandidate");
		res.append(',').append("bestCandidateGradeCnr.QualityGrade");
		res.append(',').append("bestCandidateGradeCnr.Category");
		res.append(',').append("bestCandidateGradeCnr.AffinityType");
		res.append(',').append("bestCandidateGradeCnr.OpnNetworkId");
		res.append(',').append("bestCandidateGradeCnr.NumConnFailure");
		res.append(',').append("bestCandidateGradeCnr.NumInetFailure");
		res.append(',').append("bestCandidateGradeCnr.WiFiFrequency");
		
		res.append(',').append("bestCandidateType");
		
		res.append(',').append("activeMode");

		res.append(',').append("createExtraVirtualSessions");
		
		return res.toString();
	}

	/**
	 * Builds one CSV row after the superclass values in the same order as GetHeadersCsvString;
	 * enums are written as their integer codes.
	 */
	@Override
	public String ToCsvString()
	{
		StringBuilder res = new StringBuilder( super.ToCsvString() );

		Ssid ssidObj;
		Bssid bssidObj;
		byte[] ssid;
		byte[] bssid;
		int length;
		
		res.append(',').append(this.bw);
		res.append(',').append(this.startRssi);
		res.append(',').append(this.minRssi);
		res.append(',').append(this.curRssi);
		res.append(',').append(this.avgRssi);

		res.append(',').append(this.latency);
		res.append(',').append(this.wAvgLatency);
		
		res.append(',').append(this.maxRxThrpt);
		res.append(',').append(this.maxTxThrpt);
		res.append(',').append(this.wAvgRxThrpt);
		res.append(',').append(this.wAvgTxThrpt);
		
		res.append(',').append(this.startBer);
		res.append(',').append(this.exitBer);
		res.append(',').append(this.maxBer);
		res.append(',').append(this.startEcio);
		res.append(',').append(this.exitEcio);
		res.append(',').append(this.minEcio);
		res.append(',').append(this.startLinkSpeed);
		res.append(',').append(this.exitLinkSpeed);
		res.append(',').append(this.minLinkSpeed);
		
		res.append(',').append(this.rx);
		res.append(',').append(this.tx);
		res.append(',').append(this.wefiRx);
		res.append(',').append(this.wefiTx);
		res.append(',').append(this.wefiEngRx); 
		res.append(',').append(this.wefiEngTx);
		res.append(',').append(this.disconnectReason);
		res.append(',').append(this.inetState);

		res.append(',').append(this.connectedGrade);

		res.append(',').append(this.opnNetworkId);
		res.append(',').append(this.capexTrafficCost);
		res.append(',').append(this.opexTrafficCost);

		res.append(',').append(this.serverTalkStatus.FromEnumToInt());

		if(bestCandidateGradeCnr != null)
		{
			res.append(',').append(this.bestCandidateGradeCnr.getCnr());
			// The raw BSSID and SSID byte arrays are wrapped in Bssid and Ssid objects, and
			// append(Object) writes each object's toString form into the row.
			bssid = this.bestCandidateGradeCnr.getBssid();
			length = bssid.length;
			bssidObj = new Bssid(bssid, length);
			res.append(',').append(bssidObj);
			
			ssid = this.bestCandidateGradeCnr.getSsid();
			length = ssid.length;
			ssidObj = new Ssid(ssid, length);
			res.append(',').append(ssidObj);
			
			res.append(',').append(this.bestCandidateGradeCnr.getSignal());
			res.append(',').append(this.bestCandidateGradeCnr.getEncType());
			res.append(',').append(this.bestCandidateGradeCnr.getServiceType());
			res.append(',').append(this.bestCandidateGradeCnr.getAccessibility());
			res.append(',').append(this.bestCandidateGradeCnr.getProfileStatus());
			res.append(',').append(this.bestCandidateGradeCnr.getIsCandidate());
			res.append(',').append(this.bestCandidateGradeCnr.getQualityGrade());
			res.append(',').append(this.bestCandidateGradeCnr.getCategory());
			res.append(',').append(this.bestCandidateGradeCnr.getAffinityType());
			res.append(',').append(this.bestCandidateGradeCnr.getOpnNetworkId());
			res.append(',').append(this.bestCandidateGradeCnr.getNumConnFailure());
			res.append(',').append(this.bestCandidateGradeCnr.getNumInetFailure());
			res.append(',').append(this.bestCandidateGradeCnr.getWiFiFrequency());
		}
		else
		{
			// one placeholder per bestCandidateGradeCnr column
			for (int i = 0; i < 16; i++) {
				res.append(',').append("NONE");
			}
		}
		
		res.append(',').append(this.bestCandidateType.FromEnumToInt()); 
		
		res.append(',').append(this.activeMode.FromEnumToInt());
		
		res.append(',').append(this.createExtraVirtualSessions);
		
		return res.toString();
	}

}
