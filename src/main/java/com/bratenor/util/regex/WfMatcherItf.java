package com.bratenor.util.regex;

import com.bratenor.lang.WfUnknownItf;

/**
 * Regular expression matcher
 */
public interface WfMatcherItf extends WfUnknownItf
{
	/**
	 * @return true if the input string matches the pattern
	 */
	boolean Matches();

	/**
	 * @return Return pattern
	 */
	WfPatternItf Pattern();
}
