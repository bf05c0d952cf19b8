/*
 * Sends each LogChannel call to the matching android.util.Log level under the tag given at
 * construction. BaseUtil.buildStr joins the arguments into one message.
 */
package com.bratenor.base;

import android.util.Log;

public class WeFiSimpleLogger implements LogChannel
{
    private String m_tag;

    public WeFiSimpleLogger (String tag)
    {
	m_tag = tag;
    }

    @Override
    public void e (Object... args)
    {
	Log.e (m_tag, BaseUtil.buildStr (args));
    }

    @Override
    public void w (Object... args)
    {
	Log.w (m_tag, BaseUtil.buildStr (args));
    }

    @Override
    public void i (Object... args)
    {
	Log.i (m_tag, BaseUtil.buildStr (args));
    }

    @Override
    public void d (Object... args)
    {
	Log.d (m_tag, BaseUtil.buildStr (args));
    }

    @Override
    public void ds (Object... args)
    {
	// ds appends the current thread's stack frames, joined with ">", after the message and a
	// space.
	String stack = BaseUtil.buildArrStr (Thread.currentThread().getStackTrace(), ">");
	String msg = BaseUtil.buildStr (args);
	msg = BaseUtil.buildStr (msg , " " , stack);
	Log.d (m_tag, msg);
    }

    @Override
    public void v (Object... args)
    {
	Log.v (m_tag, BaseUtil.buildStr (args));
    }
    @Override
    public void ex (Throwable t, Object... args)
    {
	// The throwable's stack trace comes first, then a newline and the message.
	Log.e (m_tag, Log.getStackTraceString(t) + "\n" + BaseUtil.buildStr (args));
    }
}
