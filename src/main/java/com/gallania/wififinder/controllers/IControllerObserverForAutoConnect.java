/*
 * Callbacks receiving the State after a connectivity change or finished scan.
 */
package com.gallania.wififinder.controllers;

public interface IControllerObserverForAutoConnect {
	void onConnectivityChange(State state);
	void onScanCompleted(State state);
}
