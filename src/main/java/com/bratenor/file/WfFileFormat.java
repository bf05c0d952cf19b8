/*
 * Converts booleans, 8/16/32/64-bit integers and UTF-8 strings to and from byte arrays at a given
 * offset, most significant byte first. Each Serialize method returns the offset just past what it
 * wrote, so calls can be chained to lay out a record, and the matching Deserialize method reads
 * the same layout back. Apart from the maxLength checks on strings, bounds are enforced only by
 * Java's array index checks.
 */
package com.bratenor.file;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;

import java.io.IOException;

public class WfFileFormat 
{
    public static int SerializeBoolean(boolean v,byte[]b,int offset)
    {
        // Writes 1 or 0. DeserializeBoolean treats any nonzero byte as true.
        return SerializeInt8(v?(byte)1:(byte)0,b,offset);
    }
    
    public static boolean DeserializeBoolean(byte[]b,int offset)
    {
        return DeserializeInt8(b,offset) != 0 ;
    }

    public static int SerializeInt8(byte v,byte[]b,int offset)
    {
        int offset32 = offset ;
        b[offset32++] = v;
        return offset32;
    }
    
    public static byte DeserializeInt8(byte[]b,int offset)
    {
        return b[offset];
    }

    public static int SerializeInt16(short v,byte[]b,int offset)
    {
        // Masking to 0..65535 drops sign-extension bits before shifting. For example, -2 becomes
        // 0xFFFE and is written as FF FE.
        int v16 = v & 0xFFFF;
        int offset32 = offset ;
        b[offset32++] = (byte)((v16 & 0xFF00) >>> 8);
        b[offset32++] = (byte)(v16 & 0xFF) ;
        return offset32;
    }
    
    public static short DeserializeInt16(byte[]b,int offset)
    {
        int offset32 = offset ;
        // & 0xFF undoes byte sign extension. FF FE gives 0xFFFE, and the short cast turns it back
        // into -2.
        int v0 = b[offset32++] & 0xFF ;
        int v1 = b[offset32++] & 0xFF;
        int v16 = (v0 << 8) | (v1) ;
        short  s16 = (short)v16;
        return s16;
    }
    
    public static int SerializeInt32(int v,byte[]b,int offset)
    {
        int offset32 = offset ;
        // For example, 0x12345678 is written as the bytes 12 34 56 78.
        b[offset32++] = (byte)((v & 0xFF000000) >>> 24);
        b[offset32++] = (byte)((v & 0xFF0000) >>> 16);
        b[offset32++] = (byte)((v & 0xFF00) >>> 8);
        b[offset32++] = (byte)(v & 0xFF) ;
        return offset32;
    }
    
    public static int DeserializeInt32(byte[]b,int offset)
    {
        int offset32 = offset ;
        int      v0 = b[offset32++] & 0xFF ;
        int      v1 = b[offset32++] & 0xFF;
        int      v2 = b[offset32++] & 0xFF;
        int      v3 = b[offset32++] & 0xFF;
        // Shifting v0 by 24 can set bit 31, so bytes written from a negative int come back as the
        // same negative int.
        int      v32= (v0 << 24) | (v1 << 16) | (v2 << 8) | (v3) ;
        return v32;
    }

    public static int SerializeInt64(long v,byte[]b,int offset)
    {
        int offset32 = offset ;
        b[offset32++] = (byte)((v & 0xFF00000000000000L) >>> 56);
        b[offset32++] = (byte)((v & 0xFF000000000000L) >>> 48);
        b[offset32++] = (byte)((v & 0xFF0000000000L) >>> 40);
        b[offset32++] = (byte)((v & 0xFF00000000L) >>> 32);
        b[offset32++] = (byte)((v & 0xFF000000L) >>> 24);
        b[offset32++] = (byte)((v & 0xFF0000L) >>> 16);
        b[offset32++] = (byte)((v & 0xFF00L) >>> 8);
        b[offset32++] = (byte)(v & 0xFFL) ;
        return offset32;
    }
    
    public static long DeserializeInt64(byte[]b,int offset)
    {
        int offset32 = offset ;
        // The byte values are held in longs because an int shift count is taken mod 32, so
        // shifting an int by 56 would only move it 24 bits.
        long      v0 = b[offset32++] & 0xFF ;
        long      v1 = b[offset32++] & 0xFF;
        long      v2 = b[offset32++] & 0xFF;
        long      v3 = b[offset32++] & 0xFF;
        long      v4 = b[offset32++] & 0xFF;
        long      v5 = b[offset32++] & 0xFF;
        long      v6 = b[offset32++] & 0xFF;
        long      v7 = b[offset32++] & 0xFF;
        long      v64= (v0 << 56) | 
                       (v1 << 48) | (v2 << 40) | (v3 << 32) |
                       (v4 << 24) | (v5 << 16) | (v6 << 8 )  | (v7) ;
        return v64;
    }
    
    public static int SerializeUTF8(String v,byte[]b,int offset,int maxLength) throws IOException
    {
        // Writes only the raw encoded bytes, with no length. An encoding longer than maxLength
        // throws before any byte of b is changed.
        WfByteArray arrayObj = WfStringUtils.GetBytes(v, "UTF-8");
        byte[] utf8 = arrayObj.GetArray() ;
        int utf8len = arrayObj.GetLength();
        if (utf8len > maxLength)
            throw WfLog.LogThrowable("WfFileFormat",new IOException("SerializeUTF8: buffer too small"));
        for (int i=0;i < utf8len; i++)
            b[offset+i] = utf8[i] ;
        return offset + utf8len ;
    }

    public static int SerializeUTF8InclSize(String v,byte[]b,int offset,int maxLength) throws IOException
    {
        String str = null ;
        // A null string is written as an empty one, which is just the two-byte length 00 00.
        if (v != null)
            str = v;
        else 
            str = "" ;
        WfByteArray arrayObj = WfStringUtils.GetBytes(str, "UTF-8");
        byte[] utf8 = arrayObj.GetArray() ;
        int utf8len = arrayObj.GetLength();
        // The two-byte prefix counts toward maxLength. For example, "héllo" encodes to 6 bytes, so
        // it needs maxLength 8 and returns offset+8.
        if (utf8len + 2 > maxLength)
            throw WfLog.LogThrowable("WfFileFormat",new IOException("SerializeUTF8InclSize: buffer too small"));
        int offset32 = SerializeInt16((short)utf8len,b,offset);
        for (int i=0;i < utf8len; i++)
            b[offset32+i] = utf8[i] ;
        return offset32 + utf8len ;
    }

    public static String DeserializeUTF8(byte[]b,int offset,int len) throws IOException
    {
        // Consumes no length prefix. The caller supplies len, typically from a DeserializeInt16
        // read just before.
        return WfStringUtils.BytesToString(b, offset, len, "UTF-8");
    }
}
