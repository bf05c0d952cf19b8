package com.gallania.wififinder.model;

import java.util.HashMap;

/**
 * Holds the parts of an outgoing HTTP request: URL, body, headers, content type, method and a
 * parameter string. Each field is set and read through its own getter and setter, with no checks;
 * every field except the headers map starts null until it is set.
 */
public class RequestObject 
{
    private String mUrl;
    private String mRequestBody;
    /**
     * Starts as an empty map. getHeaders returns this map itself, so callers can add headers to it
     * directly; setHeaders replaces it with the caller's map.
     */
    private HashMap<String,String> mHeaders= new HashMap<String, String>();
    private String mContentType = null;
    private String mRequestMethod = null;
    private String mRequestParameter = null;

    
    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }
    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }
    
    public String getContentType() {
        return mContentType;
    }
    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }
    public String getRequestMethod() {
        return mRequestMethod;
    }
    public void setRequestMethod(String requestMethod) {
        this.mRequestMethod = requestMethod;
    }
    public String getRequestParameter() {
        return mRequestParameter;
    }
    public void setRequestParameter(String requestParameter) {
        this.mRequestParameter = requestParameter;
    }
    public String getRequestBody() {
        return mRequestBody;
    }
    public void setRequestBody(String requestBody) {
        this.mRequestBody = requestBody;
    }
    public String getUrl() {
        return mUrl;
    }
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
