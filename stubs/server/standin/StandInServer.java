// The stand-in server: the app's servers cannot be had here, so this small HTTP server on loopback serves every
// endpoint the app calls, from its data file stubs/server/data.json and the images in stubs/server/files/.
// Each area's endpoints are in this folder's *Api classes. Tests and the start command start it in-process.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** One endpoint: answers the body of the reply. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** A request as the endpoints read it: query, form or multipart fields, and the uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        public double doubleParam(String name) {
            return Double.parseDouble(params.get(name).trim());
        }
    }

    public static final File DIR = new File("stubs/server");

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The data file, as loaded; endpoints that store things add to it. */
    public final JsonObject data;
    /** Every request received, newest last. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public StandInServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        HomeApi.register(this);
        HelpApi.register(this);
        NotificationApi.register(this);
        NewsApi.register(this);
        PoliceApi.register(this);
        WeatherApi.register(this);
        DanaDesaApi.register(this);
    }

    /** Starts a server on a free port and points the app's server setting at it. */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = new StandInServer(0);
        server.http.start();
        System.setProperty("server", server.base());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address of a path on this server, e.g. of an image in files/. */
    public String url(String path) {
        return base() + path;
    }

    /** The newest request whose path ends so, or null. */
    public Request last(String pathEnd) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.endsWith(pathEnd)) return received.get(i);
            }
        }
        return null;
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** The page (from 1) of the items, or null when past the last one. */
    public static JsonArray page(JsonArray items, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out.size() == 0 ? null : out;
    }

    /** Copies of the items whose field equals the value. */
    public static JsonArray where(JsonArray items, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    /** Copies of the items (with "lat" and "long" fields), nearest first, each with its "distance" in km. */
    public static JsonArray nearest(JsonArray items, final double lat, final double lon) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            double km = km(lat, lon, copy.get("lat").getAsDouble(), copy.get("long").getAsDouble());
            copy.addProperty("distance", Math.round(km * 100) / 100.0);
            sorted.add(copy);
        }
        sorted.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** {"success": true, "content": items}, or {"success": false} when items is null or empty. */
    public static String success(JsonArray items) {
        JsonObject out = new JsonObject();
        out.addProperty("success", items != null && items.size() > 0);
        if (items != null && items.size() > 0) {
            out.add("content", items);
        }
        return out.toString();
    }

    /** {"response": ok, "message": message}. */
    public static String response(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("response", ok);
        out.addProperty("message", message);
        return out.toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange.getRequestMethod(), path);
            parseQuery(exchange.getRequestURI().getRawQuery(), request);
            parseBody(exchange, request);
            received.add(request);
            Handler handler = routes.get(path);
            File file = new File(new File(DIR, "files"), path.replaceFirst("^/files/", ""));
            if (handler != null) {
                reply = handler.handle(request).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/files/") && file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
                type = path.endsWith(".html") ? "text/html; charset=utf-8"
                        : path.endsWith(".xml") ? "text/xml; charset=utf-8" : "image/png";
            } else {
                status = 404;
                reply = ("No endpoint " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parseQuery(String raw, Request request) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseBody(HttpExchange exchange, Request request) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), request);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    request.fileNames.put(name, fileName);
                } else {
                    request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
