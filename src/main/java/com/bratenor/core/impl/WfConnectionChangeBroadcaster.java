/*
 * Fans out connection and credential change events to registered recipients on a background
 * thread. Broadcast queues a change under the object lock and asks the thread factory to run this
 * object asynchronously. StartLongOperation then takes the pending queue and a copy of the
 * recipient list under that same lock, and delivers each queued change outside it, so recipient
 * callbacks run without the lock held. Instances come from Create, whose Construct call sets up
 * both lists and the thread factory before any Register or Broadcast.
 */
package com.bratenor.core.impl;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.type.TConnChange;
import com.bratenor.core.type.WfConnBroadcast;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public class WfConnectionChangeBroadcaster implements WfAsyncItf {
	
	public static WfConnectionChangeBroadcaster Create() throws WfException {
		WfConnectionChangeBroadcaster self = new WfConnectionChangeBroadcaster();
		self.Construct();
		return self;
	}
	
	public void Register(WfConnectionChangeNotifierItf recipient) {		
		synchronized (this) {
			mRecipients.add(recipient);
		}
	}	
	
	public void Broadcast(TConnChange connChange) {
		synchronized (this) {
			WfConnBroadcast item = WfConnBroadcast.Create(connChange);
			mBroadcastList.add(item);
			try {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, new StringBuilder("Request asynchronous conn change broadcast of type ").append(connChange));
				}
				mThreadFactory.LaunchAsyncOperation(this);
			} catch(WfException e) {
				if (WfLog.mLevel >= 2) {
					WfLog.Warn(module, new StringBuilder("Conn change broadcaster: Failed to start a thread: ").append(e.toString()));
				}
				// Removing the last element drops exactly the item appended above, because the
				// lock is still held and nothing else can have been appended since.
				mBroadcastList.remove(mBroadcastList.size()-1);
			}
		}
	}	

	/*[[ Implement WfAsyncItf */
	@Override
	public int StartLongOperation() {
		ArrayList<WfConnectionChangeNotifierItf> recipients;
		ArrayList<WfConnBroadcast> broadcasts;
		synchronized (this) {
			// Copying the recipients keeps later Register calls from changing the list being
			// iterated. Swapping out the queue means one run can deliver several changes queued by
			// separate Broadcast calls, and a later run may find the queue already empty and
			// deliver nothing.
			recipients = CloneRecepientList(mRecipients);
			broadcasts = ClearBroadcastList();
		}
		int size = broadcasts.size();
		for(int i = 0; i < size; i++) {
			WfConnBroadcast broadcast = broadcasts.get(i);
			TConnChange connChange = broadcast.GetConnChange();
			DoBroadcast(connChange, recipients);
		}
		return 0;
	}

	private static void DoBroadcast(TConnChange connChange, ArrayList<WfConnectionChangeNotifierItf> recipients) {
		int size = recipients.size();
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Broadcasting conn change of type ").append(connChange));
		}
		for(int i = 0; i < size; i++) {
			WfConnectionChangeNotifierItf recipient = recipients.get(i);
			// Each recipient gets one callback per change, and only the two known change types
			// produce a callback; any other type is just logged, once per recipient.
			switch(connChange) {
				case CONNECTION_CHANGED:
					recipient.ConnectionChange_OnConnectionChange();
					break;
				case CREDENTIALS_CHANGED:
					recipient.ConnectionChange_OnCredentialsChanged();
					break;
				default:
					if (WfLog.mLevel >= 4) {
						WfLog.Debug(module, new StringBuilder("Unexpected change type: ").append(connChange));
					}
					break;
			}
		}
		
	}
	/*]] */

	/*[[ Construction / creation */
	private WfConnectionChangeBroadcaster() {		
	}
	
	private void Construct() throws WfException {
		mRecipients = CreateRecepientList();
		mBroadcastList = CreateBroadcastList();
		mThreadFactory = ThreadsGlobals.GetFactory();
	}
	/*]] */

	private ArrayList<WfConnBroadcast> ClearBroadcastList() {
		ArrayList<WfConnBroadcast> lst = mBroadcastList;
		mBroadcastList = CreateBroadcastList();
		return lst;
	}
	
	private static ArrayList<WfConnectionChangeNotifierItf> CreateRecepientList() {
		ArrayList<WfConnectionChangeNotifierItf> lst = new ArrayList<WfConnectionChangeNotifierItf>();
		return lst;
	}

	private static ArrayList<WfConnBroadcast> CreateBroadcastList() {
		ArrayList<WfConnBroadcast> lst = new ArrayList<WfConnBroadcast>();
		return lst;
	}

	private static ArrayList<WfConnectionChangeNotifierItf> CloneRecepientList(ArrayList<WfConnectionChangeNotifierItf> src) {
		ArrayList<WfConnectionChangeNotifierItf> clone;
		if (src == null) {
			clone = null;
		} else {
			clone = CreateRecepientList();
			int size = src.size();
			for(int i = 0; i < size; i++) {
				WfConnectionChangeNotifierItf item = src.get(i);
				clone.add(item);
			}
		}
		return clone;
	}
	
	/**
	 * The reason is used only for the debug log; every call queues a CONNECTION_CHANGED broadcast.
	 */
	public void ConnectionChanged(String reason) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Got connection change indication: ").append(reason));
		}
		Broadcast(TConnChange.CONNECTION_CHANGED);
	}
	
	public void CredentialsChanged() {
		Broadcast(TConnChange.CREDENTIALS_CHANGED);
	}
	

	private ArrayList<WfConnectionChangeNotifierItf> mRecipients;
	private ArrayList<WfConnBroadcast> mBroadcastList;
	private ThreadsFactoryItf mThreadFactory;
	private static final String module = "ConnBroadcast";
}
