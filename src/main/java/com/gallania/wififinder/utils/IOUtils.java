package com.gallania.wififinder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	private IOUtils() {
	}

	/**
	 * Copy all of the bytes in {@code srcFile} to {@code dstFile}. If {@code dstFile} does not exist, it is created. If
	 * {@code dstFile} exists, it will be overwritten.
	 */
	public static void copyFile(File srcFile, File dstFile) throws Exception {
		InputStream in = new FileInputStream(srcFile);
		try {
			OutputStream out = new FileOutputStream(dstFile);
			try {
				IOUtils.copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the number of bytes copied. An int count overflows past 2 GB.
	 */
	public static int copy(InputStream input, OutputStream output) throws InterruptedException, IOException {
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;

            // Checked after each 4 KB chunk so a cancelled thread stops copying; the streams are
            // left open for the caller.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
		}
		return count;
	}
}
