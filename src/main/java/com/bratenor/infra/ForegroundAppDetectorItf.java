package com.bratenor.infra;

/**
 * Tells which application is in the foreground.
 */
public interface ForegroundAppDetectorItf {

	/**
	 * @return the package of the foreground application, or null when it can't be told
	 */
	String getForegroundApplication();

	/**
	 * @return true when the detector can work on this device
	 */
	boolean isAvailable();
}
