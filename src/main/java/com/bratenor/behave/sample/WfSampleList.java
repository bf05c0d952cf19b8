/*
 * Keeps a singly linked list of cumulative Rx/Tx byte samples and derives an average receive rate
 * from it. Each HandleTraffic call clears the list if the connection type changed, appends the new
 * sample at the tail, then trims the head so the oldest kept sample is the newest one at least 30
 * seconds before the tail. GetAverageRxBps reports the rate between head and tail only once such a
 * span exists, and -1 before that. Public methods that touch the list lock on the instance, and
 * the private helpers run under that lock.
 */
package com.bratenor.behave.sample;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TConnType;

public class WfSampleList implements WfUnknownItf {

    private WfTrafficSample mFirst = null;
    private WfTrafficSample mLast = null;

    /**
     * Connection type the stored samples belong to; a different type passed to HandleTraffic
     * discards every sample.
     */
    private TConnType mConnType = TConnType.CNT_NONE;

    /**
     * True only after the last trim found head and tail at least 30 seconds apart, which keeps the
     * division in CalculateAveragedRxBps away from a zero interval.
     */
    private boolean mAverageAvailable = false;

    private static final String module = "SampleList";

    /**
     * Minimum span in milliseconds between head and tail before an average is reported.
     */
    private static final int MIN_INTERVAL_BETWEEN_RX_SAMPLES = 30000; // 30 sec

    public static WfSampleList Create() {
        final WfSampleList lst = new WfSampleList();
        return lst;
    }

    public long GetAverageRxBps() {
        synchronized (this) {
            if (mAverageAvailable) {
                return CalculateAveragedRxBps();
            } else {
                return -1;
            }
        }
    }


    public void HandleTraffic(TConnType connType, long theTimeStamp, long theRx, long theTx) {
        synchronized (this) {
            WfTrafficSample datapoint = WfTrafficSample.Create(theRx, theTx, theTimeStamp);

            if (WfLog.mLevel >= 5) {
                WfLog.Noise(module, "Handle traffic: " + "Rx= " + theRx + ", Tx= " + theTx + ", timestamp= " + theTimeStamp);
            }

            // Must run before Add, so that after a type change the new sample starts a fresh list.
            SetConnType(connType);  // Check for connection type change

            Add(datapoint); // Add new datapoint to the list

            // Example: samples at 0, 20000, 35000 and 60000 ms. The 0 to 60000 span is enough;
            // 20000 to 60000 is 40000, so 0 is dropped; 35000 to 60000 is 25000, so 20000 stays as
            // head.
            mAverageAvailable = ManageRxThresholdList(); // Remove old datapoints (if there is more then one)

        } // synchronized
    }


    public void Reset() {
        synchronized (this) {
            mFirst = null;
            mLast = null;
            mAverageAvailable = false;

            if (WfLog.mLevel >= 5) {
                WfLog.Noise(module, "Traffic sample list was reset");
            }
        } // synchronized
    }


    private WfSampleList() {
    }

    /**
     * Appends in constant time through mLast; on an empty list the item becomes both head and
     * tail.
     */
    private void Add(WfTrafficSample aItem) {
        if (IsEmpty() == false) {
            mLast.SetNext(aItem);
            mLast = mLast.GetNext();
        } else {
            mFirst = aItem;
            mLast = aItem;
        }
    }

    /**
     * The list must be non-empty; removing the only item clears the tail too.
     */
    private void RemoveFirst() {
        if (mFirst.GetNext() == null) { // If first is also the last
            mLast = null;
            mFirst = null;
        } else {
            mFirst = mFirst.GetNext();
        }
    }

    private boolean IsEmpty() {
        return (mFirst == null);
    }


    /**
     * Calling Reset here is fine because Java monitors are reentrant and HandleTraffic already
     * holds this lock.
     */
    private void SetConnType(TConnType connType) {
        if (mConnType != connType) { // Type has changed
            Reset();
            mConnType = connType;
        }
    }

    public boolean HasConnectionChanged(TConnType connType) {
        return (connType != mConnType);
    }

    private long CalculateAveragedRxBps() {
        final long lastRx = mLast.GetRx();
        final long firstRx = mFirst.GetRx();

        final long lastTimeStamp = mLast.GetTimeStamp();
        final long firstTimeStamp = mFirst.GetTimeStamp();

        final long rxBytesDiff = lastRx - firstRx;
        final long rxBitsDiff = 8 * rxBytesDiff;
        final long timeStampDiff_mSec = lastTimeStamp - firstTimeStamp;

        if (WfLog.mLevel >= 5) {
            WfLog.Noise(module, "Average Rx calc: " + "lastRx= " + lastRx + ", firstRx=" + firstRx +
                    ", lastTime= " + lastTimeStamp + ", firstTime= " + firstTimeStamp);
        }

        // Converts bits per millisecond to bits per second, truncating: 150000 bytes over 30000 ms
        // gives 1000 * 1200000 / 30000 = 40000 bps.
        final long avrRxBps = (1000 * rxBitsDiff) / timeStampDiff_mSec;

        return avrRxBps;
    }

    /**
     * With less than 30 seconds between head and tail, nothing is removed and false is returned.
     * Otherwise head samples are dropped while the next one still spans the interval, and true is
     * returned.
     */
    private boolean ManageRxThresholdList() {
        WfTrafficSample current = mFirst;
        final WfTrafficSample last = mLast;
        boolean sampleOk = false;

        if (IsGapBigEnough(current, last)) { // If first and last are far enough

            while ((sampleOk == false)) {
                final WfTrafficSample next = current.GetNext();

                if (IsGapBigEnough(next, last)) {
                    RemoveFirst(); // Delete first sample, leaving big enough gap
                    current = mFirst;
                } else { // Enough samples found
                    sampleOk = true;
                }
            }
        }

        return sampleOk;

    }

    // Private (helper)
    private boolean IsGapBigEnough(WfTrafficSample first, WfTrafficSample last) {
        final long timeStampDiff_mSec = last.GetTimeStamp() - first.GetTimeStamp();

        return (timeStampDiff_mSec >= MIN_INTERVAL_BETWEEN_RX_SAMPLES);
    }


}
