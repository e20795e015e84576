/*
 * Request description with defaults of method GET and timeout 15000; headers and body stay null
 * unless set.
 */
package com.dalneno.foregroundpaper.mainbundle.network.request;

import java.util.Map;

/** One HTTP request for HttpRequestHelper.executeRequest. */
public class HttpRequest {
    public String url;
    public String method = "GET";
    public Map<String, String> headers;
    public String body;
    public Object tag;
    public Object extra;
    public int timeout = 15000;
}
