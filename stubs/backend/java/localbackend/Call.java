package localbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the local backend. */
public class Call {
    final String method;
    final String path;
    final String session;
    private final Map<String, String> params = new HashMap<>();
    private final Store store;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath().substring(1);
        session = exchange.getRequestHeaders().getFirst("Session");
        parseForm(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            parseForm(read(exchange.getRequestBody()));
        }
    }

    String param(String name) {
        return params.get(name);
    }

    String param(String name, String fallback) {
        return params.getOrDefault(name, fallback);
    }

    List<Long> ids(String name) {
        List<Long> ids = new ArrayList<>();
        for (String id : param(name, "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    long longParam(String name, long fallback) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return Long.parseLong(value.trim());
    }

    Store.User user() {
        Long uid = store.sessions.get(session);
        return uid == null ? null : store.users.get(uid);
    }

    Store.User requireUser() {
        Store.User user = user();
        if (user == null) {
            throw new LocalBackend.ApiError(401, "not signed in");
        }
        return user;
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
