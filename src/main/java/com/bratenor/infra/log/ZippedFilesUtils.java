package com.bratenor.infra.log;

import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;

class ZippedFilesUtils {
	
	protected static String s_tag = "WeFiLog";
	protected static boolean s_writeToFileLogger = false;

	protected static void errorLogcat(Object... args) {
		Log.e(s_tag, BaseUtil.buildStr("<ZipLogger> Error: ", BaseUtil.buildStr(args)));
	}
	
	protected static void errorLogcat(String title, Throwable t) {
		StringBuilder errorInfo = getUniqueStringForError(t);
		Log.e(s_tag, BaseUtil.buildStr("<ZipLogger> Error: ", title, ": ", errorInfo));
	}
	
	protected static void debugLogcat(Object... args) {
		Log.d(s_tag, BaseUtil.buildStr("<ZipLogger> ", BaseUtil.buildStr(args)));
	}
	
	/**
	 * Builds a short error text: the exception header, then stack lines up to and including the
	 * first com.bratenor frame, plus one following line.
	 */
	private static StringBuilder getUniqueStringForError(Throwable t) {
		String stack = Log.getStackTraceString(t);
		String[] stackParts;
		//take the exception header up to the first colon if it is on the first line
		if (stack.indexOf(":") < stack.indexOf("\n")) {
			stackParts = stack.split(":", 2);
		} else {
			stackParts = stack.split("\n", 2);
		}
	
		StringBuilder firstPart = new StringBuilder(stackParts[0]).append(":");
		
		String[] restOfStack = stack.split("\n");
		StringBuilder res = new StringBuilder();
		res = res.append(firstPart).append("\n");
		// The first line already went in as the header, so it is blanked out here and the empty
		// check skips it.
		restOfStack[0] = ""; //remove a first line to avoid the message duplication in result
		
		boolean lastLine = false;
		for (String line: restOfStack) {
			if (!TextUtils.isEmpty(line)) {
				// This ends the loop one non-empty line after the first com.bratenor frame.
				if (lastLine) {
					return res;
				}
				res.append(line).append("\n");
				if (line.startsWith("\tat com.bratenor")) {
					//set current line to be last, so we don't have to add the whole trace
					lastLine = true; //return only relevant part of stack
				}
			}
		}
		
		return res;
	}
	
}
