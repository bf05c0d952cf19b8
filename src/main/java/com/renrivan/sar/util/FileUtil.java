package com.renrivan.sar.util;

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
	public static void copyFile(InputStream in, String dirPath, String filePath) throws IOException {
		new File(dirPath).mkdirs();
		OutputStream out = new FileOutputStream(filePath);
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
