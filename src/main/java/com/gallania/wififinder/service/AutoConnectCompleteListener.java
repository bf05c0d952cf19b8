package com.gallania.wififinder.service;

import com.gallania.wififinder.utils.CaptivePortalUtility;

/**
 * Told by AutoConnectTask when a pass ends, with the internet status it found.
 */
public interface AutoConnectCompleteListener {
    void onAutoConnectComplete(CaptivePortalUtility.ConnectivityStatus status);
}
