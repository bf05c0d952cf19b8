/*
 * Converts an array index to its key name, its decimal text: 3 gives "3".
 */
package com.bratenor.conf;

public class WfMemoryConfigUtils
{
	public static String GetArrayKeyName(int idx)
	{
		String prepend = Integer.toString(idx);
		return prepend;
	}
}
