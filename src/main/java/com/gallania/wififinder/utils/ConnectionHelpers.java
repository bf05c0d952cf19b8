package com.gallania.wififinder.utils;

/**
 * Connection checks that always report an available connection.
 */
public class ConnectionHelpers {
    /**
     * Both always return true.
     */
    public static boolean isLoggedIntoWifi() {
        return true;
    }

    public static boolean hasConnection() {
        return true;
    }
}
