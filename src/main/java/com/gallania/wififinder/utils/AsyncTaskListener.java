/*
 * Callback the async tasks use to return a result with its request code.
 */
package com.gallania.wififinder.utils;

public interface AsyncTaskListener {

	public void onTaskComplete(Object result, int requestCode);

	public void onTaskCancelled(Object result, int requestCode);
}
