/*
 * Part of the stand-in for the app's backend (see BackendServer): the Java version's live sessions
 * (the lists by type a page at a time, one session's current state, each session's media as an HLS
 * playlist of its length, none ending while it is on air) and the IM group API that lets a user
 * join the group of a session's info. Its data file backend/live.json seeds the sessions and groups.
 */
package stub.backend;

import static stub.backend.BackendServer.OLD;
import static stub.backend.BackendServer.obj;
import static stub.backend.OldApiRoutes.fail;
import static stub.backend.OldApiRoutes.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LiveRoutes {
    static final int PAGE_SIZE = 30;
    public static final String IM_GROUP = "/imgroup/";
    final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            LiveRoutes.class.getResourceAsStream("/backend/live.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    public void register(BackendServer s) {
        s.on(OLD + "live/list", this::list);
        s.on(OLD + "live/media/*", r -> {
            JsonObject live = find(r.rest.replace(".m3u8", ""));
            if (live == null) return new BackendServer.Resp(404, "text/plain", new byte[0]);
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int t = 0; t < live.get("length").getAsInt(); t += 10) m3u8.append("#EXTINF:10.0,\nseg").append(t / 10).append(".ts\n");
            if (live.get("status").getAsInt() == 4) m3u8.append("#EXT-X-ENDLIST\n");
            return new BackendServer.Resp(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.on(IM_GROUP + "getgroup", r -> {
            for (JsonElement e : data.getAsJsonArray("groups")) {
                if (e.getAsJsonObject().get("info_id").getAsString().equals(r.q("info_id"))) {
                    return obj("state", obj("state", "ok"), "group", e.getAsJsonObject().get("group"));
                }
            }
            return obj("state", obj("state", "fail"));
        });
        s.on(IM_GROUP + "query/ChangeMembers", r -> {
            JsonObject body = r.json();
            for (JsonElement e : data.getAsJsonArray("groups")) {
                JsonObject group = e.getAsJsonObject().getAsJsonObject("group");
                if (group.get("id").getAsInt() != body.get("group_id").getAsInt()) continue;
                for (JsonElement uid : body.getAsJsonArray("user_id_list")) {
                    if (!group.getAsJsonArray("members").contains(uid)) group.getAsJsonArray("members").add(uid);
                }
                return obj("error_code", 0);
            }
            return obj("error_code", 1);
        });
    }

    private JsonObject find(String id) {
        for (JsonElement e : data.getAsJsonArray("sessions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A page of one type: now (on air), future (upcoming), history (recorded), mark (marked recorded), search (by title), info (one by id). */
    private JsonObject list(Req r) {
        String type = String.valueOf(r.q("type")), keyword = r.q("keyword");
        int page = r.qi("page", 1);
        JsonArray matched = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sessions")) {
            JsonObject live = e.getAsJsonObject();
            int status = live.get("status").getAsInt();
            boolean match = switch (type) {
                case "now" -> status == 3;
                case "future" -> status == 2;
                case "history" -> status == 4;
                case "mark" -> status == 4 && live.get("mark").getAsBoolean();
                case "search" -> keyword != null && live.get("title").getAsString().contains(keyword);
                case "info" -> live.get("id").getAsString().equals(r.q("id"));
                default -> false;
            };
            if (!match) continue;
            JsonObject item = live.deepCopy();
            item.addProperty("media", r.server.url(OLD, "live/media/" + live.get("id").getAsString() + ".m3u8"));
            matched.add(item);
        }
        if (matched.size() == 0 && "info".equals(type)) return fail("该直播不存在");
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matched.size()); i++) items.add(matched.get(i));
        return success("", "data", items, "time", System.currentTimeMillis());
    }
}
