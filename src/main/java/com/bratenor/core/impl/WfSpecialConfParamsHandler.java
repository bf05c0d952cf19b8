/*
 * Applies override values to a WfConfigItf from CSV files in a qaConfig subdirectory. Creation
 * reads the path file, which maps each parameter name to its branch, key and type. Handle then
 * reads name,value records from a given CSV, converts each value by that type and sets it in the
 * config. Rows with the wrong column count, an unknown name, an unknown type or an unparsable
 * value are logged and skipped without stopping the rest.
 */
package com.bratenor.core.impl;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfCsvReader;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WfSpecialConfParamsHandler implements WfUnknownItf
{
	private static final String module = "CoreFactory";
	private static final String SPECIAL_CONF_DIR = "qaConfig";
	private static final String CONF_PATH_FILE_NAME = "specialparamsConfPath.csv";
	private static final String VALUES_FILE_NAME = "specialparamsVals.csv";
	/**
	 * Null when the path file was absent at creation, and then Handle does nothing. Otherwise each
	 * entry holds its record minus the first column.
	 */
	private HashMap<WfStringAdapter/*name*/,
	ArrayList<WfStringAdapter>/*branch, key, type*/> mConfPath;
	private WfConfigItf mConf;
	private FileMgrItf mFileMgr;
	
	/**
	 * IOException comes from reading the path file; a missing path file is only logged.
	 */
	public static WfSpecialConfParamsHandler Create(FileMgrItf fileMgr, String wefiExternalDir, WfConfigItf conf) throws IOException
	{
		WfSpecialConfParamsHandler inst = new WfSpecialConfParamsHandler(fileMgr, conf);
		inst.LoadConfPath(wefiExternalDir);
		return inst;
	}
	private WfSpecialConfParamsHandler(FileMgrItf fileMgr, WfConfigItf conf)
	{
		mFileMgr = fileMgr;
		mConf = conf;		
	}
	
	public void Handle(String csvFile) throws FileNotFoundException, IOException, WfException
	{
		WfCsvReader reader = null;
		try
		{
			// Returns without reading when no path map was loaded or the given file does not
			// exist.
			if (mConfPath != null && mFileMgr.FileExists(csvFile))
			{
				reader = WfCsvReader.Create(mFileMgr);
				reader.Open(csvFile);
				for (;;)
				{
					ArrayList<WfStringAdapter> record = reader.ReadRecord();
					if (record == null) break;

					if (record.size() == 2)
					{
						WfStringAdapter wfName = record.get(0);
						String name = wfName.GetValue();
						WfStringAdapter wfNewVal = record.get(1);
						String newVal = wfNewVal.GetValue();
						ArrayList<WfStringAdapter> conf = mConfPath.get(wfName);
						if (conf != null)
						{
							if (conf.size() == 3)
							{
								WfStringAdapter wfBranch = conf.get(0);
								String branch = wfBranch.GetValue();
								WfStringAdapter wfKey = conf.get(1);
								String key = wfKey.GetValue();
								WfStringAdapter wfType = conf.get(2);
								String type = wfType.GetValue();
								
								if (WfLog.mLevel >= 4)
								{
									WfLog.Debug(module, new StringBuilder("SpecialConfParams: Set WfConf param: branch=").append(branch)
											.append(", key=").append(key).append(", type=").append(type).append(", newVal=").append(newVal));
								}
								// Type names match without regard to case, and the value is parsed
								// only after branch, key and type are known.
								if (type.equalsIgnoreCase("string"))
								{
									mConf.SetString(branch, key, newVal);
								}
								else if (type.equalsIgnoreCase("boolean"))
								{
									boolean boolVal = false;
									boolean isValid = true;
									// Accepts 1/true and 0/false in any case; any other text, such
									// as "yes", skips the parameter.
									if (newVal.equalsIgnoreCase("1") || newVal.equalsIgnoreCase("true"))
									{
										boolVal = true;
									}
									else if (newVal.equalsIgnoreCase("0") || newVal.equalsIgnoreCase("false"))
									{
										boolVal = false;
									}
									else
									{
										isValid = false;
										if (WfLog.mLevel >= 1)
										{
											WfLog.Err(module, "SpecialConfParams: invalid boolean value: name=" + name + ", value=" + newVal
													+ ", Skip this parameter");
										}
									}
									if (isValid)
									{
										mConf.SetBoolean(branch, key, boolVal);
									}									
								}				
								else if (type.equalsIgnoreCase("int32"))
								{
									try
									{
										// Integer.valueOf throws NumberFormatException for
										// non-numbers and for values outside the 32-bit range,
										// such as "3000000000", so these are logged and skipped.
										Integer intObjVal = Integer.valueOf(newVal);
										int intVal = intObjVal.intValue();
										mConf.SetInt32(branch, key, intVal);
									}
									catch (NumberFormatException nfx)
									{
										if (WfLog.mLevel >= 1)
										{
											WfLog.Err(module, "SpecialConfParams: invalid Int32 value: name=" + name + ", value=" + newVal
													+ ", Skip this parameter");
										}
									}
								}
								else if (type.equalsIgnoreCase("int64"))
								{
									try
									{
										Long longObjVal = Long.valueOf(newVal);
										long longVal = longObjVal.longValue();
										mConf.SetInt64(branch, key, longVal);
									}
									catch (NumberFormatException nfx)
									{
										if (WfLog.mLevel >= 1)
										{
											WfLog.Err(module, "SpecialConfParams: invalid Int64 value: name=" + name + ", value=" + newVal
													+ ", Skip this parameter");
										}
									}
								}
								else
								{
									if (WfLog.mLevel >= 1)
									{
										WfLog.Err(module, "SpecialConfParams: invalid conf parameter type: " + type + " for parameter " + name + ", skip this parameter");
									}
								}
							}
							else
							{
								if (WfLog.mLevel >= 1)
								{
									WfLog.Err(module, "SpecialConfParams: Got Conf path array length different than 3. The columns should be provided in " + CONF_PATH_FILE_NAME + ": name, branch, key, type");
								}
							}
						}
						else
						{
							if (WfLog.mLevel >= 1)
							{
								WfLog.Err(module, "SpecialConfParams: The file " + CONF_PATH_FILE_NAME + " not cointaining the name " + name);
							}
						}
					}
					else
					{
						if (WfLog.mLevel >= 1)
						{
							WfLog.Err(module, "SpecialConfParams: Got new val array length different than 2. The columns should be provided in " + VALUES_FILE_NAME + ": name, newVal");
						}
					}
				}
			}
		}
		finally
		{
			// The reader is closed even when reading or a config setter throws, and those
			// exceptions still propagate to the caller.
			if (reader != null)
			{
				reader.Close();
			}
		}
	}
	
	private void LoadConfPath(String wefiExternalDir) throws IOException
	{
		String sourceFilename = Fullname(wefiExternalDir, CONF_PATH_FILE_NAME);
		WfCsvReader reader = null;
		try
		{
			if (mFileMgr.FileExists(sourceFilename))
			{
				mConfPath = new HashMap<WfStringAdapter, ArrayList<WfStringAdapter>>();
				reader = WfCsvReader.Create(mFileMgr);
				reader.Open(sourceFilename);
				
				for (;;)
				{
					ArrayList<WfStringAdapter> conf = reader.ReadRecord();
					if (conf == null) break;
					// The first column becomes the lookup name and the remaining columns stay as
					// the value list, so a row name,branch,key,type yields three entries. A
					// repeated name replaces the earlier row.
					WfStringAdapter key = conf.remove(0);
					mConfPath.put(key, conf);
				}				
			}
			else
			{
				if (WfLog.mLevel >= 1)
				{
					WfLog.Err(module, "SpecialConfParams: The file " + CONF_PATH_FILE_NAME + " is not exist, you have to put it in the same location as " + VALUES_FILE_NAME +
							". If you don't have this file, please contact client team for more details");
				}
			}
		}
		finally
		{
			if (reader != null)
			{
				reader.Close();
			}
		}
	}
	/**
	 * Builds the values-file path that callers can pass to Handle.
	 */
	public static String valuesFilePath(String wefiExternalDir) {
		return Fullname(wefiExternalDir, VALUES_FILE_NAME);
	}
	/**
	 * Adds a separator only when the directory does not already end with one. With '/' as the
	 * separator, "/sdcard/app" and "/sdcard/app/" both give "/sdcard/app/qaConfig/" followed by
	 * the file name.
	 */
	private static String Fullname(String wefiExternalDir, String fileName)
	{
		StringBuilder sb = new StringBuilder(wefiExternalDir);
		if (wefiExternalDir.charAt(wefiExternalDir.length() - 1) != WeFiFileUtils.Slash())
		{
			sb.append(WeFiFileUtils.Slash());
		}		
		sb.append(SPECIAL_CONF_DIR);
		sb.append(WeFiFileUtils.Slash());
		sb.append(fileName);
		return sb.toString();
	}
}
