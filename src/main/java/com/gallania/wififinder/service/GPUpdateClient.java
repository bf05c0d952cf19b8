package com.gallania.wififinder.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.gallania.wififinder.model.TAppConfigManager;
import com.gallania.wififinder.utils.TFileManager;
import com.gallania.wififinder.utils.wfcommon;
import com.renrivan.sar.util.FileUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the update configuration into the files folder "_update_temp" and, once it is there,
 * broadcasts "...mobileedgeservice.data_updated" (and tells the handler, if one was given:
 * what = UPDATE_DONE or UPDATE_FAILED).
 */
public class GPUpdateClient {

	public static final int UPDATE_DONE = 0;
	public static final int UPDATE_FAILED = 1;
	public static final String UPDATE_FILE = "update.cfg";

	private Context m_Context;
	private Handler m_Handler;

	public GPUpdateClient(Context context) {
		m_Context = context;
	}

	public GPUpdateClient(Handler handler) {
		m_Handler = handler;
		m_Context = wfcommon.getApplicationContext();
	}

	/**
	 * Runs on its own thread; an empty cfgUrl falls back to the setting ICMUpdateURL.
	 */
	public void runUpdate(String cfgUrl) {
		final String url = TextUtils.isEmpty(cfgUrl)
				? TAppConfigManager.sharedManager().getSetting(TAppConfigManager.kConfigKey_updateURL) : cfgUrl;
		new Thread(new Runnable() {
			public void run() {
				boolean done = download(url);
				if (done) {
					m_Context.sendBroadcast(new Intent("com.gallania.wififinder.mobileedgeservice.data_updated"));
				}
				if (m_Handler != null) {
					m_Handler.sendEmptyMessage(done ? UPDATE_DONE : UPDATE_FAILED);
				}
			}
		}, "GPUpdateClient").start();
	}

	private boolean download(String url) {
		if (TextUtils.isEmpty(url)) {
			Log.d("WifiFinder_", "No update URL configured");
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("WifiFinder_", "Update server answered " + conn.getResponseCode());
				return false;
			}
			File dir = TFileManager.getFilesSubdirectory("_update_temp");
			FileUtil.copyFile(conn.getInputStream(), dir.getAbsolutePath(), new File(dir, UPDATE_FILE).getAbsolutePath());
			return true;
		} catch (Exception e) {
			Log.e("WifiFinder_", "Update failed: " + e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
