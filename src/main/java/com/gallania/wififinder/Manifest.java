/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.gallania.wififinder;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.gallania.wififinder.permission.C2D_MESSAGE";

		public static final java.lang.String MAPS_RECEIVE = "com.gallania.wififinder.permission.MAPS_RECEIVE";
	}
}
