package com.bratenor.cache.qual;

import java.util.Comparator;

//This comparator is used to sort file records according to BSSID.
public class WfQualityCacheRecordComparator implements Comparator<WfQualityCacheRecord>
{
	public static WfQualityCacheRecordComparator Create()
	{
		WfQualityCacheRecordComparator result = new WfQualityCacheRecordComparator();
		return result;
	}

	//	<0 if o1 < o2
	//	>0 if o1 > o2
	//	=0 if o1 == o2
	@Override
	public int compare(WfQualityCacheRecord o1, WfQualityCacheRecord o2)
	{
		// This limit assumes every record holds a 6-byte BSSID, which Construct guarantees.
		final byte BSSID_SIZE = 6;

		byte[] id1 = o1.GetBssid();
		byte[] id2 = o2.GetBssid();

		int comparisonResult;
		for (int index = 0; index < BSSID_SIZE; ++index)
		{
			// Bytes are masked to unsigned values so that 0x80 to 0xFF sort after 0x7F, e.g. 0xA0
			// compares as 160 and not -96.
			int currentId1 = 0x000000FF & id1[index];
			int currentId2 = 0x000000FF & id2[index];

			if (currentId1 < currentId2)
			{
				comparisonResult = -1;
				return comparisonResult;
			}

			if (currentId1 > currentId2)
			{
				comparisonResult = 1;
				return comparisonResult;
			}
		}

		comparisonResult = 0;
		return comparisonResult;
	}

	private WfQualityCacheRecordComparator() {}
}
