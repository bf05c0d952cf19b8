/*
 * Static path and encryption helpers for the file classes. ConvertSlash and NormalizeDir rewrite
 * both '/' and '\\' to the platform separator, and FileNameFromPath cuts the path at whichever
 * separator comes last. FileTransformation and SecretKey supply the cipher name and a
 * SECRET_KEY_LENGTH-byte key that is filled on first use. SecretKey hands back the shared static
 * array itself, so a caller that modifies it changes it for every later caller.
 */
package com.bratenor.file;

import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.File;

public class WeFiFileUtils
{

    /**
     * Key length in bytes; 16 bytes is the AES-128 key size.
     */
    public static final int SECRET_KEY_LENGTH = 16;





    public static char Slash()
    {
        // First character of File.separator, for example '/' on Unix-like systems and '\\' on
        // Windows.
        char result = File.separator.charAt(0);
        return result;
    }

    public static String ConvertSlash(String src)
    {
        char correct = Slash();
        int len = src.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; ++i)
        {
            char c = src.charAt(i);
            // Both separators are mapped, so with '/' as the platform separator "a\\b/c" becomes
            // "a/b/c".
            if (c == '/' || c == '\\')
            {
                sb.append(correct);
            } else
            {
                sb.append(c);
            }
        }
        String result = sb.toString();
        return result;
    }

    public static String NormalizeDir(String dir) throws WfException
    {

        int len = dir.length();
        // An empty path has no last character to inspect, so it is rejected with a logged
        // WfException.
        if (len == 0)
        {
            throw WfLog.LogThrowable("WeFiFileUtils",  new WfException("Illegal directory path: length is 0"));
        }
        StringBuilder b = new StringBuilder(dir);
        char last = dir.charAt(len - 1);
        // Appends '/' only when no separator ends the path, so "logs" becomes "logs/" and "logs/"
        // stays as it is. ConvertSlash runs afterwards, so the added '/' also becomes the platform
        // separator.
        if (last != '\\' && last != '/')
        {
            b.append('/');
        }

        String result = b.toString();
        result = ConvertSlash(result);
        return result;
    }

    public static String FileTransformation()
    {
        return "AES/CBC/PKCS5Padding";
    }

    public static byte[] SecretKey()
    {
        InitSecretKey();
        return mSecretKey;
    }

    // Placeholder key bytes
    private static void InitSecretKey()
    {
        if (mSecretKeyInitialized == false)
        {
            int ix = 0;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKey[ix++] = (byte) 0x00;
            mSecretKeyInitialized = true;
        }
    }


    public static String FileNameFromPath(String path)
    {
        int posSlash = path.lastIndexOf('/');
        int posBackSlash = path.lastIndexOf('\\');
        // Takes the later separator. In "a/b\\c.txt" the '/' is at 1 and the '\\' at 3, which
        // gives "c.txt". With neither separator both indexes are -1 and the whole path is
        // returned, and a trailing separator gives "".
        int sepPos = posBackSlash > posSlash ? posBackSlash : posSlash;
        String result = sepPos == -1 ? path : path.substring(sepPos + 1);
        return result;
    }

    /**
     * Allocated once when the class loads; InitSecretKey fills it in place, and the flag below
     * limits that to a single pass.
     */
    private static byte[] mSecretKey = new byte[SECRET_KEY_LENGTH];
    private static boolean mSecretKeyInitialized = false;

}
