package com.bratenor.infra;

/**
 * Chooses the first available foreground application detector, in the order of the algorithms.
 */
public class ForegroundAppDetectorFactory implements ForegroundAppDetectorFactoryItf {

	private Algorithm m_algorithm = null;

	private ForegroundAppDetectorItf m_detector = null;

	@Override
	public ForegroundAppDetectorItf create(Algorithm algorithm) {
		ForegroundAppDetectorItf detector = null;
		switch (algorithm) {
		case USAGE_STATS:
			detector = new ForegroundAppDetectorUsageStatsImpl();
			break;
		}
		return (detector != null && detector.isAvailable()) ? detector : null;
	}

	@Override
	public synchronized ForegroundAppDetectorItf getForegroundAppDetector() {
		if (m_detector == null) {
			for (Algorithm algorithm : Algorithm.values()) {
				m_detector = create(algorithm);
				if (m_detector != null) {
					m_algorithm = algorithm;
					break;
				}
			}
			if (m_detector == null) {
				// none is available: one that tells no application, so that callers need no check
				m_detector = new ForegroundAppDetectorUsageStatsImpl();
			}
		}
		return m_detector;
	}

	@Override
	public int getAlgorithm() {
		return m_algorithm == null ? -1 : m_algorithm.ordinal();
	}
}
