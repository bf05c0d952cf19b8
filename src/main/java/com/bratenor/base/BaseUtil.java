package com.bratenor.base;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;

public class BaseUtil
{
    /**
     * Getting objects and returning a String which is built from the objects' toString() method.
     * The string is built by:
     * 
     * 1) If the object array is null or empty, the method will return an empty string
     * 2) If one of the objects is not an array - obj.toString() is appended
     * 3) If one of the objects is an array - its items are appended with buildArrStr, separated by ","
     * 4) Any null object is appended as "('null')"
     *  
     * @param objsArr List of objects.
     * 
     * @return The string built by invoking toString() on every object.
     */
    public static String buildStr(Object... objsArr)
    {
        // Stays null if a Throwable is thrown before it is created; the final return turns that
        // into an empty string.
        StringBuilder strB = null;
        
        try
        {
            if( objsArr != null && objsArr.length!=0 )
            {
                strB = new StringBuilder();
                for (Object obj : objsArr)
                {
                	if (obj != null)
                    {
	                    // Arrays, primitive ones included, are flattened through toObjectArray,
	                    // and each of their items gets a trailing ",". For example, buildStr("a",
	                    // new int[]{1,2}) gives "a1,2,".
	                    if (obj.getClass().isArray())
	                    {
	                    	Object[] arr = toObjectArray(obj);
	                        strB.append(buildArrStr(arr, ARR_SEP));
	                    }
	                    else
	                    {
	                        strB.append(obj);
	                    }
                    }
                    else
                    {
                        strB.append("('null')");
                    }
                }
            }
            else
            {
                return "";
            }
            
        }
        catch (Throwable e)
        {
            // Any failure is printed, and the text built so far is returned instead of being
            // thrown.
            e.printStackTrace();
        }
        
        return (strB != null) ? strB.toString() : "";
    }
    
    /**
     * Each non-null, non-array item is followed by the separator, including the last one; null
     * items get no separator. For example, {"a", null, "b"} with "," gives "a,('null')b,". Nested
     * arrays recurse with the same separator.
     */
    public static String buildArrStr(Object[] objsArr, String separator)
    {
        String result;
        if (objsArr != null && objsArr.length != 0)
        {
            StringBuilder strB = new StringBuilder();
            for (Object obj : objsArr)
            {
                if (obj != null)
                {
	                if (obj.getClass().isArray())
	                {
	                	Object[] arr = toObjectArray(obj);
	                    strB.append(buildArrStr(arr, separator));
	                }
	                else
	                {
	                    strB.append(obj).append(separator);
	                }
                }
                else
                {
                    strB.append("('null')");
                }
            }
            result = strB.toString();
        }
        else
        {
            result = "";
        }
        return result;
    }
    
    /**
     * Same rules as buildArrStr, applied in the collection's iteration order.
     */
    public static String buildStrColl(Collection<?> objsArr, String separator)
    {
        String result;
        if (objsArr != null && objsArr.size() != 0)
        {
            StringBuilder strB = new StringBuilder();
            for (Object obj : objsArr)
            {
                if (obj != null)
                {
	                if (obj.getClass().isArray())
	                {
	                	Object[] arr = toObjectArray(obj);
	                    strB.append(buildArrStr(arr, separator));
	                }
	                else
	                {
	                    strB.append(obj).append(separator);
	                }
                }
                else
                {
                    strB.append("('null')");
                }
            }
            result = strB.toString();
        }
        else
        {
            result = "";
        }
        return result;
    }
    
    /**
     * Convert a byte array to int if this array is in length 4 bytes.
     * 
     * @param b the byte array.
     * 
     * @return The int version of the byte array (convert 4 bytes in array to a single integer.)
     * 
     * @throws UnsupportedEncodingException if the array is null or its length is different than 4 bytes.
     */
    public static int byteArrToInt(byte[] b) throws UnsupportedEncodingException
    {
        if( b==null || b.length!=4 )
        {
            throw new UnsupportedEncodingException("The byte array must be with length 4");
        }
        
        // Big-endian: b[0] is the most significant byte, so {0x01,0x02,0x03,0x04} gives
        // 0x01020304. Masking with 0xff keeps negative bytes from sign-extending over the higher
        // bytes.
        int retVal = 0x00000000;
        retVal = (retVal | (b[0]&0xff)) << 8;
        retVal = (retVal | (b[1]&0xff)) << 8;
        retVal = (retVal | (b[2]&0xff)) << 8;
        retVal = (retVal) | ((b[3]&0xff));
        
        return retVal;
    }
    
