package com.dalneno.foregroundpaper.mainbundle.network.request;

import java.util.Map;

/**
 * The outcome of HttpRequestHelper.executeRequest. resultCode: 0 success status, 1 error status,
 * 2 no exchange.
 */
public class HttpResponse {
    public String url;
    public Object tag;
    public Object extra;
    public Map<String, String> headers;
    public int statusCode;
    public String body;
    public int resultCode;
}
