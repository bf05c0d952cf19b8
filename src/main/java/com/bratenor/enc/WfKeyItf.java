/*
 * Describes a key by its algorithm name, its format name and its encoded bytes with their length.
 */
package com.bratenor.enc;

import com.bratenor.lang.WfUnknownItf;

public interface WfKeyItf extends WfUnknownItf
{
    public String GetAlgorithm();
    public String GetFormat();
    public byte[] GetEncoded();
    public int GetEncodedLength();
    
}
