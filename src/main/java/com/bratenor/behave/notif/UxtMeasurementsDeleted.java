/*
 * Notification that UXT measurement files were deleted, recording the reason from TUxtDeleteReason
 * and how many files were removed.
 */
package com.bratenor.behave.notif;

public class UxtMeasurementsDeleted extends BaseNotif
{
    public UxtMeasurementsDeleted(long localTimeMsSince1970, TUxtDeleteReason deleteReason,	int deletedFileCount)
    {
        super(TCode.EUxtMeasurementDeleted);
        Set(localTimeMsSince1970, deleteReason, deletedFileCount);
    }
    /**
     * Replaces reason, count and time together; the count is stored as given, with no check for
     * zero or negative values.
     */
    public void Set(long localTimeMsSince1970, TUxtDeleteReason deleteReason,	int deletedFileCount)
    {
        super.DoSet(localTimeMsSince1970);
        mDeleteReason = deleteReason;
        mDeletedFileCount = deletedFileCount;
    }

    public TUxtDeleteReason GetDeleteReason() { return mDeleteReason; }
    public int GetdeletedFileCount() { return mDeletedFileCount; }

    private TUxtDeleteReason mDeleteReason = TUxtDeleteReason.UDR_FILE_SIZE_EXCEEDED;
    int mDeletedFileCount;
}	// UxtMeasurementsDeleted
