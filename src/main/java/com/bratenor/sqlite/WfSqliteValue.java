/*
 * Wraps one typed SQLite value as a record that cannot change: each of the four static creators
 * sets the type tag and its matching slot, and fills the other slots with 0, 0.0 or
 * WfStringUtils.NullString(). Callers should read GetType first and then use only the matching
 * getter, because no getter converts between slots.
 */
package com.bratenor.sqlite;

import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;

public class WfSqliteValue implements WfUnknownItf
{
	public static WfSqliteValue CreateNull ()
	{
		return Create (TSqliteType.SQT_NULL, 0, 0.0, WfStringUtils.NullString());
	}
	public static WfSqliteValue CreateInteger (long integerValue)
	{
		return Create (TSqliteType.SQT_INTEGER, integerValue, 0.0, WfStringUtils.NullString());
	}
	public static WfSqliteValue CreateReal (double realValue)
	{
		return Create (TSqliteType.SQT_REAL, 0, realValue, WfStringUtils.NullString());
	}
	
	public static WfSqliteValue CreateText (String text)
	{
		return Create (TSqliteType.SQT_TEXT, 0, 0.0, text);
	}
	private static WfSqliteValue Create (TSqliteType type, long integerValue, double realValue, String textValue)
	{
		WfSqliteValue self = new WfSqliteValue (type, integerValue, realValue, textValue);
		return self;
	}
	private WfSqliteValue (TSqliteType type, long integerValue, double realValue, String textValue)
	{
		mType = type;
		mIntegerValue = integerValue;
		mRealValue = realValue;
		mTextValue = textValue;
	}

	public TSqliteType GetType()
	{
		return mType;
	}
	/**
	 * Returns the raw integer slot with no conversion, so for a value made by CreateReal(2.5) this
	 * returns 0, not 2.
	 */
	public long GetInteger()
	{
		return mIntegerValue;
	}
	public double GetReal()
	{
		return mRealValue;
	}
	public String GetText()
	{
		return mTextValue;
	}


	private TSqliteType mType;
	private long mIntegerValue;
	private double mRealValue;
	private String mTextValue;
	
	@Override
	public String toString ()
	{
		String s;
		
		switch (mType)
		{
			case SQT_NULL: s = "NULL"; break;
			case SQT_INTEGER: s = Long.toString (mIntegerValue); break;
			case SQT_REAL: s = Double.toString (mRealValue); break;
			case SQT_TEXT: s = mTextValue; break;
			// None of the four current constants reach this branch; it keeps s definitely assigned
			// for the compiler and gives a label to any type added later.
			default: s = "Unsupported SQL value type"; break;
		}
		return s;
	}
}