    /**
     * Convert int to a byte array
     * @param value The integer
     * @return byte array of length 4 (containing the int as 4 bytes).
     */
    public static final byte[] intToByteArray(int value) 
    {
        // Inverse of byteArrToInt, most significant byte first: 0x01020304 gives {1,2,3,4}.
        return new byte[] 
        {
            (byte)(value >>> 24),
            (byte)(value >>> 16),
            (byte)(value >>> 8),
            (byte)value
        };
    }
    
    /**
     * Checks if a string is found to be an item in string array.
     * both string and the items in the array could be null.
     * @param string
     * @param array
     * @return true if found, otherwise false.
     */
    public static boolean isStringInArrayIgnoreCase( String string, String[] array )
    {
        boolean isFound = false;
        
        if( array != null )
        {
            for( String stringItem : array )
            {
                // Reference equality lets a null string match a null item. equalsIgnoreCase is
                // false for a null argument, so otherwise a null item never matches.
                if( stringItem == string ||
                    string != null && string.equalsIgnoreCase(stringItem) )
                {
                    isFound = true;
                    break;
                }
            }
        }
        
        return isFound;
    }
    
    /***
     * Common keywords used for filtering collected logs.
     */
    public static final String[] COMMON_WEFI_FILTERS = new String[] {"wefi", "wi-fi", "wifi", "wi fi", "supplicant",
        "interface", "dhcp","ssid", "fatal", "network","error","died","scan","fail","crash","exception",
        "onreceive","intent", "kineto", "action", "dalvikvm","FgAppObserver"};
    
    public static final String[] WIFI_SETTING_ACTIVITIES = new String[] {
        "com.android.settings.SubSettings"
        , "com.android.settings.Settings$WifiSettingsActivity"
        , "com.android.settings.wifi.WifiSettings"
        , "com.android.settings.wifi.WifiPickerActivity"
        , "com.android.settings.wifi"
        , "com.android.settings.Settings"
    };
    
    /**
     * Matches whole names only, ignoring case; a name that merely starts with a listed entry does
     * not match.
     */
    public static boolean isWifiSettingActivity(String activity)
    {
        return BaseUtil.isStringInArrayIgnoreCase(activity, WIFI_SETTING_ACTIVITIES);
    }
    
    /**
     * Copy file.
     * @param fromPath full path of the original file.
     * @param destPath Full path including the new file name.
     * @return True if operation succeeded otherwise false.
     */
    public static boolean copyFile(String fromPath, String destPath)
    {
        // Any failure, including a missing source file, is printed and reported as false rather
        // than thrown.
        boolean success = false;
        try
        {
            InputStream in = new FileInputStream(fromPath);
            OutputStream out = new FileOutputStream(destPath);
    
            copyStream(in, out);
            
            in.close();
    
            out.flush();
            out.close();
            
            success = true;
        }
        catch( Throwable t )
        {
            t.printStackTrace();
        }
        
        return success;
    }
    
    /***
     * Copy input stream to output stream.
     * 
     * @param in Input stream.
     * @param out Output stream.
     * @throws IOException Exception thrown while reading/writing from the streams
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        // Only the bytes actually read are written, so a final partial chunk is copied exactly.
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    /**
     * 180/180 is the sentinel pair for no location; both values must match exactly. No real
     * position has latitude 180, since valid latitudes are -90 to 90.
     */
    public static final double LAT_NO_LOCATION_VALUE = 180;
    public static final double LONG_NO_LOCATION_VALUE = 180;
    public static final float ACCURACY_NO_LOCATION_VALUE = 3456;
    public static boolean isNoLocationValues(double lat, double lon)
    {
    	boolean isNoLocation = false;
    	if( lat == LAT_NO_LOCATION_VALUE &&
    		lon == LONG_NO_LOCATION_VALUE)
    	{
    		isNoLocation = true;
    	}
    	
    	return isNoLocation;
    }
    
    private static final String ARR_SEP = ",";

    /**
     * Object arrays are returned as they are, not copied. Primitive arrays are boxed element by
     * element through reflection, so int[]{1,2} becomes an Object[] of two Integers.
     */
    private static Object[] toObjectArray(Object arr)
    {
        if (arr instanceof Object[])
        {
            return (Object[]) arr;
        }
        int len = Array.getLength(arr);
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++)
        {
            result[i] = Array.get(arr, i);
        }
        return result;
    }
}
