package engineserver;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wefi.cl.WifiSession;

/**
 * Stand-in of the engine's server (test code), on loopback: the Hessian conversation
 * (POST /remoting/HessianService), the find-Wi-Fi files (GET /pids/FW_pid.bin) and the online
 * search (POST /ctlClient/). Started by tests, or on its own through main.
 */
public class EngineServer
{
	public static final String HESSIAN_PATH = "/remoting/HessianService";
	public static final String PIDS_PATH = "/pids/";
	public static final String FIND_WIFI_PATH = "/ctlClient/";
	public static final String DEFAULT_PLACES = "stubs/server/engineserver/places.csv";
	/** The port that the engine's settings name (assets/WeANDSFConfig.txt). */
	public static final int DEFAULT_PORT = 18470;
	private static final Pattern FW_FILE = Pattern.compile("FW_(-?\\d+)\\.bin");

	private final HttpServer mHttp;
	private final Places mPlaces;
	private final EngineMessages mMessages;
	private final HessianSkeleton mSkeleton;
	private final SerializerFactory mSerializers = new SerializerFactory(EngineServer.class.getClassLoader());
	private final OnlineSearch mOnline;
	private final File mFilesDir;

	/**
	 * @param port 0 for any free port
	 * @param apps the packages whose devices may register; empty to accept any
	 */
	public EngineServer(int port, File placesFile, Set<String> apps) throws IOException
	{
		mPlaces = new Places(placesFile);
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mMessages = new EngineMessages(mPlaces, BaseUrl(), apps);
		mSkeleton = new HessianSkeleton(mMessages, EngineService.class);
		mOnline = new OnlineSearch(mPlaces);
		mFilesDir = Files.createTempDirectory("engineserver").toFile();
		mHttp.createContext(HESSIAN_PATH, this::Hessian);
		mHttp.createContext(PIDS_PATH, this::FindWifiFile);
		mHttp.createContext(FIND_WIFI_PATH, this::FindWifiOnline);
	}

	public void Start()
	{
		mHttp.start();
	}

	public void Stop()
	{
		mHttp.stop(0);
	}

	public int Port()
	{
		return mHttp.getAddress().getPort();
	}

	/** The Hessian requests answered so far, by class name, in order. */
	public List<String> Requests()
	{
		return mMessages.Requests();
	}

	/** The Wi-Fi sessions that the behavior reports brought, in order. */
	public List<WifiSession> WifiSessions()
	{
		return mMessages.WifiSessions();
	}

	/** http://127.0.0.1:port */
	public String BaseUrl()
	{
		return "http://" + mHttp.getAddress().getAddress().getHostAddress() + ":" + Port();
	}

	private void Hessian(HttpExchange ex) throws IOException
	{
		try (InputStream in = ex.getRequestBody())
		{
			if (!"POST".equals(ex.getRequestMethod()))
			{
				Send(ex, 405, "text/plain", new byte[0]);
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			mSkeleton.invoke(in, out, mSerializers);
			Send(ex, 200, "x-application/hessian", out.toByteArray());
		}
		catch (Exception e)
		{
			Send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void FindWifiFile(HttpExchange ex) throws IOException
	{
		String name = ex.getRequestURI().getPath().substring(PIDS_PATH.length());
		Matcher m = FW_FILE.matcher(name);
		if (!"GET".equals(ex.getRequestMethod()) || !m.matches())
		{
			Send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		try
		{
			File file = mPlaces.BuildFindWifiFile(Integer.parseInt(m.group(1)), mFilesDir);
			byte[] body = Files.readAllBytes(file.toPath());
			file.delete();
			Send(ex, 200, "application/octet-stream", body);
		}
		catch (Exception e)
		{
			Send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Form body: id=105 (search) or 106 (count) and json=the search. */
	private void FindWifiOnline(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		try (InputStream in = ex.getRequestBody())
		{
			for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		int id;
		try
		{
			id = Integer.parseInt(form.get("id"));
		}
		catch (NumberFormatException e)
		{
			id = 0;
		}
		String json = form.containsKey("json") ? form.get("json") : "";
		Send(ex, 200, "application/json", mOnline.Answer(id, json).getBytes(StandardCharsets.UTF_8));
	}

	private static void Send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Arguments: [port [places file [accepted packages, comma-separated]]]. */
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File places = new File(args.length > 1 ? args[1] : DEFAULT_PLACES);
		Set<String> apps = new HashSet<String>();
		if (args.length > 2)
			apps.addAll(Arrays.asList(args[2].split(",")));
		EngineServer server = new EngineServer(port, places, apps);
		server.Start();
		System.out.println("Engine server stand-in on " + server.BaseUrl() + " (Hessian " + HESSIAN_PATH
				+ ", files " + PIDS_PATH + ", online search " + FIND_WIFI_PATH + "); Ctrl-C stops it");
	}
}
