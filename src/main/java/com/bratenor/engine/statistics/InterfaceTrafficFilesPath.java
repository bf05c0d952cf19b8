/*
 * Gives TrafficFilesPath, which receives the interface name, the byte-counter locations for a
 * network interface: a /sys/class/net/ base with /statistics/rx_bytes and /statistics/tx_bytes
 * suffixes.
 */
package com.bratenor.engine.statistics;

class InterfaceTrafficFilesPath extends TrafficFilesPath {

	private final static String BASE_LOCATION = "/sys/class/net/";
	private final static String RX_BYTES = "/statistics/rx_bytes";
	private final static String TX_BYTES = "/statistics/tx_bytes";

	public InterfaceTrafficFilesPath(String iface_name) {
		super(iface_name);
	}

	String getBaseLocation() {
		return BASE_LOCATION;
	}

	String getRxBytesPath() {
		return RX_BYTES;
	}

	String getTxBytesPath() {
		return TX_BYTES;
	}

}
