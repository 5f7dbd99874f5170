/*
 * Part of the stand-in for WeChat's OAuth API (see BackendServer): a code stands for one WeChat
 * user, whose openid is "o_" + code and unionid "union_" + code (the demo account is bound to the
 * union id of code "demo"). Tokens are checked against the openid they were issued for.
 */
package stub.backend;

import static stub.backend.BackendServer.WX;
import static stub.backend.BackendServer.obj;

public class WxRoutes {

    public void register(BackendServer s) {
        Store st = s.store;
        s.on(WX + "sns/oauth2/access_token", r -> {
            String code = r.q("code");
            if (code == null || code.isEmpty() || !"authorization_code".equals(r.q("grant_type"))) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            String token = st.randomHex(16);
            st.wxTokens.put(token, code);
            return obj("access_token", token, "expires_in", 7200, "refresh_token", st.randomHex(16),
                    "openid", "o_" + code, "scope", "snsapi_userinfo", "unionid", "union_" + code);
        });
        s.on(WX + "sns/userinfo", r -> {
            String code = st.wxTokens.get(r.q("access_token"));
            if (code == null || !("o_" + code).equals(r.q("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
            return obj("openid", "o_" + code, "nickname", "微信用户" + code, "unionid", "union_" + code);
        });
    }
}
