/*
 * The stand-in server's paths for the car, travel, received-file and sent-file forms: each form's
 * submit (stored as a started flow), the common drop-down options, the user's own details, the
 * received-file title check and its document number. Part of the stand-in for the company's server
 * (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FormsTwo {

    private FormsTwo() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        submit(server, "/task/running/vehicleReservation.do", "car_appoint", "车辆预约", "userId", "receiveids");
        submit(server, "/task/running/personalCarUse.do", "private_car", "私车公用申请", "userId", "receivers");
        submit(server, "/task/running/projectBusinessTrip.do", "project_travel", "项目出差", "userId", "receivers");
        submit(server, "/task/running/managerBusinessTrip.do", "manage_travel", "管理出差", "userId", "receivers");
        submit(server, "/task/running/receive.do", "receive_file", null, "uid", "receiveids");
        submit(server, "/task/running/documentSend.do", "send_file", null, "userId", "receivers");
        server.route("/task/running/receiveCheck.do", request -> {
            String title = request.get("documentname");
            return SignIn.status(title.isEmpty() || receivedTitle(state, title) ? 0 : 1, "documentname", title);
        });
        server.route("/task/running/getDcumentno.do", request -> {
            // The next number of this kind and year: one past the received files already holding one.
            String prefix = request.get("swtype") + "〔" + request.get("year") + "〕";
            int count = 0;
            synchronized (state.flows) {
                for (State.Flow flow : state.flows) {
                    if ("receive_file".equals(flow.type) && flow.fields.getOrDefault("keyword", "").startsWith(prefix)) {
                        count++;
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", request.get("swtype").isEmpty() ? "0" : "1");
            answer.put("dcumentno", prefix + (count + 1) + "号");
            return answer;
        });
    }

    /**
     * A form's submit path: the starter and the first receivers must be known users (a received
     * file's title must also be new), then the flow is stored with the fields as sent, at the chosen
     * step ("state", the first when none), and the uploaded files its id fields name. Titles are the document's name, else the starter's form.
     */
    private static void submit(StandInServer server, String path, String type, String name,
                               String starterField, String receiversField) {
        State state = server.state;
        server.route(path, request -> {
            State.User starter = state.user(request.get(starterField));
            List<String> receivers = State.ids(request.get(receiversField));
            boolean known = starter != null && !receivers.isEmpty();
            for (String id : receivers) {
                known &= state.user(id) != null;
            }
            String title = name == null ? request.get("documentname") : starter == null ? "" : starter.name + "的" + name;
            if (!known || title.isEmpty() || "receive_file".equals(type) && receivedTitle(state, title)) {
                return SignIn.status(0, "message", "refused");
            }
            List<String> attachments = new ArrayList<>();
            for (String ids : new String[]{"elecorignial", "mainattach", "attachs"}) {
                attachments.addAll(state.uploaded(request.get(ids)));
            }
            State.Flow flow = state.startFlow(type, starter.id, title, request.fields, request.getInt("state", 0),
                    receivers, attachments);
            return SignIn.status(1, "flowId", flow.id);
        });
    }

    private static boolean receivedTitle(State state, String title) {
        synchronized (state.flows) {
            for (State.Flow flow : state.flows) {
                if ("receive_file".equals(flow.type) && title.equals(flow.title)) {
                    return true;
                }
            }
        }
        return false;
    }
}
