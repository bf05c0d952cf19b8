package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

public class WfHttpDownloadMgr implements WfHttpDownloaderObserverItf
{
	// Fields
	private static final String				mModule = "Download Mgr";
	/**
	 * Watchdog: in OnTimePolling, no download event for this many milliseconds cancels everything
	 * and reports a timeout.
	 */
	private	static final long				MAX_MILLI_WITHOUT_DATA = 30000;

	private boolean								mAllDownloadsCancelled = false;
	private boolean								mDownloadInProgress = false;
	private WfHttpDownloader					mDownloader = null;
	private ArrayList<DownloadQueueElement>		mQueue = null;
	private WfCurrentConnectionsStatusItf		mConnectionStatus = null;
	private WfHttpDownloadMgrObserverItf		mObserver = null;
	private int									mDownloadTimeout = 60000; // 60 seconds
	/**
	 * Zero means no download is active and turns the watchdog off.
	 */
	private long								mLastDataTimestamp = 0;
	private int									mDownloaderCounter = 0;


	////////////////////////////////////////////////////////////////////////////////
	// API 

	public static WfHttpDownloadMgr Create(WfCurrentConnectionsStatusItf connectionStatus, WfHttpDownloadMgrObserverItf observer)
	{
		WfHttpDownloadMgr				ret;

		ret = new WfHttpDownloadMgr(connectionStatus, observer);
		ret.Construct();

		return ret;
	}

	// Enqueue a file for download
	// url		-			Url to download
	// fullPathName	-		Where to save the downloaded file (full name including path)
	//							The caller's listener will be notified with this name upon download completion

	public void Enqueue(String url, String fullPathName) throws WfException, IOException
	{
		DownloadQueueElement			elem;
		DownloadQueueElement			prev;

		// Construct
		elem = DownloadQueueElement.Create(NextCounter(),url,fullPathName);

		// Duplicate check and add are one step so two callers cannot queue the same target file.
		synchronized(this)
		{
			// If current queued items save in the same place - terminate
			prev = GetByFullPathName(elem.GetFullPathName());
			if(prev != null)
				throw WfLog.LogThrowable("WfHttpDownloadMgr",
						new WfException("Asked to save a downloaded file in the same place as another ("
							+fullPathName+")"));

			mAllDownloadsCancelled = false;
			if(WfLog.mLevel >= 4)
				WfLog.Debug(mModule,"Item added to download queue: ");
			if(WfLog.mLevel >= 4)
				WfLog.Debug(mModule,new StringBuilder("  url  = ").append(url));
			if(WfLog.mLevel >= 4)
				WfLog.Debug(mModule,new StringBuilder("  path = ").append(fullPathName));
				
			mQueue.add(elem); 

			try
			{
				OnItemAdded();
			}

			catch(Throwable t)
			{
				// Removes the head, not elem; that is the new item only if the queue was empty
				// before.
				mQueue.remove(0);
				throw WfLog.LogThrowable("WfHttpDownloadMgr",
					new WfException("OnItemAdded failed: "
						+t.toString()+"\n"+WfLog.GetStackTraceString(t)));
			}
		}
	}

