package com.gallania.wififinder.utils;

import android.os.AsyncTask;

import com.gallania.wififinder.model.TDefaultsManager;
import com.gallania.wififinder.service.PlacesService;

/**
 * Looks up the position of a place picked from the autocomplete list by its reference, through
 * PlacesService, and hands {latitude, longitude} to the listener (null when the place can't be
 * found).
 */
public class GooglePlacesHelperAsync extends AsyncTask<String, Void, String[]> {

	/** The listener's request code for a searched location. */
	private static final int REQUEST_SEARCH_LOCATION = 2;

	private final AsyncTaskListener mAsyncTaskListener;

	public GooglePlacesHelperAsync(AsyncTaskListener asyncTaskListener) {
		mAsyncTaskListener = asyncTaskListener;
	}

	@Override
	protected String[] doInBackground(String... references) {
		String key = TDefaultsManager.getAppString("google_places_api_key", "YOUR_GOOGLE_PLACES_API_KEY");
		return new PlacesService(key).findLocation(references[0]);
	}

	@Override
	protected void onPostExecute(String[] result) {
		mAsyncTaskListener.onTaskComplete(result, REQUEST_SEARCH_LOCATION);
	}
}
