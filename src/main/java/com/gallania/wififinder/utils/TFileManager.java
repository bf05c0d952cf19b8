package com.gallania.wififinder.utils;

import java.io.File;

/**
 * Folders under the app's files directory.
 */
public class TFileManager {

	/**
	 * Returns the named folder under the files directory, made if it is missing.
	 */
	public static File getFilesSubdirectory(String name) {
		File dir = new File(wfcommon.getApplicationContext().getFilesDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes the folder with everything in it; true when it is gone.
	 */
	public static boolean deleteSubdirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteSubdirectory(child);
				} else {
					child.delete();
				}
			}
		}
		return dir.delete();
	}
}
