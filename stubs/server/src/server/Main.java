// Stand-in for the app's backend: a small working replacement on the JDK's HTTP server, bound to 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Main {
    private static Api api;
    private static Path home;
    /** While set, each request is dropped unanswered, as on a lost network. */
    public static volatile boolean down;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String h = System.getProperty("server.home");
        home = Path.of(h != null ? h : Files.exists(Path.of("stubs/server/data.json")) ? "stubs/server" : ".");
        String base = "http://127.0.0.1:" + port + "/";
        api = new Api(base, Files.readString(home.resolve("data.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Main::handle);
        server.start();
        System.out.println("server listening on " + base);
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = null;
            String type = "application/octet-stream";
            if ("GET".equals(ex.getRequestMethod()) && path.matches("/(img|files)/[\\w.-]+")) {
                Path p = home.resolve(path.substring(1));
                if (Files.isRegularFile(p)) file = Files.readAllBytes(p);
                if (path.endsWith(".png")) type = "image/png";
                if (path.endsWith(".apk")) type = "application/vnd.android.package-archive";
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
                Api.Upload u = api.uploads.get(path.substring(9));
                if (u != null) {
                    file = u.data;
                    type = u.type;
                }
            } else {
                String route = path.startsWith("/ws/") ? path.substring(4)
                        : path.startsWith("/plugins/") ? "plugins/" + path.substring(9)
                        : path.equals("/init.asmx/initinfo") ? "init" : null;
                if (route != null && api.routes.containsKey(route)) {
                    Api.Req r = read(ex);
                    Map<String, Object> reply = new LinkedHashMap<>();
                    Object infor;
                    try {
                        infor = api.routes.get(route).run(r);
                        reply.put("success", true);
                        reply.put("msg", r.msg);
                        reply.put("error_code", 0);
                    } catch (Api.Fail f) {
                        infor = null; // a refusal has no payload, which array and page results both read as none
                        reply.put("success", false);
                        reply.put("msg", f.getMessage());
                        reply.put("error_code", f.code);
                    }
                    reply.put("infor", infor);
                    System.out.println(ex.getRequestMethod() + " " + path + " " + r.params.keySet() + " -> "
                            + reply.get("success") + " " + reply.get("msg"));
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, type, file);
        } catch (Exception e) {
            System.out.println("error on " + ex.getRequestURI() + ": " + e);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", false);
            reply.put("msg", "服务器处理失败");
            reply.put("error_code", 1);
            reply.put("infor", null);
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Api.Req read(HttpExchange ex) throws IOException {
        Api.Req r = new Api.Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.params);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            into.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, b, start);
            if (next < 0) break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            Map<String, String> h = new HashMap<>();
            for (String line : headers.split("\r\n")) {
                for (String part : line.split(";")) {
                    int e = part.indexOf('=');
                    if (e > 0) h.put(part.substring(0, e).trim().toLowerCase(), part.substring(e + 1).trim().replace("\"", ""));
                }
                if (line.toLowerCase().startsWith("content-type:")) h.put("type", line.substring(13).trim());
            }
            String name = h.getOrDefault("name", "");
            if (h.containsKey("filename")) {
                r.files.put(name, new Api.Upload(h.get("filename"), h.getOrDefault("type", "application/octet-stream"), data));
            } else {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
