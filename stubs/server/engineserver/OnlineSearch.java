package engineserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in of the engine's find-Wi-Fi web server (test code): the online search (id=105) and
 * count (id=106) over the places the server holds, answered in the client's JSON.
 */
public class OnlineSearch
{
	static final int SEARCH = 1, COUNT = 2;
	static final int EMPTY = 1, ILLEGAL = 2, SUCCESS = 5;
	static final int HARD_RESULT_LIMIT = 300;
	static final int ORDER_PROXIMITY = 0;

	private final Places mPlaces;

	public OnlineSearch(Places places)
	{
		mPlaces = places;
	}

	/** @param id 105 (search) or 106 (count); @param json the request's search */
	public String Answer(int id, String json)
	{
		int reqType = (id == 106) ? COUNT : SEARCH;
		JsonObject res = new JsonObject();
		res.addProperty("reqType", reqType);
		JsonObject search;
		try
		{
			search = JsonParser.parseString(json).getAsJsonObject();
		}
		catch (RuntimeException e)
		{
			search = null;
		}
		if (search == null || (id != 105 && id != 106) || Int(search, "version", 0) != 1)
		{
			res.addProperty("resType", ILLEGAL);
			return res.toString();
		}
		List<Places.Place> found = Find(search);
		res.addProperty("resType", found.isEmpty() ? EMPTY : SUCCESS);
		if (reqType == COUNT)
			res.addProperty("findWifiCount", found.size());
		else
		{
			Double lat = Num(search, "latitude"), lon = Num(search, "longitude");
			JsonArray list = new JsonArray();
			for (Places.Place p : found)
				list.add(ToJson(p, lat, lon));
			res.add("search", list);
		}
		return res.toString();
	}

	private List<Places.Place> Find(JsonObject s)
	{
		final Double lat = Num(s, "latitude"), lon = Num(s, "longitude"), radius = Num(s, "searchRadius");
		List<String> ssids = null;
		if (s.has("ssidList"))
		{
			ssids = new ArrayList<String>();
			for (JsonElement e : s.getAsJsonArray("ssidList"))
				ssids.add(e.getAsString());
		}
		List<Places.Place> found = new ArrayList<Places.Place>();
		for (Places.Place p : mPlaces.All())
		{
			if (lat != null && lon != null && radius != null && p.DistanceTo(lat, lon) > radius)
				continue;
			if (!Matches(s, "country", p.country) || !Matches(s, "state", p.state) || !Matches(s, "city", p.city)
					|| !Matches(s, "street", p.street) || !Matches(s, "zipCode", p.zipCode))
				continue;
			if (Bool(s, "categoryRelevant") && Int(s, "category", -1) != p.category)
				continue;
			if (Bool(s, "locationTypeRelevant") && Int(s, "locationType", -1) != p.locType)
				continue;
			if (!Bool(s, "includeEnc") && p.enc != 0)
				continue;
			if (!Bool(s, "includeCaptive") && p.captive)
				continue;
			if (ssids != null && !ssids.contains(p.ssid))
				continue;
			Double from = Num(s, "fromGmtTime"), to = Num(s, "toGmtTime");
			if ((from != null && p.created < from) || (to != null && p.created > to))
				continue;
			found.add(p);
		}
		if (lat != null && lon != null && Int(s, "orderBy", ORDER_PROXIMITY) == ORDER_PROXIMITY)
			found.sort(Comparator.comparingDouble(p -> p.DistanceTo(lat, lon)));
		int max = Int(s, "maxResults", HARD_RESULT_LIMIT);
		if (max <= 0 || max > HARD_RESULT_LIMIT)
			max = HARD_RESULT_LIMIT;
		return found.size() > max ? found.subList(0, max) : found;
	}

	private static JsonObject ToJson(Places.Place p, Double lat, Double lon)
	{
		JsonObject o = new JsonObject();
		o.addProperty("ssid", p.ssid);
		o.addProperty("latitude", p.lat);
		o.addProperty("longitude", p.lon);
		o.addProperty("captive", p.captive);
		o.addProperty("country", p.country);
		o.addProperty("state", p.state);
		o.addProperty("city", p.city);
		o.addProperty("street", p.street);
		o.addProperty("zipCode", p.zipCode);
		o.addProperty("apName", p.name);
		o.addProperty("encType", p.enc);
		o.addProperty("category", p.category);
		o.addProperty("locationType", p.locType);
		if (lat != null && lon != null)
			o.addProperty("distance", p.DistanceTo(lat, lon));
		o.addProperty("gmtCreateTime", p.created);
		return o;
	}

	private static boolean Matches(JsonObject s, String key, String value)
	{
		if (!s.has(key) || s.get(key).getAsString().isEmpty())
			return true;
		return s.get(key).getAsString().equalsIgnoreCase(value);
	}

	private static Double Num(JsonObject s, String key)
	{
		return s.has(key) ? s.get(key).getAsDouble() : null;
	}

	private static int Int(JsonObject s, String key, int def)
	{
		return s.has(key) ? s.get(key).getAsInt() : def;
	}

	private static boolean Bool(JsonObject s, String key)
	{
		return s.has(key) && s.get(key).getAsBoolean();
	}
}
