/*
 * Reads one provisioning file in which each value sits on a line as <Tag>value</Tag>, and holds
 * the parsed values for the cache manager. CreateLoadAndClose registers a fixed set of tag
 * parameters, records the file's modification time, opens the file and matches every line against
 * the tags. It then closes the file, in every case. After reading, it checks that every tag was
 * found and that the score ratio is in range, and only then writes the Wi-Fi control,
 * advertising-id and notification settings into the config tree. A read or parse failure throws a
 * WfException prefixed with the file path, while a missing tag or bad value only sets the error
 * flag for callers to check with HasError.
 */
package com.bratenor.cache;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.type.TServerClientSetting;
import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfProvCacheFileReader implements WfCacheFileItf
{
	private static final String mModule = "ProvFile";


//================================================================================
// Methods that relate to persistency
//================================================================================
	
	public static WfProvCacheFileReader UpCast(WfCacheFileItf file)
	{
		// A plain cast, so passing any other WfCacheFileItf implementation throws
		// ClassCastException.
		WfProvCacheFileReader pfile = (WfProvCacheFileReader)file;
		return pfile;
	}
	
	public static WfProvCacheFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullFileName) throws WfException
	{
		// The returned reader is already closed and fully parsed; callers must still check
		// HasError, since missing tags do not throw.
		WfProvCacheFileReader self = new WfProvCacheFileReader(fullFileName);
		self.Construct(fileMgr);
		return self;
	}

	
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		// A second Open while a reader is held does nothing, so LoadFile can call it without
		// checking first.
		if (mFile == null)
		{
			mFile = WfTextFileReader.Create(fileMgr);
			try
			{
				mFile.Open(mFullFileName);
			}
			catch (IOException e)
			{
				// Clearing the reader on failure lets Close skip it and lets a later Open try
				// again.
				mFile = null;
				throw WfLog.LogThrowable("WfProvCacheFileReader", new WfException(e.toString()));
			}			
		}
	}

	@Override
	public void Close()
	{
		if (mFile != null)
		{
			// Close failures are swallowed and the reader is dropped either way, so a second Close
			// does nothing.
			try { mFile.Close(); } catch (IOException e) {}
			mFile = null;
		}
	}
	
	@Override
	public String GetFullPath()
	{
		return mFullFileName;
	}

	@Override
	public long GetModificationTimeOnLocalFileSystem()
	{
		return mModificationTimeOnLocalFileSystem;
	}

	@Override
	public int GetFileId()
	{
		return mFileId;
	}

	@Override
	public String GetRelativeName()
	{
		return WeFiComCacheUtils.GetRelativeName(mFullFileName);
	}

	@Override
	public long GetServerTimeStamp()
	{
		return mServerTimestamp;
	}

	@Override
	public boolean GetKeepFlag()
	{
		return mKeepFlag;
	}
	
	@Override
	public void SetKeepFlag(boolean keep)
	{
		mKeepFlag = keep;
	}

	@Override
	public boolean HasError()
	{
		return mHasError;
	}
	
	@Override
	public void SetError(boolean isError)
	{
		mHasError = isError;
	}
	

	
//================================================================================
// Public API
//================================================================================
	
	public TConnFilter GetConnFilter()
	{
		return mConnFilter;
	}

	public int GetScoreRatioThreshold() 
	{
		// Clamps into 5..100 when the value is read, for example 3 gives 5, 250 gives 100 and 40
		// stays 40; before the tag is parsed the default 25 is returned.
		return mScoreRatioThreshold >= 5 ? mScoreRatioThreshold > 100 ? 100 : mScoreRatioThreshold : 5;
	}

	public int GetRxThresholdKbps()
	{
		return mRxThresholdKbps;
	}

	public long GetLatencyThresholdMili()
	{
		return mLatencyThresholdMili;
	}

	public long GetLatencyThresholdTimeMili()
	{
		return mLatencyThresholdTimeMili;
	}


	public int GetGroupId()
	{
		return mGroupId;
	}

