/*
 * Stand-in for the app's backend servers (API, mobile pages, resume centre, IM, WeChat OAuth, CDN),
 * which can't be had here. One JDK HTTP server on 127.0.0.1; each base URL of the app's ApiConfig is
 * a path prefix on it (see URLS). The areas register their routes in the constructor, one line each.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final Gson GSON = new Gson();
    public static final String API = "/api/", JLCR = "/jlcr/", M = "/m/", IM = "/im/", WX = "/wx/", CDN = "/cdn/", OLD = "/old/";
    /** System property read by ApiConfig (ht_net.*: by the ht_net URLSelector), and the prefix it points at. */
    public static final String[][] URLS = {{"taldatix.base_url", API}, {"taldatix.app_m_jlcr", JLCR},
            {"taldatix.app_m_url", M}, {"taldatix.msg_base_address", IM}, {"taldatix.wx_url", WX}, {"taldatix.cdn_url", CDN},
            {"taldatix.m_site_url", M}, {"taldatix.cdn_site_url", CDN},
            {"ht_net.url.HT_JAVA", HtNetRoutes.JAVA}, {"ht_net.url.HT_PHP", HtNetRoutes.PHP}, {"taldatix.old_api_url", OLD},
            {"taldatix.im_api_url", LiveRoutes.IM_GROUP}, {"taldatix.im_admin_url", LiveRoutes.IM_GROUP}};

    /** Answers a request: a Resp is sent as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A raw answer (HTML, files). */
    public record Resp(int code, String type, byte[] body) {
        public static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        store = new Store(this);
        new UserRoutes().register(this);
        new HomeRoutes().register(this);
        new CommonRoutes().register(this);
        new ResumeRoutes().register(this);
        new XZRoutes().register(this);
        new MineRoutes().register(this);
        new WxRoutes().register(this);
        new CdnRoutes().register(this);
        new PageRoutes().register(this);
        new HtNetRoutes().register(this);
        new OldApiRoutes().register(this);
        new LiveRoutes().register(this);
    }

    /** Registers a route; a path ending in "*" matches every path it begins. */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Absolute URL of a path under one of the prefixes, e.g. url(CDN, "img/a.png"). */
    public String url(String prefix, String path) {
        return "http://127.0.0.1:" + port() + prefix + path;
    }

    /** The same URL without its scheme ("//127.0.0.1:..."): the app puts ApiConfig.http before such paths. */
    public String relUrl(String prefix, String path) {
        return url(prefix, path).substring("http:".length());
    }

    /** The system properties ApiConfig reads, pointing the app at this server. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String[] u : URLS) m.put(u[0], url(u[1], ""));
        m.put("taldatix.http", "http:");
        return m;
    }

    /** Points the app's ApiConfig at this server (call before ApiConfig is first read). */
    public void setSystemProperties() {
        settings().forEach(System::setProperty);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            String rest = "";
            if (h == null) {
                int best = -1;
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String p = e.getKey();
                    int n = p.length() - 1;
                    // the longest "*" prefix wins
                    if (p.endsWith("*") && n > best && path.startsWith(p.substring(0, n))) {
                        best = n;
                        h = e.getValue();
                        rest = path.substring(n);
                    }
                }
            }
            if (h == null) {
                System.out.println("[backend] no route: " + ex.getRequestMethod() + " " + path);
                out = new Resp(404, "application/json", GSON.toJson(fail(404, "未知接口 " + path)).getBytes(StandardCharsets.UTF_8));
            } else {
                Req req = new Req(this, ex, rest);
                synchronized (store) {
                    out = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Resp resp = out instanceof Resp r ? r
                : new Resp(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", resp.type());
        ex.sendResponseHeaders(resp.code(), resp.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body());
        }
    }

    /** A JSON object from key/value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** The envelope the app's BaseReqCallBean reads, with extra top-level fields. */
    public static JsonObject ok(String message, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "success");
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject data(Object data) {
        return ok("ok", "data", data);
    }

    public static JsonObject fail(int code, String message, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "error");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject needLogin() {
        return fail(10001, "请先登录");
    }

    /** Starts the server alone: port from args[0] (default 8090); prints the settings for the app. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        StringBuilder props = new StringBuilder();
        s.settings().forEach((k, v) -> props.append(" -D").append(k).append('=').append(v));
        System.out.println("[backend] listening on http://127.0.0.1:" + s.port() + "/; app settings:" + props);
        System.out.println("[backend] demo account: " + Store.DEMO_PHONE + " / " + Store.DEMO_PASSWORD);
        Thread.currentThread().join();
    }
}
