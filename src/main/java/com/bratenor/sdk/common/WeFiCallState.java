package com.bratenor.sdk.common;

import android.telephony.TelephonyManager;

/**
 * Call state of the phone, as TelephonyManager's CALL_STATE_* values give it.
 */
public enum WeFiCallState {
	CALL_STATE_IDLE(TelephonyManager.CALL_STATE_IDLE),
	CALL_STATE_RINGING(TelephonyManager.CALL_STATE_RINGING),
	CALL_STATE_OFFHOOK(TelephonyManager.CALL_STATE_OFFHOOK);

	private final int m_Value;

	WeFiCallState(int value) {
		m_Value = value;
	}

	/**
	 * An unknown value is taken as idle.
	 */
	public static WeFiCallState fromInt(int value) {
		for (WeFiCallState state : values()) {
			if (state.m_Value == value) {
				return state;
			}
		}
		return CALL_STATE_IDLE;
	}
}
