/*
 * Part of the stand-in for the app's backend (see BackendServer): CommonApi's version check, splash
 * and home window ads (as tests set them in Store), intention cities and trades from the data file.
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class CommonRoutes {

    public void register(BackendServer s) {
        Store st = s.store;
        s.on(API + "app/check-version", r -> {
            int[] held = version(st.version), app = version(r.q("appver"));
            if (app == null) return fail(30001, "未知的版本号");
            boolean newer = compare(held, app) > 0;
            return ok("ok", "app", "android", "version", st.version, "publish_time", st.publishTime,
                    "need_update", newer ? 1 : 0, "force_update", newer ? st.forceUpdate : 0, "feature", st.feature,
                    "url", s.url(CDN, "app/taldatix-" + st.version + ".apk"));
        });
        // the app takes status "1" as "there is an ad"
        s.on(API + "ad/index-window", r -> {
            JsonObject o = st.homeAd == null ? obj("message", "暂无广告") : st.homeAd.deepCopy();
            o.addProperty("status", st.homeAd == null ? "0" : "1");
            o.addProperty("code", 0);
            return o;
        });
        // one member per day (yyyy-MM-dd) that has an ad
        s.on(API + "ad/mobile-splash", r -> {
            JsonObject o = ok("ok");
            st.splashAds.forEach(o::add);
            return o;
        });
        s.on(API + "student-city-intention/province-city", r ->
                ok("ok", "hotCity", st.data.get("hotCity"), "data", st.data.get("provinces")));
        s.on(API + "const/kz-trade", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.data.getAsJsonArray("trades")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("p_id").getAsInt() != 0) continue;
                List<JsonElement> subs = new ArrayList<>();
                for (JsonElement c : st.data.getAsJsonArray("trades")) {
                    if (c.getAsJsonObject().get("p_id").equals(t.get("id"))) subs.add(c.getAsJsonObject().get("key"));
                }
                list.add(obj("trade", t.get("key"), "sub_trade", subs));
            }
            return ok("ok", "hots", st.data.get("hotTrades"), "list", list);
        });
    }

    /** "6.1.0" as {6, 1, 0}; null when it is not such a version. */
    static int[] version(String v) {
        if (v == null || !v.matches("\\d+(\\.\\d+)*")) return null;
        String[] p = v.split("\\.");
        int[] n = new int[p.length];
        for (int i = 0; i < p.length; i++) n[i] = Integer.parseInt(p[i]);
        return n;
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = (i < a.length ? a[i] : 0) - (i < b.length ? b[i] : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
