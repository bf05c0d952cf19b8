package com.bratenor.cache;

import com.bratenor.net.TWfHttpResult;

//This class hold all relevant information of an application cache file.
public class WfCacheFileInfo implements WfCacheFileInfoItf{
	//The name of the file
	private String mFileName;

	//File path
	private String mFilePath;

	//the url from which the file was downloaded
	private String mUrl;

	//The status of the download operation for the file.
	private TWfHttpResult mDownloadResult = TWfHttpResult.WF_HTTP_OK;

	//Indicates whether the file is one that was downloaded just now, as part
	//of the higher-level operation that led to the getting of this object.
	private boolean mDownoadedNow = false;

	/**
	 * File Info constructor
	 * @param fileName the file name
	 */
	private WfCacheFileInfo(String fileName, String filePath, String url, TWfHttpResult result, boolean downloadedNow){
		// The result set here replaces the WF_HTTP_OK field default, so a null argument yields a
		// null result.
		mFileName = fileName;
		mFilePath = filePath;
		mUrl = url;
		mDownloadResult = result;
		mDownoadedNow = downloadedNow;
	}

	/*
	 * Static Create to use publicly 
	 */
	public static WfCacheFileInfo Create(String fileName, String file, String url, TWfHttpResult result, boolean downloadedNow) {
		// The second argument is stored as the file path.
		WfCacheFileInfo info = new WfCacheFileInfo(fileName, file, url, result, downloadedNow);
		return info;
	}

	//*****************************************************************************
	//****************************  From WfCacheFileInfoItf ************************
	/* (non-Javadoc)
	 * @see com.bratenor.cache.WfCacheFileInfoItf#GetFileName()
	 */
	@Override
	public String GetFileName() {
		return mFileName;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.cache.WfCacheFileInfoItf#GetFilePath()
	 */
	@Override
	public String GetFilePath() {
		return mFilePath;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.cache.WfCacheFileInfoItf#GetUrl()
	 */
	@Override
	public String GetUrl() {
		return mUrl;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.cache.WfCacheFileInfoItf#GetFileDownloadResult()
	 */
	@Override
	public TWfHttpResult GetFileDownloadResult() {
		return mDownloadResult;
	}

	/* (non-Javadoc)
	 * @see com.bratenor.cache.WfCacheFileInfoItf#WasDownLoadedNow()
	 */
	@Override
	public boolean WasDownLoadedNow() {
		return mDownoadedNow;
	}
}
