/*
 * Holds a response's status, headers, body and result code, alongside the request's url, tag and
 * extra fields.
 */
package com.dalneno.foregroundpaper.mainbundle.network.request;

import java.util.Map;

/** The outcome of HttpRequestHelper.executeRequest. */
public class HttpResponse {
    public String url;
    public Object tag;
    public Object extra;
    public Map<String, String> headers;
    public int statusCode;
    public String body;
    public int resultCode;
}
