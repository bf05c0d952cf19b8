/*
 * Runs one HTTP GET on an AsyncTask background thread and reports the outcome to a callback.
 * doInBackground calls getHttp, which builds the request URI from the stored URL and parameters,
 * fetches the body into m_ResponseBuffer and returns a status code. onPostExecute then calls
 * onSuccess with that buffer when the code is zero and onFailure with the negative code otherwise.
 * getClient builds a new client, with its own connection manager, for each request.
 */
package com.gallania.wififinder.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WRHttpRequest extends AsyncTask<Object, Integer, Object>
{
	/**
	 * Milliseconds: up to 20 s to connect, then up to 5 s of silence while reading.
	 */
	private static final int HTTPConnectionTimeout = 20000;
	private static final int HTTPSocketTimeout = 5000;	
	
    /**
     * Status codes: zero is success, and the negative values are what onFailure receives.
     */
    public static final int kHttpErr_NoErr 			= 0;
    public static final int kHttpErr_InternalErr 	= -1;
    public static final int kHttpErr_ConnectionErr 	= -2;
    public static final int kHttpErr_HTTPResponseErr= -3;

	/**
	 * Invoked from onPostExecute, so on the thread AsyncTask uses for results, the UI thread.
	 */
	public interface HttpGetCallback 
	{
		public void onSuccess(StringBuffer responseData);
		public void onFailure(int errCode);
	}
	
	HttpGetCallback m_Callback = null;
	String			m_URL = "";
	List<NameValuePair> m_URLParams = null;
	/**
	 * When true, the parameters are joined as given instead of being run through URLEncodedUtils.
	 */
	boolean 		m_DontEncodeParams = false;
	StringBuffer	m_ResponseBuffer = null;
	
	
	public WRHttpRequest(HttpGetCallback cb, String url, List<NameValuePair> urlParams, boolean dontEncodeParams)
	{
		m_Callback = cb;
		m_URL = url;
		m_ResponseBuffer = null;
		m_URLParams = urlParams;
		m_DontEncodeParams = dontEncodeParams;
	}
	
    
	@Override
	protected Object doInBackground(Object... argObject) 
	{
    	int result = kHttpErr_NoErr;
    	
        Log.i("WifiFinder_", "places fetch task started");
        
		try 
		{   		

			m_ResponseBuffer = new StringBuffer();
			// Filled in the background and read in onPostExecute; AsyncTask runs the two in that
			// order.
			result = getHttp(m_URL, m_URLParams, m_ResponseBuffer);

	  }
	  catch (Exception ex)
		{
			// getHttp catches its own exceptions, so this covers anything thrown around it.
			result = kHttpErr_InternalErr;
			Log.e("WifiFinder_", "Exception fetching places feed: " + ex.getMessage());
		}
		
		// This Integer becomes the argument of onPostExecute, which unboxes it.
		return new Integer(result);
     }
	
	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		Log.d("WifiFinder_", "places fetch progress = " + progress[0]);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		int err = ((Integer)result).intValue();
			
		if (err == kHttpErr_NoErr)
		{
			m_Callback.onSuccess(m_ResponseBuffer);
		
		}
		else
		{
			m_Callback.onFailure(err);
		}
	}
	

	private int getHttp(String inURL, List<NameValuePair> inURLParams, StringBuffer inResponseBuffer) 
	{
	    	int result = kHttpErr_NoErr;

	    	BufferedReader reader = null;
	    
	    	try
	    	{
	    		URI inUri = new URI(inURL);	    		
	    		URI requestUri = null;
	    		
	    		String query = null; 
	    		
	    		if (m_DontEncodeParams)
	    		{
	    			// join the parameters with '&' without URL encoding them
	    			Iterator<NameValuePair> iter = inURLParams.iterator();
	    			StringBuffer buff = new StringBuffer();
	    			
	    			while (iter.hasNext())
	    			{
	    				// Relies on each pair's toString; pairs whose toString is name=value, such
	    				// as (a,1) and (b,2), give a=1&b=2.
	    				buff.append(iter.next());
	    				if (iter.hasNext())
	    					buff.append("&");
	    			}
	    			
	    			query = buff.toString();
	    		}
	    		else
	    		{
		    		query = URLEncodedUtils.format(inURLParams, null);
	    		}
	    		
	    		if (m_DontEncodeParams)
	    		{
	    			// Rebuilds the URI from the parts of inURL, so any query already in inURL is
	    			// replaced by the joined parameters.
	    			requestUri = new URI(inUri.getScheme(), inUri.getUserInfo(), inUri.getHost(), inUri.getPort(), inUri.getPath(), query, inUri.getFragment());
	    		}
	    		else
	    		{
	    			// The query is already percent-encoded, so it is appended as is.
	    			String rawUri = new URI(inUri.getScheme(), inUri.getUserInfo(), inUri.getHost(), inUri.getPort(), inUri.getPath(), null, null).toString() + "?" + query;
	    			// The raw fragment is appended unchanged, like the query, so escapes it
	    			// already holds are kept as they are. The "?" above is added even when the
	    			// query is empty, for example an empty parameter list.
	    			if (inUri.getRawFragment() != null)
	    				rawUri += "#" + inUri.getRawFragment();
	    			requestUri = new URI(rawUri);
	    		}
	    		
	    		DefaultHttpClient client = getClient();
	    		HttpGet      method = new HttpGet(requestUri);
	    		HttpResponse response;
	    		
	    		// Set on this request's own client, since getClient creates fresh parameters on
	    		// every call.
	    		HttpConnectionParams.setConnectionTimeout(client.getParams(),HTTPConnectionTimeout);
	    		HttpConnectionParams.setSoTimeout(client.getParams(), HTTPSocketTimeout);
	    		
	    		response = client.execute(method);	    		
	    		int responseCode = response.getStatusLine().getStatusCode();
	    		// Only 200 counts as success; any other code, including another 2xx such as 204,
	    		// becomes kHttpErr_HTTPResponseErr.
	    		if (responseCode == 200)
	    		{
	    			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	    			
                    String NL = System.getProperty("line.separator");
                    String line;
	    			
                    // readLine strips line terminators, so each line gets the platform separator
                    // added back, and the buffer ends with one even if the body did not.
                    while((line = reader.readLine()) != null)
                    {
                    	inResponseBuffer.append(line + NL);
                    }
                    
                    reader.close();
	    		}
	    		else 
	    		{
					Log.e("WifiFinder_", String.format("WRHttp request Err Status code: %d",response.getStatusLine().getStatusCode()));
					// Thrown so that the catch below turns it into its error code, -3.
					throw new WRException(kHttpErr_HTTPResponseErr);	    			
	    		}
	    		
	    	
            }
            catch (WRException exc)
            {
            	result = exc.getErr();
            }
            catch (IOException exc) 
            {  
            	// Timeouts and connection or read failures land here as -2. A malformed URL throws
            	// URISyntaxException, which is not an IOException and falls to the generic catch
            	// as -1.
            	result = kHttpErr_ConnectionErr;
            } 
	    	catch (Exception e) 
		    {
	    		result = kHttpErr_InternalErr;
		    }
	    	finally 
	    	{
	    		try 
	    		{
	    			// reader may be null if the request never reached a 200 response, or already
	    			// closed; any exception from closing is ignored.
	    			reader.close();
	    		} 
	    		catch (Exception e1) {}
	    	}			
	    		    	
	    	return result;
	    }	
		
	/**
	 * Configures HTTP/1.1, UTF-8 content charset and no Expect: 100-continue handshake, and
	 * registers plain http on port 80 and https on port 443 with the browser-compatible hostname
	 * verifier.
	 */
	public DefaultHttpClient getClient() 
	{
	    HttpParams params = new BasicHttpParams();
	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(params, "utf-8");
	    params.setBooleanParameter("http.protocol.expect-continue", false);
	    
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

	    SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
	    sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	    schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

	    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry); 
        return new DefaultHttpClient(cm, params);
	}		
		
}
