/*
 * Holds one named intent extra of type int, Parcelable, boolean or String, so that mixed typed
 * values can travel as one array and be copied onto an Intent later.
 */
package com.bratenor.infra.intnt;

import android.content.Intent;
import android.os.Parcelable;

public class WeFiIntentExtra {
	private enum ExtraType { INT, PARCELABLE, BOOLEAN, STRING };
	
	private String m_name;
	/**
	 * Fixed by the constructor used; it selects the one value field that setExtra reads, and the
	 * other fields keep their defaults.
	 */
	private ExtraType m_extraType;
	private int m_intValue;
	private Parcelable m_parcelableValue;
	private boolean m_booleanValue;
	private String m_stringValue;
	
	public WeFiIntentExtra(String name, int value){
		m_name = name;
		m_intValue = value;
		m_extraType = ExtraType.INT;
	}
	
	public WeFiIntentExtra(String name, Parcelable value){
		m_name = name;
		m_parcelableValue = value;
		m_extraType = ExtraType.PARCELABLE;
	}
	
	public WeFiIntentExtra(String name, boolean value){
		m_name = name;
		m_booleanValue = value;
		m_extraType = ExtraType.BOOLEAN;
	}

	public WeFiIntentExtra(String name, String value){
		m_name = name;
		m_stringValue = value;
		m_extraType = ExtraType.STRING;	
	}
	
	/**
	 * The static type of each field picks the matching Intent.putExtra overload, so the receiver
	 * gets an int, boolean, Parcelable or String, not a converted value.
	 */
	public void setExtra(Intent intent){
		switch(m_extraType){
		case INT:
			intent.putExtra(m_name, m_intValue);
			break;
		case PARCELABLE:
			intent.putExtra(m_name, m_parcelableValue);
			break;
		case BOOLEAN:
			intent.putExtra(m_name, m_booleanValue);
			break;
		case STRING:
			intent.putExtra(m_name, m_stringValue);
			break;
		}
	}
}
