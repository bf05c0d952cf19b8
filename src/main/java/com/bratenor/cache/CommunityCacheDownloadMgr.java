/*
 * Downloads community cache partition files for a list received from a server. DownloadFiles
 * checks the traffic-reduction gate, then queues each valid partition on a WfHttpDownloadMgr,
 * using a temporary local path and a URL with a timestamp parameter added. The download manager
 * calls back once per file and once when all files finish; these callbacks fold any failure into a
 * shared overall result and pass each event on to the observer. A busy flag, guarded by the
 * instance lock, rejects a new list until the previous one completes or is cancelled. Time-polling
 * ticks are forwarded to the download manager.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.net.trfc.WfTrafficReductionFactory;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.net.util.WfHttpDownloadMgr;
import com.bratenor.net.util.WfHttpDownloadMgrObserverItf;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimePollingThreadObserverItf;

import java.util.ArrayList;

import wefi.cl.ResPartition;

public class CommunityCacheDownloadMgr implements WfHttpDownloadMgrObserverItf,
		WfTimePollingThreadObserverItf {

	private static final String mModule = "CommCache";

	private WfHttpDownloadMgr mDownloadMgr;

	// Required to avoid clashing between 2 sequential responses:
	private boolean mHandlingServerResponse;

	private CommunityCacheDownloadMgrObserverItf mObserver;

	// Root directory of temporary download files:
	private String mRootDir;

	// Overall result:
	TCommCacheDownloadResult mDownloadResult;

	public static CommunityCacheDownloadMgr Create(String pidsRootDir,
			WfCurrentConnectionsStatusItf connectionsStatus,
			CommunityCacheDownloadMgrObserverItf observer) {
		CommunityCacheDownloadMgr self = new CommunityCacheDownloadMgr(
				pidsRootDir, observer);
		// Construct passes this object to the download manager and to the time-polling factory, so
		// it runs only after the constructor has set the observer and root directory that the
		// callbacks use.
		self.Construct(connectionsStatus);
		return self;
	}

	private CommunityCacheDownloadMgr(String pidsRootDir,
			CommunityCacheDownloadMgrObserverItf observer) {
		mHandlingServerResponse = false;
		mDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;

		mRootDir = pidsRootDir;
		mObserver = observer;
	}

	private void Construct(WfCurrentConnectionsStatusItf connectionsStatus) {
		mDownloadMgr = WfHttpDownloadMgr
				.Create(connectionsStatus, this);

		RegisterForTimePolling();
	}

	private void RegisterForTimePolling() {
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		timeFactory.AddTimePollingThreadObserver(this);
	}

	@Override
	public int WfHttpDownloadMgr_BeforeFileDownload() {
		// The observer's int is returned unchanged to the download manager, which gives it its
		// meaning.
		return TellObserverFileDownloadStarts();
	}

	@Override
	public void WfHttpDownloadMgr_OnDownloadComplete(String url,
			String fullPath, TWfHttpResult result) {

		// A failed file is only logged here; it still goes to TellObserverFileDownloadComplete,
		// which marks the overall result as a failure.
		if (result != TWfHttpResult.WF_HTTP_OK) {
			// Failure to download from server
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(mModule,
						new StringBuilder("Failed to download ").append(UrlRelativeName(url)).append(": ").append(result));
			}
		}

		if (WfLog.mLevel >= 3) {
			WfLog.Info(mModule, new StringBuilder("Download completed: ").append(UrlRelativeName(url)));
		}

		TellObserverFileDownloadComplete(url, fullPath, result);
	}

	@Override
	public void WfHttpDownloadMgr_OnAllDownloadsComplete() {
		if (WfLog.mLevel >= 3) {
			WfLog.Info(mModule, "Completed downloading community cache files");
		}

		// Traffic reduction is notified before the observer receives the final result and the busy
		// flag is cleared.
		WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
		trafficReduction.CommunityCacheFilesDownloadCompleted();
		
		TellObserverAllDownloadsCompleted();
	}

	/**
	 * Request downloading of all items in the list.
	 * 
	 * @param elements partitions to download; null when no update is required
	 */
	public void DownloadFiles(ArrayList<ResPartition> elements) {
		// The lock guards the outcome decision. A null list gives NO_UPDATE_REQUIRED, and a
		// blocked gate gives BLOCKED_BY_TRAFFIC_REDUCTION. If a list is already in progress the
		// method returns. Otherwise the list is marked busy and the result is reset to success.
		synchronized (this) {
			if (elements == null) {
				// Already up-to-date - no files to download
				mDownloadResult = TCommCacheDownloadResult.CCDR_NO_UPDATE_REQUIRED;
			} else {
				// Check traffic limit
				WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
				if (!trafficReduction.CanDownloadCommunityCacheFiles()) {
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(mModule, "Cache file traffic limit reached - download skipped");
					}
					mDownloadResult = TCommCacheDownloadResult.CCDR_BLOCKED_BY_TRAFFIC_REDUCTION;
				} else {
					//
					// Cannot process a newer list before completing an older:
					//
					if (mHandlingServerResponse) {
						if (WfLog.mLevel >= 2) {
							WfLog.Warn(mModule,
									"Cannot handle response, because already handling a previous list");
						}
						// This return skips both the start and completion notifications, so the
						// observer hears nothing about a rejected list.
						return;
					} else {
						//
						// Set immediately to avoid start-complete race
						//
						mHandlingServerResponse = true;
						// Reset overall result:
						mDownloadResult = TCommCacheDownloadResult.CCDR_SUCCESS;
					}
				}
			}
		}

		// The start notification is sent even for the no-update and blocked cases; the
		// zero-request check below then completes those at once.
		TellObserverAllDownloadsStart();

		int successfulDownloadRequests = 0;
		// Only the success path reaches this loop, and on that path elements is non-null.
		if (mDownloadResult == TCommCacheDownloadResult.CCDR_SUCCESS) {

			//
			// Iterate over all PIDs and download each
			//
			int size = elements.size();

			if (WfLog.mLevel >= 4) {
				WfLog.Debug(mModule, new StringBuilder("Server list specifies ").append(size).append(" files"));
			}
			for (int index = 0; index < size; ++index) {
				ResPartition item = elements.get(index);

				// A bad item sets GENERAL_FAILURE, but the loop goes on. For example, with three
				// items where one has an empty URL, two are queued, the result is a failure, and
				// completion arrives later from the download manager.
				if (HandleResPartition(item)) {
					++successfulDownloadRequests;
				} else {
					if (WfLog.mLevel >= 2) {
						WfLog.Warn(mModule, new StringBuilder("Bad partition item: index=")
								.append(index).append(", name=").append(item.getPidName())
								.append(", url=").append(item.getUrl()));
					}
					mDownloadResult = TCommCacheDownloadResult.CCDR_GENERAL_FAILURE;
				}
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(mModule, new StringBuilder("Downloading ").append(successfulDownloadRequests)
						.append(" files"));
			}
		}

		// For example, a null list gives zero requests, so completion fires here with
		// NO_UPDATE_REQUIRED and clears the busy flag.
		if (successfulDownloadRequests == 0) {
			// Nothing will be downloaded - notify completion to avoid blocking:
			TellObserverAllDownloadsCompleted();
		}
	}

	public void CancelAllDownloads() {
		mDownloadMgr.CancelAllDownloads();

		synchronized (this) {
			mHandlingServerResponse = false;
		}
	}

	// WfTimePollingThreadObserverItf
	
	@Override
	public void TimePollingThread_OnPolling(long timestamp) {
		mDownloadMgr.OnTimePolling(timestamp);
	}

	//
	// Aux.
	//
	private static String UrlRelativeName(String url) {
		String s;
		if (url == null) {
			s = "null";
		} else {
			int lastSlash = url.lastIndexOf('/');
			s = url.substring(lastSlash + 1, url.length());
		}
		return s;
	}

	private boolean HandleResPartition(ResPartition item) {
		boolean result = false;
		if (item != null) {
			String pidName = item.getPidName();
			if (pidName != null && pidName.length() != 0) {
				String url = item.getUrl();
				if (url != null && url.length() != 0) {
					// Each item gets its own timestamp, which is used only as the cacheBreak
					// parameter.
					long timestamp = LocalTime ();

					if (EnqueueFileDownload(url, pidName, timestamp)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	//
	// Observer
	//
	private void TellObserverAllDownloadsStart() {
		mObserver.CommCacheDownload_OnAllDownloadsStart();
	}

	private int TellObserverFileDownloadStarts() {
		return mObserver.CommCacheDownload_OnFileDownloadStarts();
	}

	private void TellObserverFileDownloadComplete(String url, String fullPath,
			TWfHttpResult result) {
		synchronized (this) {
			// Set upon failure
			if (result != TWfHttpResult.WF_HTTP_OK) {
				// The failure sticks: later successful files do not restore success until
				// DownloadFiles accepts a new list.
				mDownloadResult = TCommCacheDownloadResult.CCDR_GENERAL_FAILURE;
			}
		}
		mObserver.CommCacheDownload_OnFileDowloadComplete(url, fullPath,
				result);
	}

	private void TellObserverAllDownloadsCompleted() {
		synchronized (this) {
			mHandlingServerResponse = false;
		}

		// The result is read after the lock is released and passed on as it stands.
		mObserver.CommCacheDownload_OnAllDownloadsComplete(mDownloadResult);
	}

	//
	// Download handling
	//
	private boolean EnqueueFileDownload(String urlDir, String pidName,
			long timestamp) {
		StringBuilder sb = new StringBuilder("");
		// No separator is inserted, so mRootDir must already end with one if it names a directory.
		sb.append(mRootDir).append(pidName);

		String tmpFullPath = WeFiComCacheUtils.PickTemporaryName(sb.toString());

		String url = FullUrl(urlDir, pidName, timestamp);

		boolean isOk = true;
		try {
			if (WfLog.mLevel >= 3) {
				WfLog.Info(mModule,
						new StringBuilder("Enqueuing download of community cache file ").append(pidName));
			}
			mDownloadMgr.Enqueue(url, tmpFullPath);
		} catch (Exception e) {
			if (WfLog.mLevel >= 1) {
				WfLog.Err(mModule, new StringBuilder("Failed to enqueue item: ").append(e.getMessage()));
			}
			isOk = false;
		}
		return isOk;
	}

	private static String FullUrl(String urlDir, String pidName, long timestamp) {
		StringBuilder sb = new StringBuilder("");
		sb.append(urlDir).append(pidName);

		//
		// Depending on whether there were other arguments, the following
		// argument type my need to start with '?' or with '&'.
		// We search for the presence of the char '?' to decide:
		//
		if (pidName.indexOf('?') < 0) {
			sb.append('?');
		} else {
			sb.append('&');
		}

		// Append the timestamp as a parameter to avoid false caching:
		sb.append("cacheBreak=").append(timestamp);
		return sb.toString();
	}

	private static long LocalTime() {
		TimeFactoryItf factory = TimeGlobals.GetFactory();
		return factory.LocalTime();
	}
}
