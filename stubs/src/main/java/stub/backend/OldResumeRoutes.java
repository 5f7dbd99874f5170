/*
 * Part of the stand-in for the app's backend (see BackendServer): the Java version's resumes and
 * student cards, on OldApiRoutes' accounts: an account with its card, the card's save (which sets
 * the names of its degree, major and graduation year, as the server does, and answers with the
 * account as saved), a resume by id, its section updates (one entry, a single-entry section or a
 * whole list) and the avatar.
 */
package stub.backend;

import static stub.backend.BackendServer.OLD;
import static stub.backend.BackendServer.obj;
import static stub.backend.OldApiRoutes.fail;
import static stub.backend.OldApiRoutes.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import stub.backend.BackendServer.Resp;

public class OldResumeRoutes {
    /** Sections that are one entry, and sections sent as a whole list; the others are lists of entries with ids. */
    static final Set<String> SINGLE = Set.of("basicInfo", "award"), WHOLE = Set.of("languageAbility", "itAbility", "certificate", "character", "hobby");

    final OldApiRoutes old;
    /**
     * Uploaded avatars, keyed uid.jpg, kept as the raw bytes sent and served back as image/jpeg
     * whatever their format; card() gives every account an avatar_url even before any upload, and
     * that URL then answers NOT_FOUND.
     */
    final Map<String, byte[]> faces = new HashMap<>();
    private BackendServer s;

    OldResumeRoutes(OldApiRoutes old) {
        this.old = old;
    }

    public void register(BackendServer s) {
        this.s = s;
        s.on(OLD + "user/info", r -> {
            JsonObject a = account(r);
            return a == null ? fail("请先登录") : success("", "user", user(a));
        });
        s.on(OLD + "resume/get", r -> {
            JsonObject a = account(r);
            if (a == null) return fail("请先登录");
            JsonObject resume = resume(a, r.q("id"));
            return resume == null ? fail("简历不存在") : success("", "resume", resume);
        });
        s.on(OLD + "resume/update", this::update);
        s.on(OLD + "face/*", r -> faces.containsKey(r.rest) ? new Resp(200, "image/jpeg", faces.get(r.rest)) : CdnRoutes.NOT_FOUND);
    }

    private JsonObject account(Req r) {
        String email = old.tokens.get(r.q("auth"));
        return email == null ? null : old.accounts.get(email);
    }