	// Cancel current and queued downloads
	public void CancelAllDownloads()
	{
		synchronized(this) 
		{
			if(mDownloadInProgress)
			{
				// The downloader is dropped here, so a later completion callback finds no queue
				// element and only logs a warning.
				mDownloader.Cancel();
				mDownloader = null;
				mDownloadInProgress = false;
			}

			mQueue.clear();
			mAllDownloadsCancelled = true;
			mLastDataTimestamp = 0;
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	// Implementation

	private void Construct()
	{

	}

	private	WfHttpDownloadMgr(WfCurrentConnectionsStatusItf connectionStatus, WfHttpDownloadMgrObserverItf observer)
	{
		super();

		mDownloadInProgress = false;
		mQueue = CreateQueue();
		mConnectionStatus = connectionStatus;
		mObserver = observer;
	}

	// Called when an item is added to the queue
	private void OnItemAdded() throws WfException, IOException
	{
		TConnType						currentConnType;
		DownloadQueueElement			elem;
		String							url;
		String							file;
		int								timeoutForNext;
		WfUnknownItf					elemAsContext;

		synchronized (this) 
		{
			// Early exit; checked again below because the observer call runs outside the lock.
			if (mDownloadInProgress)
				return;
		}

		// To allow the observer to take time from any timeout (e.g. save a previous download to file)
		timeoutForNext = mObserver.WfHttpDownloadMgr_BeforeFileDownload();

		currentConnType = GetConnType();

		synchronized(this)
		{
			if(!mDownloadInProgress)
			{
				if(timeoutForNext > 0)
					mDownloadTimeout = timeoutForNext;

				// The item stays queued until its completion callback removes it by id.
				elem = mQueue.get(0);
				url = elem.GetUrl();
				file = elem.GetFullPathName();

				// Create a dedicated downloader, released on callback
				mDownloader = WfHttpDownloader.Create();

				// Up cast to context
				elemAsContext = elem;

				// Init the data timestamp to current time 
				// It will be reset by data events
				UpdateDataTimestamp();

				// Get it!
				mDownloader.Start(url,file,this,mDownloadTimeout,currentConnType,elemAsContext);
				// Set only after Start returns; if Start throws, the caller removes the head item.
				mDownloadInProgress = true;
			}
		}
	}

	// Main callback - continue downloading
	@Override
	public void HttpDownloader_OnDownloadComplete(String url, TWfHttpResult result, WfUnknownItf callerContext)
	{
		DownloadQueueElement			elem;

		synchronized (this)
		{
			// Remove from queue, update that no download in progress
			elem = GetAndRemove(callerContext);
			if(elem != null)
			{
				mDownloadInProgress = false;
				mDownloader = null;
			}
		}

		if(elem != null)
		{
			// Raise event - file is saved (or failure) - downloads are NOT complete
			NotifyDownloadComplete(url,elem.GetFullPathName(),result);
		}
		else
		{
			if(WfLog.mLevel >= 2)
				WfLog.Warn(mModule,new StringBuilder("Got download complete for a non-requested URL: ").append(url));		
		}

		// Get next from queue
		CheckQueue();
	}

	private TConnType GetConnType()
	{
		TConnType connType;

		connType =  mConnectionStatus.GetHasWiFiIpConnection() ? TConnType.CNT_WIFI 
				  : (mConnectionStatus.GetIsCellConnected() ? TConnType.CNT_CELL : TConnType.CNT_NONE);

		return connType;
	}

	private void CheckQueue()
	{
		boolean							hadItemToRequest;
		boolean							requestFailure;
		DownloadQueueElement			elem;

		hadItemToRequest = true;
		requestFailure = false;
		elem = null; // Needed for definite assignment

		synchronized(this)
		{
			// After a cancel, neither the next item nor an all-complete event is raised.
			if (mAllDownloadsCancelled)
				return;

			if(mQueue.isEmpty())
			{
				hadItemToRequest = false;
				// Prevent timeout
				mLastDataTimestamp = 0;
				// Exit sync section
			}
			else
			{
				// Add current item - do not remove till it completes
				try
				{
					OnItemAdded();
				}
				catch(Exception e)
				{
					elem = mQueue.remove(0);
					if(WfLog.mLevel >= 2)
						WfLog.Warn(mModule,new StringBuilder("Failed to add file to queue: ").append(elem.toString()).append(": ").append(e.toString()));
					requestFailure = true;
				}
			}
		}

		if(hadItemToRequest)
		{
			// Has an item to request
			if(requestFailure)
			{
				// Allow checking for more
				mObserver.WfHttpDownloadMgr_OnDownloadComplete(elem.GetUrl(), elem.GetFullPathName(), TWfHttpResult.WF_HTTP_GENERAL_ERROR);
				// Try again, might have remaining files
				CheckQueue();
			}
			else
			{
				// All is well, waiting for request completion
			}
		}
		else
		{
			// Nothing to request
			mObserver.WfHttpDownloadMgr_OnAllDownloadsComplete();
		}

	}

	// Notify CALLER listener about a download complete 
	private void NotifyDownloadComplete(String url, String fullPath, TWfHttpResult result)
	{
		mObserver.WfHttpDownloadMgr_OnDownloadComplete(url, fullPath, result); 
	}

	// Downloader events to reset activity timer
	@Override
	public void HttpDownloader_OnDownloadProgress(int byteCount, WfUnknownItf callerContext)
	{
		UpdateDataTimestamp();
	}

	@Override
	public void HttpDownloader_OnSizeDetected(int size, WfUnknownItf callerContext)
	{
		UpdateDataTimestamp();
	}

	@Override
	public void HttpDownloader_OnRedirect(String url, WfUnknownItf callerContext)
	{
		UpdateDataTimestamp();
	}


	// Continuously called from main timer
	public void OnTimePolling(long timeNow)
	{
		ArrayList<DownloadQueueElement>					queue;
		DownloadQueueElement							elem;
		long											now;
		int												size;
		int												i;
		String											url;
		String											fullPath;
		boolean											dataTimeout;

		// Initial check out of lock - allows ignoring the clutter below if there's nothing to download
		if(mLastDataTimestamp > 0)
		{
			// Downloads are really happening - check for data timeout 
			now = GmtTime();
			dataTimeout = false;
			queue = null; // Needed for definite assignment

			// Check while synced so that the on-data value can't change
			synchronized(this)
			{
				if(mLastDataTimestamp <= 0)
					// Changed while getting synced, Let next poll handle this
					return;
				else if(now - mLastDataTimestamp > MAX_MILLI_WITHOUT_DATA)
				{
					// Data Watch Dog timeout!
					if(WfLog.mLevel >= 2)
						WfLog.Warn(mModule,"Long time since last data. Connection is probably dead.");

					// Setting a new queue
					queue = mQueue;
					// Takes the pending items before CancelAllDownloads clears the queue, so they
					// can still be reported.
					mQueue = CreateQueue();
					
					CancelAllDownloads();
					dataTimeout = true;
				}
			}

			if(dataTimeout)
			{
				// Timeout time! - Keep in sync
				size = queue.size();
				for(i = 0; i < size; i++)
				{
					elem = queue.get(i);
					// Disconnect from elem data 
					url = elem.GetUrl();
					fullPath = elem.GetFullPathName();
					// Matches the observer contract of one BeforeFileDownload per file; the first
					// file already had its call when it started.
					if(i > 0)
						mObserver.WfHttpDownloadMgr_BeforeFileDownload();
					mObserver.WfHttpDownloadMgr_OnDownloadComplete(url, fullPath, TWfHttpResult.WF_HTTP_TIMEOUT);
				}
				// All downloads complete
				mObserver.WfHttpDownloadMgr_OnAllDownloadsComplete();
			}
		}
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	// Utilities

	// Create an empty download queue
	private ArrayList<DownloadQueueElement> CreateQueue()
	{
		ArrayList<DownloadQueueElement>					queue;

		queue = new ArrayList<com.bratenor.net.util.DownloadQueueElement>();

		return queue;
	}

	// Get and remove a download having a given context id
	private DownloadQueueElement GetAndRemove(WfUnknownItf callerContext)
	{
		DownloadQueueElement			contextElem;
		DownloadQueueElement			elem;
		int								size;
		int								i;

		// Down cast to element
		contextElem = DownloadQueueElement.UpCast(callerContext);

		synchronized(this)
		{
			size = mQueue.size();
			for(i = 0; i < size; ++i)
			{
				elem = mQueue.get(i);
				// Compare unique ids
				if(elem.GetId() == contextElem.GetId())
				{
					// Found
					mQueue.remove(i);
					return elem;
				}
			}
		}
		return null;
	}

	// Get a download having a given full path name
	private DownloadQueueElement GetByFullPathName(String fullPathName)
	{
		DownloadQueueElement				elem;
		String								elemFullPathName;
		int									size;
		int									i;

		synchronized(this)
		{
			size = mQueue.size();
			for(i = 0; i < size; ++i)
			{
				elem = mQueue.get(i);
				elemFullPathName = elem.GetFullPathName();
				if(elemFullPathName.equals(fullPathName))
				{
					// Found
					return elem;
				}
			}
		}
		return null;
	}


	// Get the next id counter value
	private int NextCounter()
	{
		synchronized(this)
		{
			// Ids start at 1 and identify elements in completion callbacks.
			return ++mDownloaderCounter;
		}
	}

	// Update the timestamp of last received data
	private void UpdateDataTimestamp()
	{
		mLastDataTimestamp = GmtTime();
	}

	private static long GmtTime()
	{
		TimeFactoryItf					timeFactory;
		long							now;

		timeFactory = TimeGlobals.GetFactory();
		now = timeFactory.GmtTime();
		return now;
	}

}
