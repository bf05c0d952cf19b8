package com.renrivan.sar.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.renrivan.sar.SARConstants;

/**
 * Singleton that downloads files over HTTP. 
 */
public class SARHttpController {
  
  private static final String TAG = SARHttpController.class.getSimpleName();
  
  private static SARHttpController sSARHttpController;
  
  private SARHttpController() {
    
  }
  
  public static synchronized SARHttpController getInstance() {
    if(null == sSARHttpController) {
      sSARHttpController = new SARHttpController();
    }
    
    return sSARHttpController;
  }
  
  /**
   * Only REQUEST_CONFIG_FILE is handled; any other id returns without calling the listener.
   */
  public void sendRequest(int requestId, HttpListener listener, String httpURL) {
    try {
      if (requestId == SARConstants.REQUEST_CONFIG_FILE) {
        HttpGet httpGet = new HttpGet(httpURL);
        HttpParams httpParams = new BasicHttpParams();
        HttpClient client = new DefaultHttpClient();
        // This sets only the connection timeout. No socket read timeout is set, so a stalled read
        // can block for a long time.
        HttpConnectionParams.setConnectionTimeout(httpParams,
            SARConstants.CONNECTION_TIMEOUT);
        httpGet.setParams(httpParams);
        HttpResponse response = null;
        response = client.execute(httpGet);
        if ((response != null)
            && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
          HttpEntity entity = response.getEntity();
          // With a null entity or a null listener, nothing is reported back at all.
          if (entity != null && listener != null) {
            long size = entity.getContentLength();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The body is read to the end of the stream whether or not its length is known (-1).
            if (size != 0) {
              InputStream is = entity.getContent();
              byte buffer[] = new byte[2048];
              int k;
              while ((k = is.read(buffer)) != -1) {
                bos.write(buffer, 0, k);
              }
              is.close();
            }
            // The body is fully buffered in memory before it is handed to the listener.
            listener.processResponse(HttpListener.STATUS_SUCCESS,bos.toByteArray());
            bos.close();
          }
        } else {
          // The failure paths call the listener without a null check, unlike the success path.
          listener.processResponse(HttpListener.STATUS_FAIL,null);
        }

      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      // The listener is called with STATUS_FAIL even when the request was never sent.
      listener.processResponse(HttpListener.STATUS_FAIL,null);
    } catch (IOException e) {
      e.printStackTrace();
      listener.processResponse(HttpListener.STATUS_FAIL,null);
    }

  }

}
