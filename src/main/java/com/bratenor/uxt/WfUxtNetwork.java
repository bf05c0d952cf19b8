/*
 * Keeps the statistics gathered for one network and writes them as a fixed sequence of binary
 * fields. Callers report connection start and end, traffic and latency samples, RSSI, link speed,
 * BER and Ec/Io readings, and Wi-Fi association, DHCP and internet-test results, which are folded
 * into sums, counts, minima and maxima. App lifecycle and traffic events are kept per app in a
 * map, and app sessions are kept as a list of geo app records, with at most one open per network.
 * The open session's name, its real flag and the session id counter are static, so they carry from
 * one network instance to the next. OnDisconnected closes this network's record, and a later
 * OnConnected on another instance reopens one under the same name.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.BehaveUtils;
import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.file.WfFileFormat;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.uxt.TAppRecordReason;
import com.bratenor.util.WfHashMapIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves data for one network during user experience use-cases
 */
public class WfUxtNetwork extends WfUxtNetId
{
	private final static String module = "UXT";					// Module Name for Logging
    
	/**
	 * Only sets identity and property fields; Create then runs Construct to build the throughput
	 * calculator, app map, session list and lookup key, so an instance from this constructor alone
	 * is not ready for app or serialization calls.
	 */
	private WfUxtNetwork(TConnType connType, byte netId0, int netId1, int netId2, long netId3, byte netId4, byte netId5,
						byte netProp6, byte netProp7, byte netProp8, byte netProp9, byte netProp10,
						int wiFiFrequency)
	{
		super(netId0, netId1, netId2, netId3, netId4, netId5);
		mConnType	= connType;
		mNetId4		= netId4;
		mNetId5		= netId5;
		mNetProp6	= netProp6;
		mNetProp7	= netProp7;
		mNetProp8	= netProp8;
		mNetProp9	= netProp9;
		mNetProp10	= netProp10;
		mWiFiFrequency = wiFiFrequency;
	}
	
	/**
	 * Runs Construct after the constructor; an initial RSSI rejected by BehaveUtils.IsRssiValid
	 * leaves the RSSI sum and count at zero instead of recording a sample.
	 */
	public static WfUxtNetwork Create(TConnType connType, byte initialRssi, byte netId0, int netId1, int netId2, long netId3,
									byte netId4, byte netId5, byte netProp6, byte netProp7, byte netProp8, byte netProp9,
									byte netProp10, int wiFiFrequency)
	{
		WfUxtNetwork self = new WfUxtNetwork(connType, netId0, netId1, netId2, netId3, netId4, netId5, netProp6, netProp7, netProp8,
				netProp9, netProp10, wiFiFrequency);
		self.Construct(initialRssi);
		return self;
	}

	/**
	 * Builds a fresh network with the same type, identity, properties and frequency, feeding the
	 * other's average RSSI in as the first RSSI sample; counters, apps and sessions start empty.
	 * Returns null for null input.
	 */
	public static WfUxtNetwork CreateWithSameSignature(WfUxtNetwork other)
	{
		if (other == null)
			return null;
		return Create(other.mConnType, (byte)other.mAvgRssi, other.mNetId0,
				other.mNetId1, other.mNetId2, other.mNetId3,
				other.mNetId4, other.mNetId5, other.mNetProp6,
				other.mNetProp7, other.mNetProp8, other.mNetProp9,
				other.mNetProp10, other.mWiFiFrequency);
	}

	/**
	 * Deep copy: scalars are copied field by field, apps and sessions are cloned entry by entry,
	 * and throughput is copied into the clone's own calculator. The open app record is not carried
	 * over, so the clone starts with none.
	 */
	public static WfUxtNetwork	Clone(WfUxtNetwork	other)
	{
		WfUxtNetwork	clone = null;
		if(	other	==	null	)
			clone	=	null;
		else
		{
			clone	=	CreateWithSameSignature(other);
			clone.mRx						=	other.mRx;
			clone.mTx						=	other.mTx;
			clone.mConnectedTimestamp   	=   other.mConnectedTimestamp;
			clone.mTotalMilliDuration		=	other.mTotalMilliDuration;
			clone.mLatencySum				=	other.mLatencySum;
			clone.mNumLatency				=	other.mNumLatency;
			clone.mSumRssi					=	other.mSumRssi;
			clone.mNumRssi					=	other.mNumRssi;
			clone.mAvgRssi					=	other.mAvgRssi;
			clone.mCurrRssi					=	other.mCurrRssi;
			clone.mNumOfAppearances			=	other.mNumOfAppearances;
			clone.mNumOfSuccessConn			=	other.mNumOfSuccessConn;
			clone.mNumAssocSuccess			=	other.mNumAssocSuccess;
			clone.mAssocSum					=	other.mAssocSum;
			clone.mNumDhcpSuccess			=	other.mNumDhcpSuccess;
			clone.mDhcpSum					=	other.mDhcpSum;
			clone.mNumInetSuccess			=	other.mNumInetSuccess;
			clone.mInetSum					=	other.mInetSum;
			clone.mFailAssocAttempts		=	other.mFailAssocAttempts;			
			clone.mFailDhcpAttempts			=	other.mFailDhcpAttempts;
			clone.mFailInetAttempts			=	other.mFailInetAttempts;
			clone.mMinEcio					=	other.mMinEcio;				
			clone.mCurrEcio					=	other.mCurrEcio;		      
			clone.mMaxBer					=	other.mMaxBer;
			clone.mCurrBer					=	other.mCurrBer;
			clone.mMinLinkSpeed				=	other.mMinLinkSpeed;
			clone.mCurrLinkSpeed			=	other.mCurrLinkSpeed;
			clone.mSignalOfBadNetTrans		=	other.mSignalOfBadNetTrans;
			clone.mEcioOfMaxSignal			=	other.mEcioOfMaxSignal;
			clone.mBerOfMaxSignal			=	other.mBerOfMaxSignal;
			clone.mLinkSpeedOfMaxSignal		=	other.mLinkSpeedOfMaxSignal;
			clone.mMaxSignal				=	other.mMaxSignal;
			clone.mWiFiFrequency			=	other.mWiFiFrequency;

			CopyApps(other.mApps, clone.mApps);
			CopyAppsSessions(other.mAppsSessions, clone.mAppsSessions);
			clone.mThroughput.Copy(	other.mThroughput	);
		}
		return clone;
	}

