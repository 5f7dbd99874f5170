/*
 * Part of the stand-in for the app's backend (see BackendServer): MineApi's wait-done list, made
 * from the user's resume state, WeChat binding and the posts the user applied to.
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.data;
import static stub.backend.BackendServer.needLogin;
import static stub.backend.BackendServer.obj;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class MineRoutes {

    public void register(BackendServer s) {
        s.on(API + "backlog/backlog/index", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            List<JsonObject> flow = flow(s, a);
            int size = Math.max(1, r.qi("pageSize", 10)), from = Math.min(flow.size(), (Math.max(1, r.qi("page", 1)) - 1) * size);
            return data(obj("fixed", fixed(a), "flow", flow.subList(from, Math.min(flow.size(), from + size))));
        });
    }

    static JsonObject fixed(Store.Account a) {
        int c = a.completion();
        return obj("wechat", a.unionId == null ? 1 : 0, "jl_confirm", a.confirmed ? 0 : 1,
                "jl_perfect", c < 60 ? obj("jl_id", a.resumeId(), "completion", c, "title", "我的简历") : null);
    }

    static List<JsonObject> flow(BackendServer s, Store.Account a) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : a.applied) {
            JsonObject p = s.store.posts().get(id);
            if (p == null) continue;
            l.add(obj("position", obj("name", p.getAsJsonArray("positionNames").get(0)),
                    "info", obj("company", p.get("company"), "logoUrl", HomeRoutes.logo(s, p)), "update_time", p.get("active_time")));
        }
        return l;
    }

    /** The number of wait-done items, shown as the Mine tab's badge. */
    static int backlog(BackendServer s, Store.Account a) {
        JsonObject f = fixed(a);
        return f.get("wechat").getAsInt() + f.get("jl_confirm").getAsInt() + (f.has("jl_perfect") ? 1 : 0) + flow(s, a).size();
    }
}
