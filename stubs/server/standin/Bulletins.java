/*
 * The stand-in server's notice and news paths: the lists of one kind, read or unread by the user, page
 * by page; a bulletin's content; and the read marks, one at a time or in a batch. Part of the
 * stand-in for the company's server (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Bulletins {

    /** The kinds by the type code the app sends: 1 notices, 2 company news, 3 rules, 4 meeting briefs. */
    private static final String[] KINDS = {null, "notice", "news", "rule", "brief"};

    private Bulletins() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("/bulletin/bulletin.do", request -> {
            if (request.fields.containsKey("common_id")) {
                return SignIn.content(state, request);
            }
            // The type comes in "number" and the read flag (0 unread, 1 read) in "status".
            String uid = request.get("uid");
            int type = request.getInt("number", 0);
            int read = request.getInt("status", -1);
            int pageSize = request.getInt("pageSize", 0);
            int page = request.getInt("currentPage", 0);
            if (state.user(uid) == null || type < 1 || type >= KINDS.length || (read != 0 && read != 1)
                    || pageSize < 1 || page < 1) {
                return SignIn.status(0, "pageBean", null);
            }
            List<State.Bulletin> matching = new ArrayList<>();
            for (State.Bulletin bulletin : state.bulletins(KINDS[type])) {
                if (bulletin.readBy.contains(uid) == (read == 1)) {
                    matching.add(bulletin);
                }
            }
            // Newest first.
            matching.sort((a, b) -> b.date.compareTo(a.date));
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
                State.Bulletin bulletin = matching.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("rownum", i + 1);
                item.put("textType", bulletin.file == null ? "1" : "2");
                item.put("status", read);
                item.put("reportDate", bulletin.date);
                item.put("username", bulletin.author);
                item.put("title", bulletin.title);
                item.put("commonid", String.valueOf(bulletin.id));
                item.put("content", SignIn.content(bulletin, request));
                item.put("attach", SignIn.files(bulletin.attachments));
                item.put("images", SignIn.files(bulletin.images));
                items.add(item);
            }
            Map<String, Object> answer = SignIn.status(1, "totalPage", (matching.size() + pageSize - 1) / pageSize);
            answer.put("pageBean", items);
            return answer;
        });
        server.route("/bulletin/bulletinCheck.do", request ->
                status(markRead(state, request.get("uid"), request.get("commonid")) ? 1 : 0));
        // Ids come joined by "$" (also with a trailing one) or by commas.
        server.route("/bulletin/markRead.do", request ->
                status(markRead(state, request.get("userId"), request.get("common_ids")) ? 1 : 0));
    }

    /** Marks the bulletins of the given ids read by the user; false when the user or every id is unknown. */
    private static boolean markRead(State state, String uid, String ids) {
        if (state.user(uid) == null) {
            return false;
        }
        boolean marked = false;
        for (String id : ids.split("[$,]")) {
            State.Bulletin bulletin;
            try {
                bulletin = state.bulletin(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (bulletin != null) {
                synchronized (bulletin) {
                    bulletin.readBy.add(uid);
                }
                marked = true;
            }
        }
        return marked;
    }

    private static Map<String, Object> status(int status) {
        return Collections.singletonMap("status", status);
    }
}
