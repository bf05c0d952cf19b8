/*
 * Looks up venues near a latitude/longitude pair through the Foursquare venue search API and turns
 * the JSON reply into Venue objects. getVenuesFromFoursquare builds the request URI, stores it in
 * m_uri, runs a blocking HTTP GET and hands the body to parseVenuesJsonArray, which checks the
 * meta block with checkIfError and builds each Venue through parseVenue and getParam. m_uri is
 * shared state: the search must set it before parsing so that an API error can be reported with
 * its address. withoutQuery strips the query before that address is logged or reported.
 */
package com.bratenor.infra.foursquare;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.Venue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareQuery {
	private static final String KEY = "YOUR_FOURSQUARE_CLIENT_ID";
	private static final String SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
	private static final LoggerWrapper LOG =  LoggerWrapper.getLogger(LogSection.FOURSQUARE);

	/**
	 * 30 * 1000 = 30000 ms; the same value bounds the wait for a pooled connection, the connect,
	 * and each socket read.
	 */
	private static final int TIMEOUT = 30*1000;
	
	/**
	 * Last request URI, written by getVenuesFromFoursquare and read while parsing to report API
	 * errors, so concurrent searches on one instance would share it.
	 */
	private URI m_uri;
	private int m_timeout = TIMEOUT;
	
	/**
	 * Returns null when the text is not JSON or lacks meta, response or response.venues; if a
	 * later item is not an object, the JSONException is caught after the list exists and the
	 * venues built so far are returned.
	 */
	private ArrayList<Venue> parseVenuesJsonArray(String jsonData) {
		ArrayList<Venue> venues = null;
		JSONObject jsnObj;
		try {
			jsnObj = new JSONObject(jsonData);
			
			JSONObject metaObject = jsnObj.getJSONObject("meta");
			checkIfError(metaObject, m_uri);
			
			JSONObject reponseObject = jsnObj.getJSONObject("response");		
			JSONArray itemsArray = reponseObject.getJSONArray("venues");
			int numOfRes = itemsArray.length();
			venues = new ArrayList<Venue>(numOfRes);
			
			for (int i=0; i<numOfRes; i++){
				JSONObject item = itemsArray.getJSONObject(i);
				Venue venue = parseVenue(item);
				venues.add(venue);
			}					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return venues;
	}
	
	/**
	 * Returns true only when errorType is present and not JSON null and both errorType and
	 * errorDetail were read and reported; a missing errorDetail throws inside the try, is logged,
	 * and gives false.
	 */
	private boolean checkIfError(JSONObject jsonObject, URI uri) {
		boolean ans = false;
		if (jsonObject != null) {
			if (!jsonObject.isNull("errorType")) {
				try {
					String errorType = jsonObject.getString("errorType");
					String errorDetail = jsonObject.getString("errorDetail");
				
					ErrorReportsMngr.errorReport(new Exception("FoursquareQuery API received error"), "uri: ",
							withoutQuery(uri), ", errorType: ", errorType, ", errorDetail: ", errorDetail);
					ans = true;
				} catch (Throwable t) {
					LOG.e("FoursquareQuery.checkIfError: ", t);
				}
			
			}
		}
		return ans;
	}
	
	// Drops the query part, which carries the client credentials
	private static String withoutQuery(URI uri) {
		// A null URI yields null rather than an exception.
		if (uri == null) {
			return null;
		}
		return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
	}
	
	/**
	 * Always returns a Venue: a missing location, categories, id, name or verified key stops
	 * filling at that point, and the partly filled venue is still logged and returned.
	 */
	private Venue parseVenue(JSONObject item) {
		Venue venue = new Venue();
		
		try {
			JSONObject locationObj = item.getJSONObject("location");
			JSONArray categoryArr = item.getJSONArray("categories");		
			
			venue.setJsnItem(item.toString());
			
			venue.setId(item.getString("id"));
			venue.setName(item.getString("name"));
			venue.setVerified(item.getString("verified"));
			
			// Location fields go through getParam, so absent ones become empty strings instead of
			// aborting the venue.
			String address = getParam(locationObj, "address");
			String city = getParam(locationObj, "city");
			String distance = getParam(locationObj, "distance");
			String lat = getParam(locationObj, "lat");
			String lng = getParam(locationObj, "lng");
			String postalCode = getParam(locationObj, "postalCode");
			String state = getParam(locationObj, "state");
			venue.setLocation(address, city, state, postalCode, lat, lng, distance);
			
			// Categories are added in array order; an element that is not an object ends the loop
			// through the catch, keeping the categories already added.
			for(int j=0; j<categoryArr.length(); j++){
				JSONObject category = categoryArr.getJSONObject(j);
				
				String id = getParam(category, "id");
				String name = getParam(category, "name");
				String icon = getParam(category, "icon");
				String primary = getParam(category, "primary");
				venue.addCategory(id, name, icon, primary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LOG.i(venue.toString());
		LOG.i("\r\n");
		
		return venue;
	}
	
	/**
	 * Yields an empty string when the key is absent or JSON null, and also when getString throws,
	 * so callers never get null from here.
	 */
	private String getParam(JSONObject obj, String name) {
		String retVal = "";
		if (!obj.isNull(name)) {
			try {
				retVal = obj.getString(name);
			} catch (JSONException e) {
				
			}
		}
		
		return retVal;
	}
								
	/**
	 * Returns null when the URI cannot be built, the status is not 200, the body is absent, an I/O
	 * or protocol error occurs, or the JSON cannot be parsed.
	 */
	public List<Venue> getVenuesFromFoursquare(String lat, String lng) {
		List<Venue> venues = null;
		
		LOG.i("Get venues: Lat=", lat, " Long=", lng);
		
		try {
			// lat and lng are concatenated unencoded, so a value containing a space makes the URI
			// invalid and the method returns null.
			m_uri = new URI("https://api.foursquare.com/v2/venues/search?"
					+ "client_id=" + KEY
					+ "&client_secret=" + SECRET
					+ "&v=" + "20131117"
					+ "&ll=" +	lat + "," + lng);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		
		LOG.d("Foursquare query url: ", withoutQuery(m_uri));
		
		HttpGet httpGet = new HttpGet(m_uri);
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, m_timeout);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setConnectionTimeout(params, m_timeout);
		HttpConnectionParams.setSoTimeout(params, m_timeout);
		// Redirects are not followed, so a 3xx reply takes the non-200 path and the result stays
		// null.
		HttpClientParams.setRedirecting(params, false);

		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		BufferedReader br = null;
		try{
			HttpResponse response = httpClient.execute(httpGet);

			int httpRet = response.getStatusLine().getStatusCode();

			if (httpRet == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					DataInputStream din = new DataInputStream(
							httpEntity.getContent());
					br = new BufferedReader(new InputStreamReader(din));

					// Only the first line of the body is read, so the whole JSON document must
					// arrive on one line; a multi-line reply would be cut short and fail to parse.
					String jsonData = br.readLine();
				
					LOG.d("foursquare response: ", jsonData);
					venues = parseVenuesJsonArray(jsonData);
				}
			}
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the entity stream beneath it; a failed close is
			// reported as a possible leak.
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
					ErrorReportsMngr.developerForcedError(ex, "FoursquareQuery.getVenuesFromFoursquare: br not close, leak");
				}
			}
		}

		return venues;
	}
}
