/*
 * Exception for an enum field that holds a value outside its legal set. The OPN file reader
 * catches it for each record, logs a warning and skips only that record, so the rest of the file
 * still loads.
 */
package com.bratenor.cache.opn;

import com.bratenor.xcpt.WfException;

/////////////////////////////////////////////////////////////////
// Should be thrown when
// the input enum value out of range legal values
/////////////////////////////////////////////////////////////////
public class WfOpnNotSupported extends WfException {

	static final long serialVersionUID = 0;

	public WfOpnNotSupported() {
	}

	/**
	 * Builds the message text, e.g. type "X" with value "7" gives "Exception by enum type X due to
	 * illegal value. Exception message: 7".
	 */
	private static String IllegalEnumValueMessage(String algoTypeName, String disqualifiedValue){
		StringBuilder sb = new StringBuilder();
		sb.append("Exception by enum type ").append(algoTypeName).append(" due to illegal value. Exception message: ").append(disqualifiedValue);
		return sb.toString();
	}

	public WfOpnNotSupported(String algoTypeName, String disqualifiedValue) {
		super(IllegalEnumValueMessage(algoTypeName, disqualifiedValue));
	}

	@Override
	public String GetFullName() {
		return "com.bratenor.cache.opn.WfOpnNotSupported";
	}
}
