/*
 * The stand-in server's file downloads, as the viewers fetch them: one path whose last field names
 * the stored file, so that the app can name its cached copy after it. Part of the stand-in for the
 * company's server (see StandInServer).
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class Downloads {

    private Downloads() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        // A path the state does not hold answers 404.
        server.route("/common/oa/download.do", request -> state.files.get(request.get("path")));
    }

    /** The download address of a stored path; its encoded form holds neither "/" nor "=". */
    static String download(String path) {
        return "/common/oa/download.do?path=" + URLEncoder.encode(path, StandardCharsets.UTF_8);
    }
}