	/**
	 * Sets traffic, connected time and average latency directly; a non-zero avgLatency replaces
	 * measured latency when serialized.
	 */
	public static WfUxtNetwork CreateForTest(TConnType connType, byte initialRssi, byte netId0, int netId1, int netId2, long netId3,
									byte netId4, byte netId5, byte netProp6, byte netProp7, byte netProp8, byte netProp9,
									byte netProp10, long rx, long tx, ThroughputCalculator throughput, int totalSecondsConnected,
									int connectionFailures, int avgLatency, int wiFiFrequency)
	{
		WfUxtNetwork self = new WfUxtNetwork(connType, netId0, netId1, netId2, netId3, netId4, netId5, netProp6, netProp7, netProp8,
				netProp9, netProp10, wiFiFrequency);
		HashMap<WfUxtApp, WfUxtApp> apps = new HashMap<WfUxtApp, WfUxtApp>();
		if (BehaveUtils.IsRssiValid(initialRssi))
			self.UpdateRssi(initialRssi);
		self.mThroughput = throughput;
		self.mRx = rx;
		self.mTx = tx;
		// Multiplying by 1000L makes the product long, so large second counts do not overflow int;
		// 90 seconds gives 90000 ms.
		self.mTotalMilliDuration = totalSecondsConnected * 1000L;
		self.mApps = apps;
		self.mAvgLatency = avgLatency;
		return self;
	}

	/**
	 * Must run once before use; mAppKey is a reusable probe for map lookups, not a stored app.
	 */
	private void Construct(byte initialRssi)
	{
		if (BehaveUtils.IsRssiValid(initialRssi))
			UpdateRssi(initialRssi);
		mThroughput = ThroughputCalculator.Create("UxtNetwork");
		mApps = new HashMap<WfUxtApp, WfUxtApp>();
		mAppsSessions = new ArrayList<WfGeoAppRecord>();
		mAppKey = WfUxtApp.Create(0, "");
	}
	
	/**
	 * @return the connType
	 */
	public TConnType GetConnType() {
		return mConnType;
	}

	public void SetAvgRssi(byte avgRssi)
	{
		mAvgRssi = avgRssi;
	}

