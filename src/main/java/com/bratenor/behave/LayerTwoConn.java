/*
 * Tracks one layer-two connection session: cumulative rx/tx totals, the part already reported, the
 * time of the last update, session throughput, optional per-cell-subtech throughput, and running
 * averages of latency and RSSI. InitTrafficAndStartMeasuringThroughput sets a baseline and marks
 * it as sent. SetTotalAndThroughput then feeds in new counter readings, and NotSentYet gives what
 * has grown since the last MarkAllAsSent. The session also records whether its traffic makes
 * sense, capturing a stack trace when it does not. ToFile and FromFile persist everything except
 * the traffic status and the pending senseless-traffic record.
 */
package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TCellSubTech;

import java.io.IOException;
import java.util.HashMap;

import wefi.cl.CellSubTechData;

class LayerTwoConn implements WfUnknownItf
{
	private static final String module = "BehaviorMgr";
	/**
	 * mTotal holds the latest cumulative counters; mAlreadyReported is the snapshot taken at the
	 * last MarkAllAsSent.
	 */
	private Traffic mTotal;
	private Traffic mAlreadyReported;
	private long mLastUpdate;
	private boolean mTrafficMakesSense;
	private SenselessTraffic senselessTraffic;
	private TSessionTrafficStatus mSessionTrafficStatus;

	private ThroughputCalculator mSessionThroughput;
	private CellSubTechThroughput mCellSubtechThroughput;
	private boolean mCalculateCellSubTechThroughput; // conn with no sub techs, such as WIFI or WIMAX, don't need sub tech calcs

	private LongValuesAverageCalculator mAverageLatency;
	private LongValuesAverageCalculator mAverageRssi;

	public static LayerTwoConn Create( boolean calculate_cell_sub_tech, String caller_name)
		{
		LayerTwoConn	self;
		self = new LayerTwoConn(calculate_cell_sub_tech, caller_name);

		return self;
		}

	private LayerTwoConn( boolean calculate_cell_sub_tech, String caller_name)
		{
		mTotal = new Traffic();
		mAlreadyReported = new Traffic();
		mTrafficMakesSense = false;
		mSessionTrafficStatus = TSessionTrafficStatus.STS_NO_TRAFFIC;

		mSessionThroughput = ThroughputCalculator.Create(caller_name);
		mCellSubtechThroughput = CellSubTechThroughput.Create();
		mAverageLatency = LongValuesAverageCalculator.Create();
		mAverageRssi = LongValuesAverageCalculator.Create();
		mCalculateCellSubTechThroughput = calculate_cell_sub_tech;
		}

	public void SetTotal(long local_now, Traffic total)
		{
		SetTotal(local_now, total.mRx, total.mTx);
		}

	/**
	 * Overwrites the totals instead of adding to them, because the inputs are cumulative counter
	 * readings.
	 */
	public void SetTotal( long local_now, long to_msr_rx, long to_msr_tx )
		{
		mLastUpdate = local_now;
		mTotal.mRx = to_msr_rx;
		mTotal.mTx = to_msr_tx;
		}

	public final Traffic GetTotal()
		{
		return new Traffic(mTotal);
		}

	/**
	 * For example, total rx 5000 with 3000 already reported gives rx 2000. The result goes
	 * negative if the totals are set below the reported snapshot.
	 */
	public Traffic NotSentYet()
		{
		long	rx = mTotal.mRx - mAlreadyReported.mRx;
		long	tx = mTotal.mTx - mAlreadyReported.mTx;
		return new Traffic(rx, tx);
		}

	/**
	 * Clears both counters so NotSentYet gives zero. Throughput, averages and mLastUpdate are left
	 * unchanged.
	 */
	public void Zero()
		{
		mTotal.Zero();
		mAlreadyReported.Zero();
		}

	public void MarkAllAsSent()
		{
		mAlreadyReported.Copy(mTotal);
		}

	public boolean TrafficMakesSense()
		{
		return mTrafficMakesSense;
		}

	/**
	 * A true value does not clear an earlier record. Each false call replaces any record not yet
	 * collected by GetAndResetSenselessTraffic.
	 */
	public void SetTrafficMakesSense(boolean v, TSessionTrafficStatus sessionTrafficStatus, String info)
		{
		mTrafficMakesSense = v;
		if( mSessionTrafficStatus != sessionTrafficStatus )
			{
			if( WfLog.mLevel >= 4 )
				WfLog.Debug(module, "Session traffic status changed from " + mSessionTrafficStatus + " to " + sessionTrafficStatus);
			}

		mSessionTrafficStatus = sessionTrafficStatus;

		if (!v)
			{
			// Capture the current stack trace for later analysis
			Throwable	throwable = new Exception("Senseless Traffic Exception");
			throwable.setStackTrace(Thread.currentThread().getStackTrace());

			senselessTraffic = new SenselessTraffic(throwable, info);
			}
		}

	/**
	 * Writes two rx/tx pairs, the last-update time and two flags, then the throughput, subtech and
	 * average blocks. FromFile reads the same order.
	 */
	public void ToFile(WfBinFileWriter	wtr) throws IOException
		{
		TrafficToFile(mTotal, wtr);
		TrafficToFile(mAlreadyReported, wtr);
		wtr.WriteInt64(mLastUpdate);
		wtr.WriteBoolean(mTrafficMakesSense);

		wtr.WriteBoolean(this.mCalculateCellSubTechThroughput);

		mSessionThroughput.ToFile(wtr);
		mCellSubtechThroughput.ToFile(wtr);
		mAverageLatency.ToFile(wtr);
		mAverageRssi.ToFile(wtr);
		}

