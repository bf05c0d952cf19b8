/*
 * Classifies cache file names by the prefix before their first underscore, using a lazily built
 * table that pairs each TPidFileType with a prefix string, and converts names to and from their
 * temporary ".tmp" form. GetPidType strips any directory, treats temporary names as unknown, then
 * looks the prefix up in the table; GetPrefix does the reverse lookup by type. Both lookups go
 * through InitPidFileData, so the table is filled before its first use.
 */
package com.bratenor.cache;

import com.bratenor.cache.type.TPidFileType;
import com.bratenor.lang.WfStringUtils;

import java.util.ArrayList;

public class WeFiComCacheUtils {
	// PID file suffixes
	private static final String mTmpExt = "tmp";

	//static prefix table
	private static ArrayList<WfPidFileData> mPidFileDataList;
	
	public static TPidFileType GetPidType(String pidName) {
		String fileName = GetRelativeName(pidName);
		String suffix = GetPidFileSuffix(pidName);
		// The suffix is taken from the full path, so "dir/FW_1.tmp" returns PFT_UNKNOWN before any
		// prefix lookup.
		if (suffix.equalsIgnoreCase(mTmpExt)) {
			return TPidFileType.PFT_UNKNOWN;
		}
		String prefix = GetPidFilePrefix(fileName);
		return GetPrefixType(prefix);
	}

	public static TPidFileType GetPrefixType(String prefix) {
		WfPidFileData info = GetPidDataByPrefix(prefix);
		return (info != null)? info.GetType(): TPidFileType.PFT_UNKNOWN;
	}

	public static String GetPrefix(TPidFileType type) {
		WfPidFileData info = GetPidDataByType(type);
		// Types with no table entry, such as PFT_UNKNOWN, map to "?".
		return (info != null)? info.GetPrefix(): "?";
	}

	public static String PickTemporaryName(String fileName) {
		StringBuilder builder = new StringBuilder(fileName);
		// For example "a.bin" becomes "a.bin.tmp", which RestoreOriginalFileName turns back into
		// "a.bin".
		builder.append('.').append(mTmpExt);
		String res = builder.toString();
		return res;
	}
	
	public static String RestoreOriginalFileName(String fileName) {
		String suffix = GetPidFileSuffix(fileName);
		if (suffix.equalsIgnoreCase(mTmpExt)) {
			// Drops the extension plus its dot: "a.bin.tmp" loses 4 characters and becomes
			// "a.bin".
			fileName = fileName.substring(0, fileName.length() - mTmpExt.length() - 1);
		}
		return fileName;
	}

	public static String GetRelativeName(String pidName) {
		int rPos = pidName.lastIndexOf('/');
		if (rPos == -1)
			rPos = pidName.lastIndexOf('\\');
		if (rPos == -1)
			return pidName;
		String name = pidName.substring(rPos + 1);
		return name;
	}
	
	/**
	 * @param fileName = "FW_12345.exe" 
	 * @return "12345"  
	 */
	public static String GetPidFromFwFile(String fileName){
		int  openBracketPos =  fileName.indexOf("_"); //if Find WIFI File Format had changed please change this is
		int  dotPos  = fileName.indexOf(".");  
		String pidName = WfStringUtils.NullString();
		if (dotPos != -1) {
			// With no underscore openBracketPos is -1 and the substring starts at 0, so
			// "12345.exe" gives "12345".
			pidName = fileName.substring(openBracketPos + 1 ,dotPos);
		} else {
			pidName = fileName.substring(openBracketPos + 1); 
		}
		return pidName;
	}
	
	//************************************* private and statics functions**********************
	private static String GetPidFilePrefix(String fileName) {
		int pos = fileName.indexOf('_');
		// A name with no underscore yields an empty prefix, which matches no table entry, so its
		// type is PFT_UNKNOWN.
		return (pos < 0)? "": fileName.substring(0, pos);
	}
	
	private static String GetPidFileSuffix(String fileName) {
		int pos = fileName.lastIndexOf('.');
		return (pos < 0)? "": fileName.substring(pos + 1, fileName.length());
	}

	private static WfPidFileData GetPidDataByType(TPidFileType type) {
		InitPidFileData();
		int cnt = mPidFileDataList.size();
		for (int t = 0; t < cnt; t++) {
			WfPidFileData cur = mPidFileDataList.get(t);
			if (cur.GetType() == type) {
				return cur;
			}
		}
		return null;
	}

	private static WfPidFileData GetPidDataByPrefix(String prefix) {
		InitPidFileData();
		int cnt = mPidFileDataList.size();
		for (int t = 0; t < cnt; t++) {
			WfPidFileData cur = mPidFileDataList.get(t);
			// Exact, case-sensitive match; the first entry in table order wins.
			if (prefix.compareTo(cur.GetPrefix()) == 0) {
				return cur;
			}
		}
		return null;
	}
		
	private static void InitPidFileData() {
		// Filled only on the first lookup; later calls reuse the same list.
		if (mPidFileDataList == null) {
			mPidFileDataList = new ArrayList<WfPidFileData>();
			AddPidFileData(TPidFileType.PFT_PUBLIC_ENCRYPTED, "PE");
			AddPidFileData(TPidFileType.PFT_QUALITY_ENCRYPTED, "QE13");
			AddPidFileData(TPidFileType.PFT_PROVISIONING, "PROV");
			AddPidFileData(TPidFileType.PFT_OPN, "OPN13");
			AddPidFileData(TPidFileType.PFT_FIND_WIFI, "FW");
			AddPidFileData(TPidFileType.PFT_OPA, "OPA");
			AddPidFileData(TPidFileType.PFT_APP_CATEGORY, "AppCat");
		}
	}
	private static void AddPidFileData(TPidFileType type, String prefix) {
		WfPidFileData pidInfo = WfPidFileData.Create(type, prefix);
		mPidFileDataList.add(pidInfo);
	}
}
