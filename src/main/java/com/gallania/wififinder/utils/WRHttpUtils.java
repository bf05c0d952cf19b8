/*
 * Provides static networking helpers that check whether a URL is reached without being redirected
 * to another host, post JSON to a server, build an HTTP client whose HTTPS sockets come from its
 * own TLS context, and convert cookies to and from a JSON array string. The request and check
 * methods report outcomes as kHttpErr codes instead of throwing. A WRException maps to the code it
 * carries, and other failures map to connection or internal errors. checkURLReachable can pass the
 * fetched body to isValidTWCSuccessPage. The cookie encoder and decoder use the same keys, so
 * their output and input round-trip.
 */
package com.gallania.wififinder.utils;

import android.util.Log;

import com.gallania.wififinder.controllers.TApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP helper methods.
 * 
 */
public class WRHttpUtils {

	// error codes
	public static final int kHttpErr_NoErr = 0;
	/**
	 * Negative codes mark failures: -1 covers redirects, failed content checks and unexpected
	 * exceptions, -2 I/O failures in postHttpJSON, and -3 a non-200 reply.
	 */
	public static final int kHttpErr_InternalErr = -1;
	public static final int kHttpErr_ConnectionErr = -2;
	public static final int kHttpErr_HTTPResponseErr = -3;

	// default network timeout parameters
	private static final int kHTTPConnectionTimeout = 20000;
	/**
	 * Both values are milliseconds and only postHttpJSON applies them: 20 seconds to connect, and
	 * 5 seconds of silence allowed while reading.
	 */
	private static final int kHTTPSocketTimeout = 5000;

	/**
	 * A default version of checkURLReachable
	 * 
	 * @param checkURL
	 */
	public static int checkURLReachable(String checkURL) {
		// Redirect detection only; the body decides nothing here, though debug builds still read
		// and log it.
		return checkURLReachable(checkURL, false);
	}

	/**
	 * Lowercases the body before searching, so the match ignores case: a line "User-Agent: *"
	 * becomes "user-agent: *" and yields kHttpErr_NoErr. A body with neither marker, or a null
	 * buffer that throws inside the try, yields kHttpErr_InternalErr.
	 */
	public static int isValidTWCSuccessPage(StringBuffer inBuffer) {
		int retValue = kHttpErr_InternalErr;

		try {
			String buffStr = inBuffer.toString().toLowerCase();

			// content must contain "user-agent:" or "disallow:"
			if (buffStr.indexOf("user-agent:") >= 0) {
				retValue = kHttpErr_NoErr;
			} else if (buffStr.indexOf("disallow:") >= 0) {
				retValue = kHttpErr_NoErr;
			}
		} catch (Exception e) {
			retValue = kHttpErr_InternalErr;
		}

		return retValue;
	}

