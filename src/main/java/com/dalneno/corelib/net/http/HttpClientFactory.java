/*
 * Derives each request's OkHttp client from one shared base client, so all of them share its
 * connection pool and dispatcher while taking their own connect and read timeouts in milliseconds.
 */
package com.dalneno.corelib.net.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Builds the OkHttp client for one request. */
public class HttpClientFactory {
    private static final OkHttpClient base = new OkHttpClient();

    public static OkHttpClient create(boolean https, Object config, int connectTimeout, int readTimeout) {
        return base.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
