/*
 * The stand-in server's paths for starting flows, part 1: the leave, training leave, training approval,
 * overtime, special attendance and information-contact forms, with the options and user data they load
 * (drop-down options, training themes, the user's details, the annual leave balance). Part of the
 * stand-in for the company's server (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FormsOne {

    private FormsOne() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("/common/oa/getCommonDropoption.do", request -> {
            List<Map<String, String>> options = state.options.get(request.get("select"));
            return SignIn.status(options == null ? 0 : 1, "list",
                    options == null ? new ArrayList<>() : options);
        });
        server.route("/common/oa/getEduTitle.do", request -> SignIn.status(1, "titles", state.trainThemes));
        // Training leave may be taken for a seeded theme or for a training that an approval form asked for.
        server.route("/common/oa/getEduVacationTitle.do", request -> {
            List<Object> titles = new ArrayList<>(state.trainThemes);
            synchronized (state.flows) {
                for (State.Flow flow : state.flows) {
                    if ("learn_approval".equals(flow.type) && !flow.fields.getOrDefault("subject", "").isEmpty()) {
                        Map<String, String> title = new LinkedHashMap<>();
                        title.put("level", flow.fields.get("plan"));
                        title.put("id", String.valueOf(flow.id));
                        title.put("subject", flow.fields.get("subject"));
                        titles.add(title);
                    }
                }
            }
            return SignIn.status(1, "titles", titles);
        });
        submit(server, "/task/running/leaveCommit.do", "common_holiday", "员工请(休)假申请表", "uid", "receiveids",
                "reason", "starttime", "total", "leaveType", "agentid", "phone");
        submit(server, "/task/running/eduVacation.do", "learn_holiday", "培训请假申请表", "userId", "receivers",
                "dutyclass", "begintime", "overtime", "reason");
        submit(server, "/task/running/educationApply.do", "learn_approval", "培训审批表", "userId", "receivers",
                "plan", "planMethod");
        submit(server, "/task/running/workOvertimeApply.do", "work_overtime", "员工加班申请", "userId", "receivers",
                "begintime", "overtime", "totalTime", "dutyclass", "contents");
        submit(server, "/task/running/specialAttendance.do", "special_work", "特殊出勤确认表", "userId", "receivers",
                "begintime", "overtime", "totalTime", "dutyclass", "contents");
        submit(server, "/task/running/contactInformation.do", "msg_contact", "信息联络流程", "userId", "receivers",
                "receiverId", "receiverDeptId", "infoopt");
    }

    /**
     * A form's submit path: refused (status 0) unless the starter and every receiver are known users
     * and the required fields are filled; else the flow starts with the fields as sent, at the chosen
     * step ("state", the first when none) with its receivers and the uploaded files named in "attach".
     */
    private static void submit(StandInServer server, String path, String type, String name, String starterKey,
                               String receiversKey, String... required) {
        State state = server.state;
        server.route(path, request -> {
            State.User starter = state.user(request.get(starterKey));
            List<String> receivers = State.ids(request.get(receiversKey));
            boolean valid = starter != null && !receivers.isEmpty();
            for (String id : receivers) {
                valid &= state.user(id) != null;
            }
            for (String key : required) {
                valid &= !request.get(key).trim().isEmpty();
            }
            if (!valid) {
                return SignIn.status(0, "msg", "incomplete form");
            }
            String title = request.get("zhuti").isEmpty() ? name + "（" + starter.name + "）"
                    : request.get("zhuti");
            State.Flow flow = state.startFlow(type, starter.id, title, request.fields, request.getInt("state", 0),
                    receivers, state.uploaded(request.get("attach")));
            return SignIn.status(1, "id", flow.id);
        });
    }

}
