/*
 * Holds one typed config value whose payload is always kept as text. The static Create overloads
 * fix the type tag (string, 32-bit int or 64-bit long) once. The getters and setters check that
 * tag before reading or writing, and throw a logged WfException on a mismatch. Numbers are
 * formatted to decimal text when created or set, and parsed back on every read.
 */
package com.bratenor.conf;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * this is the internal class used to encapsulate data variant that we allow
 * in the config.
 * it is the responsibility of the user (the application that uses that config)
 * to know what types are stored for each key and retrtieve the coerrect type correctly.
 */
class WfConfigValue implements WfConfigValueItf {

	/**
	 * Create a string value
	 * @param value
	 * @return 
	 */
	public static WfConfigValue Create(String value) {
		WfConfigValue self = Allocate();
		
		self.mType = TConfigValueType.CVT_STRING;
		self.mData = value;
		
		return self;
	}
	
	/**
	 * Create a 32 bit int value
	 * @param value
	 * @return
	 */
	public static WfConfigValue Create(int value) {
		WfConfigValue self = Allocate();
		
		self.mType = TConfigValueType.CVT_INT32;
		// The int is kept as decimal text, e.g. 42 is stored as "42", and GetInt32Prmtv parses it
		// back on each call.
		self.mData = (Integer.toString(value));
		
		return self;		
	}
	
	public static WfConfigValue Create(long value) {
		WfConfigValue self = Allocate();
		
		self.mType = TConfigValueType.CVT_INT64;
		self.mData = (Long.toString(value));
		
		return self;		
	}


	@Override
	public String GetString() throws WfException {
		// The type tag never changes after Create, so a value created from an int can't be read or
		// overwritten as a string.
		if (mType != TConfigValueType.CVT_STRING) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not string"));
		}
		else {
				return mData; 
		}
	}
	
	@Override
	public void SetString(String value) throws WfException {
		if (mType != TConfigValueType.CVT_STRING) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not string"));
		}
		else {
			mData = value;
		}		
	}
	
	@Override
	public Integer GetInt32() throws WfException {
		int intVal = GetInt32Prmtv();
		Integer intObj = new Integer(intVal);
		
		return intObj;
	}
	
	@Override
	public int GetInt32Prmtv() throws WfException {
		if (mType != TConfigValueType.CVT_INT32) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not integer"));
		}
		else {
			// For this type mData is written only by Create(int) and SetInt32, so the text always
			// holds a decimal int that parseInt accepts.
			int intVal = Integer.parseInt(mData);
			return intVal; 
		}		
	}
	
	@Override
	public void SetInt32(int value) throws WfException {
		if (mType != TConfigValueType.CVT_INT32) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not integer"));
		}
		else {
			mData = Integer.toString(value);
		}		
	}	
	
	@Override
	public Long GetInt64() throws WfException {
		long longVal = GetInt64Prmtv();
		Long longObj = new Long(longVal);
		
		return longObj;
	}
	
	@Override
	public long GetInt64Prmtv() throws WfException {
		if (mType != TConfigValueType.CVT_INT64) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not long"));
		}
		else {
			long longVal = Long.parseLong(mData);
			return longVal; 
		}		
	}
	
	@Override
	public void SetInt64(long value) throws WfException {
		if (mType != TConfigValueType.CVT_INT64) {
			throw WfLog.LogThrowable("WfConfigValue", 
						new WfException("type mismatch. item type is not long"));
		}
		else {
			mData = Long.toString(value);
		}		
	}	
	
	@Override
	public TConfigValueType GetType() {
		return mType;
	}

	@Override
	public WfConfigValueItf Clone() {
		WfConfigValue clone = Allocate();
		
		// Sharing the String reference is enough because Java strings are immutable: a later
		// setter on either object replaces its own reference and leaves the other unchanged.
		clone.mType = mType;
		clone.mData = mData;
		
		return (WfConfigValueItf)clone;
	}

	@Override
	public String toString() {
		// Returns the stored text for every type, so an int value 42 prints as 42; a string value
		// created from null gives null.
		return mData;
	}
	
	/**
	 * Private, so instances come only from the Create overloads and Clone, and each of them sets
	 * the type tag.
	 */
	private WfConfigValue() {

	}

	/**
	 * allocate a config object
	 * @return
	 */
	private static WfConfigValue Allocate() {
		
		WfConfigValue self;
		
		self = new WfConfigValue();
		
		return self;
	}
	
	/**
	 * Each Create overload overwrites this initial tag before returning the object.
	 */
	private TConfigValueType mType = TConfigValueType.CVT_STRING;
	private String mData;
	
}