	public void FromFile(WfBinFileReader rdr) throws IOException
		{
		TrafficFromFile(mTotal, rdr);
		TrafficFromFile(mAlreadyReported, rdr);
		mLastUpdate = rdr.ReadInt64();
		mTrafficMakesSense = rdr.ReadBoolean();

		// The flag read from the file replaces the value passed to the constructor.
		mCalculateCellSubTechThroughput = rdr.ReadBoolean();

		mSessionThroughput.FromFile(rdr);
		mCellSubtechThroughput.FromFile(rdr);
		mAverageLatency.FromFile(rdr);
		mAverageRssi.FromFile(rdr);
		}

	public void InitTrafficAndStartMeasuringThroughput(long sessionStartTime, Traffic trf)
		{
		// Throughput measuring starts before the baseline is set. The subtech calculator starts
		// only for sessions created with the subtech flag.
		mSessionThroughput.StartMeasuringThroughput();
		if (this.mCalculateCellSubTechThroughput)
			mCellSubtechThroughput.StartMeasuringThroughput();

		InitTraffic(sessionStartTime, trf);
		}

	/**
	 * Marking the baseline as sent makes NotSentYet return zero until new readings arrive.
	 */
	public void InitTraffic(long sessionStartTime, Traffic trf)
		{
		mLastUpdate = sessionStartTime;
		SetTotal(sessionStartTime, trf);
		MarkAllAsSent();
		}

	/**
	 * Clears both calculators, including the subtech one even for sessions that never start it.
	 */
	public void ClearThroughput()
		{
		mSessionThroughput.ClearThroughput();
		mCellSubtechThroughput.ClearThroughput();
		}

	public void SetTotalAndThroughput(long localTime, long toMsrRx, long toMsrTx)
		{
		// The calculators need the previous totals and mLastUpdate, so they must run before
		// SetTotal overwrites them. For example, the previous rx 1000 at time 10 and the new rx
		// 3000 at time 20 are both passed in.
		mSessionThroughput.SetThroughput(localTime, toMsrRx, toMsrTx, mLastUpdate, mTotal.mRx, mTotal.mTx);

		if (this.mCalculateCellSubTechThroughput)
			mCellSubtechThroughput.SetThroughput(localTime, toMsrRx, toMsrTx, mLastUpdate, mTotal.mRx, mTotal.mTx);

		SetTotal(localTime, toMsrRx, toMsrTx);
		}

	public long SessionMaxRxThrpt()
		{
		return mSessionThroughput.MaxRxThrpt();
		}

	public long SessionMaxTxThrpt()
		{
		return mSessionThroughput.MaxTxThrpt();
		}

	public long SessionWAvgRxThrpt()
		{
		return mSessionThroughput.WAvgRxThrpt();
		}

	public long SessionWAvgTxThrpt()
		{
		return mSessionThroughput.WAvgTxThrpt();
		}

	public void AddLatencyToAverage(long latency)
		{
		mAverageLatency.AddValue(latency);
		}

	public long AverageLatency()
		{
		return mAverageLatency.GetAverage();
		}

	public void ClearAverageLatency()
		{
		mAverageLatency.Clear();
		}

	public void AddRssiToAverage(int rssi)
		{
		mAverageRssi.AddValue(rssi);
		}

	public long AverageRssi()
		{
		return mAverageRssi.GetAverage();
		}

	public void ClearAverageRssi()
		{
		mAverageRssi.Clear();
		}

	public void SetCellSubtech(TCellSubTech cellSubTech, long localTime)
		{
		mCellSubtechThroughput.SetCellSubTech(cellSubTech, localTime);
		}

	public TCellSubTech GetCellSubTech()
		{
		return mCellSubtechThroughput.GetCellSubTech();
		}

	public void CopyResultsToCellSubTechDataMap(HashMap<Integer, CellSubTechData> cellSubTechThrpt)
		{
		mCellSubtechThroughput.CopyResultsToCellSubTechDataMap(cellSubTechThrpt);
		}

	/**
	 * Writes rx then tx as int64; TrafficFromFile reads them back in the same order.
	 */
	public void TrafficToFile( Traffic tr, WfBinFileWriter	wtr ) throws IOException
		{
		wtr.WriteInt64(tr.mRx);
		wtr.WriteInt64(tr.mTx);
		}

	public void TrafficFromFile( Traffic tr, WfBinFileReader rdr ) throws IOException
		{
		tr.mRx = rdr.ReadInt64();
		tr.mTx = rdr.ReadInt64();
		}

	public long GetLastUpdate()
		{
		return mLastUpdate;
		}

	public TSessionTrafficStatus GetSessionTrafficStatus()
		{
		return mSessionTrafficStatus;
		}

	/**
	 * Returns the pending record once. Later calls return null until SetTrafficMakesSense is
	 * called again with false.
	 */
	public SenselessTraffic GetAndResetSenselessTraffic()
		{
		SenselessTraffic res = senselessTraffic;
		senselessTraffic = null;

		return res;
		}

	public static class SenselessTraffic
		{
		public SenselessTraffic(Throwable throwable, String info)
			{
			this.throwable = throwable;
			this.info = info;
			}

		public Throwable	throwable;
		public String		info;
		}
	} // class LayerTwoConn
