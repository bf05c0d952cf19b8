/*
 * Declares a JSON array that returns objects by index and takes in objects from text or plain
 * strings.
 */
package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

public interface WfJsonArrayItf extends WfUnknownItf
{
    WfJsonObjectItf GetJsonObject(int index) throws Exception;
    void PutJsonObject(String object) throws Exception;
    void PutString(String value);
    int length();
    String toString();
}
