/*
 * Fills an AutoCompleteTextView with address suggestions from the Places autocomplete web service.
 * Typed text reaches the filter built in getFilter, whose performFiltering calls autocomplete on
 * the filter's worker thread. That call returns a one-entry map pairing the list of descriptions
 * with the parallel list of references. publishResults then installs both lists as the adapter's
 * data, or calls release and invalidates the view when nothing came back. The API key is read from
 * TDefaultsManager at construction and again in updateAPIKey.
 */
package com.gallania.wififinder.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.gallania.wififinder.DirectionActivity;
import com.gallania.wififinder.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String>
		implements Filterable {
	
	private static final String LOG_TAG = "WifiFinder_PlacesAutoCompleteAdapter";

	private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";

	/**
	 * Descriptions shown in the dropdown; index i matches index i of mRefList, because both are
	 * filled in the same loop in autocomplete.
	 */
	private ArrayList<String> mResultList;
	private ArrayList<String> mRefList;
	private Activity mActivity = null;
	private AutoCompleteTextView mAutoCompleteTextView = null;
	/**
	 * Used as is unless TDefaultsManager holds a google_places_api_key value, which is read in the
	 * constructor and in updateAPIKey.
	 */
	private String mPlacesAPIKey = "YOUR_GOOGLE_PLACES_API_KEY";
	
	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		// The cast requires the context to be an Activity; publishResults uses it to test for
		// DirectionActivity and to look up the search button.
		mActivity = (Activity)context;
		
		String apiKey = TDefaultsManager.getAppString("google_places_api_key",null);
		if (apiKey != null )
		{
		  mPlacesAPIKey = apiKey;
		}
	}

	/**
	 * Returns 0 before any results are published and after release, so the dropdown shows nothing
	 * while mResultList is null.
	 */
	public int getCount() {
		int count = 0;
		if(mResultList != null) {
			count = mResultList.size();
		}
		return count;
	}

	public String getItem(int position) {
		// mResultList is replaced when filter results are published and nulled by release, so
		// positions are only valid against the list last published.
		return mResultList.get(position);
	}
	/**
	 * Reads the same position in the parallel reference list, so it is only valid while mRefList
	 * matches the published descriptions.
	 */
	public String getReference(int position) {
		return mRefList.get(position);
	}

	/**
	 * publishResults detaches this view's editor action listener, so the view must be set here
	 * before any suggestions arrive.
	 */
	public void updateTextview(AutoCompleteTextView objap)
	{
		mAutoCompleteTextView  = objap;
	}
	
	public Filter getFilter() {
		Filter filter = new Filter() { 
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the Filter's worker thread, so the blocking HTTP call in autocomplete
				// stays off the UI thread; a null constraint, a failed request or an empty map
				// leaves count at 0.
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					// Retrieve the autocomplete results on background thread.
					Map<List<String>,List<String>> data = autocomplete(constraint.toString());
					if (data != null && !data.isEmpty()) {
						// The map holds a single entry keyed by the description list, so the first
						// key is the whole result; with zero predictions it is an empty list and
						// count stays 0.
						ArrayList<String> resultList = (ArrayList<String>) data.keySet().iterator().next();

						// Assign the data to the FilterResults
						filterResults.values = data;
						filterResults.count = resultList.size();
					}
					
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults resultsObj) {
				
				// Runs on the UI thread. When there are suggestions, the editor action listener is
				// removed, and outside DirectionActivity the search button's click listener is
				// removed too, if the button exists.
				if (resultsObj != null && resultsObj.count > 0) {
					Log.i(LOG_TAG, "online sugestions are populated");
					Map<List<String>,List<String>> data = (Map<List<String>,List<String>>) resultsObj.values;
					mResultList = (ArrayList<String>) data.keySet().iterator().next();
					// The lookup finds the reference list because the key is the very list object
					// just taken from keySet.
					mRefList = (ArrayList<String>) data.get(mResultList);
					if(mActivity instanceof DirectionActivity)
					{ 
						mAutoCompleteTextView.setOnEditorActionListener(null);
						notifyDataSetChanged();
					}
					else
					{
						View searchButton = mActivity.findViewById(R.id.button_search);
						if(searchButton !=null)
							searchButton.setOnClickListener(null);
						mAutoCompleteTextView.setOnEditorActionListener(null);
						notifyDataSetChanged();

					}
					
				} else {
					// Clearing both lists makes getCount return 0, and invalidating tells the view
					// that the old data is gone.
					release();
					notifyDataSetInvalidated();

				}
				
				
			}
		};

		return filter;
	}
	
	
	/**
	 * Returns a search result for the given input.
	 */
	private Map<List<String>,List<String>> autocomplete(String input) {
		Map<List<String>,List<String>> totalResponse = null;
		ArrayList<String> resultList = null;
		ArrayList<String> reflist = null;
		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
			// Limits predictions to geocode results in the US and appends the user's text
			// URL-encoded as UTF-8; for example, "main st" is sent as main+st.
			sb.append("?&type=geocode&components=country:us&key=" + mPlacesAPIKey); 
			sb.append("&input=" + URLEncoder.encode(input, "utf8"));
			
			// Logs only the base endpoint, leaving out the key and the input.
			Log.i(LOG_TAG, "Url ["+ PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "]" );
			
			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			// The whole response body is read in 1024-char chunks before any parsing.
			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			// A bad URL or any I/O failure returns null, which performFiltering treats as no
			// results; the finally block still disconnects.
			Log.e(LOG_TAG, "Error processing Places API URL", e);
			return null;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Places API", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			// A missing predictions array throws here, before the map exists, so the method
			// returns null.
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			totalResponse= new LinkedHashMap<List<String>,List<String>>(predsJsonArray.length());
			
			resultList = new ArrayList<String>(predsJsonArray.length());
			reflist = new ArrayList<String>(predsJsonArray.length());
			
			
			// Both lists grow in the same iteration, keeping them aligned. A missing description
			// or reference throws before the put, so an empty map is returned.
			for (int i = 0; i < predsJsonArray.length(); i++) {
				JSONObject data = predsJsonArray.getJSONObject(i);
				resultList.add(data.getString("description"));
				reflist.add(data.getString("reference"));
			}
			totalResponse.put(resultList, reflist);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}

		return totalResponse;
	}
	
	/**
	 * A call to this method will update the PlaceAPI key
	 */
	public void updateAPIKey()
	{
		
		// Rereads the stored key so that later requests use it; when no key is stored, the current
		// one stays.
		String apiKey = TDefaultsManager.getAppString("google_places_api_key",null);
		if (apiKey != null )
		{
		  mPlacesAPIKey = apiKey;
		}
		
	}
	/**
	 * This method will release all the reference of autocomplet adapter object
	 */
	public void release()
	{
		// Both lists become null, so getCount returns 0 until new results are published; getItem
		// and getReference must not be called in the meantime.
		mResultList=null;
		mRefList=null;
		
	}


}
