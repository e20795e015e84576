package localbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Stand-in for the app's server. */
public class LocalBackend {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static class ApiError extends RuntimeException {
        final int status;
        final int code;

        public ApiError(int code, String msg) {
            this(200, code, msg);
        }

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    final Store store = new Store();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private LocalBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        SearchRoutes.register(this);
        TopicRoutes.register(this);
        UserRoutes.register(this);
        CouponRoutes.register(this);
        ConfigRoutes.register(this);
        ProfileRoutes.register(this);
        VideoRoutes.register(this);
        WallpaperRoutes.register(this);
        DiyRoutes.register(this);
        VideoTabRoutes.register(this);
        ChargingRoutes.register(this);
        MusicRoutes.register(this);
        get("files/*", call -> {
            String name = call.path.substring("files/".length());
            if (store.files.containsKey(name)) {
                return store.files.get(name);
            }
            File file = new File("stubs/backend/files", name);
            if (call.path.contains("..") || !file.isFile()) {
                throw new ApiError(404, 404, "no such file: " + call.path);
            }
            return file;
        });
    }

    public static LocalBackend start(int port) throws IOException {
        LocalBackend backend = new LocalBackend(port);
        backend.server.start();
        return backend;
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setVip(long uid, String generalTerm, String superTerm) {
        synchronized (store) {
            store.vip.put(uid, new String[]{generalTerm == null ? "" : generalTerm, superTerm == null ? "" : superTerm});
        }
    }

    public void addVipOrder(long uid, String productName, double price) {
        synchronized (store) {
            store.addVipOrder(uid, productName, price);
        }
    }

    public void setPaidCover(long uid, long coverId) {
        synchronized (store) {
            store.wallpapers.own(uid, coverId);
        }
    }

    public List<String> reportReasons(String kind, String resId) {
        synchronized (store) {
            return store.reports.stream().filter(report -> report.kind.equals(kind) && report.resId.equals(resId))
                    .map(report -> report.reason).collect(Collectors.toList());
        }
    }

    /** The music of an uploaded video and where it starts, as "id@ms". */
    public String uploadedMusic(long videoId) {
        synchronized (store) {
            return store.videos.get(videoId).musicId + "@" + store.videos.get(videoId).musicStart;
        }
    }

    void get(String path, Function<Call, Object> route) {
        routes.put("GET " + path, route);
    }

    void post(String path, Function<Call, Object> route) {
        routes.put("POST " + path, route);
    }

    static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    static <T> List<T> filter(Collection<T> items, Predicate<T> keep) {
        return items.stream().filter(keep).collect(Collectors.toList());
    }

    /** The first item that matches, or a 404 answer naming what was asked for. */
    static <T> T find(Collection<T> items, Predicate<T> match, String what) {
        return found(items.stream().filter(match).findFirst().orElse(null), what);
    }

    static <T> T found(T item, String what) {
        if (item == null) {
            throw new ApiError(404, "no such " + what);
        }
        return item;
    }

    static Map<String, Object> list(List<?> items) {
        return map("items", items, "hasMore", false, "totalCount", items.size());
    }

    static <T> Map<String, Object> page(List<T> records, Call call, Function<T, Object> mapper) {
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("size", 20));
        int from = Math.min(records.size(), (page - 1) * size);
        int to = Math.min(records.size(), from + size);
        List<Object> items = records.subList(from, to).stream().map(mapper).collect(Collectors.toList());
        return map("items", items, "hasMore", to < records.size(), "totalCount", records.size());
    }

    static <T> Map<String, Object> page(List<T> records, Call call) {
        return page(records, call, record -> record);
    }

    String fileUrl(String name) {
        return name.isEmpty() ? name : getBaseUrl() + "files/" + name;
    }

    private static Map<String, Object> error(int code, String msg) {
        return map("code", code, "msg", msg, "data", null);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, store);
            Function<Call, Object> route = routes.get(call.method + " " + call.path);
            int slash = call.path.indexOf('/');
            if (route == null && slash > 0) {
                route = routes.get(call.method + " " + call.path.substring(0, slash) + "/*");
            }
            if (route == null) {
                throw new ApiError(404, 404, "no such path: " + call.path);
            }
            Object data;
            synchronized (store) {
                data = route.apply(call);
            }
            if (data instanceof File || data instanceof byte[]) {
                String type = URLConnection.guessContentTypeFromName(call.path);
                send(exchange, 200, type != null ? type : "application/octet-stream",
                        data instanceof File ? Files.readAllBytes(((File) data).toPath()) : (byte[]) data);
            } else {
                send(exchange, 200, map("code", 0, "msg", "ok", "data", data));
            }
        } catch (ApiError e) {
            send(exchange, e.status, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local backend at " + backend.getBaseUrl());
    }
}
