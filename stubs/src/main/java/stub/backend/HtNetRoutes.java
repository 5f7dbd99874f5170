/*
 * Part of the stand-in for the app's backend (see BackendServer): the two APIs of the Flutter
 * version's ht_net client (API_DOMAIN HT_JAVA and HT_PHP, under the prefixes URLSelector's settings
 * name). Both answer what they were sent (method, path, query, JSON body): HT_JAVA in the
 * JavaNetEntity envelope, HT_PHP in the NetRequestInfo one, and HT_PHP only for the "auth" token of
 * a logged-in user in the query (else 401).
 */
package stub.backend;

import static stub.backend.BackendServer.GSON;
import static stub.backend.BackendServer.obj;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import stub.backend.BackendServer.Resp;

public class HtNetRoutes {

    public static final String JAVA = "/ht_java/", PHP = "/ht_php/";

    public void register(BackendServer s) {
        s.on(JAVA + "*", r -> obj("code", 200, "msg", "ok", "error", false, "data", echo(r)));
        s.on(PHP + "*", r -> {
            Store.Account a = r.user();
            if (a == null) {
                JsonObject head = obj("head", obj("code", "401", "msg", "请先登录"));
                return new Resp(401, "application/json; charset=utf-8", GSON.toJson(head).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject data = echo(r);
            data.addProperty("errcode", "ok");
            data.addProperty("phone", a.phone);
            return obj("head", obj("code", "200", "msg", "ok"), "data", data);
        });
    }

    static JsonObject echo(Req r) {
        return obj("method", r.method, "path", r.rest, "query", r.query, "body", r.json());
    }
}
