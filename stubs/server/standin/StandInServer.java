/*
 * Stand-in for the company's server, for tests and the start command: one small program on the JDK's
 * com.sun.net.httpserver and gson, listening on 127.0.0.1. Its state lives in memory, seeded from
 * stubs/server/seed.json; each path the app calls has a handler (one class per area) that reads the
 * request's query, form or multipart fields and answers JSON computed from that state.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class StandInServer {

    /** A handler's answer: an object written as JSON, or raw bytes (a download), or null for 404. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request's fields (query, form and multipart text parts) and uploaded files. */
    public static class Request {
        public final String path;
        /** The address the request came to ("http://host:port"), for answers that name a whole address. */
        public String base = "";
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StandInServer(State state) {
        this.state = state;
        SignIn.register(this);
        Profile.register(this);
        FormsTwo.register(this);
        Downloads.register(this);
        FormsOne.register(this);
        Bulletins.register(this);
        Contacts.register(this);
        Approvals.register(this);
        Mail.register(this);
        route("/common/oa/upload.do", request -> {
            StringBuilder ids = new StringBuilder();
            for (Upload upload : request.files.values()) {
                ids.append(ids.length() == 0 ? "" : ",").append(state.upload(upload.fileName, upload.data));
            }
            return SignIn.status(request.files.isEmpty() ? 0 : 1, "fileIds", ids.toString());
        });
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static StandInServer start(int port, File seed) throws IOException {
        StandInServer server = new StandInServer(State.load(seed));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        String type = "application/json;charset=UTF-8";
        try {
            Request request = parse(exchange);
            Route route = routes.get(request.path);
            Object answer = route != null ? route.handle(request) : state.files.get(request.path);
            if (answer == null) {
                code = 404;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "application/octet-stream";
                body = (byte[]) answer;
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "{\"status\":2}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A download is sent compressed to a client that accepts gzip, as a web server's compression does.
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (code == 200 && type.equals("application/octet-stream") && accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        // The raw request target: a path starting "//" would otherwise be read as a host name.
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
        Request request = new Request(decode(path));
        request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        readForm(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            readMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), request);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), request.fields);
        }
        return request;
    }

    private static void readForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                String fileName = new String(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                request.files.put(name, new Upload(fileName, data));
            } else {
                request.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }
}
