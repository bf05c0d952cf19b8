package com.bratenor.infra;

import java.io.IOException;

/**
 * Writes strings to an output
 */
public interface WeFiOutputStreamWriter
{
	/**
	 * May throw IOException; callers must handle write failures.
	 */
	public void write(String s) throws IOException;
}
