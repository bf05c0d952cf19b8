/*
 * Declares keyed read and write access to a JSON object for booleans, strings, doubles, 32- and
 * 64-bit integers and nested WfJsonArrayItf values.
 */
package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

public interface WfJsonObjectItf extends WfUnknownItf
{
	WfJsonArrayItf GetJsonArray(String key) throws Exception;
    boolean GetBoolean(String key) throws Exception;
    String GetString(String key) throws Exception;
    double GetFloat64(String key) throws Exception;
    int GetInt32(String key) throws Exception;
    long GetInt64(String key) throws Exception;

    void PutBoolean(String key, boolean val) throws Exception;
    void PutString(String key, String val) throws Exception;
    void PutFloat64(String key, double val) throws Exception;
    void PutInt32(String key, int val) throws Exception;
    void PutInt64(String key, long val) throws Exception;

    void PutJsonArray(String key, WfJsonArrayItf val) throws Exception;

    /**
     * Unlike the getters and putters, IsNull declares no checked exception, so it can test a key
     * before a throwing Get call.
     */
    boolean IsNull(String key);

    String toString();
}
