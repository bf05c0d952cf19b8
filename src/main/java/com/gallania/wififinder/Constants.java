package com.gallania.wififinder;

/**
 * Values shared with the connectivity probe (HOST in server_url.conf).
 */
public class Constants {

	/** A probe body that starts with this text means the internet is open. */
	public static final String HOST_RESPONSE = "WFF internet available";

	/** First part of the user agent that the app sends to its servers. */
	public static final String USER_AGENT_TRUE_INTERNET = "WFF-TrueInternet";
}
