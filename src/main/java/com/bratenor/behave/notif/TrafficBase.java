/*
 * Base for per-interface traffic notifications: a subclass supplies its type code, and Set records
 * the time plus received and sent byte counts.
 */
package com.bratenor.behave.notif;

public class TrafficBase extends BaseNotif
{
    protected TrafficBase(TCode connectionCode, long localTimeMsSince1970, long receivedBytes, long sentBytes)
    {
        super(connectionCode);
        this.Set(localTimeMsSince1970, receivedBytes, sentBytes);
    }
    /**
     * Can be called again to reuse the object, and replaces all three values together.
     */
    public void Set(long localTimeMsSince1970, long receivedBytes, long sentBytes)
    {
        super.DoSet(localTimeMsSince1970);
        this.mReceivedBytes = receivedBytes;
        this.mSentBytes = sentBytes;
    }

    public long ReceivedBytes() { return mReceivedBytes; }
    public long SentBytes() { return mSentBytes; }

    private long mReceivedBytes;
    private long mSentBytes;
}
