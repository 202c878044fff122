// Local stand-in for the publisher's app-list and device-registration server,
// used by the tests and the start (the app reaches it as apps.example / registry.example via /etc/hosts).
// Data: apps.json beside it, one app object per line, each with a "tag" field; icons under icons/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AppListServer {

    public static HttpServer start(int port, File dataDir, File registrations) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, dataDir, registrations);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "app-list-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it:
        // start it from a daemon thread so a test JVM can exit without calling stop().
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    private static void handle(HttpExchange ex, File dataDir, File registrations) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        if (method.equals("GET") && path.equals("/android_app/all/app.php")) {
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            Pattern tag = Pattern.compile("\"tag\"\\s*:\\s*\"" + Pattern.quote(q.getOrDefault("tag", "")) + "\"");
            Pattern pid = Pattern.compile("\"package_name\"\\s*:\\s*\"" + Pattern.quote(q.getOrDefault("pid", "")) + "\"");
            String data = Files.readAllLines(new File(dataDir, "apps.json").toPath(), StandardCharsets.UTF_8).stream()
                    .map(String::trim)
                    .filter(l -> l.startsWith("{") && tag.matcher(l).find() && !pid.matcher(l).find())
                    .map(l -> l.replaceAll(",$", "").replaceFirst("\"tag\"\\s*:\\s*\"[^\"]*\"\\s*,\\s*", ""))
                    .collect(Collectors.joining(","));
            send(ex, 200, "application/json", ("{\"status\":\"200\",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.matches("/icons/[A-Za-z0-9_.-]+\\.png")) {
            File icon = new File(new File(dataDir, "icons"), path.substring("/icons/".length()));
            if (icon.isFile()) send(ex, 200, "image/png", Files.readAllBytes(icon.toPath()));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals("/GCM/customegcmusers1.php")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String appname = parseForm(body).getOrDefault("appname", "");
            File parent = registrations.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            synchronized (AppListServer.class) {
                Files.writeString(registrations.toPath(), appname + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server");
        File registrations = new File(args.length > 2 ? args[2] : "target/registrations.txt");
        start(port, dataDir, registrations);
        System.out.println("app-list stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join(); // executor threads are daemons: keep the JVM alive here
    }
}
