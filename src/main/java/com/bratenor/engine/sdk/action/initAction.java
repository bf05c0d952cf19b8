package com.bratenor.engine.sdk.action;

import android.os.RemoteException;
import android.util.Log;

import com.bratenor.engine.Engine;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkCertificateInfo;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkEventsHandler;
import com.bratenor.engine.util.General;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.IWeANDSFCallback;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkClientVersion;

/**
 * class name: initAction
 * class description: this class handles the initialization of an SDK client:
 * it checks whether WeFi may currently run, validates the client key,
 * adds the client to the "Client Collection" and replies to the client.
 */
public class initAction extends SdkDirectRunnable {
	private IWeANDSFCallback m_callbackToAdd;
	private String m_key;
	private WeFiSdkClientVersion m_clntVer;
	private WeANDSFCallingAppInfo m_otherVer;

    
	/**
	 * Constructor - store fields for later use.
	 * 
	 * @param clntCallback
	 *            - the low level callback to add
	 * @param clntId
	 *            - the client id
     * @param sdkEvntsHndlr - the sdk events handler
	 * @param key
	 *            - the client key
	 * @param clntVer
	 *            - the client's current version
	 * @param otherVer
	 *            - other version data from client
	 */
	public initAction(IWeANDSFCallback clntCallback, WeFiSdkClientIdentity clntId, SdkEventsHandler sdkEvntsHndlr, String key,
			WeFiSdkClientVersion clntVer, WeANDSFCallingAppInfo otherVer) {
        super(clntId,sdkEvntsHndlr);

        m_callbackToAdd = clntCallback;
		m_key = key;
		m_clntVer = clntVer;
		m_otherVer = otherVer;
		// m_clntVer and m_otherVer must be non-null here; toString on either throws otherwise.
		LOG.i("initAction Ctor finished: clntVer=", m_clntVer.toString(), " otherVer=", m_otherVer.toString());
	}

    /**
     * this method is invoked as part of initAction Response flow -if the specific client asks for WeFiExtendedState callback at init. level.
     * @return true if the specific client asks for WeFiExtendedState callback at init. level
     */
    private boolean wantsExtendedStateCallback() {
        boolean wants = false;
        try {
            // A flag counts as set only when its bit is non-zero in levelFlags; a null identity
            // means basic reply.
            if ((m_clntId != null) && ((m_clntId.levelFlags() & WeFiCallbackBitFlags.onInitReplyExtended.getValue()) > 0))
                wants = true;
        } catch (Throwable e) {
            LOG.e("exception in wantsExtendedStateCallback - probably initAction failed ", Log.getStackTraceString(e));
        }
        return wants;
    }

    /**
     * this method is invoked as part of initAction Response flow.
     * @param clntId  the client id
     * @param wefiRes  the result of InitAction
     * @param sendState sendState.
     * @param initFailDesc init fail description
     * @throws RemoteException on remote exception
     */
    private void sendReply(WeFiSdkClientIdentity clntId, WeANDSFResults wefiRes, boolean sendState, String initFailDesc) throws RemoteException {
        WeFiBasicState wefiState = null;
        if (sendState) {
            wefiState = state();
        }

        // Nothing is sent for an OK result with no state, so an OK reply always needs sendState
        // true.
        if ((wefiState != null) || (!WeANDSFResults.OK.equals(wefiRes))) {
            if (wantsExtendedStateCallback()) {
                // Engine context data is added only to a real state, and only while the tech
                // application is active.
                if (wefiState != null && EnginePrefs.getInstance().getIsTechApplicationActive()) { // start Engine Context
                    String engineStr = Engine.EngineContext.getEngineContext().toString();
                    ((WeFiExtendedState) wefiState).setEngineContextData(engineStr);
                }
                // The state is cast to WeFiExtendedState, so state() must return that type
                // whenever the client asks for the extended reply.
                m_callbackToAdd.onInitReplyExtended(clntId, wefiRes, (WeFiExtendedState) wefiState, General.getWefiSettings(), initFailDesc);
            } else {
                m_callbackToAdd.onInitReplyBasic(clntId, wefiRes, wefiState);
            }
        }
    }

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		// No client exists yet during init; the reply goes through m_callbackToAdd instead.
		if (clnt != null)
			LOG.e("initAction got a none null callback on activate - this must be a mistake!");

