/*
 * Gives TrafficFilesPath, which receives the UID name, the per-UID traffic file locations: a
 * /proc/uid_stat/ base with /tcp_rcv and /tcp_snd suffixes.
 */
package com.bratenor.engine.statistics;

class AppTrafficFilesPath extends TrafficFilesPath {

	private final static String BASE_UID_LOCATION = "/proc/uid_stat/";
	private final static String TCP_RX_BYTES = "/tcp_rcv";
	private final static String TCP_TX_BYTES = "/tcp_snd";
	
	public AppTrafficFilesPath(String uid_name) {
		super(uid_name);
	}

	String getBaseLocation() {
		return BASE_UID_LOCATION;
	}

	String getRxBytesPath() {
		return TCP_RX_BYTES;
	}

	String getTxBytesPath() {
		return TCP_TX_BYTES;
	}

}
