/*
 * Wraps an org.json JSONObject behind WfJsonObjectItf so the rest of the program reads and writes
 * JSON through one interface. Each getter reads the named key from the wrapped object, logs the
 * name and the value at verbose level, and returns the value. Each putter logs first and then
 * stores the value. Arrays cross the boundary as WeFiJsonArray: GetJsonArray wraps the JSONArray
 * it finds, and PutJsonArray unwraps the one it is given.
 */
package com.bratenor.cross.factories.net;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeFiJsonObject implements WfJsonObjectItf
{
	private static LoggerWrapper LOG=LoggerWrapper.getLogger(LogSection.WF_JASON);

	private
	    JSONObject m_androidJsonObject;
	
	public
		WeFiJsonObject()
	{
		m_androidJsonObject=new JSONObject();
	}
	
	public
	    WeFiJsonObject (String jsonString) throws JSONException
	{
		// Throws JSONException when the text does not parse as a JSON object.
		m_androidJsonObject=new JSONObject(jsonString);
	}

	public
	    WeFiJsonObject (JSONObject jsonObj)
	{
		// Keeps the given object itself, so changes made through this wrapper show up in it.
		m_androidJsonObject=jsonObj;
	}

	@Override
	public
		boolean GetBoolean (String name) throws Exception
	{
		// org.json throws JSONException when the key is missing or its value cannot be read as the
		// requested type, and every getter here lets that exception propagate.
		boolean ans=m_androidJsonObject.getBoolean(name);
		LOG.v("WeFiJsonObject: in GetBoolean, name=",name,", ans=",ans);
		return ans;
	}
	
	@Override
	public
		double GetFloat64 (String name) throws Exception
	{
		double ans=m_androidJsonObject.getDouble(name);
		LOG.v("WeFiJsonObject: in GetFloat64, name=",name,", ans=",ans);
		return ans;
	}

	@Override
	public
		int GetInt32 (String name) throws Exception
	{
		int ans=m_androidJsonObject.getInt(name);
		LOG.v("WeFiJsonObject: in GetInt32, name=",name,", ans=",ans);
		return ans;
	}

	@Override
	public
		long GetInt64 (String name) throws Exception
	{
		long ans=m_androidJsonObject.getLong(name);
		LOG.v("WeFiJsonObject: in GetInt64, name=",name,", ans=",ans);
		return ans;
	}

	@Override
	public
		WfJsonArrayItf GetJsonArray (String name) throws Exception
	{
		JSONArray jsonArray=m_androidJsonObject.getJSONArray(name);
		WeFiJsonArray ans=new WeFiJsonArray(jsonArray);
		LOG.v("WeFiJsonObject: in GetJsonArray, name=",name,", ans=",ans);
		return ans;
	}

	@Override
	public
		String GetString (String name) throws Exception
	{
		String ans=m_androidJsonObject.getString(name);
		LOG.v("WeFiJsonObject: in GetString, name=",name,", ans=",ans);
		return ans;
	}

	@Override
	public
		void PutBoolean (String name, boolean value) throws Exception
	{
		LOG.v("WeFiJsonObject: in PutBoolean, name=",name,", value=",value);
		m_androidJsonObject.put(name,value);
	}
	
	@Override
	public
		void PutFloat64 (String name, double value) throws Exception
	{
		LOG.v("WeFiJsonObject: in PutFloat64, name=",name,", value=",value);
		// org.json rejects NaN and infinite doubles with JSONException.
		m_androidJsonObject.put(name,value);
	}

	@Override
	public
		void PutInt32 (String name, int value) throws Exception
	{
		LOG.v("WeFiJsonObject: in PutInt32, name=",name,", value=",value);
		m_androidJsonObject.put(name,value);
	}

	@Override
	public
		void PutInt64 (String name, long value) throws Exception
	{
		LOG.v("WeFiJsonObject: in PutInt64, name=",name,", value=",value);
		m_androidJsonObject.put(name,value);
	}

	@Override
	public
		void PutJsonArray (String name, WfJsonArrayItf value) throws Exception
	{
		// Only a WeFiJsonArray is accepted; any other implementation of the interface fails this
		// cast with ClassCastException.
		WeFiJsonArray weFiJsonArray=(WeFiJsonArray)value;
		LOG.v("WeFiJsonObject: in PutJsonArray, name=",name,", value=",weFiJsonArray);
		JSONArray jsonArray=weFiJsonArray.getAndroidJsonArray();
		m_androidJsonObject.put(name,jsonArray);
	}

	@Override
	public
		void PutString (String name, String value) throws Exception
	{
		LOG.v("WeFiJsonObject: in PutString, name=",name,", value=",value);
		m_androidJsonObject.put(name,value);
	}

	@Override
	public String toString()
	{
		String ans=m_androidJsonObject.toString();
		return ans;
	}

	@Override
	public boolean IsNull(String name)
	{
		// True both when the key is absent and when it holds JSON null.
		boolean ans=m_androidJsonObject.isNull(name);
		LOG.v("WeFiJsonObject: in IsNull, name=",name,", ans=",ans);
		return ans;
	}
}
