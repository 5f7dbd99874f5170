/*
 * Part of the stand-in for the app's backend (see BackendServer): the account routes of UserApi
 * (logins, SMS codes, WeChat union id and phone binding, profile, password reset, log-off).
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.needLogin;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRoutes {

    public void register(BackendServer s) {
        Store st = s.store;
        s.on(API + "user/pre-quick-login", r -> sendCode(st, r.q("phone"), "login"));
        s.on(API + "user/pre-phone-bind-wechat", r -> sendCode(st, r.q("phone"), "bind"));
        s.on(API + "user/find-password", r -> st.account(r.q("phone")) == null
                ? fail(20003, "该手机号未注册") : sendCode(st, r.q("phone"), "find"));
        s.on(API + "system/login", r -> {
            Store.Account a = st.account(r.q("phone"));
            if (a == null || a.md5Password == null || !a.md5Password.equalsIgnoreCase(r.js("md5_password"))) {
                return fail(20002, "手机号或密码不正确");
            }
            return login(s, a);
        });
        s.on(API + "user/quick-login", r -> {
            if (!st.checkCode(r.q("phone"), "login", r.q("rc"), true)) return fail(20001, "验证码错误");
            Store.Account a = st.account(r.q("phone"));
            return login(s, a != null ? a : st.create(r.q("phone")));
        });
        s.on(API + "user/verify-union-id", r -> {
            Store.Account a = st.byUnionId(r.q("union_id"));
            return a != null ? login(s, a) : ok("该微信未绑定手机号", "isPhoneBind", false, "isWechatBind", false);
        });
        s.on(API + "user/phone-bind-wechat", r -> {
            String phone = r.q("phone"), unionId = r.q("union_id");
            if (unionId == null || unionId.isEmpty()) return fail(20008, "微信授权已失效");
            if (!st.checkCode(phone, "bind", r.q("rc"), true)) return fail(20001, "验证码错误");
            Store.Account a = st.account(phone);
            if (a == null) a = st.create(phone);
            if (a.unionId != null && !a.unionId.equals(unionId)) return fail(20006, "该手机号已绑定其他微信");
            a.unionId = unionId;
            return login(s, a);
        });
        s.on(API + "user/my-info", r -> r.user() == null ? needLogin() : userInfo(s, r.user(), r.q("auth"), "ok"));
        s.on(API + "user/reset-password", r -> {
            Store.Account a = st.account(r.q("phone"));
            if (a == null) return fail(20003, "该手机号未注册");
            if (!st.checkCode(a.phone, "find", r.q("rc"), true)) return fail(20001, "验证码错误");
            a.md5Password = r.js("md5_password");
            return ok("密码重置成功");
        });
        s.on(API + "user/student-info", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) a.info.add(e.getKey(), e.getValue());
            a.updateTime = Store.now();
            return ok("保存成功");
        });
        s.on(API + "user/log-off-code", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            return a.phone.equals(r.q("phone")) ? sendCode(st, a.phone, "logoff") : fail(20009, "手机号与当前账号不符");
        });
        s.on(API + "user/log-off-code-verify", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            return st.checkCode(a.phone, "logoff", r.q("code"), false) ? ok("验证通过") : fail(20001, "验证码错误");
        });
        s.on(API + "user/log-off", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            if (!st.checkCode(a.phone, "logoff", r.q("code"), true)) return fail(20001, "验证码错误");
            a.loggingOff = true;
            st.dropTokens(a);
            return ok("注销申请已提交");
        });
        s.on(API + "user/log-off-revoke", r -> {
            JsonElement id = r.json().get("user_id");
            Store.Account a = id == null ? null : st.byId(id.getAsInt());
            if (a == null || !a.loggingOff) return fail(20010, "该账号不在注销中");
            a.loggingOff = false;
            return ok("撤销注销成功");
        });
    }

    static Object sendCode(Store st, String phone, String purpose) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail(20007, "手机号格式错误");
        // No SMS is sent in this stub, unlike the real backend: Store.issueCode only prints the
        // code to standard output, and tests read it back with Store.code.
        st.issueCode(phone, purpose);
        return ok("验证码已发送");
    }

    /** An account being deleted answers 20004 with its user_id, so the app can offer to revoke. */
    static Object login(BackendServer s, Store.Account a) {
        if (a.loggingOff) return fail(20004, "该账号正在注销中", "user_id", a.id);
        return userInfo(s, a, s.store.newToken(a), "登录成功");
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.isEmpty()) l.add(x);
        return l;
    }

    static Integer num(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user as UserInfoBean reads it, with the token the app is to carry; no info until the user has sent some or an avatar. */
    static JsonObject userInfo(BackendServer s, Store.Account a, String auth, String message) {
        Store st = s.store;
        List<String> cities = split(a.s("cities")), positions = split(a.s("positions")), shortCities = new ArrayList<>();
        for (String c : cities) shortCities.add(c.endsWith("市") ? c.substring(0, c.length() - 1) : c);
        List<JsonObject> trades = new ArrayList<>();
        for (String name : split(a.s("trades"))) {
            JsonObject t = st.trade(name);
            if (t != null) trades.add(obj("id", t.get("id"), "key", t.get("key"), "p_id", t.get("p_id"), "is_deleted", 0, "order", trades.size()));
        }
        JsonElement degreeName = a.s("degree") == null ? null : st.data.getAsJsonObject("degrees").get(a.s("degree"));
        String majorName = a.s("major_name");
        for (JsonElement m : st.data.getAsJsonArray("majors")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(a.s("major"))) majorName = m.getAsJsonObject().get("name").getAsString();
        }
        JsonObject info = obj("id", a.id, "positionIntention", positions,
                "cityIntention", cities, "cityIntentionShort", shortCities, "college_name", a.s("college_name"),
                "universityName", a.s("college_name"), "degree", num(a.s("degree")), "degreeName", degreeName,
                "education", num(a.s("degree")), "educationName", degreeName, "email", a.s("email"),
                "faceLargeFullUrl", a.face == null ? null : s.url(BackendServer.CDN, "face/" + a.id + ".png?v=" + a.faceVersion),
                "graduation_date", a.s("graduation_date"), "isNameCanChange", true, "major", num(a.s("major")),
                "majorName", majorName, "name", a.s("name"), "phone", a.phone, "sex", num(a.s("sex")), "tradeIntention", a.s("trades"));
        return ok(message, "auth", auth, "user_id", a.id, "phone", a.phone, "email", a.s("email"),
                "register_time", a.registerTime, "infoFlag", a.infoFlag(), "isPhoneBind", true,
                "isWechatBind", a.unionId != null, "isEmailBind", a.s("email") != null, "isNameChange", false,
                "hr_staff", obj("role", 0), "info", a.info.size() == 0 && a.face == null ? null : info, "trade", trades, "submitCount", a.applied.size(), "saveCount", 0,
                "myFirstResume", obj("id", a.resumeId(), "completion", a.completion(), "previewImageUrls", ResumeRoutes.previews(s, a)),
                "num", obj("backlog", MineRoutes.backlog(s, a)));
    }
}
