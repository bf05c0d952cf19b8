package com.bratenor.util;

import com.bratenor.lang.WfUnknownItf;

/**
 * A container that holds a reference to a single value
 * 
 * @param <T>
 *            The type of the held value
 */
public class WfBox<T> implements WfUnknownItf
{

	/**
	 * @param value
	 *            the value to hold in box
	 */
	public WfBox(T value)
	{
		this.value = value;
	}

	/**
	 * @return the held value
	 */
	public T Get()
	{
		// May return null when the box was created or set with null.
		return value;
	}

	/**
	 * @param value
	 *            the new value to hold
	 */
	public void Set(T value)
	{
		this.value = value;
	}

	private T value;
}
