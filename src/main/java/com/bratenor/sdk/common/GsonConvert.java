/*
 * Converts objects to and from JSON text and JSON files through one lazily built Gson instance
 * that has a custom CdmaCellLocation adapter registered. Every public method reaches Gson through
 * getInterface, so the adapter applies to string conversions and file round trips alike.
 * saveObjectToFile serializes with writeToJson and writes the text, and readObjectFromFile reads
 * the whole file back and parses it with readTypeFromJson, so passing the same Type reads back
 * what was saved. File I/O failures are logged rather than thrown.
 */
package com.bratenor.sdk.common;

import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.base.ReflctDataUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.HashSet;

public class GsonConvert
{
    protected final static LogChannel LOG = BaseLogger.getLogger();

    /**
     * Shared by all calls and null until the first getInterface call; it stays null if building it
     * throws.
     */
    private static Gson gson = null;

    /**
     * Builds the Gson on first use and reuses it afterwards; if building throws, the exception is
     * logged and the still-null field is returned.
     */
    private static Gson getInterface()
    {
        try
        {
            if (gson == null)
            {
                GsonBuilder g = new GsonBuilder();
                g.registerTypeAdapter(CdmaCellLocation.class, new GsonCdmaCellLocationAdapter());
                gson = g.create();
            }
        }
        catch (Exception ex)
        {
            LOG.e(Log.getStackTraceString(ex));
        }

        return gson;
    }

    public static void readFromJson(String json, Object obj)
    {
        // obj.getClass() carries no element type for a set, so sets are refused here and must go
        // through readTypeFromJson with a full Type.
        if (obj instanceof HashSet)
        {
            LOG.e("You can't use this method for HashSet, use readTypeFromJson method!!!!");
        }
        else
        {
            // Parses into a new instance of obj's runtime class, then passes that instance and obj
            // to ReflctDataUtil.shallowCopy; the method returns nothing, so parsed data reaches
            // the caller only through what shallowCopy does with obj.
            Object readObj = getInterface().fromJson(json, obj.getClass());
            ReflctDataUtil.shallowCopy(readObj, obj);
        }
    }

    public static String writeToJson(Object obj)
    {
        String json = getInterface().toJson(obj);
        return json;
    }

    /**
     * The Type can carry generic arguments, for example a Type built with Gson's TypeToken for
     * HashSet<String>, which readFromJson cannot express.
     */
    public static Object readTypeFromJson(String json, Type type)
    {
        return getInterface().fromJson(json, type);
    }

    public static void saveObjectToFile(File fileToSaveId, Object objToSave)
    {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try
        {
            fos = new FileOutputStream(fileToSaveId);
            osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            // The file holds one JSON text, written in the platform default charset because the
            // writer is created without one; readObjectFromFile reads with the same default.
            String objStr = writeToJson(objToSave);
            LOG.d("UpdateReportedSdkFile - objStr:", objStr);
            bw.write(objStr);
            bw.flush();
            bw.close();
            osw.close();
            fos.close();
        }
        catch (FileNotFoundException fnfe)
        {
            LOG.e("UpdateReportedSdkFile - FileNotFoundException:", Log.getStackTraceString(fnfe));
        }
        catch (IOException ioe)
        {
            LOG.e("UpdateReportedSdkFile - IOException:", Log.getStackTraceString(ioe));
        }
        finally
        {
            // Reached after a write failure too, so the file handle is released even if the inline
            // closes were skipped.
            if (osw != null)
            {
                try
                {
                    osw.close();
                }
                catch (IOException e)
                {
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    public static <T> T readObjectFromFile(File fileToReadFromId, Type objectType)
    {
        Object obj = null;
        FileInputStream fis = null;
        DataInputStream dis = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            fis = new FileInputStream(fileToReadFromId);
            dis = new DataInputStream(fis);
            br = new BufferedReader(new InputStreamReader(dis));
            String strL;
            // Lines are joined without separators; in JSON a newline is only whitespace between
            // tokens, so the parse is unaffected.
            while ((strL = br.readLine()) != null)
            {
                sb.append(strL);
            }

            String objString = sb.toString();
            // An empty file skips parsing and the method returns null.
            if (objString.length() > 0)
            {
                obj = readTypeFromJson(objString, objectType);
                LOG.d("initReportedSdkPackages - reportedSdkPackages:", objString);
            }

        }
        catch (FileNotFoundException e)
        {
            LOG.e("initReportedSdkPackages - FileNotFoundException", e);
        }
        catch (IOException e)
        {
            LOG.e("initReportedSdkPackages - IOException", e);
        }
        catch (Throwable t)
        {
            LOG.e("initReportedSdkPackages - Throwable", t);
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (dis != null)
            {
                try
                {
                    dis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Unchecked cast: if the parsed object does not match what the caller assigns it to, the
        // ClassCastException appears at the caller's assignment, not here.
        return (T) obj;
    }

}
