/*
 * Serves the rsmas2 routes by recording each request in requests, picking the route whose prefix
 * is the longest match for the path, and answering with that handler's text; paths under /files/
 * are sent as raw downloads instead, with no route involved.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Stands in for the app's server (rsmas2), which cannot be had: answers from the data files of a
 * folder on loopback; text answers have {base} replaced by base(). A route is one line in start().
 */
public class BackendServer {
    /** One route: answers the text (JSON or HTML) for a request. */
    public interface Handler {
        String handle(BackendServer s, Request r) throws IOException;
    }

    /** A request as it was received. */
    public static class Request {
        public final String method, path, query, body;
        /** The body's bytes as sent (a picture, for an upload). */
        public final byte[] raw;

        Request(String method, String path, String query, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        /** Query and form parameters, decoded. */
        public Map<String, String> params() {
            Map<String, String> m = new LinkedHashMap<>();
            decode(query, m);
            if (!body.startsWith("{")) decode(body, m);
            return m;
        }

        public String param(String name) {
            return params().get(name);
        }

        private static void decode(String s, Map<String, String> m) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final File dataDir;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir);
        s.route("/rsmas2/index", (b, r) -> b.text("index.json"));
        s.route("/rsmas2/config", (b, r) -> b.exists("configs/" + r.param("vduuid") + ".json")
                ? b.text("configs/" + r.param("vduuid") + ".json") : fail("配置不存在"));
        s.route("/rsmas2/login", new LoginHandler());
        // Logout always answers success here, whatever the request carries.
        s.route("/rsmas2/mdm/loginout", (b, r) -> OK);
        s.route("/rsmas2/log", BackendServer::log);
        s.route("/rsmas2/data/", new DataHandler());
        s.route("/rsmas2/group", new GroupHandler());
        s.route("/rsmas2/contacts", new ContactsHandler());
        s.route("/rsmas2/password", new PasswordHandler());
        s.route("/rsmas2/upload", BackendServer::upload);
        s.route("/rsmas2/wxpay", (b, r) -> b.exists("orders/" + r.param("orderId") + ".json")
                ? "{\"success\":\"true\",\"params\":" + b.text("orders/" + r.param("orderId") + ".json") + "}" : fail("订单不存在"));
        s.route("/pages/", (b, r) -> b.text("pages/" + r.path.substring(7)));
        s.http.start();
        return s;
    }

    public static final String OK = "{\"success\":\"true\"}";

    public static String fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "false");
        o.addProperty("msg", msg);
        return o.toString();
    }

    /** Keeps the uploaded picture as files/uploads/N.ext (N counts the uploads, ext from the picture's bytes). */
    static String upload(BackendServer b, Request r) throws IOException {
        if (r.raw.length == 0) return fail("没有图片");
        File dir = b.file("files/uploads");
        dir.mkdirs();
        String type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(r.raw));
        // With two files already in files/uploads and PNG bytes, the upload is saved as
        // uploads/3.png; bytes of an unknown type get .bin.
        String name = "uploads/" + (dir.list().length + 1) + "." + (type == null ? "bin" : type.substring(type.indexOf('/') + 1));
        Files.write(b.file("files/" + name).toPath(), r.raw);
        return "{\"success\":\"true\",\"msg\":\"上传成功\",\"url\":\"" + b.base() + "/files/" + name + "\"}";
    }

    /** Appends what was sent (the JSON body, otherwise the parameters) to log.json. */
    static String log(BackendServer b, Request r) throws IOException {
        JsonArray log = b.exists("log.json") ? b.json("log.json").getAsJsonArray() : new JsonArray();
        log.add(r.body.startsWith("{") ? JsonParser.parseString(r.body) : new com.google.gson.Gson().toJsonTree(r.params()));
        b.save("log.json", log);
        return OK;
    }

    /** Adds a route: requests whose path starts with prefix go to h (the longest prefix wins). */
    public void route(String prefix, Handler h) {
        routes.put(prefix, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public File file(String name) {
        return new File(dataDir, name);
    }

    public boolean exists(String name) {
        return file(name).isFile();
    }

    /** A data file's text with {base} replaced. */
    public String text(String name) throws IOException {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8).replace("{base}", base());
    }

    public JsonElement json(String name) throws IOException {
        return JsonParser.parseString(text(name));
    }

    /** Writes a data file back, with base() turned into {base} again. */
    public void save(String name, JsonElement e) throws IOException {
        String s = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(e).replace(base(), "{base}");
        Files.write(file(name).toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request r = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
        requests.add(r);
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        String key = null;
        for (String p : routes.keySet()) {
            if (path.startsWith(p) && (key == null || p.length() > key.length())) key = p;
        }
        try {
            if (path.startsWith("/files/")) {
                File f = file(path.substring(1));
                out = Files.readAllBytes(f.toPath());
                type = URLConnection.guessContentTypeFromName(f.getName());
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
                if (type == null) type = "application/octet-stream";
            } else if (key != null) {
                String s = routes.get(key).handle(this, r);
                // Any answer not starting with { or [ is sent as HTML, which is how the pages
                // route serves its files.
                if (!s.startsWith("{") && !s.startsWith("[")) type = "text/html; charset=UTF-8";
                out = s.getBytes(StandardCharsets.UTF_8);
            } else {
                throw new java.io.FileNotFoundException(path);
            }
        } catch (IOException | RuntimeException e) {
            // A missing data file (IOException) gives 404 and any other handler failure gives 500,
            // both with a fail() JSON body.
            code = e instanceof IOException ? 404 : 500;
            out = fail(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** A temporary copy of a data folder, so that POSTs leave the given one as it is. */
    public static File copyOf(File dir) throws IOException {
        Path to = Files.createTempDirectory("backend");
        try (Stream<Path> all = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Files.copy(p, to.resolve(dir.toPath().relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("backend on " + s.base());
    }
}
