/*
 * Part of the stand-in for the app's backend (see BackendServer): the Java version's API (accounts by
 * email and md5 password, registration, info lists by kind with filters, keyword and paging, an
 * entry's detail, favourites, chat groups' bulletins, app version, launch ad and its clicks counted;
 * resumes and cards in OldResumeRoutes). Its data file backend/old-api.json seeds the accounts (with
 * their cards and resumes), the info entries, the bulletins and the launch ad.
 */
package stub.backend;

import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.OLD;
import static stub.backend.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OldApiRoutes {
    static final int PAGE_SIZE = 10;
    /** "now" for the info sessions' future/past split. */
    static final String NOW = "2026-01-01 00:00:00";

    final JsonObject data;
    /**
     * Accounts by lower-cased email, login tokens mapped to an email, and favourites as kind:id
     * keys per email are all held in these in-memory maps, and old-api.json seeds only the
     * accounts.
     */
    final Map<String, JsonObject> accounts = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Set<String>> favorites = new HashMap<>();
    /** How often the launch ad was opened. */
    final AtomicInteger adClicks = new AtomicInteger();
    int nextUid = 1;

    public OldApiRoutes() {
        data = JsonParser.parseReader(new InputStreamReader(
                OldApiRoutes.class.getResourceAsStream("/backend/old-api.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("password", Store.md5(a.get("password").getAsString()));
            add(a);
        }
    }

    public void register(BackendServer s) {
        OldResumeRoutes resumes = new OldResumeRoutes(this);
        resumes.register(s);
        s.on(OLD + "user/login", r -> {
            JsonObject a = accounts.get(String.valueOf(r.js("email")).toLowerCase());
            if (a == null || !a.get("password").getAsString().equalsIgnoreCase(r.js("password"))) return fail("邮箱或密码错误");
            // Each login gets a fresh random token mapped to the email; the IM login handed back
            // is only derived from the uid and this token.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a.get("email").getAsString());
            JsonObject user = obj("uid", a.get("uid").getAsString(), "email", a.get("email").getAsString(),
                    "name", a.get("name").getAsString(), "univ_name", str(a, "univ_name"), "token", token,
                    "im_username", "im" + a.get("uid").getAsString(), "im_password", token.substring(0, 8));
            return success("登录成功", "user", resumes.card(a, user));
        });
        s.on(OLD + "user/register", r -> {
            // a logged-in student sending the card, not a new account
            if (tokens.containsKey(r.q("auth")) && r.js("password") == null) return resumes.saveCard(r);
            String email = r.js("email"), password = r.js("password"), name = r.js("name");
            if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("请输入正确的邮箱");
            if (password == null || password.length() != 32) return fail("密码格式不正确");
            if (accounts.containsKey(email.toLowerCase())) return fail("该邮箱已注册");
            add(obj("email", email, "password", password, "name", name == null ? "" : name, "univ_name", "", "resumes", new JsonArray()));
            return success("注册成功");
        });
        // Only checks that the email is registered: nothing is mailed and the stored password
        // stays as it was, though the success message says a new one was sent.
        s.on(OLD + "user/find-password", r -> accounts.containsKey(String.valueOf(r.js("email")).toLowerCase())
                ? success("新密码已发送到邮箱") : fail("该邮箱未注册"));
        s.on(OLD + "user/favorite", r -> {
            String email = tokens.get(r.q("auth"));
            if (email == null) return fail("请先登录");
            String key = r.js("kind") + ":" + r.js("id");
            boolean save = r.json().get("save").getAsBoolean();
            Set<String> saved = favorites.computeIfAbsent(email, k -> new HashSet<>());
            if (save) saved.add(key); else saved.remove(key);
            return success(save ? "收藏成功" : "取消收藏成功", "saved", save);
        });
        s.on(OLD + "info/list", r -> list(r));
        s.on(OLD + "info/detail", r -> {
            String email = tokens.get(r.q("auth"));
            for (JsonElement e : data.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (!str(item, "kind").equals(r.js("kind")) || !item.get("id").getAsString().equals(r.js("id"))) continue;
                item.addProperty("isSaved", email != null && favorites.getOrDefault(email, Set.of()).contains(r.js("kind") + ":" + r.js("id")));
                String content = str(item, "content");
                item.remove("content");
                return success("", "item", item, "content", content == null ? "" : content);
            }
            return fail("该信息不存在");
        });
        s.on(OLD + "bulletin/list", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("bulletins")) {
                if (e.getAsJsonObject().get("groupId").getAsString().equals(r.q("groupId"))) items.add(e.getAsJsonObject());
            }
            items.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            return success(items.isEmpty() ? "暂无公告" : "", "items", items);
        });
        s.on(OLD + "app/version", r -> data.getAsJsonObject("version"));
        s.on(OLD + "ad/launch", r -> {
            JsonObject ad = data.getAsJsonObject("launchAd").deepCopy();
            ad.addProperty("image", s.url(CDN, ad.get("image").getAsString()));
            return ad;
        });
        s.on(OLD + "ad/click", r -> data.getAsJsonObject("launchAd").get("id").getAsString().equals(r.q("id"))
                ? success("", "clicks", adClicks.incrementAndGet()) : fail("广告不存在"));
    }

    private void add(JsonObject account) {
        account.addProperty("uid", String.valueOf(nextUid++));
        accounts.put(account.get("email").getAsString().toLowerCase(), account);
    }

    /** One page of a kind's entries under the request's filters; "home" lists every kind. */
    private JsonObject list(Req r) {
        String email = tokens.get(r.q("auth"));
        JsonObject f = r.json();
        String kind = str(f, "kind"), time = str(f, "time"), keyword = str(f, "keyword");
        int page = f.has("page") ? f.get("page").getAsInt() : 1;
        Set<String> saved = email == null ? new HashSet<>() : favorites.getOrDefault(email, new HashSet<>());
        JsonArray matched = new JsonArray();
        if ("resume".equals(kind)) {
            if (email == null) return fail("请先登录");
            matched = accounts.get(email).getAsJsonArray("resumes");
        } else {
            if ("myzone".equals(time) && email == null) return fail("请先登录");
            for (JsonElement e : data.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String itemKind = str(item, "kind");
                boolean isSaved = saved.contains(itemKind + ":" + item.get("id").getAsString());
                if (!"home".equals(kind) && !itemKind.equals(kind)) continue;
                if (keyword != null && !(str(item, "title") + str(item, "company")).contains(keyword)) continue;
                if ("myzone".equals(time) ? !isSaved : keyword == null && !matches(item, f, time)) continue;
                item.remove("content");
                item.addProperty("isSaved", isSaved);
                matched.add(item);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matched.size()); i++) items.add(matched.get(i));
        return success(matched.size() == 0 ? keyword != null ? "暂无搜索结果" : "暂无内容" : "", "items", items, "more", page * PAGE_SIZE < matched.size());
    }

    private static boolean matches(JsonObject item, JsonObject f, String time) {
        if ("xjh".equals(str(item, "kind"))) {
            // The past/future split compares holdtime text with the fixed NOW string, not the
            // clock, so it only orders correctly when holdtime uses the same yyyy-MM-dd HH:mm:ss
            // form; a session at exactly NOW counts as future.
            if ("before".equals(time) != str(item, "holdtime").compareTo(NOW) < 0) return false;
            JsonArray univ = f.has("univ") ? f.getAsJsonArray("univ") : new JsonArray();
            if (univ.size() == 0) return true;
            for (JsonElement u : univ) {
                // a region's "all universities" entry has the region's id
                if (u.getAsString().equals(item.get("univ_id").getAsString()) || u.getAsString().equals(str(item, "zone"))) return true;
            }
            return false;
        }
        String trade = str(f, "trade");
        if (trade != null && !trade.equals("0") && !trade.equals(str(item, "trade"))) return false;
        JsonArray cities = f.has("city") ? f.getAsJsonArray("city") : new JsonArray();
        if (cities.size() == 0 || !item.has("infocity")) return true;
        for (JsonElement c : cities) if (item.getAsJsonArray("infocity").contains(c)) return true;
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject success(String message, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        return obj("status", "fail", "message", message);
    }
}
