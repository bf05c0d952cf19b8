/*
 * Registry of connected SDK clients keyed by identity, with actions run on one client or broadcast
 * to all clients that subscribe to a callback bit. Map access happens under a static lock shared
 * by every instance. A client whose action throws RemoteException is removed, and adding or
 * removing a client that subscribes to tech info updates a stored engine preference.
 */
package com.bratenor.engine.sdk;

import android.os.RemoteException;
import android.os.SystemClock;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.callback.ServiceDisconnectAction;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class SdkClientsSmartCollection {
	protected static LoggerWrapper LOG = LoggerWrapper
			.getLogger(LogSection.SdkClientsCollection);

	/**
	 * Static, so all instances serialise on one lock even though each has its own map.
	 */
	private static final Object s_lockObject = new Object();

	private HashMap<WeFiSdkClientIdentity, SdkClient> m_clientsMap = new HashMap<WeFiSdkClientIdentity, SdkClient>();

	public void addCallback(IWeANDSFCallback callback, WeFiSdkClientIdentity clntId,
			SdkCertificateInfo certInf, WeFiSdkClientVersion clntVer,
			WeANDSFCallingAppInfo otherVer) {
		SdkClient newClnt = new SdkClient(callback, certInf, clntVer, otherVer);
		addCallback(clntId, newClnt);
	}
	
	/**
	 * An identity with a non-zero id already in the map is left alone; otherwise it receives a new
	 * id from elapsedRealtime, changing the caller's object, before it is stored. A null identity
	 * is logged and dropped.
	 */
	public void addCallback(WeFiSdkClientIdentity clntId, SdkClient clnt) {
		if (clntId == null) {
			LOG.e("clntId given null inside addCallback! aborting...");
		} else {
			synchronized (s_lockObject) {
				if ((clntId.uniqueId() != 0) && (m_clientsMap.get(clntId) != null)) {
					LOG.d("Client already exists, nothing to do");
				} else {
					clntId.setUniqueId(SystemClock.elapsedRealtime());
					LOG.d("Adding client=", clnt, ", clientId=", clntId);
					m_clientsMap.put(clntId, clnt);
					
					updateIsTechApplicationActive(clntId, true);
				}
			}
		}
	}

	/**
	 * The lookup takes the lock but activate runs outside it. When nullCallbackAllowed is true,
	 * activate can receive a null client, for instance for an unknown identity; a RemoteException
	 * removes that identity.
	 */
	public void executeDirectAction(WeFiSdkClientIdentity clntId, SdkAction action) {
		try {
			LOG.ds("SdkClientsSmartCollection.executeDirectAction called ");
			String clientIdString = "null";
			if (clntId != null) {
				clientIdString = clntId.toString();
			}
			
			SdkClient clnt = getClient(clntId);
			IWeANDSFCallback callback = null;
			if ((clnt != null) && (clnt.callback() != null)) {
				callback = clnt.callback();
			}
			
			if ((callback == null) && !action.nullCallbackAllowed()) {
				LOG.e("executeDirectAction: execution not allowed! nullCallbackAllowed=",
					action.nullCallbackAllowed(),
					", SdkClient=null or callback=null, action=",
					action.getClass().getName(),
					", ClientId=", clientIdString);
			} else {
				action.activate(clnt, clntId);
			}
		} catch (RemoteException e) {
			LOG.i("Client is dead - removing it: "+clntId.toString());
			removeClient(clntId);
		}
	}

	/**
	 * Only identities whose levelFlags share a bit with method are called: flags 0b0110 match
	 * method 0b0010 but not 0b1000. Dead clients are removed after the loop so the key set is not
	 * changed while being iterated, and removeClient can take the lock again here because Java
	 * locks are reentrant.
	 */
	public void broadcast(SdkAction action, WeFiCallbackBitFlags method) {
		synchronized (s_lockObject) {
			LOG.ds("SdkClientsSmartCollection.broadcast called ");

			Set<WeFiSdkClientIdentity> keys = m_clientsMap.keySet();
			ArrayList<WeFiSdkClientIdentity> deadClnts = new ArrayList<WeFiSdkClientIdentity>();
			for (WeFiSdkClientIdentity k : keys) {
				if ((k.levelFlags() & method.getValue()) > 0) {
					SdkClient currClnt = m_clientsMap.get(k);
					try {
						if ((currClnt.callback() == null) && !action.nullCallbackAllowed()) {
							LOG.e("SdkClientsMap.broadcast: execution not allowed! nullCallbackAllowed=",
								action.nullCallbackAllowed(),
								", callback=null, action=",
								action.getClass().getName());
						} else {
							action.activate(currClnt, k);
						}
					} catch (RemoteException e) {
						deadClnts.add(k);
					}
				}
			}
			for (WeFiSdkClientIdentity clntId: deadClnts) {
				removeClient(clntId);
			}
			
			// After a disconnect action has been sent, every client is dropped from the map.
			if (action instanceof ServiceDisconnectAction) {
				LOG.i("SdkClientsMap.broadcast: ServiceDisconnectAction - clear all clients");
				m_clientsMap.clear();
			}
		}
	}

	/**
	 * Returns null when the identity is null or has zero flags or a zero id, so an identity that
	 * addCallback has not given an id is never found.
	 */
	public SdkClient getClient(WeFiSdkClientIdentity clntId) {
		SdkClient client = null;
		if ((clntId != null) && (clntId.levelFlags() != 0) && (clntId.uniqueId() != 0)) {
			synchronized (s_lockObject) {
				client = m_clientsMap.get(clntId);
			}
			
			if (client != null) {
				LOG.i("getClient: client found ", clntId);
			} else {
				LOG.i("getClient: didn't find client ", clntId);
			}
		} else {
			LOG.i("getClient: one of the values is null - clntId=", clntId);
			LOG.i("getClient: returning null");
		}
		
		return client;
	}

	public void setRequiredInternet(WeFiSdkClientIdentity clntId, boolean requiresInet) {
		SdkClient clnt = getClient(clntId);
		if(clnt != null) {
			if(clnt.requiresInternet() != requiresInet) {
				clnt.setRequiresInternet(requiresInet);
			}
		}
	}

	/**
	 * The tech-info flag is updated only when the identity was really present; removing an unknown
	 * identity returns null and changes nothing.
	 */
	public SdkClient removeClient(WeFiSdkClientIdentity clntId) {
		synchronized (s_lockObject) {
			LOG.d("Removing client: ", clntId);
			
			SdkClient removedClnt = null;
			if (m_clientsMap.containsKey(clntId)) {
				removedClnt = m_clientsMap.remove(clntId);
				updateIsTechApplicationActive(clntId, false);
			}

			return removedClnt;
		}
	}

	public int numOfInetRequiring() {
		LOG.ds("SdkClientsSmartCollection.numOfInetRequiring called ");

		int count = 0;
		synchronized (s_lockObject) {
			Collection<SdkClient> vals = m_clientsMap.values();
			for (SdkClient clnt : vals) {
				if (clnt.requiresInternet()) {
					count++;
				}
			}

			return count;
		}
	}
	
	public int size() {
		synchronized(s_lockObject) {
			return m_clientsMap.size();
		}
	}
	
	private void updateIsTechApplicationActive(WeFiSdkClientIdentity clntId, boolean clntAdded) {
		// only clients registered for tech info affect the stored "tech application active" flag
		if ((clntId.levelFlags() & WeFiCallbackBitFlags.onGetTechInfo.getValue()) > 0) {
			EnginePrefs.getInstance().setIsTechApplicationActive(clntAdded);
		}
	}
}
