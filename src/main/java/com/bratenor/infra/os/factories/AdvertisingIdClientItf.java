/*
 * Supplies an advertising ID string; the fetch may throw any exception.
 */
package com.bratenor.infra.os.factories;

public interface AdvertisingIdClientItf {
	String getAdvertisingId() throws Exception;
}
