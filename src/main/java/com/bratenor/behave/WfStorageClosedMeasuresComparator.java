/*
 * Builds and parses stored measurement file names of the form
 * behave_<index>_type_<recordType>.bin, and orders directory entries by that numeric index. For
 * example, GetFileName(7, 2) gives behave_7_type_2.bin.
 */
package com.bratenor.behave;

import com.bratenor.file.DirEntryElementItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.Comparator;

public class WfStorageClosedMeasuresComparator implements WfUnknownItf, Comparator<DirEntryElementItf> 
{	
	//******
	private static final String FILE_PREFIX = "behave_";
	private static final String FILE_TYPE = "_type_";
	private static final String FILE_SUFFIX = ".bin";
	
	//******
	public static WfStorageClosedMeasuresComparator Create()
	{
		WfStorageClosedMeasuresComparator self;
		self = new WfStorageClosedMeasuresComparator();
		return self;
	}

	private WfStorageClosedMeasuresComparator() {}	
	
	@Override
	public int compare(DirEntryElementItf entry1, DirEntryElementItf entry2) 
	{
		int count1=GetFileIndex(entry1);
		int count2=GetFileIndex(entry2);
		
		// Gives numeric rather than text order: behave_3_... against behave_10_... yields 3-10 =
		// -7, so index 3 sorts first.
		int result=count1-count2;
		return result;
	}

	public static String GetFileName(int index, int recordType)
	{
		return FILE_PREFIX + index + FILE_TYPE + recordType + FILE_SUFFIX;
	}
	
	public static int GetFileIndex(DirEntryElementItf entry)
	{
		String name=entry.GetName();
		
		// Skips the prefix length without checking the prefix; a name lacking _type_ makes
		// substring throw, and non-digits make Integer.valueOf throw NumberFormatException.
		int preLength=FILE_PREFIX.length();
		int typeStrt= name.indexOf(FILE_TYPE);
		String countStr= name.substring(preLength, typeStrt);

		Integer countInt=Integer.valueOf(countStr);
		int count=countInt.intValue();

		return count;
	}

	public static int GetStorageItemType (DirEntryElementItf entry)
	{
		String name = entry.GetName();
		int length = name.length();

		int typeStrt = name.indexOf(FILE_TYPE);
		int typeLngth = FILE_TYPE.length();
		int suffLngth = FILE_SUFFIX.length();
		int typeEnd = typeStrt+typeLngth;
		// The last four characters are dropped as the suffix without checking that they are .bin.
		int noSuffEnd = length - suffLngth;
		String typeStr = name.substring(typeEnd, noSuffEnd);

		Integer typeInt = Integer.valueOf(typeStr);
		int type = typeInt.intValue();

		return type;
	}
}
