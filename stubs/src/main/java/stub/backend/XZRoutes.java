/*
 * Part of the stand-in for the app's backend (see BackendServer): XZApi's xyzp/list-v2, which
 * answers the posts whose ids the body names (the footprint list), in that order.
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XZRoutes {

    public void register(BackendServer s) {
        s.on(API + "xyzp/list-v2", r -> {
            JsonElement ids = r.json().get("ids");
            // without ids it lists by trade as xyzp/list does
            if (ids == null) return HomeRoutes.list(s, r);
            Map<Integer, JsonObject> posts = s.store.posts();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                if (posts.containsKey(id.getAsInt())) l.add(HomeRoutes.post(s, posts.get(id.getAsInt())));
            }
            return data(l);
        });
    }
}
