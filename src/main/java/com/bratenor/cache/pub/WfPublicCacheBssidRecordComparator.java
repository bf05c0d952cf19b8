/*
 * Orders public cache records by BSSID, comparing the 6 bytes from first to last as unsigned
 * values. The file creator sorts with it before building its index of each block's first BSSID.
 */
package com.bratenor.cache.pub;

import java.util.Comparator;

public class WfPublicCacheBssidRecordComparator implements Comparator<WfPublicCacheBssidRecord>
{
    //==========================================================================================
    public static WfPublicCacheBssidRecordComparator Create()
    {
        WfPublicCacheBssidRecordComparator self = new WfPublicCacheBssidRecordComparator();
        return self;
    }

    //==========================================================================================
    @Override
    public int compare(WfPublicCacheBssidRecord o1, WfPublicCacheBssidRecord o2)
    {
        byte[] bssid1 = o1.GetBssid();
        byte[] bssid2 = o2.GetBssid();
        
        for (int i = 0; i < 6; i++)
        {
            // Masking with 0xff compares the bytes as unsigned. For example, 0x80 is -128 as a
            // Java byte but 128 here, so it sorts after 0x7f. Both arrays must have at least 6
            // bytes.
            int b1 = bssid1[i] & 0xff;
            int b2 = bssid2[i] & 0xff;
            if (b1 < b2)
                return -1;
            if (b1 > b2)
                return 1;
        }
        
        return 0;
    }
    
    //==========================================================================================
    private WfPublicCacheBssidRecordComparator()
    {}
}