    private static JsonObject resume(JsonObject account, String id) {
        for (JsonElement e : account.getAsJsonArray("resumes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(JsonObject a) {
        return card(a, obj("uid", a.get("uid").getAsString(), "email", a.get("email").getAsString(),
                "name", a.get("name").getAsString(), "univ_name", a.get("univ_name").getAsString()));
    }

    /** The account as the app keeps it, with the student's card and avatar. */
    JsonObject card(JsonObject a, JsonObject user) {
        user.addProperty("avatar_url", s.url(OLD, "face/" + a.get("uid").getAsString() + ".jpg"));
        user.addProperty("name_editable", !a.has("name_editable") || a.get("name_editable").getAsBoolean());
        user.addProperty("info_completed", a.has("info_completed") && a.get("info_completed").getAsBoolean());
        user.add("student", a.has("student") ? a.get("student") : new JsonObject());
        return user;
    }

    /** The logged-in student's card (user/register with auth): its fields over the saved ones. */
    JsonObject saveCard(Req r) {
        JsonObject a = account(r), body = r.json();
        if (body.has("phone") && !body.get("phone").getAsString().matches("1\\d{10}")) return fail("手机号码格式不正确");
        JsonObject student = a.has("student") ? a.getAsJsonObject("student") : new JsonObject();
        if (body.has("student")) body.getAsJsonObject("student").entrySet().forEach(e -> student.add(e.getKey(), e.getValue()));
        for (String key : new String[]{"email", "phone"}) {
            if (body.has(key)) student.add(key, body.get(key));
        }
        if (body.has("nameChanged")) {
            if (!a.has("name_editable") || a.get("name_editable").getAsBoolean()) {
                a.add("name", student.get("name"));
                a.addProperty("name_editable", false);
            } else {
                return fail("名字只可修改一次");
            }
        }
        if (body.has("user") && body.getAsJsonObject("user").has("college")) a.add("univ_name", body.getAsJsonObject("user").get("college"));
        names(student);
        a.add("student", student);
        a.addProperty("info_completed", true);
        return success("保存成功", "user", user(a));
    }

    /** The names the app shows, from the card's codes: degree and year, the major as sent or by its code (the major list). */
    private void names(JsonObject student) {
        if (student.has("degree")) student.add("degreeName", old.data.getAsJsonObject("degrees").get(student.get("degree").getAsString()));
        String major = student.has("major_name") ? student.get("major_name").getAsString() : "";
        for (JsonElement m : s.store.data.getAsJsonArray("majors")) {
            JsonObject entry = m.getAsJsonObject();
            if (major.isEmpty() && student.has("major") && entry.get("id").getAsString().equals(student.get("major").getAsString())) {
                major = entry.get("name").getAsString();
            }
        }
        student.addProperty("majorName", major);
        String date = student.has("graduation_date") ? student.get("graduation_date").getAsString() : "";
        if (date.length() >= 4) student.addProperty("graduationName", date.substring(0, 4) + "年");
    }

    private Object update(Req r) {
        JsonObject a = account(r);
        if (a == null) return fail("请先登录");
        String section = String.valueOf(r.q("section")), uid = a.get("uid").getAsString();
        if ("face".equals(section)) {
            Req.Part file = r.parts().get("file");
            if (file == null || file.bytes().length == 0) return fail("请选择图片");
            faces.put(uid + ".jpg", file.bytes());
            for (JsonElement e : a.getAsJsonArray("resumes")) {
                if (e.getAsJsonObject().has("basicInfo")) e.getAsJsonObject().getAsJsonObject("basicInfo").addProperty("face_url", s.url(OLD, "face/" + uid + ".jpg"));
            }
            return success("上传成功", "filename", uid + ".jpg");
        }
        JsonObject body = r.json();
        JsonObject resume = body.has("resume_id") ? resume(a, body.get("resume_id").getAsString()) : null;
        if (resume == null) return fail("简历不存在");
        body.remove("resume_id");
        if (WHOLE.contains(section)) {
            resume.add(section, body.has("data") ? body.get("data") : new JsonArray());
        } else if (SINGLE.contains(section)) {
            // SINGLE sections merge the sent fields into their one entry and refuse _delete, while
            // WHOLE sections above are replaced by data, or by an empty list when data is absent.
            if (body.has("_delete")) return fail("该模块不能删除");
            JsonObject entry = resume.has(section) && resume.get(section).isJsonObject() ? resume.getAsJsonObject(section) : new JsonObject();
            body.entrySet().forEach(e -> entry.add(e.getKey(), e.getValue()));
            resume.add(section, entry);
        } else if (resume.has(section) && resume.get(section).isJsonArray()) {
            JsonArray entries = resume.getAsJsonArray(section);
            JsonObject found = null;
            for (JsonElement e : entries) {
                if (body.has("id") && e.getAsJsonObject().get("id").getAsInt() == body.get("id").getAsInt()) found = e.getAsJsonObject();
            }
            if (body.has("_delete")) {
                if (found == null) return fail("条目不存在");
                entries.remove(found);
            } else if (found != null) {
                JsonObject entry = found;
                body.entrySet().forEach(e -> entry.add(e.getKey(), e.getValue()));
            } else {
                // A new entry gets an id one above the highest id in any list section of this
                // resume, plus the resume and user ids, so ids stay unique across sections.
                body.addProperty("id", nextId(resume));
                body.addProperty("resume_id", resume.get("id").getAsInt());
                body.addProperty("user_id", Integer.parseInt(uid));
                entries.add(body);
            }
        } else {
            return fail("不支持的简历模块");
        }
        return success("保存成功", "ret", 1, "resume", resume);
    }

    /** One more than the highest entry id of the resume's lists. */
    private static int nextId(JsonObject resume) {
        int max = 0;
        for (Map.Entry<String, JsonElement> section : resume.entrySet()) {
            if (!section.getValue().isJsonArray()) continue;
            for (JsonElement e : section.getValue().getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }
}
