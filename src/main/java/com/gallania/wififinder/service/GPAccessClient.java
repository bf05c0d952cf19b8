package com.gallania.wififinder.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.model.TAppConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the session's data counters to the access server (setting ICMAccessURL), which
 * answers whether the client is licensed. Only an HTTP 200 counts as licensed.
 */
public class GPAccessClient {

	/** What the access server answered. */
	public static enum GPLicenseResult {
		eLicensed,
		eNotLicensed,
		eError
	}

	public interface GPAccessClientDelegate {
		void GPAccessClientDelegate_onComplete(GPLicenseResult result);
	}

	private Context m_Context;

	public GPAccessClient(Context context) {
		m_Context = context;
	}

	/**
	 * Posts tx, rx and timestamp; the delegate hears the result on the main thread.
	 */
	public void runSessionUpload(final GPAccessClientDelegate delegate, long dataTx, long dataRx, long timeStamp) {
		final String url = TAppConfigManager.sharedManager().getSetting(TAppConfigManager.kConfigKey_accessURL);
		final String body = "tx=" + dataTx + "&rx=" + dataRx + "&ts=" + timeStamp
				+ "&pkg=" + m_Context.getPackageName();
		new AsyncTask<Void, Void, GPLicenseResult>() {
			@Override
			protected GPLicenseResult doInBackground(Void... params) {
				return upload(url, body);
			}

			@Override
			protected void onPostExecute(GPLicenseResult result) {
				if (delegate != null) {
					delegate.GPAccessClientDelegate_onComplete(result);
				}
			}
		}.execute();
	}

	static GPLicenseResult upload(String url, String body) {
		if (TextUtils.isEmpty(url)) {
			Log.d("WifiFinder_", "No access URL configured, session not uploaded");
			return GPLicenseResult.eError;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			Log.d("WifiFinder_", "Session upload answered " + code);
			return code == HttpURLConnection.HTTP_OK ? GPLicenseResult.eLicensed : GPLicenseResult.eNotLicensed;
		} catch (Exception e) {
			Log.e("WifiFinder_", "Session upload failed: " + e.getMessage());
			return GPLicenseResult.eError;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