	/**
	 * check http redirect when using wi-fi network
	 * 
	 */
	public static int checkURLReachable(String checkURL, boolean twcContentCheck) {
		// Stays success unless a host change, a failed content check or an exception replaces it.
		int retValue = kHttpErr_NoErr;
		HttpURLConnection urlConnection = null;

		Log.v("WifiFinder_", "checkURLReachable() called");
		try {
			if (!checkURL.startsWith("http://"))
				checkURL = "http://" + checkURL;

			URL url = new URL(checkURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection
					.setRequestProperty("User-Agent", "TWCWiFi_client");
			// getInputStream performs the request and follows redirects, so afterwards
			// urlConnection.getURL() holds the final location used in the host comparison below.
			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			try {
				// The status code is only logged; an error reading it is swallowed and does not
				// change the result.
				int resultCode = urlConnection.getResponseCode();
				Log.v("WifiFinder_",
						"Redirect check response code: " + resultCode);

			} catch (Exception e) {
				// null
			}
			BufferedReader br = null;
			StringBuffer outBuffer = new StringBuffer();
			// The body is read into outBuffer in debug builds or when a content check is
			// requested. Otherwise outBuffer stays empty.
			if (TApplication.IS_DEBUG() || twcContentCheck) {
				try {
					Log.v("WifiFinder_",
							"======= Begin redirect check response ==========");
					br = new BufferedReader(new InputStreamReader(in));
					String line;
					final String NL = System.getProperty("line.separator");

					// Each line is stored with the platform separator appended, the last one
					// included; a read error keeps whatever was appended so far.
					while ((line = br.readLine()) != null) {
						outBuffer.append(line + NL);
						if (TApplication.IS_DEBUG())
							Log.v("WifiFinder_", line);
					}
					Log.v("WifiFinder_",
							"======= Begin redirect check response ==========");
				} catch (Exception e) {
					// ignore errors
				}
			}

			in.close();

			String origHost = url.getHost();
			String connHost = urlConnection.getURL().getHost();
			Log.d("WifiFinder_", String.format(
					"check reachable - origHost: %s, connHost: %s", origHost,
					connHost));

			// Checking "a.com" but ending at "b.com" throws WRException with kHttpErr_InternalErr,
			// which the catch below turns into the return value; a redirect that stays on the same
			// host passes.
			if (!url.getHost().equals(urlConnection.getURL().getHost()))
				throw new WRException(kHttpErr_InternalErr); // redirection found

			// When requested, the body alone decides success, so a body that was empty or could
			// not be read fails the check.
			if (twcContentCheck) {
				retValue = isValidTWCSuccessPage(outBuffer);
			}

		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
		} catch (Exception e) {
			retValue = kHttpErr_InternalErr;
		} finally {
			// If URL parsing failed, urlConnection is still null, and the empty catch absorbs the
			// exception from calling disconnect on it.
			try {
				urlConnection.disconnect();
			} catch (Exception e) {
			}
		}

		return retValue;
	}

	/**
	 * HTTP post a JSON string to server.
	 * 
	 * @param url
	 *            the url
	 * @param jsonStr
	 *            the json string
	 * @param responseBuffer
	 *            the response buffer
	 * @return the int
	 */
	public static int postHttpJSON(final String url, final String jsonStr,
			StringBuffer responseBuffer) {
		// Stays null if the request fails before a body is opened; the empty catch in the finally
		// block covers that case.
		BufferedReader in = null;

		int retValue = kHttpErr_NoErr;

		try {
			// A new client per call, so pooled connections and the cookie store are not reused
			// across posts.
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					kHTTPConnectionTimeout); // Timeout Limit
			HttpConnectionParams.setSoTimeout(client.getParams(),
					kHTTPSocketTimeout);

			request.setHeader("Content-Type", "application/json; charset=utf-8");

			// The JSON text is encoded as UTF-8 to match the charset declared in the header.
			HttpEntity entity = new StringEntity(jsonStr, "UTF-8");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);

			// Any status other than 200, other 2xx codes included, becomes
			// kHttpErr_HTTPResponseErr without reading the body.
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.e("WifiFinder_",
						String.format(
								"WRHttp request Err Status code: %d",
								response.getStatusLine().getStatusCode()));

				throw new WRException(kHttpErr_HTTPResponseErr);
			}
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			// Appends to the caller's buffer, so existing content is kept, and a failure midway
			// leaves a partial body in it.
			StringBuffer sb = responseBuffer;
			String line = "";
			String NL = System.getProperty("line.separator");

			while ((line = in.readLine()) != null)
				sb.append(line + NL);

