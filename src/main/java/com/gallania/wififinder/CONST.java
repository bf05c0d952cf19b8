package com.gallania.wififinder;

/**
 * Names of the intent extras with which the notifications open the map.
 */
public class CONST {

	/** "isNotify" when the map is opened from a notification. */
	public static final String NOTIFY_LAUCH = "notify_launch";
	/** "isSignin" when a notification asks to sign in. */
	public static final String NOTIFY_SIGN_IN_LAUCH = "notify_sign_in_launch";
	/** The zoom level (a float) that the map opens at. */
	public static final String MAP_ZOOM_LEVEL = "map_zoom_level";
	/** "Show_Boingo_Dialog" when the map is to show the Boingo popup. */
	public static final String BOINGO_DIALOG = "boingo_dialog";
}
