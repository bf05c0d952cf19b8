package engineserver;

import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.WfFindWifiFileCreator;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfTileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the engine's server (test code): the Wi-Fi places it holds, read from a data file
 * (see places.csv beside this file), and the find-Wi-Fi files (FW_pid.bin) it builds from them.
 */
public class Places
{
	/** Zoom level of the tiles that name the find-Wi-Fi files, as the client's search grid. */
	public static final int ZOOM_LEVEL = 9;

	public static class Place
	{
		String ssid;
		int enc;
		int category;
		boolean captive;
		String name;
		double lat;
		double lon;
		int locType;
		String country;
		String state;
		String city;
		String street;
		String zipCode;
		long created;

		int Pid()
		{
			return WfTileUtils.CalculatePid(lat, lon, ZOOM_LEVEL);
		}

		double DistanceTo(double aLat, double aLon)
		{
			return WfTileUtils.CalcDistanceBetweenTwoPoints(aLat, aLon, lat, lon);
		}
	}

	private final List<Place> mPlaces = new ArrayList<Place>();
	private final long mVersion;

	/** Lines: ssid,enc,category,captive,name,lat,lon,loctype,country,state,city,street,zipcode,created; '#' starts a comment. */
	public Places(File dataFile) throws IOException
	{
		mVersion = dataFile.lastModified();
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",", -1);
			if (f.length != 14)
				throw new IOException("Bad place line in " + dataFile + ": " + line);
			Place p = new Place();
			p.ssid = f[0];
			p.enc = Integer.parseInt(f[1]);
			p.category = Integer.parseInt(f[2]);
			p.captive = "1".equals(f[3]);
			p.name = Blank(f[4]);
			p.lat = Double.parseDouble(f[5]);
			p.lon = Double.parseDouble(f[6]);
			p.locType = Integer.parseInt(f[7]);
			p.country = f[8];
			p.state = Blank(f[9]);
			p.city = f[10];
			p.street = Blank(f[11]);
			p.zipCode = Blank(f[12]);
			p.created = Long.parseLong(f[13]);
			mPlaces.add(p);
		}
	}

	private static String Blank(String s)
	{
		return s.isEmpty() ? null : s;
	}

	public List<Place> All()
	{
		return mPlaces;
	}

	/** Time of the data: a file built from it is up to date when it is no older. */
	public long Version()
	{
		return mVersion;
	}

	public List<Place> InTile(int pid)
	{
		List<Place> found = new ArrayList<Place>();
		for (Place p : mPlaces)
			if (p.Pid() == pid)
				found.add(p);
		return found;
	}

	/** The first place with this network name, nearest to the given point when one is given. */
	public Place BySsid(String ssid, Double lat, Double lon)
	{
		Place best = null;
		for (Place p : mPlaces)
		{
			if (!p.ssid.equals(ssid))
				continue;
			if (best == null || (lat != null && p.DistanceTo(lat, lon) < best.DistanceTo(lat, lon)))
				best = p;
		}
		return best;
	}

	/** Builds FW_pid.bin, in the format that the client's offline search reads, into dir. */
	public File BuildFindWifiFile(int pid, File dir) throws Exception
	{
		File file = new File(dir, "FW_" + pid + ".bin");
		WfFindWifiFileCreator creator = WfFindWifiFileCreator.Create(pid, file.getPath());
		creator.OpenAndClean();
		try
		{
			for (Place p : InTile(pid))
			{
				WfVenueRecord venue = WfVenueRecord.Create(p.name, p.lat, p.lon, p.country, p.state, p.city,
						p.street, p.zipCode, TLocationType.FromIntToEnum(p.locType));
				creator.AddRecord(WfWifiPlaceRecord.Create(p.ssid, TEncMode.FromIntToEnum(p.enc),
						TCategory.FromIntToEnum(p.category), p.captive, venue, p.created));
			}
		}
		finally
		{
			creator.Close();
		}
		return file;
	}
}
