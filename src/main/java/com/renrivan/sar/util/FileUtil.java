package com.renrivan.sar.util;

import com.gallania.wififinder.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the rating library.
 */
public class FileUtil {

	/**
	 * Writes the stream to filePath, making dirPath first; the stream is read to its end and
	 * closed.
	 */
	public static void copyFile(InputStream in, String dirPath, String filePath)
			throws IOException, InterruptedException {
		new File(dirPath).mkdirs();
		OutputStream out = new FileOutputStream(filePath);
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}
}
