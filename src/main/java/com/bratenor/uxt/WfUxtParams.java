package com.bratenor.uxt;

import com.bratenor.behave.TReportedNetworksType;

/**
 * The UXT settings as the behavior manager keeps them. Collection waits for the server to enable
 * it; the upload server is set by configuration.
 */
public class WfUxtParams implements WfUxtParamsItf
{
	private boolean mEnabledByServer = false;
	private boolean mEnabledLocally = true;
	private int mMaxSize = 1024 * 1024;
	private int mMaxAgeHours = 72;
	private int mInterval = 60;
	private boolean mUseCell = false;
	private String mHost = null;
	private int mPort = 0;
	private String mPath = null;
	private boolean mUploadServerChanged = false;
	private String mExternalPath = "";
	private boolean mNotifUxtFileSent = false;
	private TReportedNetworksType mReportedNetworksType = TReportedNetworksType.RNT_CELL_OPN_OPEN_CANDIDATE_HAS_PROFILE;
	private boolean mAppSessions = false;
	private boolean mPreciseLocationsList = false;
	private int mPreciseLocationMinAccuracy = 100;
	private boolean mPartialDataCollection = false;

	public static WfUxtParams Create()
	{
		return new WfUxtParams();
	}

	private WfUxtParams()
	{
	}

	@Override public boolean Enabled() { return mEnabledByServer && mEnabledLocally; }
	@Override public boolean EnabledByServer() { return mEnabledByServer; }
	@Override public void SetEnabledByServer(boolean enabled) { mEnabledByServer = enabled; }
	@Override public boolean EnabledLocally() { return mEnabledLocally; }
	@Override public void SetEnabledLocally(boolean enabled) { mEnabledLocally = enabled; }
	@Override public int GetMaxSize() { return mMaxSize; }
	@Override public void SetMaxSize(int maxSize) { mMaxSize = maxSize; }
	@Override public int GetMaxAgeHours() { return mMaxAgeHours; }
	@Override public void SetMaxAgeHours(int maxAgeHours) { mMaxAgeHours = maxAgeHours; }
	@Override public int GetInterval() { return mInterval; }

	/**
	 * The interval divides time into upload periods, so a value below one minute is ignored.
	 */
	@Override
	public void SetInterval(int interval)
	{
		if (interval > 0)
			mInterval = interval;
	}

	@Override public boolean UseCell() { return mUseCell; }
	@Override public void SetUseCell(boolean useCell) { mUseCell = useCell; }
	@Override public String GetHost() { return mHost; }
	@Override public int GetPort() { return mPort; }
	@Override public String GetPath() { return mPath; }

	@Override
	public void SetHost(String host)
	{
		mUploadServerChanged |= !Same(mHost, host);
		mHost = host;
	}

	@Override
	public void SetPort(int port)
	{
		mUploadServerChanged |= mPort != port;
		mPort = port;
	}

	@Override
	public void SetPath(String path)
	{
		mUploadServerChanged |= !Same(mPath, path);
		mPath = path;
	}

	private static boolean Same(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	@Override public boolean UploadServerChanged() { return mUploadServerChanged; }
	@Override public void MarkUploadServerUnchanged() { mUploadServerChanged = false; }
	@Override public String GetExternalPath() { return mExternalPath; }
	@Override public void SetExternalPath(String externalPath) { mExternalPath = externalPath; }
	@Override public boolean GetNotifUxtFileSent() { return mNotifUxtFileSent; }
	@Override public void SetNotifUxtFileSent(boolean notify) { mNotifUxtFileSent = notify; }
	@Override public TReportedNetworksType GetReportedNetworksType() { return mReportedNetworksType; }
	@Override public void SetReportedNetworksType(TReportedNetworksType type) { mReportedNetworksType = type; }
	@Override public boolean GetAppSessions() { return mAppSessions; }
	@Override public void SetAppSessions(boolean enabled) { mAppSessions = enabled; }
	@Override public boolean GetPreciseLocationsList() { return mPreciseLocationsList; }
	@Override public void SetPreciseLocationsList(boolean enabled) { mPreciseLocationsList = enabled; }
	@Override public int GetPreciseLocationMinAccuracy() { return mPreciseLocationMinAccuracy; }
	@Override public void SetPreciseLocationMinAccuracy(int meters) { mPreciseLocationMinAccuracy = meters; }
	@Override public boolean PartialDataCollection() { return mPartialDataCollection; }
	@Override public void SetPartialDataCollection(boolean partial) { mPartialDataCollection = partial; }
}
