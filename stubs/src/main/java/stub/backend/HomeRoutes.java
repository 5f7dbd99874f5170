/*
 * Part of the stand-in for the app's backend (see BackendServer): HomeApi's home header (brands of
 * the top posts, season dates) and the post list by trade, 30 a page, top posts first.
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.data;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers the two home routes from the posts in Store; list and brands both build their entries
 * through post, and every logo is a CDN picture path that CdnRoutes serves.
 */
public class HomeRoutes {

    /**
     * Posts per page of xyzp/list; the page number in the query picks which run of PAGE_SIZE
     * entries is sent.
     */
    static final int PAGE_SIZE = 30;

    public void register(BackendServer s) {
        s.on(API + "tool/wechat-dispose", r -> data(obj("brand", brands(s), "dispose", dispose(s))));
        s.on(API + "xyzp/list", r -> list(s, r));
    }

    /**
     * The picture name holds the post id, so each post gets its own logo colour from
     * CdnRoutes.png.
     */
    static String logo(BackendServer s, JsonObject p) {
        return s.url(CDN, "img/logo-" + p.get("id").getAsString() + ".png");
    }

    /** A post as XZBean reads it. */
    static JsonObject post(BackendServer s, JsonObject p) {
        // Works on a copy so the stored post keeps its top and trade fields for later filtering
        // and brand building.
        JsonObject o = p.deepCopy();
        o.remove("top");
        o.remove("trade");
        o.add("cities", p.get("infocity"));
        // Looks the trade id up in Store and sends its key as the trade's name.
        o.add("kzTradeName", s.store.trade(p.get("trade").getAsString()).get("key"));
        o.addProperty("logoUrl", logo(s, p));
        o.addProperty("num", p.getAsJsonArray("positionNames").size());
        return o;
    }

    static Object list(BackendServer s, Req r) {
        String trade = r.q("trade");
        List<JsonObject> all = new ArrayList<>(), rest = new ArrayList<>();
        for (JsonObject p : s.store.posts().values()) {
            String t = p.get("trade").getAsString();
            // a parent trade takes its sub-trades' posts
            if (trade != null && !t.equals(trade) && !s.store.trade(t).get("p_id").getAsString().equals(trade)) continue;
            (p.has("top") ? all : rest).add(p);
        }
        // Page 1 with 5 top and 40 other posts gives from 0; page 2 gives from 30; a page below 1
        // counts as 1, and from never passes the total, so a page past the end sends an empty
        // list.
        int top = all.size(), from = Math.min((Math.max(1, r.qi("page", 1)) - 1) * PAGE_SIZE, top + rest.size());
        all.addAll(rest);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject p : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) page.add(post(s, p));
        // topAdCount is how many of this page's posts are top posts: 5 on page 1 in the example
        // above, max(0, min(5, 60) - 30) = 0 on page 2.
        return ok("ok", "data", page, "topAdCount", Math.max(0, Math.min(top, from + PAGE_SIZE) - from));
    }

    /** One brand a day, from two days ago to two days ahead, made from the top posts. */
    static List<JsonObject> brands(BackendServer s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : s.store.posts().values()) {
            if (!p.has("top")) continue;
            JsonObject o = post(s, p);
            List<JsonObject> positions = new ArrayList<>();
            for (JsonElement n : p.getAsJsonArray("positionNames")) positions.add(obj("id", positions.size() + 1, "name", n));
            // The date moves one day per top post, counted from two days before today: the first
            // gets today minus 2, the third today; lable3 is left out for posts that are not
            // official.
            l.add(obj("id", p.get("id"), "name", p.get("brandName"), "date", LocalDate.now().plusDays(l.size() - 2).toString(),
                    "logo", o.get("logoUrl"), "logoUrl", o.get("logoUrl"), "create_time", p.get("active_time"),
                    "lable1", o.get("kzTradeName"), "lable2", String.join("/", BackendServer.GSON.fromJson(p.get("infocity"), String[].class)),
                    "lable3", p.get("is_official").getAsInt() == 1 ? "官方" : null,
                    "info", obj("id", p.get("id"), "title", p.get("title"), "company", p.get("company"), "logoUrl", o.get("logoUrl"),
                            "positions", positions, "positionCount", positions.size())));
        }
        return l;
    }

    /** The season dates (this year) and the header pictures and link. */
    static JsonObject dispose(BackendServer s) {
        JsonObject d = s.store.data.getAsJsonObject("dispose");
        String y = LocalDate.now().getYear() + "-";
        // The data file holds dates without a year; the current year and a dash are put before
        // each, and the picture and link paths become full URLs on this server.
        return obj("id", 1, "spring_start_time", y + d.get("spring_start_time").getAsString(),
                "spring_end_time", y + d.get("spring_end_time").getAsString(), "autumn_start_time", y + d.get("autumn_start_time").getAsString(),
                "autumn_end_time", y + d.get("autumn_end_time").getAsString(), "leftImgPath", s.url(CDN, d.get("leftImgPath").getAsString()),
                "rightImgPath", s.url(CDN, d.get("rightImgPath").getAsString()), "leftConsultPath", s.url(CDN, d.get("leftConsultPath").getAsString()),
                "right_url", s.url(BackendServer.M, d.get("right_url").getAsString()));
    }
}
