/*
 * The stand-in server's mail paths: a user's boxes page by page, batch changes (delete, read, flag),
 * sending, drafts, sending a draft and replies. Mails are stored once with the box each owner keeps
 * them in, so what one user sends shows in the receivers' inboxes and the sender's sent box.
 * Part of the stand-in for the company's server (see StandInServer).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Mail {

    private Mail() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        // Seeded attachments get file ids, as uploads have, so that forwards and drafts carry them.
        for (State.Mail mail : state.mails) {
            for (String path : mail.attachments) {
                if (!state.uploads.containsValue(path)) {
                    state.uploads.put(String.valueOf(state.nextId()), path);
                }
            }
        }
        server.route("/mail/mailbox/showBox.do", request -> {
            String uid = request.get("user_id");
            String box = request.get("boxName");
            int page = Math.max(1, request.getInt("currPage", 1));
            int size = Math.max(1, request.getInt("pageCount", 20));
            List<Map<String, Object>> mails = new ArrayList<>();
            synchronized (state.mails) {
                for (int i = state.mails.size() - 1; i >= 0; i--) {
                    if (inBox(state.mails.get(i), uid, box)) {
                        mails.add(bean(state, state.mails.get(i), uid));
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("totalPage", (mails.size() + size - 1) / size);
            answer.put("currPage", page);
            answer.put("mails", mails.subList(Math.min(mails.size(), (page - 1) * size),
                    Math.min(mails.size(), page * size)));
            return answer;
        });
        server.route("/mail/mailbox/chMails.do", request -> {
            String uid = request.get("user_id");
            String type = request.get("type");
            int changed = 0;
            synchronized (state.mails) {
                for (String id : request.get("mids").split("\\$")) {
                    State.Mail mail = find(state, id);
                    if (mail == null || !inBox(mail, uid, request.get("boxName"))) {
                        continue;
                    }
                    switch (type) {
                        case "del":
                            // From the recycle box a mail is deleted for good; from any other box
                            // it moves to the recycle box.
                            if ("delbox".equals(mail.box.get(uid))) {
                                mail.box.remove(uid);
                            } else {
                                mail.box.put(uid, "delbox");
                            }
                            break;
                        case "read":
                            mail.readBy.add(uid);
                            break;
                        case "unread":
                            mail.readBy.remove(uid);
                            break;
                        case "flag":
                            mail.flaggedBy.add(uid);
                            break;
                        case "unflag":
                            mail.flaggedBy.remove(uid);
                            break;
                        default:
                            continue;
                    }
                    changed++;
                }
            }
            return SignIn.status(changed > 0 ? 1 : 0, "changed", changed);
        });
        // state 1 sends, 2 saves a draft, 3 forwards; attach holds the file ids.
        server.route("/mail/mailbox/sendMail.do", request -> {
            int kind = request.getInt("state", 0);
            State.Mail mail = new State.Mail();
            mail.from = request.get("userId");
            if (state.user(mail.from) == null || kind < 1 || kind > 3
                    || !fill(state, mail, request, request.get("attach"), kind != 2)) {
                return SignIn.status(0, "mailId", null);
            }
            mail.id = state.nextId();
            mail.readBy.add(mail.from);
            synchronized (state.mails) {
                state.mails.add(mail);
                file(mail, kind == 2 ? "draftbox" : "sentbox");
            }
            return SignIn.status(1, "mailId", String.valueOf(mail.id));
        });
        // A draft of the user's own: state 1 sends it, 2 saves it again.
        server.route("/mail/mailbox/draftSend.do", request -> {
            int kind = request.getInt("state", 0);
            String uid = request.get("userId");
            synchronized (state.mails) {
                State.Mail mail = find(state, request.get("mailId"));
                if (mail == null || !uid.equals(mail.from) || !"draftbox".equals(mail.box.get(uid))
                        || kind < 1 || kind > 2 || !fill(state, mail, request, request.get("fileIds"), kind == 1)) {
                    return SignIn.status(0, "mailId", null);
                }
                file(mail, kind == 2 ? "draftbox" : "sentbox");
                return SignIn.status(1, "mailId", String.valueOf(mail.id));
            }
        });
        // A reply goes from the user to the sender of a mail the user holds.
        server.route("/mail/mailbox/replyMail.do", request -> {
            String uid = request.get("userId");
            synchronized (state.mails) {
                State.Mail original = find(state, request.get("mailId"));
                if (original == null || !original.box.containsKey(uid) || request.get("content").trim().isEmpty()) {
                    return SignIn.status(0, "mailId", null);
                }
                State.Mail reply = new State.Mail();
                reply.id = state.nextId();
                reply.from = uid;
                reply.to.add(original.from);
                reply.title = "回复：" + original.title;
                reply.content = request.get("content");
                reply.readBy.add(uid);
                state.mails.add(reply);
                file(reply, "sentbox");
                return SignIn.status(1, "mailId", String.valueOf(reply.id));
            }
        });
    }

    /** Whether a mail sits in the named box of the user; the red-flag box is the flagged inbox. */
    private static boolean inBox(State.Mail mail, String uid, String box) {
        if ("inbox_flag_red".equals(box)) {
            return "inbox".equals(mail.box.get(uid)) && mail.flaggedBy.contains(uid);
        }
        return box.equals(mail.box.get(uid));
    }

    private static State.Mail find(State state, String id) {
        for (State.Mail mail : state.mails) {
            if (String.valueOf(mail.id).equals(id.trim())) {
                return mail;
            }
        }
        return null;
    }

    /**
     * Takes receivers, copy receivers, title, content and attachments from the request; refuses an
     * unknown receiver, and a mail to be sent without receivers or title.
     */
    private static boolean fill(State state, State.Mail mail, StandInServer.Request request, String fileIds,
                                boolean sending) {
        List<String> to = users(state, request.get("sendIds"));
        List<String> copy = users(state, request.get("copyIds"));
        if (to == null || copy == null || sending && (to.isEmpty() || request.get("title").trim().isEmpty())) {
            return false;
        }
        mail.to = to;
        mail.copy = copy;
        mail.title = request.get("title");
        mail.content = request.get("content");
        mail.attachments = state.uploaded(fileIds);
        return true;
    }

    /** User ids joined as "a$b$"; null when one is unknown. */
    private static List<String> users(State state, String ids) {
        List<String> users = new ArrayList<>();
        for (String id : ids.split("\\$")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (state.user(id.trim()) == null) {
                return null;
            }
            users.add(id.trim());
        }
        return users;
    }

    /** Dates the mail and puts it in the sender's box; a sent mail also goes to each receiver's inbox. */
    private static void file(State.Mail mail, String senderBox) {
        mail.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        mail.box.put(mail.from, senderBox);
        if ("sentbox".equals(senderBox)) {
            for (String receiver : mail.to) {
                mail.box.put(receiver, "inbox");
            }
            for (String receiver : mail.copy) {
                mail.box.put(receiver, "inbox");
            }
        }
    }

    /** A mail as the user sees it, in the shape of MailBean. */
    private static Map<String, Object> bean(State state, State.Mail mail, String uid) {
        State.User sender = state.user(mail.from);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("mailId", String.valueOf(mail.id));
        bean.put("sendDate", mail.date);
        bean.put("senderName", sender == null ? "" : sender.name);
        bean.put("senderId", Integer.parseInt(mail.from));
        bean.put("title", mail.title);
        bean.put("content", mail.content);
        bean.put("isRead", mail.readBy.contains(uid) ? 1 : 0);
        bean.put("flag", mail.flaggedBy.contains(uid) ? "red" : "");
        StringBuilder fileIds = new StringBuilder();
        for (String path : mail.attachments) {
            for (Map.Entry<String, String> upload : state.uploads.entrySet()) {
                if (upload.getValue().equals(path)) {
                    fileIds.append(upload.getKey()).append('$');
                }
            }
        }
        bean.put("fileIds", fileIds.toString());
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("download", "");
        avatar.put("file_name", "");
        bean.put("avatar", avatar);
        bean.put("receivers", receivers(state, mail.to));
        bean.put("csreceivers", receivers(state, mail.copy));
        bean.put("attach", SignIn.files(mail.attachments));
        return bean;
    }

    private static List<Map<String, Object>> receivers(State state, List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> receiver = new LinkedHashMap<>();
            receiver.put("uids", id);
            receiver.put("text", state.user(id).name);
            list.add(receiver);
        }
        return list;
    }
}
