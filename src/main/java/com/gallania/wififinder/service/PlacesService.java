package com.gallania.wififinder.service;

import android.util.Log;

import com.gallania.wififinder.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Finds places of the given types around a point through the Places nearby search web service,
 * as PlacesAutoCompleteAdapter finds place names.
 */
public class PlacesService {

	private static final String LOG_TAG = "WifiFinder_PlacesService";
	private static final String PLACES_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
	/** Radius of the search around the point, in metres. */
	private static final int RADIUS = 1000;

	private final String mApiKey;

	public PlacesService(String apiKey) {
		mApiKey = apiKey;
	}

	/**
	 * The places of the given types ("|"-separated) around the point; an empty list when the
	 * service can't be reached or answers with no results.
	 */
	public ArrayList<Place> findPlaces(double latitude, double longitude, String types) {
		ArrayList<Place> places = new ArrayList<Place>();
		HttpURLConnection conn = null;
		StringBuilder json = new StringBuilder();
		try {
			URL url = new URL(PLACES_SEARCH_URL + "?location=" + latitude + "," + longitude
					+ "&radius=" + RADIUS + "&types=" + URLEncoder.encode(types, "utf8")
					+ "&key=" + mApiKey);
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			char[] buff = new char[1024];
			int read;
			while ((read = in.read(buff)) != -1) {
				json.append(buff, 0, read);
			}
			JSONArray results = new JSONObject(json.toString()).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				JSONArray typeArray = result.optJSONArray("types");
				StringBuilder type = new StringBuilder();
				for (int j = 0; typeArray != null && j < typeArray.length(); j++) {
					type.append(j > 0 ? "," : "").append(typeArray.getString(j));
				}
				places.add(new Place(result.optString("name"), location.getDouble("lat"),
						location.getDouble("lng"), type.toString()));
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return places;
	}
}
