package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfUnknownItf;

import java.io.IOException;

//! A behaviour item that can be stored in persistent storage to be delivered later
//!
public interface StorageItemItf  extends WfUnknownItf
{
    /**
     * The offset is applied while reading, so stored timestamps stay in local time until they are
     * sent.
     */
    public void FromFile(WfBinFileReader file, long localTimeMinusServerTime) throws IOException;

    /**
     * This must write exactly the bytes FromFile consumes; Add writes the record type first.
     */
    public void ToFile(WfBinFileWriter file) throws IOException;

    public int GetStorageItemType();
}
