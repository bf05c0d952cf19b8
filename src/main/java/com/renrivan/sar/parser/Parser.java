package com.renrivan.sar.parser;

import com.renrivan.sar.data.ConfigurationData;

import java.io.File;
import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parser class is a utility class to deserialize object from a file. This class
 * uses JACKSON to deserialize object from file.
 * 
 */
public class Parser {
	private static final String TAG = "SAR_PARSER";
	private ObjectMapper mObjectMapper;

	public Parser() {
		mObjectMapper = new ObjectMapper();
		// Unknown JSON fields are ignored, so a file with extra properties still maps to
		// ConfigurationData instead of failing.
		mObjectMapper.getDeserializationConfig().disable(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
	}

	/**
	 * This method deserializes the file content into the object type given by
	 * the type field. Only type 1 (ConfigurationData) is supported; any other
	 * type or a parse failure returns null.
	 * 
	 * @param objectInFile file holding the JSON content
	 * @param type         kind of object to read
	 * @return Object
	 */
	public Object parseJson(File objectInFile, int type) {
		Object object = null;

		// Only type 1 is read; any other value returns null without touching the file.
		switch (type) {

		case 1:
			try {
				object = mObjectMapper.readValue(objectInFile, ConfigurationData.class);
			} catch (JsonParseException e) {
			} catch (JsonMappingException e) {
			} catch (IOException e) {
			}

			break;
		default:
			break;
		}

		return object;

	}

	/**
	 * After this call the parser cannot be reused, as parseJson would dereference the null mapper.
	 */
	public void release() {
		mObjectMapper = null;
	}
}
