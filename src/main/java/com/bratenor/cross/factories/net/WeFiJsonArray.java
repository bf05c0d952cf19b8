/*
 * Wraps an org.json JSONArray behind the core's JSON array interface. It supports reading objects
 * by index, appending objects and strings, getting the length and serialising.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeFiJsonArray implements WfJsonArrayItf {
	
    private static LoggerWrapper LOG =  LoggerWrapper.getLogger(LogSection.WF_JASON);
	
	private JSONArray m_androidJsonArray;
	
	public WeFiJsonArray(){
		
		m_androidJsonArray = new JSONArray();
	}
	
	public WeFiJsonArray(String jsonString) throws JSONException{
		
		m_androidJsonArray = new JSONArray(jsonString);
	}
	
	/**
	 * Stores the given array itself, so changes made through this wrapper and through the caller's
	 * reference are shared.
	 */
	public WeFiJsonArray(JSONArray jsonArray){
		
		m_androidJsonArray = jsonArray;
	}
	
	@Override
	public WfJsonObjectItf GetJsonObject(int index) throws Exception{
		
	    LOG.v("WeFiJsonArray: in GetJsonObject, index=", index);
	    
	    // Throws JSONException when the index is out of range or the element is not an object. The
	    // returned object wraps that element.
	    JSONObject jsonObj = m_androidJsonArray.getJSONObject(index);
		
	    WfJsonObjectItf ans = new WeFiJsonObject(jsonObj);
		return ans;
	}
	
	@Override
	public void PutJsonObject(String jsonString) throws Exception{
	    
	    LOG.v("WeFiJsonArray: in PutJsonObject, jsonString=", jsonString);
		
		// An invalid string throws here, before anything is appended.
		JSONObject jsonObj = new JSONObject(jsonString);
		
		// The parsed JSONObject is stored, so it is emitted and read back as a nested object.
		m_androidJsonArray.put(jsonObj);
	}
	
	@Override
	public void PutString(String str){
	    
	    LOG.v("WeFiJsonArray: in PutString, str=", str);
		m_androidJsonArray.put(str);
	}
	
	JSONArray getAndroidJsonArray(){
		
		// Returns the live array, so package code can read or change its contents directly.
		return m_androidJsonArray;
	}
	
	@Override
	public String toString() {
		
		String ans = m_androidJsonArray.toString();
		return ans;
	}

	@Override
	public int length() {
	    
		return m_androidJsonArray.length();
	}

}
