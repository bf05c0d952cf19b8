/*
 * Static helpers that add or strip surrounding double quotes on strings.
 */
package com.bratenor.infra;

import android.graphics.Paint;

public class TextUtil {
	
	/**
	 * Reused by convertToQuotedString, which clears it on each call before building a result.
	 */
	static StringBuffer workBuffer = new StringBuffer(30);
	static Paint paint = new Paint();

	public static void empty(StringBuffer stringBuffer) {
		stringBuffer.delete(0, stringBuffer.length());
	}	

	public static void empty(StringBuilder sb) {
		sb.delete(0, sb.length());
	}

	
	/**
	 * A null input is treated as empty, so the result is two quote characters.
	 */
	public static String convertToQuotedString(String string) {
		
		String resultString = string;
		
		if (resultString == null) {
			resultString = "";
		}
		TextUtil.empty(workBuffer);
		workBuffer.append("\"");
		workBuffer.append(resultString);
		workBuffer.append("\"");
		
		return workBuffer.toString();
		
	}

	/**
	 * Strips quotes only when the string has at least two characters and both ends are quotes:
	 * "\"ab\"" becomes "ab", a lone quote is unchanged, and null is returned as null.
	 */
	public static String removeDoubleQuotes(String string) {
		String resultValue = string;
		if (resultValue != null) {
			int length = resultValue.length();
			if ((length > 1) && (resultValue.charAt(0) == '"') && (resultValue.charAt(length - 1) == '"')) {
				resultValue = resultValue.substring(1, length - 1);
			}
		}
		
		return resultValue;
	}

}
