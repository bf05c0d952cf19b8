package com.gallania.wififinder.utils;

/**
 * A Runnable carrying two string arguments and an object.
 * 
 */
public class WRRunnable implements java.lang.Runnable {

	/** The arg1. */
	public String arg1 = null;

	/** The arg2. */
	public String arg2 = null;

	/** The obj. */
	public Object obj = null;

	/**
	 * Instantiates a new runnable.
	 * 
	 * @param inArg1
	 *            the in arg1
	 * @param inArg2
	 *            the in arg2
	 * @param inObj
	 *            the in obj
	 */
	public WRRunnable(String inArg1, String inArg2, Object inObj) {
		arg1 = inArg1;
		arg2 = inArg2;
		obj = inObj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
	}

}
