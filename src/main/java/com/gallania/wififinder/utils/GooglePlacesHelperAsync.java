package com.gallania.wififinder.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.gallania.wififinder.model.TDefaultsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up the position of a place picked from the autocomplete list by its reference, through
 * the Places details web service, and hands {latitude, longitude} to the listener (null when the
 * place can't be found).
 */
public class GooglePlacesHelperAsync extends AsyncTask<String, Void, String[]> {

	private static final String LOG_TAG = "WifiFinder_GooglePlacesHelperAsync";
	private static final String PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json";
	/** The listener's request code for a searched location. */
	private static final int REQUEST_SEARCH_LOCATION = 2;

	private final AsyncTaskListener mAsyncTaskListener;

	public GooglePlacesHelperAsync(AsyncTaskListener asyncTaskListener) {
		mAsyncTaskListener = asyncTaskListener;
	}

	@Override
	protected String[] doInBackground(String... references) {
		HttpURLConnection conn = null;
		StringBuilder json = new StringBuilder();
		try {
			String key = TDefaultsManager.getAppString("google_places_api_key", "YOUR_GOOGLE_PLACES_API_KEY");
			URL url = new URL(PLACES_DETAILS_URL + "?reference="
					+ URLEncoder.encode(references[0], "utf8") + "&key=" + key);
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			char[] buff = new char[1024];
			int read;
			while ((read = in.read(buff)) != -1) {
				json.append(buff, 0, read);
			}
			JSONObject location = new JSONObject(json.toString()).getJSONObject("result")
					.getJSONObject("geometry").getJSONObject("location");
			return new String[] { location.getString("lat"), location.getString("lng") };
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
		mAsyncTaskListener.onTaskComplete(result, REQUEST_SEARCH_LOCATION);
	}
}
