/*
 * Wraps a long toast of a fixed message in a Runnable, reading the rater's context only when it
 * runs.
 */
package com.renrivan.sar;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final SmartApplicationRater rater;
    final String mMessage;

    ToastRunnable(SmartApplicationRater rater, String message)
    {
    	this.rater = rater;
        mMessage = message;
    }

    public void run()
    {
        Toast.makeText(rater.mContext, mMessage, Toast.LENGTH_LONG).show();
    }
}
