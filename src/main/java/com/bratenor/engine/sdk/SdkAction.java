/*
 * Operation run against an SDK client; callers check nullCallbackAllowed before calling activate
 * when the client has no callback, and treat a RemoteException from activate as a dead client.
 */
package com.bratenor.engine.sdk;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeFiSdkClientIdentity;

public interface SdkAction {
	boolean nullCallbackAllowed();
	void activate(SdkClient client, WeFiSdkClientIdentity identity)
			throws RemoteException;
}