    // Called on connected to this network
	public void OnConnected(long timestamp, boolean updateSuccConn, TAppRecordReason startReason, boolean appsSessionsEnabled)
	{
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("Net connected. net=").append(toString()).append(", updatSuccConn=").append(updateSuccConn));
		StartDurationCounter(    timestamp   );
		// Successful connections are counted only for Wi-Fi and WiMAX and only when the caller
		// asks; other connection types just start timing.
		if( ( mConnType == TConnType.CNT_WIFI || mConnType == TConnType.CNT_WIMAX ) && updateSuccConn )
			++ mNumOfSuccessConn	;
		// Resumes app session tracking when the shared static state still holds a session name or
		// real flag, so a session that spans a network switch gets a new record on this network.
		if (sCurrentAppSessionName != null || sIsRealAppRecord)
			CreateNewAppRecord(sCurrentAppSessionName, timestamp, startReason, false, sIsRealAppRecord, appsSessionsEnabled, "OnNetworkConnected");
	}

    // On disconected from this network
	public void	OnDisconnected(	long	timestamp	 , TAppRecordReason endReason)
	{
		// Closes this network's open record but leaves the static session name and flag set, so
		// the next OnConnected can reopen a record under the same name; EndCurrentAppRecord is the
		// call that resets them.
		StopDurationCounter(	timestamp	);
		if (mCurrentAppRecord != null)
		{
			mCurrentAppRecord.OnAppRecordEnd(timestamp, endReason);
			mCurrentAppRecord = null;
		}
	}

	public void StartDurationCounter(long	timestamp)
	{
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("StartDurationCounter: start=").append(timestamp)
					.append(",total=").append(mTotalMilliDuration)
					.append(", net=").append(toString()));
		// A timestamp of 0 leaves the network counted as not connected, since IsConnected and
		// StopDurationCounter treat 0 as unset.
		mConnectedTimestamp	=	timestamp;
	}

	public void StopDurationCounter(long    timestamp)
	{
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("StopDurationCounter: start=").append(mConnectedTimestamp)
					.append(",end=").append(timestamp).append(", net=").append(toString()));
		// Adds elapsed time only if a start was recorded, then resets the start so a second stop
		// adds nothing. Example: start 1000, stop 4500 adds 3500 ms.
		if (mConnectedTimestamp > 0)
		{
			mTotalMilliDuration +=  (timestamp - mConnectedTimestamp);
			mConnectedTimestamp =	0;
		}
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("total=").append(mTotalMilliDuration));
	}

	public boolean	IsConnected()
	{
		return mConnectedTimestamp > 0;
	}

	public void	OnTraffic(long	currTime, long	currRx,long currTx, long prevTime, long prevRx, long prevTx)
	{
		// The calculator receives the full current and previous sample, while the totals below add
		// only the delta. Example: prevRx 1000, currRx 1500 adds 500 to mRx.
		mThroughput.SetThroughput(currTime, currRx , currTx, prevTime, prevRx, prevTx);
		mRx +=  currRx - prevRx;
		mTx +=  currTx - prevTx;
	}

	public final ThroughputCalculator GetThroughput() {
		return mThroughput;
	}

	public long GetRx()
	{
		return mRx;
	}

	public long	GetTx()
	{
		return mTx;
	}

	public void	SetId(WfUxtNetId netId)
	{
		// Copies only the six identity fields; connection type, properties and statistics stay as
		// they are.
		mNetId0 = netId.mNetId0;
		mNetId1 = netId.mNetId1;
		mNetId2 = netId.mNetId2;
		mNetId3 = netId.mNetId3;
		mNetId4 = netId.mNetId4;
		mNetId5 = netId.mNetId5;
		if(WfLog.mLevel >= 5)
			WfLog.Noise(module, new StringBuilder("WfUxtNetwork.SetId: id=").append(super.toString()));
	}

	/**
	 * Latency samples are only summed and counted here; AverageLatency divides them when
	 * serialized or printed.
	 */
	public void	OnLatency(	long latency	 )
	{
		mLatencySum	+=	latency;
		++	mNumLatency;
	}

	public int	Serialize(byte []	buf, int offset, int	size) throws	IOException
	{
		// Computes and caches the record size on first use, so the static size is set before the
		// comparison.
		SerializationSize();
		// size is treated as the buffer end, not the room left: with size 200 and offset 100, 100
		// bytes are available.
		if	( size - offset	< mSerializationSize	)
		{
			throw WfLog.LogThrowable( "WfUxtNetwork",
					new IOException("WfUxtNetwork: Serialization buffer is too small"  ) );
		}
		return SerialializeWithoutCheckingSize(	buf, offset, size	);
	}

	// When given a buffer exactly same size as SerializationSize(), there is no need to check the size
	// of the buffer - since it is known beforehand
	private int	SerialializeWithoutCheckingSize(byte []	buf, int offset, int	size)
	{
		// mOffset is the write cursor advanced by the Serialize helpers; the return value is how
		// far it moved from offset.
		mOffset	=  offset;	// Offset to hold the Offsets in the buffer
		int avgRx               =   (int)mThroughput.WAvgRxThrpt();
		int avgTx               =   (int)mThroughput.WAvgTxThrpt();
		int maxRx               =   (int)mThroughput.MaxRxThrpt();
		int maxTx               =   (int)mThroughput.MaxTxThrpt();
		int numApps				=	GetAppsSize();
		// Preset averages win when non-zero; otherwise the average comes from the running sums.
		// Example: mAssocSum 900 over 3 successes gives 300.
		int	avgLatency = mAvgLatency == 0 ? AverageLatency() :	mAvgLatency	;
		int avgRssi = mAvgRssi == 0 ? CalcAverage(mSumRssi, mNumRssi) : mAvgRssi;
		int AvgConnAssocTime   = mConnAssocTime == 0 ? CalcAverage(mAssocSum, mNumAssocSuccess) : mConnAssocTime;
		int AvgConnDhcpTime    = mConnDhcpTime == 0 ? CalcAverage(mDhcpSum, mNumDhcpSuccess) : mConnDhcpTime;
		int avgConnInetTestTime   = mConnInetTestTime == 0 ? CalcAverage(mInetSum, mNumInetSuccess) : mConnInetTestTime;

		// Field order forms the record layout: 17 Int8, 20 Int32 and 3 Int64 writes; changing it
		// changes the size cached by SerializationSize.
		SerializeInt8( buf	, mNetId0);
		SerializeInt32( buf	, mNetId1);
		SerializeInt32( buf	, mNetId2);
		SerializeInt64( buf	, mNetId3);
		SerializeInt8( buf	, mNetId4);
		SerializeInt8( buf	, mNetId5);
		SerializeInt8( buf	, mNetProp6);
		SerializeInt8( buf	, mNetProp7);
		SerializeInt8( buf	, mNetProp8);
		SerializeInt8( buf	, mNetProp9);
		SerializeInt8( buf	, mNetProp10);
		SerializeInt64(	buf , mRx  );
		SerializeInt64(	buf , mTx  );
		SerializeInt32(	buf	, avgRx  );
		SerializeInt32(	buf	, avgTx  );
		SerializeInt32(	buf	, maxRx  );
		SerializeInt32(	buf	, maxTx	 );
		SerializeInt8(	buf , (byte) avgRssi);
		// A constant zero byte keeps its slot in the layout after the average RSSI.
		SerializeInt8(	buf , (byte) 0	);
		SerializeInt32(	buf , TotalDurationSeconds());
		SerializeInt32(	buf , avgLatency);
		// Counters are clamped into 0..127 by PositiveByte before writing.
		SerializeInt8(	buf , PositiveByte(mNumOfAppearances));
		SerializeInt8(	buf , PositiveByte(mNumOfSuccessConn));
		SerializeInt32(	buf , AvgConnAssocTime);
		SerializeInt32(	buf , AvgConnDhcpTime);
		SerializeInt32(	buf , avgConnInetTestTime);
		SerializeInt8(	buf	, PositiveByte((byte)mFailAssocAttempts));
		SerializeInt8(	buf	, PositiveByte((byte)mFailDhcpAttempts));
		SerializeInt8(	buf	, PositiveByte((byte)mFailInetAttempts));
		SerializeInt32(	buf , mMinEcio);
		SerializeInt8(	buf , PositiveByte(mMaxBer) );
		SerializeInt32(	buf , mMinLinkSpeed);
		SerializeInt32(	buf , mSignalOfBadNetTrans);
		SerializeInt32(	buf , mEcioOfMaxSignal);
		SerializeInt8(	buf , mBerOfMaxSignal);
		SerializeInt32(	buf , mLinkSpeedOfMaxSignal);
		SerializeInt32(	buf , mMaxSignal);
		SerializeInt32(	buf , mWiFiFrequency);
		// Only the counts of apps and sessions are written here, not their contents; numApps is a
		// category count when partial data collection is on.
		SerializeInt32( buf , numApps);
		int numOfAppSessions = mAppsSessions.size();
		SerializeInt32( buf , numOfAppSessions);
		return	mOffset -offset;
	}
	
	/**
	 * Measures the record size once by serializing a zero-valued network into a 512-byte scratch
	 * array and caches it statically; this works because every instance performs the same sequence
	 * of writes.
	 */
	public static int       SerializationSize()
	{
		if	( mSerializationSize == 0	)
		{
			WfUxtNetwork net   = WfUxtNetwork.Create( TConnType.CNT_NONE, (byte)0, (byte)0, 0, 0, 0L, (byte)0, (byte)0,
					(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, 0);
			WfByteArray	arrObj	=	WfByteArray.Create(	512	);
			byte []	arr	=	arrObj.GetArray();
			int	len	=	arrObj.GetLength();
			// Now we can call SerializeWithoutCheckingSize() and know it will succeed!
			int size = net.SerialializeWithoutCheckingSize(	arr	,	0,	len	);
			mSerializationSize	=	size;
		}
		return mSerializationSize;
	}
	
	public HashMap<WfUxtApp, WfUxtApp> GetApps()
	{
		return mApps;
	}

	public ArrayList<WfGeoAppRecord> GetAppsSessions()
	{
		return mAppsSessions;
	}

	/**
	 * Routes a traffic sample to the app's own tracker, creating the app on first sight.
	 */
	public void	OnAppSample(int appIdHash, long currNs , long currRx, long currTx, long prevNs, long prevRx, long prevTx, String appName)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);
		app.OnTraffic(currNs, currRx, currTx, prevNs, prevRx, prevTx);
	}

	public void AddTrafficToAppSessionIfCurrent(ApplicationTraffic appTraffic, long timestamp)
	{
		// Only real app records receive traffic; a record opened for a non-real name gets none
		// from here.
		if (mCurrentAppRecord != null && sIsRealAppRecord)
			mCurrentAppRecord.OnTraffic(timestamp, appTraffic);
	}

	/**
	 * Lifecycle calls resolve the app through GetOrCreateApp, so a foreground, background,
	 * install, uninstall or upgrade event for an unseen app adds it to the map.
	 */
	public void OnBroughtToForeground(long nanosecondsTS, int appIdHash, String appName, boolean engagement)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);

		// always keep track of app lifecycle
		app.OnBroughtToForeground(nanosecondsTS, engagement);
	}

	public void OnBroughtToForegroundApi(long nanosecondsTS, int appIdHash, String appName, boolean engagement)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);

		// always keep track of app lifecycle
		app.OnBroughtToForegroundApi(nanosecondsTS, engagement);
	}

	public void	OnSentToBackground(long	nanosecondsTS, int	appIdHash, String appName)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);

		// always keep track of app lifecycle
		app.OnSentToBackground(nanosecondsTS);
	}

	public void OnSentToBackgroundApi(long nanosecondsTS, int appIdHash, String appName)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);

		// always keep track of app lifecycle
		app.OnSentToBackgroundApi(nanosecondsTS);
	}

	public void	OnAppInstalled(int appIdHash,  String appName)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("UxtNetwork - OnAppInstalled: ").append(appIdHash));
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);
		app.OnInstalled();
	}

	public void	OnAppUninstalled(int appIdHash	, String appName)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("UxtNetwork - OnAppUninstalled: ").append(appIdHash));
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);
		app.OnUninstalled();
	}

	public void	OnAppUpgraded(int appIdHash,  String appName	)
	{
		WfUxtApp app = GetOrCreateApp(appIdHash, appName);
		app.OnUpgraded();
	}

	/**
	 * Should be used For DEBUG only!!!
	 */
	public void DebugOnly_AddApplication(WfUxtApp app)
	{
		// Stores the app as both key and value, the same convention GetOrCreateApp uses.
		mApps.put(app, app);
	}

	// Looks up the app by its id hash; creates and stores it with the given name if not found
	private WfUxtApp GetOrCreateApp(int appIdHash, String appName)
	{
		// Reuses the single mAppKey probe instead of allocating a key per lookup, so stored apps
		// are found by id alone; an existing app keeps its stored name even if appName differs.
		mAppKey.SetId(appIdHash);
		WfUxtApp item = mApps.get(mAppKey);
		if (item == null)
		{
			item = WfUxtApp.Create(appIdHash, appName);
			mApps.put(item, item);
		}
		return item;
	}

   /**
    * Unlike OnDisconnected, this also resets the static session name through
    * WfStringUtils.NullString() and clears the real flag. Does nothing when no record is open on
    * this network.
    */
   public void EndCurrentAppRecord(long timestamp, TAppRecordReason reason)
   {
	   if(mCurrentAppRecord != null)
	   {
		   mCurrentAppRecord.OnAppRecordEnd(timestamp, reason);
		   mCurrentAppRecord = null;
		   sCurrentAppSessionName = WfStringUtils.NullString();
		   sIsRealAppRecord = false;
	   }
   }
   
   public void CreateNewAppRecord(String appName, long startTime, TAppRecordReason startReason, boolean increaseAppSessionId, boolean isValidAppName,
		   					boolean appsSessionsEnabled, String trigger)
   {
	   // A new record is opened only when sessions are enabled and either none is open on this
	   // network or the app name changed; the same name with an open record is a no-op.
	   if (appsSessionsEnabled &&
               (mCurrentAppRecord == null || !WfStringUtils.Equals(appName, sCurrentAppSessionName)))
	   {
           TAppRecordReason realStartReason = startReason;
		   // An open record is ended at the new record's start time with the new start reason, so
		   // records on one network never overlap.
		   if (mCurrentAppRecord != null) // Important MUST not allow 2 geoAppRecord to overlap in time
			   mCurrentAppRecord.OnAppRecordEnd(startTime, realStartReason);
		   else if ((sCurrentAppSessionName == null && !sIsRealAppRecord) || sForceNewUxtFileReason)
           {
               realStartReason = TAppRecordReason.NEW_GEO_FILE;
               sForceNewUxtFileReason = false;
           }

		   // The name and real flag go to static fields shared by all networks, which OnConnected
		   // reads to resume the session elsewhere.
		   sCurrentAppSessionName = appName;
		   sIsRealAppRecord = isValidAppName;
		   // The counter is shared by all networks; without increaseAppSessionId the new record
		   // reuses the current id. Example: counter 7 with increase true gives id 8.
		   if(increaseAppSessionId)
			   ++sAppSessionIdCounter;
		   mCurrentAppRecord = WfGeoAppRecord.Create(appName, startTime, realStartReason, sAppSessionIdCounter);
		   
		   if(WfLog.mLevel >= 4)
			   WfLog.Debug(module, new StringBuilder("WfGeoAppRecord.Create:         ").append(mCurrentAppRecord.toString())
					   .append(", trigger: ").append(trigger));

           // When creating a new app record, we should update its traffic from the last sample handled in the app,
           // as the app was already running before...
           // Note that we do is only for valid app records
		   if(sIsRealAppRecord)
		   {
	           // sLastKnownTrafficProvider must be set through setLastKnownTrafficProvider before
	           // a real record is created, since it is called without a null check; the record is
	           // seeded with the app's last known totals.
	           WfUxtAppSample lastTraffic = sLastKnownTrafficProvider.GetLastKnownTraffic(appName);
	           if (lastTraffic != null)
	        	   mCurrentAppRecord.OnTraffic(lastTraffic.mLastRx, lastTraffic.mLastTx);
		   }
		   // Every created record stays in the session list after it ends; the open one is also
		   // held in mCurrentAppRecord.
		   mAppsSessions.add(mCurrentAppRecord);
	   }
   }

	private void	SerializeInt64(byte[] buf,	long value)
	{
		// The wide writers let WfFileFormat place the value and store the advanced offset back
		// into mOffset.
		mOffset	=	WfFileFormat.SerializeInt64(value,	buf,	mOffset);
	}

	private void	SerializeInt32(byte[] buf,	int value)
	{
		mOffset	=	WfFileFormat.SerializeInt32(value,	buf,	mOffset);
	}

	private int	GetAppsSize()
	{
		int numApps = mApps.size();
		// In partial data collection, apps are counted per category: five apps in two categories
		// report 2.
		boolean isPartialData = WfUxtUtils.IsPartialDataCollection();
		if (isPartialData)
		{
			HashMap<WfStringAdapter, WfStringAdapter> appCategories = new HashMap<WfStringAdapter, WfStringAdapter>();

			@SuppressWarnings("unchecked")
			WfHashMapIterator<WfUxtApp, WfUxtApp> appsIter = new WfHashMapIterator<WfUxtApp, WfUxtApp>(mApps);
			while(appsIter.hasNext())
			{
				Map.Entry<WfUxtApp, WfUxtApp> entry = appsIter.next();
				WfUxtApp item = entry.getValue();
				String appName = item.GetAppName();
				int hashId = item.GetId();
				// An app without a name is only logged; its category is still looked up and
				// counted.
				if((appName == null || appName.equals("")) &&
						(WfLog.mLevel >= 4) )
					WfLog.Debug(module, new StringBuilder("UxtNetwork exception - GetAppsSize,appName=").append(appName)
							.append(",hashId=").append(hashId));
				String appCatName = WfUxtUtils.getAppCategory(appName);
				WfStringAdapter appCat = WfStringAdapter.Create(appCatName);
				// WfStringAdapter keys dedupe category names; a category seen before is not added
				// again.
				WfStringAdapter catExists = appCategories.get(appCat);
				//if catexists - it's already inserted to hash, don't count
				if(catExists == null)
					appCategories.put(appCat, appCat);
			}

			numApps = appCategories.size();
		}

		return numApps;
	}

	private void	SerializeInt8(byte[] buf, byte value)
	{
		// Writes one byte at the cursor and advances it without a bounds check, so the buffer must
		// be sized beforehand.
		buf[mOffset++] = value;
	}

	private int TotalDurationSeconds()
	{
		return WfUxtUtils.ConvertToSeconds( mTotalMilliDuration);
	}

	/**
	 * Every reading feeds the running sum and count used for the serialized average when mAvgRssi
	 * is 0.
	 */
	public void UpdateRssi(byte rssi)
	{
		++mNumRssi;
		mSumRssi    += rssi;
		mCurrRssi	= rssi;
		// mMaxSignal of 0 means unset, so the first reading sets it even when negative; each new
		// maximum snapshots the current Ec/Io, BER and link speed. Example: -70 then -60 makes -60
		// the maximum with values current at the second reading.
		if ( rssi > mMaxSignal || mMaxSignal == 0) {
			mMaxSignal  = rssi;
			mEcioOfMaxSignal = mCurrEcio;
			mBerOfMaxSignal= mCurrBer;
			mLinkSpeedOfMaxSignal = mCurrLinkSpeed;
		}
	}

	/**
	 * These setters overwrite the snapshot fields directly, bypassing the tracking in UpdateRssi,
	 * UpdateLinkSpeed, UpdateBer and UpdateEcio.
	 */
	public void UpdateSignalOfBadNetTrans(int SignalOfBadNetTrans)
	{
		mSignalOfBadNetTrans = SignalOfBadNetTrans;
	}

	public void UpdateEcioOfMaxSignal(int EcioOfMaxSignal)
	{
		mEcioOfMaxSignal = EcioOfMaxSignal;
	}

	public void UpdateBerOfMaxSignal(byte BerOfMaxSignal)
	{
		mBerOfMaxSignal = BerOfMaxSignal;
	}

	public void UpdateLinkSpeedOfMaxSignal(int LinkSpeedOfMaxSignal)
	{
		mLinkSpeedOfMaxSignal = LinkSpeedOfMaxSignal;
	}

	public void UpdateMaxSignal(int MaxSignal)
	{
		mMaxSignal = MaxSignal;
	}

	public void UpdateLinkSpeed(int linkSpeed)
	{
		mCurrLinkSpeed = linkSpeed;
		// 0 means no minimum yet, so the first reading always becomes the minimum; each new
		// minimum also records the current RSSI. Example: 54 then 12 sets the minimum to 12 with
		// the RSSI current at that call.
		if(linkSpeed < mMinLinkSpeed || mMinLinkSpeed == 0) {
			mSignalOfBadNetTrans = mCurrRssi;
			mMinLinkSpeed = linkSpeed;
		}
	}

	public void UpdateBer(int ber)
	{
		mCurrBer = (byte)ber;
		// The maximum BER is tracked, again with 0 as unset; a new maximum also records the
		// current RSSI.
		if(ber > mMaxBer  || mMaxBer == 0) {
			mSignalOfBadNetTrans = mCurrRssi;
			mMaxBer = (byte)ber;
		}
	}

	public void UpdateEcio(int Ecio)
	{
		mCurrEcio = Ecio;
		// The minimum Ec/Io is tracked with 0 as unset; a new minimum also records the current
		// RSSI.
		if(Ecio < mMinEcio  || mMinEcio == 0) {
			mSignalOfBadNetTrans = mCurrRssi;
			mMinEcio = Ecio;
		}
	}

	private int AverageLatency()
	{
		// Integer division truncates: 250 ms over 3 samples gives 83; no samples gives 0.
		return mNumLatency == 0 ? 0 :	(int) (mLatencySum / mNumLatency)	;
	}

	/**
	 * Each app is cloned and stored as its own key and value, so the copy shares no app objects
	 * with the source.
	 */
	private static void CopyApps(HashMap<WfUxtApp, WfUxtApp> from, HashMap<WfUxtApp, WfUxtApp> to)
	{
		@SuppressWarnings("unchecked")
		WfHashMapIterator<WfUxtApp, WfUxtApp> iter = new WfHashMapIterator<WfUxtApp, WfUxtApp>(	from	);
		while	( iter.hasNext()	)
		{
			Map.Entry<WfUxtApp, WfUxtApp> entry	= iter.next();
			WfUxtApp	app	=	entry.getKey();
			WfUxtApp clonedApp = WfUxtApp.Clone(app);
			to.put(clonedApp, clonedApp);
		}
	}

	/**
	 * Records are cloned in list order, keeping the session sequence.
	 */
	private static void CopyAppsSessions(ArrayList<WfGeoAppRecord> from, ArrayList<WfGeoAppRecord> to)
	{
		int size = from.size();
		for(int i = 0; i < size; i++)
		{
			WfGeoAppRecord originItem = from.get(i);
			WfGeoAppRecord itemClone = WfGeoAppRecord.Clone(originItem);
			to.add(itemClone);
		}
	}

	private static int CalcAverage(long	sum, int num)
	{
		// Returns 0 when there are no samples instead of dividing by zero.
		return num == 0 ? 0 : (int)(sum/num);
	}

	/**
	 * Successful phases add to the duration sum and count behind the serialized average; failures
	 * only bump the failure counter and their duration is dropped.
	 */
	public void OnWifiDhcpEnded(long durationMillis,boolean phaseSuccses )
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("UxtNetwork - onDhcpEnded: succses=").append(phaseSuccses)
					.append(", durationMillis=").append(durationMillis));
		if ( phaseSuccses	){
			++	mNumDhcpSuccess;
			mDhcpSum	+=	durationMillis;
		}
		else
			++mFailDhcpAttempts;
	}

	/**
	 * Appearance count is a byte and is written clamped through PositiveByte.
	 */
	public void networkHasBeenSeen()
	{
		++mNumOfAppearances;
	}

	/**
	 * Same split as DHCP: successes feed the average association time, failures only the failure
	 * count.
	 */
	public void OnWifiAssociationEnded(long	durationMillis,boolean phaseSuccses )

	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("UxtNetwork - onAssocEnded: succses=").append(phaseSuccses)
					.append(", durationMillis=").append(durationMillis));
		if ( phaseSuccses	)
		{
			++	mNumAssocSuccess;
			mAssocSum	+=	durationMillis;
		}
		else
			++mFailAssocAttempts;
	}

	/**
	 * Successful tests feed the average internet test time; failed ones only the failure count.
	 */
	public void OnInternetResult( boolean hasInternet, long durationMillis	)
	{
		if(WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("UxtNetwork - onInternetTest: internet=").append(hasInternet)
					.append(", durationMillis=").append(durationMillis));
		if ( hasInternet		)
		{
			++	mNumInetSuccess;
			mInetSum	+=	durationMillis;
		}
		else
			++mFailInetAttempts;
	}

	@Override
	public String	toString()	{
		StringBuilder sb =  new StringBuilder("");
		sb.append("(");
		sb.append(mNetId0);
		sb.append(",");
		sb.append(mNetId1);
		sb.append(",");
		sb.append(mNetId2);
		sb.append(",");
		sb.append(mNetId3);
		sb.append(")");
		sb.append("-");
		sb.append("(");
		sb.append(mNetId4);
		sb.append(",");
		sb.append(mNetId5);
		sb.append(",");
		sb.append(mNetProp6);
		sb.append(",");
		sb.append(mNetProp7);
		sb.append(",");
		sb.append(mNetProp8);
		sb.append(",");
		sb.append(mNetProp9);
		sb.append(",");
		sb.append(mNetProp10);
		sb.append(")");
		sb.append(", rssi=");
		sb.append(mAvgRssi);
		sb.append(",conn=");
		sb.append(TotalDurationSeconds());
		sb.append(",rx=");
		sb.append(mRx);
		sb.append(",tx=");
		sb.append(mTx);
		sb.append(",latency=");
		sb.append(AverageLatency()).append("(").append(mNumLatency).append(")");
		sb.append(",failAssoc=").append(mFailAssocAttempts);
		sb.append(",failDhcp=").append(mFailDhcpAttempts);
		sb.append(",failInet=").append(mFailInetAttempts);
		return sb.toString();
	}

	private static byte	PositiveByte(int	intVal)
    {
		// Clamps into 0..127: -3 gives 0, 300 gives 127, 40 stays 40.
		return (intVal < 0) ? (byte)0:(intVal > 127) ? (byte)127:(byte)intVal;
    }

	private TConnType       	mConnType;
	private long                mRx;
	private long                mTx;
	private ThroughputCalculator  mThroughput;
	private long                mLatencySum;
	private int                 mNumLatency;
	/**
	 * Start time of the current connection, or 0 when not connected.
	 */
	private long                mConnectedTimestamp;
	/**
	 * Preset average; a non-zero value replaces the computed latency at serialization.
	 */
	private int                 mAvgLatency = 0;
	private byte                mNumOfAppearances = 0;
	private byte                mNumOfSuccessConn = 0;
	private long                mAssocSum;
	private int                 mNumAssocSuccess;
	private long                mDhcpSum;
	private int                 mNumDhcpSuccess;
	private long                mInetSum;
	private int                 mNumInetSuccess;
	/**
	 * Preset phase averages; non-zero values replace those computed from the sums and success
	 * counts.
	 */
	private int					mConnAssocTime = 0;
	private int					mConnDhcpTime = 0;
	private int					mConnInetTestTime = 0;
	private int					mFailAssocAttempts = 0;
	private int					mFailDhcpAttempts = 0;
	private int					mFailInetAttempts = 0;
	/**
	 * Running RSSI sum and count behind the computed average.
	 */
	private int                 mSumRssi;
	private int                 mNumRssi;
	private int		   			mCurrRssi;
	/**
	 * These worst-case and max-signal trackers use 0 as the unset value.
	 */
	private int                 mMinLinkSpeed = 0;
	private int                 mCurrLinkSpeed = 0;
	private int                 mSignalOfBadNetTrans = 0;
	private int                 mEcioOfMaxSignal = 0;
	private byte                mBerOfMaxSignal = 0;
	private int                 mLinkSpeedOfMaxSignal = 0;
	private int                 mMaxSignal = 0;
	private int                 mMinEcio = 0;
	private int                 mCurrEcio = 0;
	private byte                mMaxBer = 0;
	private byte    			mCurrBer = 0;
	private int                 mAvgRssi = 0;	// average RSSI value for a given network.  
	private byte				mNetProp6;
	private byte				mNetProp7;
	private byte				mNetProp8;
	private byte				mNetProp9;
	private byte				mNetProp10;
	private int                 mWiFiFrequency = 0;
	/**
	 * Apps stored as both key and value, found by id through mAppKey lookups.
	 */
	private HashMap<WfUxtApp, WfUxtApp> mApps;
	
	/**
	 * All app records opened on this network, in creation order.
	 */
	private ArrayList<WfGeoAppRecord> mAppsSessions;
	
	private WfUxtApp			mAppKey;	//Only for search purposes
	private int                 mOffset;	 //	Offset used to serialize
	private long				mTotalMilliDuration;	// total connection duration in milliseconds
	/**
	 * Cached record size shared by all instances; 0 means not yet measured.
	 */
	private static int          mSerializationSize  =   0;
	/**
	 * The one open app record on this network, or null.
	 */
	private WfGeoAppRecord      mCurrentAppRecord;

	/**
	 * Static session state shared across every network instance.
	 */
	private static long         sAppSessionIdCounter;
	private static String       sCurrentAppSessionName;
	private static boolean		sIsRealAppRecord = false;
	private static boolean		sForceNewUxtFileReason = false;
	private static WfLastKnownTrafficProviderItf sLastKnownTrafficProvider;

	public int getSignalOfBadNetTrans() {
		return mSignalOfBadNetTrans;
	}

    public int getEcioOfMaxSignal() {
		return mEcioOfMaxSignal;
	}
	public byte getBerOfMaxSignal() {
		return mBerOfMaxSignal;
	}

	public int getLinkSpeedOfMaxSignal() {
		return mLinkSpeedOfMaxSignal;
	}

	public int getMaxSignal() {
		return mMaxSignal;
	}

	public int getCurrLinkSpeed() {
		return mCurrLinkSpeed;
	}

	public int getMinLinkSpeed() {
		return mMinLinkSpeed;
	}

	public int getMinEcio() {
		return mMinEcio;
	}

	public int getCurrEcio() {
		return mCurrEcio;
	}

	public byte getMaxBer() {
		return mMaxBer;
	}

	public byte getCurrBer() {
		return mCurrBer;
	}

	/**
	 * Sets the shared counter; the next record created with increaseAppSessionId gets this value
	 * plus one.
	 */
	public static void setAppSessionIdCounter(long appSessionIdCounter) {
		WfUxtNetwork.sAppSessionIdCounter = appSessionIdCounter;
	}

	public static long getAppSessionIdCounter() {
		return sAppSessionIdCounter;
	}

	public static void setLastKnownTrafficProvider(
			WfLastKnownTrafficProviderItf lastKnownTrafficProvider) {
		sLastKnownTrafficProvider = lastKnownTrafficProvider;
	}

	/**
	 * Makes the next record opened with nothing open start with NEW_GEO_FILE; CreateNewAppRecord
	 * clears the flag when it uses it.
	 */
	public static void forceNewUxtFileReason()
	{
		sForceNewUxtFileReason = true;
	}
}
