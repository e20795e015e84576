/*
 * Builds and runs server calls. A Builder collects the URL, the form parameters, the session and
 * the method, and build() freezes it into a Call. Each execute method runs fetch(), which sends
 * the request through HttpRequestHelper, checks the JSON envelope and returns it for its "data"
 * member to be read. execute() returns plain Gson output for the chosen type and throws on
 * failure. executeList and executeResult wrap the outcome in a DataResult whose status code is set
 * to 0 only on success and otherwise carries the error message. Every call blocks until the answer
 * arrives.
 */
package com.dalneno.http;

import android.content.Context;
import android.net.Uri;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.network.request.HttpRequest;
import com.dalneno.foregroundpaper.mainbundle.network.request.HttpRequestHelper;
import com.dalneno.foregroundpaper.mainbundle.network.request.HttpResponse;
import com.dalneno.foregroundpaper.session.UserSession;
import com.dalneno.http.exception.ProtocolException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import felinkad.data.DataResult;

/** Server calls over HttpRequestHelper. */
public class HttpClient {
    private static final Gson gson = new Gson();

    public static Builder with(Context context) {
        return new Builder();
    }

    public static Builder url(String url) {
        return new Builder().url(url);
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new HashMap<>();
        /**
         * The session is read when the Builder is created, so a later sign-in does not change it
         * unless session() is called.
         */
        private String session = UserSession.getSessionId();
        private String method = "GET";

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder session(String session) {
            this.session = session;
            return this;
        }

        /**
         * Values are stored through String.valueOf, so null becomes "null" and a repeated name
         * replaces the earlier value. The HashMap keeps no parameter order.
         */
        public Builder param(String name, Object value) {
            params.put(name, String.valueOf(value));
            return this;
        }

        public Builder post() {
            method = "POST";
            return this;
        }

        public Call build() {
            return new Call(this);
        }
    }

    public static class Call {
        private final Builder builder;
        /**
         * Without parse(), execute() returns the "data" member as a plain JsonElement.
         */
        private Type type = JsonElement.class;

        Call(Builder builder) {
            this.builder = builder;
        }

        public Call parse(Type type) {
            this.type = type;
            return this;
        }

        public Object execute() throws ProtocolException {
            // A missing "data" member makes Gson return null rather than throw.
            return gson.fromJson(fetch().get("data"), type);
        }

        public <T> DataResult<T> executeList(Class<T> itemClass) {
            DataResult<T> result = new DataResult<>();
            try {
                // Example: data {"items":[...],"hasMore":true,"totalCount":42} fills the items,
                // sets hasMore and totalCount 42, and leaves date and nextCursor untouched. Only
                // ProtocolException is caught here; unchecked Gson errors leave the method.
                JsonObject data = fetch().getAsJsonObject("data");
                List<T> items = gson.fromJson(data.get("items"),
                        TypeToken.getParameterized(List.class, itemClass).getType());
                if (items != null) {
                    result.items.addAll(items);
                }
                result.setHasMore(data.has("hasMore") && data.get("hasMore").getAsBoolean());
                if (data.has("totalCount")) {
                    result.getPageInfo().totalCount = data.get("totalCount").getAsInt();
                }
                if (data.has("date")) {
                    result.date = data.get("date").getAsString();
                }
                if (data.has("nextCursor")) {
                    result.getPageInfo().nextCursor = data.get("nextCursor").getAsString();
                }
                result.getStatus().setCode(0);
            } catch (ProtocolException e) {
                // On failure the message goes into the status and the code is not set to 0.
                result.getStatus().setMessage(e.getMessage());
            }
            return result;
        }

        public <T> DataResult<T> executeResult(Type dataType) {
            DataResult<T> result = new DataResult<>();
            try {
                result.data = gson.fromJson(fetch().get("data"), dataType);
                result.getStatus().setCode(0);
            } catch (ProtocolException e) {
                result.getStatus().setMessage(e.getMessage());
            }
            return result;
        }

        private JsonObject fetch() throws ProtocolException {
            HttpRequest request = new HttpRequest();
            request.method = builder.method;
            request.headers = new HashMap<>();
            // The Session header is always sent, and it is empty when no session is known.
            request.headers.put("Session", builder.session == null ? "" : builder.session);
            Uri.Builder uri = Uri.parse(ApiPaths.resolve(builder.url)).buildUpon();
            // POST sends the parameters as a form-encoded body, with Uri.Builder doing the
            // percent-encoding. With no parameters the encoded query is null, so the body becomes
            // empty.
            if ("POST".equals(builder.method)) {
                request.headers.put("Content-Type", "application/x-www-form-urlencoded");
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> p : builder.params.entrySet()) {
                    form.appendQueryParameter(p.getKey(), p.getValue());
                }
                String query = form.build().getEncodedQuery();
                request.body = query == null ? "" : query;
            } else {
                // Other methods put the parameters on the URL query instead.
                for (Map.Entry<String, String> p : builder.params.entrySet()) {
                    uri.appendQueryParameter(p.getKey(), p.getValue());
                }
            }
            request.url = uri.build().toString();
            HttpResponse response = HttpRequestHelper.executeRequest(request, null);
            // A transport failure or a missing body becomes a ProtocolException that carries the
            // HTTP status code.
            if (response.resultCode != 0 || response.body == null) {
                throw new ProtocolException("request failed: " + response.statusCode);
            }
            JsonObject answer;
            try {
                answer = new JsonParser().parse(response.body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ProtocolException("bad answer");
            }
            // A missing code counts as -1, so only an explicit code 0 passes. Example: {"code":3}
            // without msg throws "error 3".
            int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
            if (code != 0) {
                throw new ProtocolException(answer.has("msg") ? answer.get("msg").getAsString() : "error " + code);
            }
            return answer;
        }
    }
}
