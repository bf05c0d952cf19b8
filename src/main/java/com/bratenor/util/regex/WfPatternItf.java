/*
 * A compiled regex that gives its source text and makes a matcher for each input.
 */
package com.bratenor.util.regex;

import com.bratenor.lang.WfUnknownItf;

public interface WfPatternItf extends WfUnknownItf
{
	String Pattern();

	WfMatcherItf Matcher(String input);
}
