package com.bratenor.dtct.html;

/**
 * Kinds of text pieces that make up a login spec item, telling how each piece's value is produced.
 */
public enum THtmlTextType {

	// HTT_ means HTML Text Type	
	HTT_LITERAL, // Literal string 
	HTT_USERAME, // Filled from user name
	HTT_PASSWORD, // Filled from password
	HTT_SCHEME, // http scheme as in "http://"
	HTT_HOST, // host name
	HTT_USERNAME_DOMAIN,
	
	// Quoted text following the preceding item in the html
	HTT_QUOTED_FOLLOWING_HTML_TEXT,

	// Following html text, discarding the first character, which is a delimiter
	HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM,
	
	// Following url text up to the end of the searched string
	HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING,
	
	// Parameter following the url text
	HTT_PARAMETER_FOLLOWING_URL_TEXT,
	
	// Following url text delimited by a question mark
	HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER,

	// Following url text, url-decoded
	HTT_FOLLOWING_URL_TEXT_URL_DECODE,
	
	HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE,

	// JSON string selected by realm
	HTT_JSON_STRING_BY_REALM,
	
	HTT_TWC_LAST_VISIT,
	HTT_TWC_NEW_REPEAT,
	HTT_TWC_FID_NEW,
	HTT_TWC_FID_SAME,
	
	HTT_CHECKBOX_IGNORE,

	// Marks the start of a conditional sequence
	HTT_START_CONDITIONAL_SEQUENCE, 
	// Marks the end of a conditional sequence
	HTT_END_CONDITIONAL_SEQUENCE,
}
