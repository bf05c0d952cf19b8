package com.bratenor.util.regex;

import com.bratenor.lang.WfUnknownItf;

/**
 * Regular expression factory
 */
public interface WfRegexFactoryItf extends WfUnknownItf
{
	/**
	 * Compile the given regular expression into a WfPatternItf
	 * @param regex the regular expression to be compiled
	 * @return a new WfPatternItf if no exceptions were thrown during compilation
	 * @throws java.util.regex.PatternSyntaxException
	 */
	WfPatternItf Compile(String regex) throws java.util.regex.PatternSyntaxException;
}
