package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.model.RequestObject;
import com.gallania.wififinder.utils.AsyncTaskListener;
import com.gallania.wififinder.utils.wfcommon;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a speed test request. Without a body it asks for the speed test configuration: the
 * zipped answer is unpacked into cache/speedTestConfig/ and the result is true when data.jsn is
 * there. With a body (the measured result) the result is true when the server answers 200.
 */
public class SpeedTestConfigAsyncTask extends AsyncTask<Void, Void, Object> {

	private static final String TAG = "SpeedTest";
	private static final int TIME_OUT = 20000;
	private Context mContext;
	private RequestObject mRequestObject;
	private int mRequestCode;
	private AsyncTaskListener mTaskListener;

	public SpeedTestConfigAsyncTask(Context context, RequestObject requestObject, int requestCode,
			AsyncTaskListener taskListener) {
		mContext = context;
		mRequestObject = requestObject;
		mRequestCode = requestCode;
		mTaskListener = taskListener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		boolean result = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mRequestObject.getUrl()).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : mRequestObject.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			String body = mRequestObject.getRequestBody();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			}
			out.close();
			int responseCode = conn.getResponseCode();
			Log.d(TAG, "Response code [" + responseCode + "]");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				if (body != null) {
					result = true;
				} else {
					String dir = mContext.getCacheDir().getAbsolutePath() + "/speedTestConfig/";
					wfcommon.unzip(conn.getInputStream(), dir);
					result = new File(dir, "data.jsn").canRead();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Speed test request failed: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mTaskListener != null) {
			mTaskListener.onTaskComplete(result, mRequestCode);
		}
	}
}
