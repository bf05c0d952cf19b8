/*
 * Delivers a crash report to a crash server over HTTP. A GET first probes the given link, and only
 * when it answers 200 is a UTF-8 form POST sent with the mailing list, version, message body and
 * the report object. If the link is not the internal URL constant and the external attempt does
 * not end with a 2xx POST, the same report is sent once more to the internal URL, and that result
 * is returned instead. Failures are logged, and their time is stored in the error-report config as
 * the last unsuccessful try.
 */
package com.bratenor.infra.ers;

import android.util.Log;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**^ errors sender */
public class ErrorsSender { 

  /** server URL */
  private final static String WEFI_INTERNAL_MAIL_URL = "http://203.0.113.22/ctlClient/index.php"; //internal site
  
  /** local object logger */
  private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ErrorsReport);
   /** sends a crash mail to a mailing list using the WeFi crash server */
  public boolean sendCrashMail(String serverLink, String mailingList, String wefiVer, String msgBody, IErrorReport rep) {
    boolean res = false;
    BufferedReader br = null;
    DefaultHttpClient httpclient = null;
    // Set for an external link and cleared only after an external POST succeeds, so a non-200
    // probe, a thrown exception or a non-2xx POST leaves it set and triggers the internal resend.
    boolean sendInernal = false;
     
    try {
    	//send the internal test site only if the original link is not to the internal one
    	if(!serverLink.equals(WEFI_INTERNAL_MAIL_URL)) {
    		sendInernal = true;
    	}
    	
        LOG.i("sendCrashMail about to send to: serverLink=", serverLink, ", t=", mailingList, ", s=", wefiVer);
       
        httpclient = new DefaultHttpClient(); 

        HttpGet httpget = new HttpGet(serverLink); 
         
        HttpResponse response = httpclient.execute(httpget); 
        // Get hold of the response entity 
        int statusCode = response.getStatusLine().getStatusCode();
        // A non-200 probe is only logged and leaves res false, so the POST is skipped.
        if (statusCode != HttpStatus.SC_OK) {
              LOG.w("ErrorsSender: statusCode=" + statusCode);
        } else {
        	HttpEntity entity = response.getEntity(); 
             
            // If the response does not enclose an entity, there is no need 
            // to worry about connection release 
            if (entity != null) {
              // Reading the probe body to its end frees the connection, so the POST that follows
              // can run on the same client.
              entity.consumeContent();
            } //if

            HttpPost httpPost = new HttpPost(serverLink); 
             
            List<NameValuePair> nvps = new ArrayList <NameValuePair>(); 
            // The form holds a fixed id plus the recipient list, version, body and the report
            // under key a, all URL-encoded as UTF-8 when set on the request.
            nvps.add(new BasicNameValuePair("id", "102")); 
            nvps.add(new BasicNameValuePair("t", mailingList));
            nvps.add(new BasicNameValuePair("s", wefiVer));
            nvps.add(new BasicNameValuePair("m", msgBody)); 
            nvps.add(new ErrorReportNameValuePair("a", rep)); 
             
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8)); 
            LOG.v("m=", msgBody); 
            response = httpclient.execute(httpPost); 
            LOG.i("sendCrashMail post done");
            int postStatusCode = response.getStatusLine().getStatusCode();
            // Any reply outside 200 to 299 becomes an exception so that the catch block records
            // the failed try. For example, 500 throws and 204 passes.
            if (postStatusCode < 200 || postStatusCode >= 300) {
              throw new IOException("ErrorsSender: post statusCode=" + postStatusCode);
            } //if
            entity = response.getEntity(); 
            //if we connected to external url, set sendInternal to false, as we got a successful response
            if(!serverLink.equals(WEFI_INTERNAL_MAIL_URL)) {
        		sendInernal = false;
        	}

            // The reply body is only logged, line by line, and does not affect the result.
            if (entity != null) {
              LOG.i("response.getStatusLine: " + response.getStatusLine());

              InputStream content = entity.getContent();
              InputStreamReader isr = new InputStreamReader(content); 
              br = new BufferedReader(isr);
              String ln;
              while((ln = br.readLine()) != null) {
                  LOG.i("ErrorsSender: " , ln);
              } //while
              content.close();
            } else {
              LOG.i("ErrorsSender: response is null");
            } //if
            
            res = true;
        } //if
      }
      catch(Exception e) {
        // A null config just skips the timestamp, and the exception is still logged below.
        IErrorReportsConfig errCfg = ErrorReportsMngr.getErrorConfig();
        if (errCfg != null) {
          errCfg.setLastUnSeccessfullCrashTry(WeFiTimeType.currentTimeMillis());
        } //if
        LOG.w(Log.getStackTraceString(e));
      }
      finally {
        if (br != null) {
            try {
              br.close();
            } catch (IOException e) {
              ErrorReportsMngr.developerForcedError(e, "ErrorsSender.sendCrashMail: br not close, leak");
            } //try-catch
        } //if
        if (httpclient != null) {
          // Shutting down the connection manager closes the connections of this per-call client on
          // every path.
          httpclient.getConnectionManager().shutdown();
        } //if
    } //try-catch-finally
        
    //send internaly
    if(sendInernal) {
    	// The resend passes the internal URL itself, so its own flag stays false and the recursion
    	// stops after one level. Its outcome replaces res, so a failed external send followed by a
    	// successful internal one returns true.
    	res = sendCrashMail(WEFI_INTERNAL_MAIL_URL, mailingList, wefiVer, msgBody, rep);
    }
    
    return res;
  } //sendCrashMail
     
} //ErrorsSender
