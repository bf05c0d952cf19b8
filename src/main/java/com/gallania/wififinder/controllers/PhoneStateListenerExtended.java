package com.gallania.wififinder.controllers;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class PhoneStateListenerExtended extends PhoneStateListener {

	/*
	 * Get the Signal strength from the provider, each time there is an update
	 */
	@Override
	public void onSignalStrengthsChanged(SignalStrength aSignalStrength) {
		// Reads the controller from the application context because this listener has no context
		// of its own.
		Controller controller = Controller.getInstance(TApplication.getContext());
		controller.updateCellularSignalStrength(aSignalStrength);
	}

};
