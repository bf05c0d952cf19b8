package com.bratenor.infra;

/**
 * Makes the foreground application detectors.
 */
public interface ForegroundAppDetectorFactoryItf {

	/**
	 * Ways of telling the foreground application.
	 */
	enum Algorithm {
		USAGE_STATS
	}

	/**
	 * @return a detector of the given algorithm, or null when it is not available
	 */
	ForegroundAppDetectorItf create(Algorithm algorithm);

	/**
	 * @return the detector the engine uses; when none is available, one that tells no application
	 */
	ForegroundAppDetectorItf getForegroundAppDetector();

	/**
	 * @return the ordinal of the algorithm of the engine's detector, or -1 when there is none
	 */
	int getAlgorithm();
}
