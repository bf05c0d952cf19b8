/*
 * Supplies a file's name together with an input stream over its contents.
 */
package com.bratenor.engine;

import java.io.InputStream;

public interface AssetsFileHolder
{
	public String getFileName();
	public InputStream getFileInputStream();
}
