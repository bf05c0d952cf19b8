package com.bratenor.uxt;

import com.bratenor.behave.TReportedNetworksType;
import com.bratenor.lang.WfUnknownItf;

/**
 * The UXT settings (the "uxt" branch of the runtime configuration).
 */
public interface WfUxtParamsItf extends WfUnknownItf
{
	/**
	 * Enabled both by the server and locally.
	 */
	boolean Enabled();
	boolean EnabledByServer();
	void SetEnabledByServer(boolean enabled);
	boolean EnabledLocally();
	void SetEnabledLocally(boolean enabled);

	/**
	 * Largest file that is uploaded, in bytes; -1 for no limit.
	 */
	int GetMaxSize();
	void SetMaxSize(int maxSize);
	/**
	 * Older files are deleted without upload.
	 */
	int GetMaxAgeHours();
	void SetMaxAgeHours(int maxAgeHours);
	/**
	 * Minutes between uploads (and between UXT files).
	 */
	int GetInterval();
	void SetInterval(int interval);
	boolean UseCell();
	void SetUseCell(boolean useCell);

	String GetHost();
	void SetHost(String host);
	int GetPort();
	void SetPort(int port);
	String GetPath();
	void SetPath(String path);
	/**
	 * True once host, port or path has changed, until marked unchanged.
	 */
	boolean UploadServerChanged();
	void MarkUploadServerUnchanged();

	String GetExternalPath();
	void SetExternalPath(String externalPath);
	boolean GetNotifUxtFileSent();
	void SetNotifUxtFileSent(boolean notify);
	TReportedNetworksType GetReportedNetworksType();
	void SetReportedNetworksType(TReportedNetworksType type);
	boolean GetAppSessions();
	void SetAppSessions(boolean enabled);
	boolean GetPreciseLocationsList();
	void SetPreciseLocationsList(boolean enabled);
	int GetPreciseLocationMinAccuracy();
	void SetPreciseLocationMinAccuracy(int meters);
	boolean PartialDataCollection();
	void SetPartialDataCollection(boolean partial);
}
