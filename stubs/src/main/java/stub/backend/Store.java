/*
 * Part of the stand-in for the app's backend (see BackendServer): what it holds in memory. The data
 * file backend/data.json gives the lookup data (degrees, majors, cities, trades, posts) and the
 * seeded demo account; accounts, tokens, SMS codes, ads and the app version live here. The public
 * synchronized methods are for tests (codes issued, ads, version).
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {

    public static final String DEMO_PHONE = "13800138000", DEMO_PASSWORD = "123456";
    /** The info fields a user must fill before the app counts the profile complete. */
    static final String[] REQUIRED = {"name", "sex", "email", "college_name", "degree", "major", "graduation_date"};

    public static class Account {
        public int id;
        public String phone, md5Password, unionId, registerTime, updateTime;
        public boolean loggingOff, confirmed;
        /** The profile as user/student-info last sent it (RegisterModel's fields). */
        public JsonObject info = new JsonObject();
        public byte[] face;
        public int faceVersion;
        /** Ids of the posts this user applied to (the wait-done flow). */
        public List<Integer> applied = new ArrayList<>();

        public String s(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
        }

        public boolean infoFlag() {
            for (String k : REQUIRED) if (s(k) == null) return false;
            return true;
        }

        /** Resume completion in percent: the profile fields filled, plus intentions and avatar. */
        public int completion() {
            int n = face != null ? 1 : 0;
            for (String k : REQUIRED) if (s(k) != null) n++;
            for (String k : new String[]{"cities", "positions"}) if (s(k) != null) n++;
            return n * 10;
        }

        public int resumeId() {
            return 9000 + id;
        }
    }

    final BackendServer server;
    final JsonObject data;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** WeChat access token to the code it was issued for. */
    final Map<String, String> wxTokens = new HashMap<>();
    final Map<String, JsonObject> splashAds = new TreeMap<>();
    JsonObject homeAd;
    String version = "1.0.0", feature = "", publishTime = now();
    int forceUpdate;
    private final SecureRandom random = new SecureRandom();

    Store(BackendServer server) {
        this.server = server;
        data = BackendServer.GSON.fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = create(o.get("phone").getAsString());
            a.md5Password = md5(o.get("password").getAsString());
            a.unionId = o.get("unionId").getAsString();
            a.confirmed = o.get("confirmed").getAsInt() == 1;
            a.info = o.getAsJsonObject("info");
            for (JsonElement id : o.getAsJsonArray("applied")) a.applied.add(id.getAsInt());
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    Account create(String phone) {
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.phone = phone;
        a.registerTime = a.updateTime = now();
        accounts.put(phone, a);
        return a;
    }

    public synchronized Account account(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    Account byId(int id) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        return null;
    }

    Account byUnionId(String unionId) {
        for (Account a : accounts.values()) if (unionId != null && unionId.equals(a.unionId)) return a;
        return null;
    }

    Account byToken(String auth) {
        Account a = auth == null ? null : tokens.get(auth);
        return a == null || a.loggingOff ? null : a;
    }

    String newToken(Account a) {
        String t = randomHex(16);
        tokens.put(t, a);
        return t;
    }

    void dropTokens(Account a) {
        tokens.values().removeIf(x -> x == a);
    }

    /** Issues a 6-digit SMS code for a phone and purpose (login, bind, find, logoff) and logs it. */
    String issueCode(String phone, String purpose) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, c);
        System.out.println("[backend] SMS code for " + phone + " (" + purpose + "): " + c);
        return c;
    }

    /** Whether the code is the last one issued for that phone and purpose; a match is used up if consume. */
    boolean checkCode(String phone, String purpose, String code, boolean consume) {
        String key = purpose + ":" + phone;
        boolean ok = code != null && code.equals(codes.get(key));
        if (ok && consume) codes.remove(key);
        return ok;
    }

    /** For tests: the code last issued for a phone and purpose (login, bind, find, logoff), or null. */
    public synchronized String code(String phone, String purpose) {
        return codes.get(purpose + ":" + phone);
    }

    /** For tests: puts a splash ad on a day (yyyy-MM-dd; null means today) with a served picture. */
    public synchronized void setSplashAd(String date, String title, String url) {
        splashAds.put(date != null ? date : LocalDate.now().toString(), BackendServer.obj(
                "imageUrl", server.url(BackendServer.CDN, "img/splash.png"), "title", title, "url", url));
    }

    /** For tests: sets the home window ad; appType (xjh, live, xyzp) and appId may be null. */
    public synchronized void setHomeAd(String redirectUrl, String appType, Integer appId) {
        homeAd = BackendServer.obj("data", BackendServer.obj("imageUrl", server.url(BackendServer.CDN, "img/window-ad.png"),
                "redirectUrl", redirectUrl), "app", appType == null ? null : BackendServer.obj("type", appType, "id", appId));
    }

    /** For tests: removes the splash and home window ads. */
    public synchronized void clearAds() {
        splashAds.clear();
        homeAd = null;
    }

    /** For tests: the newest app version (1.0.0 until set), its notes ("$" breaks lines) and whether it is forced. */
    public synchronized void setLatestVersion(String version, String feature, boolean force) {
        this.version = version;
        this.feature = feature;
        this.forceUpdate = force ? 1 : 0;
        this.publishTime = now();
    }

    /** The lookup posts by id, in data-file order. */
    Map<Integer, JsonObject> posts() {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("posts")) m.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        return m;
    }

    /** A trade of the data file by id or name, or null. */
    JsonObject trade(Object idOrKey) {
        for (JsonElement e : data.getAsJsonArray("trades")) {
            JsonObject t = e.getAsJsonObject();
            if (String.valueOf(idOrKey).equals(t.get("id").getAsString()) || String.valueOf(idOrKey).equals(t.get("key").getAsString())) return t;
        }
        return null;
    }
}
