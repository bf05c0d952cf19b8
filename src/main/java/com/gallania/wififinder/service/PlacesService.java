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
 * Finds places of the given types around a point, and the position of a place picked from the
 * autocomplete list, through the Places web services, as PlacesAutoCompleteAdapter finds place
 * names.
 */
public class PlacesService {

	private static final String LOG_TAG = "WifiFinder_PlacesService";
	private static final String PLACES_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
	private static final String PLACES_DETAILS_URL = "https://maps.googleapis.com/maps/api/place/details/json";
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
		try {
			JSONArray results = new JSONObject(read(PLACES_SEARCH_URL + "?location=" + latitude + ","
					+ longitude + "&radius=" + RADIUS + "&types=" + URLEncoder.encode(types, "utf8")
					+ "&key=" + mApiKey)).getJSONArray("results");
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
		}
		return places;
	}

	/**
	 * The position {latitude, longitude} of the place with this autocomplete reference, through
	 * the Places details web service; null when the place can't be found.
	 */
	public String[] findLocation(String reference) {
		try {
			JSONObject location = new JSONObject(read(PLACES_DETAILS_URL + "?reference="
					+ URLEncoder.encode(reference, "utf8") + "&key=" + mApiKey)).getJSONObject("result")
					.getJSONObject("geometry").getJSONObject("location");
			return new String[] { location.getString("lat"), location.getString("lng") };
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}
		return null;
	}

	private static String read(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			StringBuilder json = new StringBuilder();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			char[] buff = new char[1024];
			int read;
			while ((read = in.read(buff)) != -1) {
				json.append(buff, 0, read);
			}
			return json.toString();
		} finally {
			conn.disconnect();
		}
	}
}
