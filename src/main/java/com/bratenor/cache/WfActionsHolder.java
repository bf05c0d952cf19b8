package com.bratenor.cache;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.hes.TPartitionAction;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

import wefi.cl.ResPartition;

/**
 * Sorts the server's per-partition answers into empty files, keep files and download requests.
 * Each collection stays null until its first add, so getters may return null.
 */
public class WfActionsHolder implements WfUnknownItf {
	/*
	 * This class holds for each ResPartition from server the action it suggests.
	 */

	// for logging 
	private static final String module = "ActionsHolder";

	//empty files
	private ArrayList<WfStringAdapter> mEmptyFiles;

	//keep files by pid name, each with the WfFileActionHolder that contains 
	//the action (as sent by the server) and the file status
	private HashMap<WfStringAdapter, WfFileActionHolder> mKeepFiles;

	//Download requests - the file's key is used both as key and as value
	private HashMap<WfStringAdapter, WfStringAdapter> mDownloadReq;

	/*
	 * Ctor
	 */
	private WfActionsHolder() {
	}

	/*
	 * Create an object of this class
	 */
	public static WfActionsHolder Create() {
		WfActionsHolder holder = new WfActionsHolder();
		return holder;
	}

	/*
	 * Adds an empty file
	 */
	public void AddEmptyFile(ResPartition part) {
		// Duplicates are not merged; the same pid name added twice appears twice.
		if (mEmptyFiles == null)
			mEmptyFiles = new ArrayList<WfStringAdapter>(0);
		WfStringAdapter pidName = WfStringAdapter.Create(part.getPidName());
		mEmptyFiles.add(pidName);
	}

	/*
	 * Adds a download request. The file's key is used as key. The key is also used as value
	 */
	public void AddDownloadReq(ResPartition part) {
		if (mDownloadReq == null)
			mDownloadReq = new HashMap<WfStringAdapter, WfStringAdapter>(0);
		WfStringAdapter pidName = WfStringAdapter.Create(part.getPidName());
		// A map keyed by itself acts as a set, so repeated requests for one pid name collapse into
		// one.
		mDownloadReq.put(pidName, pidName);
	}

	/*
	 * Adds files to keep
	 */
	public void AddKeepFile(ResPartition part) {
		// The map is created before parsing, so a rejected partition still leaves an empty,
		// non-null map.
		if (mKeepFiles == null)
			mKeepFiles = new HashMap<WfStringAdapter, WfFileActionHolder>(0);

		TPartitionAction action;			// explicit action by server
		TFileStatus isUpToDate;			// the server's claim
		try {
			action = TPartitionAction.FromIntToEnum(part.getAction());
			isUpToDate = TFileStatus.FromIntToEnum(part.getIsUpToDate());
		} catch (WfException e) {
			//This is a server issue
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("Server specified an unknown partition command for ")
							.append(part.getPidName()).append(": ").append(part.getAction())
							.append(" ,isUpToDate=").append(part.getIsUpToDate()));
			// A partition with an unparsable action or status is dropped and nothing is recorded
			// for it.
			return;
		}
		
		//creates the WfFileActionHolder
		WfFileActionHolder fileActionHolder = WfFileActionHolder.Create(part.getPidName(), action, isUpToDate);
		//creates the hashMap's key
		WfStringAdapter pidName = WfStringAdapter.Create(part.getPidName());
		//adds the file's key and action
		mKeepFiles.put(pidName, fileActionHolder);
	}

	/**
	 * True once any empty file was added; the list is never emptied afterwards.
	 */
	public boolean HasEmptyFiles() {
		return mEmptyFiles != null;
	}

	public ArrayList<WfStringAdapter> GetEmptyActions() {
		return mEmptyFiles;
	}

	public HashMap<WfStringAdapter, WfFileActionHolder> GetKeepActions() {
		return mKeepFiles;
	}
	public HashMap<WfStringAdapter, WfStringAdapter> GetDownloadRequests() {
		return mDownloadReq;
	}
}
