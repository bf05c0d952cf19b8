package com.bratenor.cross.factories.thrd;

import com.bratenor.thrd.CriticalItf;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

/**
 * Implements Android version of WeFi OS abstraction interface. This class
 * should be responsible for creation of all the OS objects.
 * 
 */
public class WfThreadFactory implements ThreadsFactoryItf
{
        public WfThreadFactory()
        {
        }

	/**
	 * Not supported; always throws.
	 */
	@Override
	public CriticalItf CreateCritical() throws WfException 
	{
	     // Callers get an unchecked exception here, not a WfException, despite the declared
	     // throws.
	     throw new UnsupportedOperationException("CreateCritical not yet supported on WeFi for Android");
	}

	/**
	 * Launches an async operation on the thread pool. Operation should be
	 * runnable and destructed by the user.
	 */
	@Override
	public void LaunchAsyncOperation(WfAsyncItf asyncOperation) throws WfException 
	{
		// A new runnable is made per call, so the same operation may be launched more than once
		// and run concurrently.
		WfAsyncThread asyncThread = new WfAsyncThread(asyncOperation);
		asyncThread.submitOnThreadPool();
	}

}
