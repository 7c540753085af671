/*
 * The stand-in server's paths for the mine tab: the profile and its save, the password change, annual
 * leave, days off and flow proxies. Part of the stand-in for the company's server (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Profile {

    private Profile() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        for (State.User user : state.users) {
            try {
                state.files.put(avatar(user), State.solidPng(Integer.parseInt(user.id)));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        server.route("/sys/contacts/personal.do", request -> {
            State.User user = state.user(request.get("uid"));
            return Collections.singletonMap("value",
                    user == null ? new ArrayList<>() : Collections.singletonList(personal(state, user)));
        });
        server.route("/sys/contacts/informationSave.do", request -> {
            State.User user = state.user(request.get("uid"));
            if (user == null) {
                return SignIn.status(0, "uid", request.get("uid"));
            }
            user.mail = request.get("email");
            user.phone = request.get("mobile");
            return SignIn.status(1, "uid", user.id);
        });
        server.route("/sys/login/updatePwd.do", request -> {
            State.User user = state.user(request.get("uid"));
            String error = null;
            if (user == null || !user.password.equals(request.get("oldPwd"))) {
                error = "原密码错误";
            } else if (request.get("newPwd").isEmpty()) {
                error = "请输入新密码";
            } else if (!request.get("newPwd").equals(request.get("ensure"))) {
                error = "两次新密码输入不一致";
            } else {
                user.password = request.get("newPwd");
            }
            return SignIn.status(error == null ? 1 : 0, "errorMsg", error);
        });
        server.route("/sys/contacts/getAnnualLeave.do", request -> {
            State.User user = state.user(request.get("userId"));
            if (user == null) {
                return SignIn.status(0, "annualLeave", null);
            }
            int year = Calendar.getInstance().get(Calendar.YEAR);
            Map<String, Object> leave = named(state, user);
            leave.put("availableDate", String.valueOf(user.annualLeave));
            leave.put("usedDate", String.valueOf(user.usedLeave));
            leave.put("surplusDate", String.valueOf(Math.max(0, user.annualLeave - user.usedLeave)));
            leave.put("bengintime", year + "-01-01");
            leave.put("overtime", year + "-12-31");
            leave.put("takeupworkdate", user.takeupworkdate);
            return SignIn.status(1, "annualLeave", leave);
        });
        server.route("/sys/contacts/balanceOffWork.do", request -> {
            State.User user = state.user(request.get("userId"));
            if (user == null) {
                return SignIn.status(0, "data", null);
            }
            Map<String, Object> data = named(state, user);
            data.put("availableDate", String.valueOf(user.daysOff));
            return SignIn.status(1, "data", data);
        });
        server.route("/sys/contacts/getAgent.do", request -> {
            State.User user = state.user(request.get("userId"));
            if (user == null) {
                return SignIn.status(0, "projectAgent", null);
            }
            Map<String, Object> answer = SignIn.status(1, "projectAgent", agent(state, user, "0"));
            answer.put("manageAgent", agent(state, user, "1"));
            return answer;
        });
        server.route("/task/running/installAgent.do", request -> {
            State.User user = state.user(request.get("userId"));
            State.User agent = state.user(request.get("agentId"));
            String flow = request.get("flow");
            if (user == null || agent == null || agent == user || !flow.matches("[01]")) {
                return SignIn.status(0, "flow", flow);
            }
            State.Agent setting = new State.Agent();
            setting.agentId = agent.id;
            setting.state = "1".equals(request.get("status")) ? "1" : "0";
            setting.remark = request.get("remark");
            user.agents.put(flow, setting);
            return SignIn.status(1, "flow", flow);
        });
    }

    static String avatar(State.User user) {
        return "/upload/avatar/" + user.id + ".png";
    }

    /** One user's profile in the shape of UserInfoBean.ValueBean. */
    static Map<String, Object> personal(State state, State.User user) {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("mainid", Integer.parseInt(user.id));
        value.put("username", user.name);
        value.put("gender", user.gender);
        value.put("age", user.age);
        value.put("deptname", department(state, user));
        value.put("job", user.job);
        value.put("joincompanydate", user.joincompanydate);
        value.put("recruitmentway", user.recruitmentway);
        value.put("experience", user.experience);
        value.put("worktype", user.worktype);
        value.put("mobile", user.phone);
        value.put("email", user.mail);
        value.put("avatar", SignIn.files(Collections.singletonList(avatar(user))).get(0));
        return value;
    }

    /** The user's name and department, which the leave and days-off answers start with. */
    private static Map<String, Object> named(State state, State.User user) {
        Map<String, Object> named = new LinkedHashMap<>();
        named.put("username", user.name);
        named.put("department", department(state, user));
        return named;
    }

    private static String department(State state, State.User user) {
        State.Department department = state.department(user.departmentId);
        return department == null ? "" : department.name;
    }

    /** One flow's proxy in the shape of FlowProxySetBean.AgentBean: empty agent fields when none is set. */
    private static Map<String, Object> agent(State state, State.User user, String flow) {
        State.Agent setting = user.agents.get(flow);
        State.User agent = setting == null ? null : state.user(setting.agentId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("username", user.name);
        answer.put("agentuserid", agent == null ? "" : agent.id);
        answer.put("agent", agent == null ? "" : agent.name);
        answer.put("state", agent == null ? "0" : setting.state);
        answer.put("remark", setting == null ? "" : setting.remark);
        return answer;
    }
}
