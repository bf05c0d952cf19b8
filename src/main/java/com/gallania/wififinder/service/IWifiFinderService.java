package com.gallania.wififinder.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface that WifiFinderService hands to the clients that bind to it.
 */
public interface IWifiFinderService extends IInterface {

    int getWifiState() throws RemoteException;

    void startWifiLogin(String url, String username, String password, boolean rememberMe) throws RemoteException;

    void startLogout(String url, String username) throws RemoteException;

    void setLoginWifiState(boolean isLoggedIn) throws RemoteException;

    /**
     * The binder the service returns from onBind; a client in the same process gets it back
     * through queryLocalInterface(DESCRIPTOR).
     */
    public static abstract class Stub extends Binder implements IWifiFinderService {
        public static final String DESCRIPTOR = "com.gallania.wififinder.service.IWifiFinderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