//================================================================================
// Ctor	
//================================================================================
	
	private WfProvCacheFileReader(String fullFileName)
	{
		mFullFileName = fullFileName;
	}

	private void Construct(FileMgrItf fileMgr) throws WfException
	{
		InitTags();
		LoadFile(fileMgr);
	}

	
//================================================================================
// Constructing
//================================================================================

	private void InitTags()
	{
		// Every tag added here is checked by VerifyRequiredInfoLoaded, so a new tag becomes
		// mandatory in every provisioning file.
		mTags = new ArrayList<WfProvParam>(0);
		mServerTimestampTag      = AddTag("Timestamp");
		mFileIdTag               = AddTag("Id");
		mConnectionModeTag       = AddTag("ConnectionMode");
		mTurnWiFiValueTag        = AddTag("TurnWiFiOn");
		mOpenNotifTag            = AddTag("ShowOpenNotifications");
		mCaptiveNotifTag         = AddTag("ShowCaptiveNotifications");
		mOpnNotifTag             = AddTag("ShowOpnNotifications");
		mScoreRatioThresholdTag  = AddTag("ScoreRatioThreshold");		
		mGroupIdTag              = AddTag("GroupId");
		mRxThresholdTag          = AddTag("RxThreshold");
		mLatencyThresholdTag     = AddTag("LatencyThreshold");
		mLatencyThresholdTimeTag = AddTag("LatencyThresholdTime");
		mEnableAdvertisingIdTag  = AddTag("EnableAdvertisingId");
	}

	private WfProvParam AddTag(String tag)
	{
		// The order tags are added in sets only the order of missing-tag warnings; ParseLine has
		// its own matching order.
		WfProvParam param = WfProvParam.Create(tag);
		mTags.add(param);
		return param;
	}

	private void LoadFile(FileMgrItf fileMgr) throws WfException
	{
		try 
		{
			// The modification time is read before the file is opened and is kept even if parsing
			// later fails.
			mModificationTimeOnLocalFileSystem = fileMgr.GetLastModificationTimeInMillisSince1970UTC(mFullFileName);
			Open(fileMgr);
			Load();
		}
		catch (Exception e) 
		{
			// Catching Exception also turns the NumberFormatException and IllegalArgumentException
			// thrown by the tag getters into a WfException with the path prefixed, as "<path>:
			// <message>".
			Throw(e.toString());
		}
		finally
		{
			// Runs on success and on failure, so the reader never stays open after construction.
			Close();
		}		
	}
	
	private void Load() throws Exception
	{
		String l;
		// Every line is offered to ParseLine; lines matching no tag are ignored.
		while ((l = mFile.ReadLine()) != null)
		{
			ParseLine(l);
		}

		// Verification runs only after the whole file is read, because a tag may appear on any
		// line.
		VerifyData();

		if (!HasError())
		{
			SetWfConfigValues();
		}
	}

	private void SetWfConfigValues()
	{
		// k tracks the key currently open so the finally block can close it if a write throws
		// midway.
		WfConfigKeyItf k = null;
		try
		{
			WfConfigItf cfg = CoreFactory.GetConfig();
			k = cfg.CreateByAbsolutePath("/wefi/runtime/carrier/wifi_control");
			k.Open();
			// These boolean values already parsed once in ParseLine, so they cannot fail here.
			SetBoolean(k, "enabled", mTurnWiFiValueTag.GetBoolean());
			k.Close();
			k = cfg.CreateByAbsolutePath("/wefi/runtime/carrier/adver_id");
			k.Open();
			SetBoolean(k, "enabled", mEnableAdvertisingIdTag.GetBoolean());
			k.Close();
			k = cfg.CreateByAbsolutePath("/wefi/preferences/notif");
			k.Open();
			// Notification flags go through SetServerSetting, which leaves a value the user chose
			// untouched.
			SetServerSetting(k, "captive", mCaptiveNotifTag.GetBoolean());
			SetServerSetting(k, "open", mOpenNotifTag.GetBoolean());
			SetServerSetting(k, "opn", mOpnNotifTag.GetBoolean());
			k.Close();
			// Clearing k after the last Close stops the finally block from closing that key a
			// second time.
			k = null;
		}
		catch (WfException e)
		{
			// A config failure is only logged; settings written before the failing key stay
			// written, and the load itself still succeeds.
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, new StringBuilder("Failed to set one or more value to WfConfig ").append(e.toString()));
			}
		}
		finally
		{
			Close(k);
		}
	}

	private void ParseLine(String line) throws WfException
	{
		// At most one tag is matched per line because of the else-if chain, and a tag found twice
		// makes CheckLine throw. The boolean tags discard their result, but a non-integer value
		// still throws NumberFormatException here. ScoreRatioThreshold outside 5..100 throws
		// IllegalArgumentException, so a file with such a value fails to load.
		if      (mServerTimestampTag     .CheckLine(line)) mServerTimestamp    = mServerTimestampTag.GetInt64();
		else if (mFileIdTag              .CheckLine(line)) mFileId             = mFileIdTag.GetInt32();
		else if (mConnectionModeTag      .CheckLine(line)) mConnFilter         = IntToConnFilter(mConnectionModeTag.GetInt32());
		else if (mTurnWiFiValueTag       .CheckLine(line)) mTurnWiFiValueTag.GetBoolean();
		else if (mOpenNotifTag           .CheckLine(line)) mOpenNotifTag.GetBoolean();
		else if (mCaptiveNotifTag        .CheckLine(line)) mCaptiveNotifTag.GetBoolean();
		else if (mOpnNotifTag            .CheckLine(line)) mOpnNotifTag.GetBoolean();
		else if (mScoreRatioThresholdTag .CheckLine(line)) mScoreRatioThreshold = mScoreRatioThresholdTag.GetInt32(5, 100);
		else if (mGroupIdTag         	 .CheckLine(line)) mGroupId              = mGroupIdTag.GetInt32();
		else if (mRxThresholdTag         .CheckLine(line)) mRxThresholdKbps      = mRxThresholdTag.GetInt32();
		else if (mLatencyThresholdTag    .CheckLine(line)) mLatencyThresholdMili = mLatencyThresholdTag.GetInt64();
		else if (mLatencyThresholdTimeTag.CheckLine(line)) mLatencyThresholdTimeMili = mLatencyThresholdTimeTag.GetInt64();
		else if (mEnableAdvertisingIdTag.CheckLine(line))  mEnableAdvertisingIdTag.GetBoolean();
	}
	
	private static TConnFilter IntToConnFilter(int val) throws WfException
	{
		TConnFilter fltr = TConnFilter.FromIntToEnum(val);
		// Any value that maps to CFR_NONE aborts the load by throwing; every other mapping is
		// returned unchanged.
		if (fltr == TConnFilter.CFR_NONE)
		{
			throw WfLog.LogThrowable("WfProvCacheFileReader", new WfException("Server specifies ConnectionMode NONE. This is not supported."));
		}
		return fltr;
	}

	private void VerifyData()
	{
		VerifyRequiredInfoLoaded();
		if (!HasError())
		{
			VerifyLegalValues();
		}
	}


	private void VerifyRequiredInfoLoaded()
	{
		// The loop does not stop at the first gap, so every missing tag is logged before the error
		// flag is set.
		int size = mTags.size();
		for (int i = 0; i < size; ++i)
		{
			WfProvParam param = mTags.get(i);
			if (!param.HasValue())
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, new StringBuilder(mFullFileName).append(": Did not find tag \"").append(param.TagName()).append("\""));
				}
				SetError(true);
			}
		}
	}

	private void VerifyLegalValues()
	{
		// Runs only when every tag was found, so the stored text has already parsed as an integer.
		int value = mScoreRatioThresholdTag.GetInt32();
		if (value < 5 || value > 100)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule, new StringBuilder(mFullFileName).append(": Bad value for \"").append(mScoreRatioThresholdTag.TagName()).append("\": ").append(value));
			}
			SetError(true);
		}
	}

	private void Throw(String msg) throws WfException
	{
		// The path goes first so the logged message tells which provisioning file failed.
		StringBuilder sb = new StringBuilder(mFullFileName);
		sb.append(": ").append(msg);
		throw WfLog.LogThrowable("WfProvCacheFileReader", new WfException(sb.toString()));
	}


