package com.renrivan.sar.http;

import com.renrivan.sar.SARConstants;

/**
 * Task to start download  file as thread, if it is required as thread.
 *
 */
public class Task implements Runnable {
    private int mTaskId;
    private HttpListener mHttpListener;
    private String mUrl;
    /**
     * Task ID to download Config file
     */
    public static final int TASK_GET_CONFIGURATION = 1;
    
    /**
     * Constructor of the Task
     * @param taskId
     * @param httpListener
     * @param urlStr
     */
    public Task(int taskId, HttpListener httpListener, String urlStr) {
        mTaskId = taskId;
        mHttpListener = httpListener;
        mUrl = urlStr;
    } 

    @Override
    public void run() {
        // Only TASK_GET_CONFIGURATION does anything; other ids finish silently.
        switch (mTaskId) {
        case TASK_GET_CONFIGURATION:
          // The call is blocking, so run() is meant to be executed on a thread other than the
          // caller's. The listener is called on that thread.
          SARHttpController.getInstance().sendRequest(SARConstants.REQUEST_CONFIG_FILE,mHttpListener, mUrl);
            break;
            
        default:
        }
    }
}
