/*
 * Part of the stand-in for the app's backend (see BackendServer): plain HTML for the mobile pages
 * the app opens (agreements, h5 pages, live rooms) and the resume centre. The live and resume pages
 * carry buttons that call the app's JavaScriptForResumeToMobile bridge.
 */
package stub.backend;

import static stub.backend.BackendServer.CDN;
import static stub.backend.BackendServer.JLCR;
import static stub.backend.BackendServer.M;

import java.util.Map;
import stub.backend.BackendServer.Resp;

public class PageRoutes {

    static final Map<String, String> TITLES = Map.of("user/protocol", "用户服务协议", "user/privacy", "隐私保护指引",
            "user/humanResources", "人力资源许可证", "user/businessLicense", "营业执照", "h5/notesOnDeregistration", "注销须知",
            "h5/cancellationAgreement", "注销协议", "h5/activity", "校招活动");

    public void register(BackendServer s) {
        s.on(M + "*", r -> {
            if (r.rest.startsWith("live/")) {
                Store.Account a = r.user();
                String id = esc(r.rest.substring(5)), link = s.url(M, "live/" + id);
                // The live room plays no stream; it shows only the viewer and buttons that post
                // share and resume messages to the bridge.
                return page("直播间 " + id, "<p>" + (a == null ? "未登录" : "观众：" + esc(a.s("name"))) + "</p>"
                        + button("分享到微信", "{type:'wechat',link:'" + link + "',title:'直播间 " + id + "',icon:'" + s.url(CDN, "img/live.png") + "'}")
                        + button("分享到QQ", "{type:'qq',link:'" + link + "',title:'直播间 " + id + "',icon:'" + s.url(CDN, "img/live.png") + "'}")
                        + (a == null ? "" : resumeButtons(s, a)));
            }
            // Each listed page holds only its title and a placeholder line, not the text of the
            // agreement, licence or activity it is named for.
            String title = TITLES.get(r.rest);
            return title == null ? new Resp(404, "text/html; charset=utf-8", page("404", "").body())
                    : page(title, "<p>" + title + "（本地替身页面）</p>");
        });
        s.on(JLCR + "jianlizhongxin", r -> {
            Store.Account a = r.user();
            if (a == null) return page("简历中心", "<p>请先登录</p>");
            if ("1".equals(r.q("confirm"))) a.confirmed = true;
            return page("简历中心", "<p>" + esc(ResumeRoutes.resume(a).get("resume_name").getAsString()) + "，完善度 " + a.completion() + "%</p>"
                    + (a.confirmed ? "<p>已确认</p>" : "<a href='?confirm=1&auth=" + r.q("auth") + "'>确认简历</a>") + resumeButtons(s, a));
        });
    }

    static String resumeButtons(BackendServer s, Store.Account a) {
        String resume = BackendServer.GSON.toJson(BackendServer.obj("id", a.resumeId(),
                "previewImageUrls", ResumeRoutes.previews(s, a))).replace('"', '\'');
        return button("保存简历图片", "{type:'imgDownload',resume:" + resume + "}") + button("下载简历", "{type:'docDownload',resume:" + resume + "}");
    }

    static String button(String text, String message) {
        return "<p><button onclick=\"send(" + message + ")\">" + text + "</button></p>";
    }

    static Resp page(String title, String body) {
        return Resp.html("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title><script>"
                + "function send(m){window.JavaScriptForResumeToMobile.postMessage(JSON.stringify(m))}</script></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
