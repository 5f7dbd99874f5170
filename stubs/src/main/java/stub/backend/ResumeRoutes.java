/*
 * Part of the stand-in for the app's backend (see BackendServer): the user's resume (one a user,
 * its completion computed from the profile), the avatar upload and the resume download.
 */
package stub.backend;

import static stub.backend.BackendServer.API;
import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.needLogin;
import static stub.backend.BackendServer.obj;
import static stub.backend.BackendServer.ok;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.List;
import stub.backend.BackendServer.Resp;

public class ResumeRoutes {

    public void register(BackendServer s) {
        Store st = s.store;
        s.on(API + "user/resume-state", r -> {
            Store.Account a = r.user();
            return a == null ? needLogin() : ok("ok", "email", a.s("email"), "resume_post_quota", 10, "resumes", List.of(resume(a)));
        });
        s.on(API + "resume/update", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            if (!"face".equals(r.q("section"))) return fail(40001, "不支持的简历模块");
            Req.Part p = r.parts().get("file");
            if (p == null || p.bytes().length == 0) return fail(40002, "请选择图片");
            a.face = p.bytes();
            a.faceVersion++;
            a.updateTime = Store.now();
            return ok("上传成功");
        });
        s.on(API + "resume/download", r -> {
            Store.Account a = r.user();
            if (a == null) return needLogin();
            String id = r.form().get("resume_id");
            if (!String.valueOf(a.resumeId()).equals(id)) return fail(40003, "简历不存在");
            return ok("ok", "path", s.url(CDN, "resume/" + id + ".txt"));
        });
        s.on(CDN + "resume/*", r -> {
            for (Store.Account a : st.accounts.values()) {
                if (r.rest.equals(a.resumeId() + ".txt")) {
                    String text = a.s("name") + "\n" + a.phone + "\n" + a.s("email") + "\n" + a.s("college_name") + "\n"
                            + a.s("graduation_date") + "\n" + a.s("cities") + "\n" + a.s("positions") + "\n";
                    return new Resp(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                }
            }
            return CdnRoutes.NOT_FOUND;
        });
    }

    /** The resume's preview pictures, scheme-less as the app reads them. */
    static List<String> previews(BackendServer s, Store.Account a) {
        return List.of(s.relUrl(CDN, "img/resume-" + a.resumeId() + ".png"));
    }

    /** The resume as ResumeBean reads it. */
    static JsonObject resume(Store.Account a) {
        int c = a.completion();
        return obj("id", a.resumeId(), "type", 1, "resume_name", (a.s("name") != null ? a.s("name") : "我") + "的简历",
                "update_time", a.updateTime, "completion", c, "resumeOk", c >= 60, "is_default", 1,
                "is_confirm", a.confirmed ? 1 : 0, "analysis_status", -1);
    }
}