		LOG.i("initAction: Checking if WeFiRunAllowed");
		if (!SingleServiceContext.getInstance().checkWeFiRunAllowed()) { // check if currently it is possible to work
																			// with WeFi
			WeFiEventsInitFailedReason initFailReason = SingleServiceContext.getInstance().getInitFailReason();
			String initFailDesc = SingleServiceContext.getInstance().getInitFailDescription(initFailReason);
			LOG.w("Wefi init failed: ", initFailReason, " initFailDesc=", initFailDesc);
			// The reply is sent before the process is killed, because after killProcess nothing
			// further runs.
			sendReply(null, fromWeFiEventsInitFailedReason(initFailReason), false, initFailDesc);
			android.os.Process.killProcess(android.os.Process.myPid());
			// Reached only if killProcess returns without ending this process.
			LOG.w("Wefi process did not die!!!!");
		} else {
			// check key validity
			LOG.i("initAction: Validating key");
			SdkCertificateInfo certInf = new SdkCertificateInfo(m_key);
			// The key is checked against the client's level flags, so the same key can pass for
			// one flag set and fail for another.
			WeANDSFResults keyRes = certInf.isValid(m_clntId.levelFlags());
			if (keyRes != WeANDSFResults.OK) {
				LOG.w("initAction: invalid key: ", keyRes);
				sendReply(null, keyRes, false, "Wrong Key");
			} else {
				// init the client asset
				LOG.i("initAction: Creating new client instance");
				// The client is registered only after the key check passes, so a rejected client
				// is never added to the collection.
				SdkClient newClnt = new SdkClient(m_callbackToAdd, certInf, m_clntVer, m_otherVer);
				// add it to the collection
				LOG.i("initAction: Adding callback");
				clntsColl().addCallback(m_clntId, newClnt);
				// add foreign client package name
				SingleServiceContext.getInstance().addPackage(m_otherVer);
				// log it
				LOG.d("initAction: added new callback to list, version: " + m_clntVer.toString(), " clntId=", m_clntId.toString());
				// send reply
				sendReply(m_clntId, WeANDSFResults.OK, true, null);
			}// end else where key is Good.
		}
	}// end activate.

	/**
	 * A null callback is allowed here because the client is not yet in the collection.
	 */
	@Override
	public boolean nullCallbackAllowed() {
		// No absolute requirement to have a callback at this step.
		return true;
	}

	/**
	 * Maps an init failure reason to the result code sent to the client; unmapped reasons are
	 * logged and reported as GENERAL_ERROR.
	 */
	private WeANDSFResults fromWeFiEventsInitFailedReason(WeFiEventsInitFailedReason initFailReason) {
		WeANDSFResults result = WeANDSFResults.GENERAL_ERROR;
		switch (initFailReason) {
		case NOT_ACCEPTED_EULA:
			result = WeANDSFResults.EULA_NOT_ACCEPTED;
			break;
		case NOT_ALLOWED_BY_CARRIER:
			result = WeANDSFResults.INIT_FAILED_NOT_ALLOWED_BY_CARRIER;
			break;
		case WEFI_ALREADY_INSTALLED:
			result = WeANDSFResults.INIT_FAILED_WEFI_ALREADY_INSTALLED;
			break;
		case NOT_MASTER_WEFI_APP:
			result = WeANDSFResults.INIT_FAILED_NOT_MASTER_WEFI_APP;
			break;
		case BINDING_FAILED:
			result = WeANDSFResults.BINDING_FAILED;
			break;
		case STAY_IN_DORMANT_MODE:
			result = WeANDSFResults.INIT_FAILED_DORMANT_MODE;
			break;
		default:
			LOG.e("initAction:fromWeFiEventsInitFailedReason - can't convert from ", initFailReason);
			break;
		}
		return result;
	}
}// end class initAction
