/*
 * Orders log files by delegating every comparison to ZipLoggerFile.compare.
 */
package com.bratenor.infra.log;

import java.io.File;
import java.util.Comparator;

class ZippedFilesComparator implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		return ZipLoggerFile.compare(f1, f2);
	}
}
