/*
 * The stand-in server's sign-in and main-screen paths: login, the message counts, banners and their
 * content, the update check with its package, and the enable check. Part of the stand-in for the
 * company's server (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SignIn {

    private SignIn() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("/sys/login/login.do", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            State.User user = null;
            for (State.User each : state.users) {
                if (each.account.equals(request.get("account")) && each.password.equals(request.get("pwd"))) {
                    user = each;
                }
            }
            answer.put("status", user == null ? 0 : 1);
            if (user != null) {
                answer.put("user_id", user.id);
                answer.put("user_name", user.name);
            }
            return answer;
        });
        server.route("/common/oa/count.do", request -> {
            String uid = request.get("uid");
            int tasks = 0, notices = 0, mails = 0;
            for (State.Flow flow : state.flows) {
                if ("running".equals(flow.status) && flow.receivers.contains(uid)) {
                    tasks++;
                }
            }
            for (State.Bulletin bulletin : state.bulletins("notice")) {
                if (!bulletin.readBy.contains(uid)) {
                    notices++;
                }
            }
            for (State.Mail mail : state.mails) {
                if ("inbox".equals(mail.box.get(uid)) && !mail.readBy.contains(uid)) {
                    mails++;
                }
            }
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("taskCount", String.valueOf(tasks));
            count.put("messageCount", String.valueOf(notices));
            count.put("mailCount", String.valueOf(mails));
            return status(1, "count", Collections.singletonList(count));
        });
        server.route("/bulletin/bulletinImg.do", request -> {
            List<Map<String, Object>> images = new ArrayList<>();
            // The banners are the company news pictures, newest first, as the news list orders them:
            // the home screen takes banner i's content from the news list's item i.
            List<State.Bulletin> news = state.bulletins("news");
            news.sort((a, b) -> b.date.compareTo(a.date));
            for (State.Bulletin banner : news) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("img", banner.img);
                image.put("title", banner.title);
                image.put("mainid", banner.id);
                images.add(image);
            }
            return status(1, "imgList", images);
        });
        server.route("/bulletin/bulletinContent.do", request -> content(state, request));
        server.route("/bulletin/downloadpackage.do", request -> {
            if (!state.app.packageName.equals(request.get("pagename"))) {
                return status(0, "packagInfo", null);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("versionnumber", state.app.versionCode);
            info.put("updatefile", state.app.packageFile);
            return status(1, "packagInfo", info);
        });
        server.route("/common/oa/getAppVersion.do", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("state", 1);
            answer.put("isLaunch", state.app.isLaunch);
            answer.put("VersionNum", state.app.versionName);
            answer.put("isEnable", state.app.isEnable);
            answer.put("isPassAudit", 1);
            return answer;
        });
    }

    /** A bulletin's content in the shape of BannerInfoBean.ContentBean, or null when there is none. */
    static Map<String, Object> content(State state, StandInServer.Request request) {
        State.Bulletin bulletin = state.bulletin(request.getInt("common_id", -1));
        if (bulletin == null) {
            return null;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("title", bulletin.title);
        content.put("username", bulletin.author);
        content.put("reportDate", bulletin.date);
        content.put("content", content(bulletin, request));
        content.put("textType", bulletin.file == null ? "1" : "2");
        content.put("status", "1");
        content.put("attach", files(bulletin.attachments));
        content.put("images", files(bulletin.images));
        return content;
    }

    /** A bulletin's text, or where its content is a file (textType "2"), the file's whole download address. */
    static String content(State.Bulletin bulletin, StandInServer.Request request) {
        return bulletin.file == null ? bulletin.content : request.base + Downloads.download(bulletin.file);
    }

    /**
     * Stored file paths in the shape of an attachment list: file_name and download path. The
     * viewers name their cached copy after the text behind the download's last "=", so the path
     * goes there whole, encoded (see Downloads).
     */
    static List<Map<String, Object>> files(List<String> paths) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String path : paths) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("file_name", path.substring(path.lastIndexOf('/') + 1));
            file.put("download", Downloads.download(path));
            list.add(file);
        }
        return list;
    }

    static Map<String, Object> status(int status, String name, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put(name, value);
        return answer;
    }
}
