package com.bratenor.infra;

/**
 * Sink for debug messages shown as toasts.
 */
public interface GlobalSetter {
	/** Output a debug message toast.
	 * @param objects Items to be shown in the toast message. */
	public void debugToast(boolean fIfFlagOnly, Object... objects);
}
