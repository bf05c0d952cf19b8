/*
 * Holds an int counter guarded by a private CriticalLocker monitor. Every read and update
 * synchronizes on that monitor, so each Increment or Decrement returns the value right after its
 * own change, even when threads run concurrently.
 */
package com.bratenor.thrd;

import com.bratenor.lang.WfUnknownItf;

public class CriticalInt32 implements WfUnknownItf
{
    private CriticalLocker mCriticalObject;
    private int mValue;

    public static CriticalInt32 Create(int initValue)
    {
        CriticalInt32 self = new CriticalInt32(initValue);
        return self;
    }

    private CriticalInt32(int initValue)
    {
        this.mCriticalObject = CriticalLocker.Create();
        this.mValue = initValue;
    }

    public int GetValue()
    {
        synchronized (mCriticalObject)
        {
            return mValue;
        }
    }

    public int Increment()
    {
        return Increment(1);
    }

    public int Decrement()
    {
        return Decrement(1);
    }

    /**
     * There is no overflow check, so the value wraps. For example, Integer.MAX_VALUE plus 1 gives
     * Integer.MIN_VALUE. A negative n moves the counter the other way.
     */
    public int Increment(int n)
    {
        synchronized (mCriticalObject)
        {
            mValue += n;
            return mValue;
        }
    }

    public int Decrement(int n)
    {
        synchronized (mCriticalObject)
        {
            mValue -= n;
            return mValue;
        }
    }

}
