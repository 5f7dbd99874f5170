/*
 * Part of the stand-in for the app's backend (see BackendServer): one request, with helpers that
 * parse its query, JSON, form and multipart bodies, and find the user its "auth" token names.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

    /** One part of a multipart body. */
    public record Part(String filename, String type, byte[] bytes) {
    }

    public final BackendServer server;
    public final String method;
    /** What a "*" route matched beyond its prefix. */
    public final String rest;
    public final byte[] body;
    private final String contentType;
    public final Map<String, String> query;

    Req(BackendServer server, HttpExchange ex, String rest) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod();
        this.rest = rest;
        this.body = ex.getRequestBody().readAllBytes();
        this.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        this.query = parse(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A query parameter, or null. */
    public String q(String name) {
        return query.get(name);
    }

    public int qi(String name, int def) {
        try {
            return Integer.parseInt(q(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The JSON body as an object (empty when there is none). */
    public JsonObject json() {
        JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string member of the JSON body, or null. */
    public String js(String name) {
        JsonElement e = json().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** An application/x-www-form-urlencoded body. */
    public Map<String, String> form() {
        return parse(new String(body, StandardCharsets.UTF_8));
    }

    /** A multipart/form-data body, by part name. */
    public Map<String, Part> parts() {
        Map<String, Part> m = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return m;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the split
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : all.split(boundary)) {
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = p.substring(0, h), name = attr(head, "name"), type = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            String content = p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
            if (name != null) m.put(name, new Part(attr(head, "filename"), type, content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return m;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return new String(head.substring(s, head.indexOf('"', s)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The account whose token the "auth" parameter carries, or null. */
    public Store.Account user() {
        return server.store.byToken(q("auth"));
    }
}
