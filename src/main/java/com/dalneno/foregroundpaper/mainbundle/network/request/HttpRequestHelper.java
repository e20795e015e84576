/*
 * Builds an OkHttp request from an HttpRequest description, runs it synchronously on the calling
 * thread, and copies the status, headers and body into a new HttpResponse. executeRequest first
 * fills the response headers with the request's own headers. copyHeaders then writes the server's
 * headers over them, so a server header with the same name replaces the request value. The body
 * comes from the requestBody argument when it is a byte array, String or ByteString, and from
 * request.body otherwise. Its media type comes from the request's Content-Type header, or is plain
 * UTF-8 text when that header is absent.
 */
package com.dalneno.foregroundpaper.mainbundle.network.request;

import android.util.Log;

import com.dalneno.corelib.net.http.HttpClientFactory;
import com.dalneno.corelib.util.NumberFormatUtil;
import com.dalneno.corelib.util.StreamUtil;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;
import okio.ByteString;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求帮助类
 */
public class HttpRequestHelper {

    public static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * Text/plain in UTF-8, used when the request has no Content-Type header.
     */
    public static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain; charset=" + CHARSET_UTF_8);

    //执行请求
    public static HttpResponse executeRequest(HttpRequest request, Object requestBody) {
        // Returns null only for a null request. resultCode is 0 or 1 after an exchange, depending
        // on okResponse.isSuccessful(), and 2 when anything in the block throws.
        if (request == null)
            return null;

        // url, tag and extra are copied before the try block, so they are set even when the
        // exchange fails with resultCode 2.
        HttpResponse response = new HttpResponse();
        response.url = request.url;
        response.tag = request.tag;

        response.extra = request.extra;

        // Request headers are copied in first so that a failed call still reports them.
        if (response.headers == null)
            response.headers = new HashMap<>();
        if (request.headers != null) {
            for (Map.Entry header : request.headers.entrySet()) {
                ((Map) response.headers).put(header.getKey(), header.getValue());
            }
        }

        try {

            Request.Builder reqBuilder = new Request.Builder();
            // A null method throws here inside the try, so it ends as resultCode 2 rather than
            // escaping the method.
            String method = request.method.toUpperCase();
            MediaType mediaType = null;
            String contentType = request.headers != null ? request.headers.get("Content-Type") : null;
            if (contentType != null)
                mediaType = MediaType.parse(contentType);
            else {
                mediaType = MEDIA_TYPE_TEXT_PLAIN;
            }

            RequestBody formBody = null;
            // Any other type of requestBody is ignored and falls through to request.body below.
            if (requestBody != null) {
                if (requestBody instanceof byte[]) {
                    formBody = RequestBody.create(mediaType, (byte[]) requestBody);
                } else if (requestBody instanceof String) {
                    formBody = RequestBody.create(mediaType, (String) requestBody);
                } else if (requestBody instanceof ByteString) {
                    formBody = RequestBody.create(mediaType, (ByteString) requestBody);
                }
            }
            // A body is always built, using an empty string when there is no other content,
            // because OkHttp's method() rejects a null body for methods such as POST and PUT.
            if (formBody == null) {
                String requestStr = NumberFormatUtil.isEmpty(request.body) ? "" : request.body;
                formBody = RequestBody.create(mediaType, requestStr);
            }

            // For methods that may not carry a body, such as GET and HEAD, the body is dropped,
            // since OkHttp rejects a body for those methods.
            reqBuilder.method(method, HttpMethod.permitsRequestBody(method) ? formBody : null);

            reqBuilder.url(request.url);

            if (request.headers != null) {
                for (String key : request.headers.keySet()) {
                    reqBuilder.addHeader(key, request.headers.get(key));
                }
            }

            Request okRequest = reqBuilder.build();
            // A new client is created for each call. The boolean is true only when the url starts
            // with lowercase "https:", and request.timeout is passed for both timeout arguments.
            Response okResponse = HttpClientFactory.create(request.url.startsWith("https:"), null, request.timeout, request.timeout).newCall(okRequest).execute();

            response.statusCode = okResponse.code();
            copyHeaders(okResponse, response);

            // The whole response body is read into one String, and the body is closed right after
            // reading it.
            response.body = StreamUtil.readString(okResponse.body().byteStream());
            okResponse.body().close();

            // isSuccessful covers status codes 200 to 299. Other statuses still carry their code,
            // headers and body, with resultCode 1.
            if (okResponse.isSuccessful()) {
                response.resultCode = 0;
            } else {
                response.resultCode = 1;
            }
        } catch (Exception e) {
            Log.e("NetRequest", "从解析网站解析失败" + e.getMessage());
            response.resultCode = 2;
            e.printStackTrace();
        }

        return response;
    }
    /**
     * Walks the headers by index and puts each one into a map, so a repeated name such as two
     * Set-Cookie lines ends up holding only the last value. result.headers must already exist;
     * executeRequest makes sure of that before calling this.
     */
    public static void copyHeaders(Response response, HttpResponse result) {
        Headers headers = response.headers();

        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                result.headers.put(name, value);
            }
        }
    }

}