//================================================================================
// Helpers
//================================================================================

	private static void SetBoolean(WfConfigKeyItf key, String name, boolean value) throws WfException
	{
		// Booleans are stored in the config as 1 for true and 0 for false.
		SetInt32(key, name, value ? 1 : 0);
	}

	private static void SetInt32(WfConfigKeyItf key, String name, int value) throws WfException
	{
		key.SetInt32(name, value);
	}

	private static void SetServerSetting(WfConfigKeyItf key, String name, boolean value) throws WfException
	{
		// A missing value comes back as null and is then written from the server value.
		Integer prevValue = key.GetInt32(name);
		if (prevValue != null)
		{
			int prev = prevValue.intValue();
			// If the user explicitly enabled or disabled this setting, the server value is not
			// applied; any other stored value is overwritten.
			if (prev == TServerClientSetting.SCS_DISABLED_BY_USER.FromEnumToInt() || prev == TServerClientSetting.SCS_ENABLED_BY_USER.FromEnumToInt())
				return;
		}

		SetBoolean(key, name, value);
	}

	private static void Close(WfConfigKeyItf key)
	{
		// Null means no key is open, for example after the last key was closed normally.
		if (key != null)
			key.Close();
	}

	
//================================================================================
// Data
//================================================================================

	private int mGroupId;

	/**
	 * Each tag parameter keeps its own raw text, so typed values are parsed again on each getter
	 * call.
	 */
	private WfProvParam mServerTimestampTag;
	private WfProvParam mFileIdTag;
	private WfProvParam mConnectionModeTag;
	private WfProvParam mTurnWiFiValueTag;
	private WfProvParam mOpenNotifTag;
	private WfProvParam mCaptiveNotifTag;
	private WfProvParam mOpnNotifTag;
	private WfProvParam mScoreRatioThresholdTag;
	private WfProvParam mGroupIdTag;
	private WfProvParam mRxThresholdTag;
	private WfProvParam mLatencyThresholdTag;
	private WfProvParam mLatencyThresholdTimeTag;
	private WfProvParam mEnableAdvertisingIdTag;
	
	/**
	 * Holds every tag from InitTags so verification can walk them all.
	 */
	private ArrayList<WfProvParam> mTags;

	/**
	 * Non-null only between Open and Close.
	 */
	private WfTextFileReader mFile;
	private String           mFullFileName;
	private long             mModificationTimeOnLocalFileSystem;
	private long             mServerTimestamp;
	private int              mFileId;
	/**
	 * Set only through SetKeepFlag; the reader itself never reads it.
	 */
	private boolean          mKeepFlag;
	/**
	 * Set by verification here or by callers through SetError; once true, SetWfConfigValues is
	 * skipped.
	 */
	private boolean          mHasError;

	/**
	 * Replaced by the parsed ConnectionMode; it stays at this default only when that tag is
	 * missing.
	 */
	private TConnFilter mConnFilter = TConnFilter.CFR_WESPOT;
	/**
	 * Default before parsing; GetScoreRatioThreshold clamps whatever is stored.
	 */
	private int mScoreRatioThreshold = 25;
	private int mRxThresholdKbps;
	private long mLatencyThresholdMili;
	private long mLatencyThresholdTimeMili;
}