			in.close();

		} catch (WRException wrerr) {
			retValue = wrerr.getErr();
		} catch (IOException e) {
			// Timeouts and other I/O failures during the request or the read map to
			// kHttpErr_ConnectionErr.
			retValue = kHttpErr_ConnectionErr;
		} catch (Exception e) {
			retValue = kHttpErr_InternalErr;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}

		return retValue;
	}

	/**
	 * Builds a pooled, thread-safe client using HTTP/1.1 and UTF-8. It sends http over plain
	 * sockets on port 80 and https through MySSLSocketFactory on port 443, with browser-compatible
	 * hostname checks. If any step throws, a plain default client is returned instead.
	 */
	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client;

		try {

			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty key store, which is only handed to the superclass
			// constructor; sockets come from the subclass's own context.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			client = new DefaultHttpClient();
		}

		return client;
	}

	/**
	 * Overrides socket creation so that all TLS sockets come from sslContext. That context's only
	 * trust manager prints each certificate chain to standard output and then delegates the
	 * decision to the platform default trust manager.
	 */
	public static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Created when the instance is constructed, before the constructor body runs; getInstance
		 * can throw NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// certificates are validated by the platform's default trust manager
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the system's default trusted certificates.
			tmf.init((KeyStore) null);
			X509TrustManager found = null;
			// Takes the first X509TrustManager offered; if none exists, construction fails with
			// KeyStoreException.
			for (TrustManager candidate : tmf.getTrustManagers()) {
				if (candidate instanceof X509TrustManager) {
					found = (X509TrustManager) candidate;
					break;
				}
			}
			if (found == null)
				throw new KeyStoreException("No X509TrustManager available");
			final X509TrustManager defaultTrustManager = found;

			TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] certs,
						String authType) throws CertificateException {
					for (int j = 0; j < certs.length; j++) {
						System.out
								.println("Client certificate information:");
						System.out.println("  authType: " + authType);
						System.out.println("  Subject DN: "
								+ certs[j].getSubjectDN());
						System.out.println("  Issuer DN: "
								+ certs[j].getIssuerDN());
						System.out.println("  Serial number: "
								+ certs[j].getSerialNumber());

						System.out.println("");
					}
					// Printing comes first, so a chain is logged even when the delegate rejects it
					// by throwing CertificateException.
					defaultTrustManager.checkClientTrusted(certs, authType);
				}

				public void checkServerTrusted(X509Certificate[] certs,
						String authType) throws CertificateException {
					for (int j = 0; j < certs.length; j++) {
						System.out
								.println("Server certificate information:");
						System.out.println("  authType: " + authType);
						System.out.println("  Subject DN: "
								+ certs[j].getSubjectDN());
						System.out.println("  Issuer DN: "
								+ certs[j].getIssuerDN());
						System.out.println("  Serial number: "
								+ certs[j].getSerialNumber());

						System.out.println("");
					}
					defaultTrustManager.checkServerTrusted(certs, authType);
				}

				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
			};

			// No key managers and default randomness: the context contributes only the wrapping
			// trust manager.
			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layered sockets, built over an existing socket, use the same context and therefore
			// the same trust checks.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Encodes the cookies to a JSON array string.
	 * 
	 * @param cookies
	 *            a list of cookies
	 * @return encoded string
	 */
	public static String encodeCookiesToString(List<Cookie> cookies) {
		// Any failure, including a null list, returns the empty string rather than a partial
		// array.
		String retStr = "";

		try {

			JSONArray rootObj = new JSONArray();

			for (int i = 0; i < cookies.size(); i++) {
				JSONObject cookieObj = new JSONObject();
				Cookie cookie = cookies.get(i);

				cookieObj.put("name", cookie.getName());
				cookieObj.put("value", cookie.getValue());

				// Each optional attribute has its own try, so one that fails is left out while the
				// rest of the cookie is still written.
				try {
					cookieObj.put("comment", cookie.getComment());
				} catch (Exception e) {
				}

				try {
					cookieObj.put("domain", cookie.getDomain());
				} catch (Exception e) {
				}

				try {
					cookieObj.put("path", cookie.getPath());
				} catch (Exception e) {
				}

				try {
					// Version is written as a number and is_secure as a boolean, matching the
					// getInt and getBoolean reads in decodeCookiesFromString.
					cookieObj.put("version", cookie.getVersion());
				} catch (Exception e) {
				}

				try {
					cookieObj.put("is_secure", cookie.isSecure());
				} catch (Exception e) {
				}

				rootObj.put(cookieObj);
			}

			retStr = rootObj.toString();

		} catch (Exception e) {
			retStr = "";
			Log.d("WifiFinder_",
					"Exception encoding cookies: " + e.getMessage());
		}

		return retStr;
	}

	/**
	 * @brief Decode the formated cookie string to BasicCookies.
	 * 
	 * @param cookieStr
	 *            the cookie string.
	 * @return the array of BasicCookies.
	 */
	public static List<Cookie> decodeCookiesFromString(String cookieStr) {
		// Returned even on failure, so bad input yields an empty list or the cookies decoded
		// before the error.
		List<Cookie> retList = new ArrayList<Cookie>();

		try {

			// Malformed JSON or a non-array string throws here and leaves the list empty.
			JSONArray rootObj = new JSONArray(cookieStr);

			int len = rootObj.length();

			for (int i = 0; i < len; i++) {
				JSONObject cookieObj = rootObj.getJSONObject(i);

				// Name and value are required: if either is missing, the outer catch ends
				// decoding, dropping this cookie and all later ones.
				String name = cookieObj.getString("name");
				String value = cookieObj.getString("value");
				BasicClientCookie clientCookie = new BasicClientCookie(name,
						value);

				// An absent optional key throws and is skipped, leaving that attribute at the
				// BasicClientCookie default.
				try {
					clientCookie.setComment(cookieObj.getString("comment"));
				} catch (Exception e) {
				}

				try {
					clientCookie.setDomain(cookieObj.getString("domain"));
				} catch (Exception e) {
				}

				try {
					clientCookie.setPath(cookieObj.getString("path"));
				} catch (Exception e) {
				}

				try {
					clientCookie.setVersion(cookieObj.getInt("version"));
				} catch (Exception e) {
				}

				try {
					clientCookie.setSecure(cookieObj.getBoolean("is_secure"));
				} catch (Exception e) {
				}

				retList.add(clientCookie);
			}

		} catch (Exception e) {
			Log.d("WifiFinder_",
					"Exception decoding cookies: " + e.getMessage());
		}

		return retList;

	}
}
