/*
 * The stand-in server's approval paths: the pending, done and started-by-me lists and their
 * searches, a step's detail and log, the current step, sending on, sending back, countersign and
 * dispatch, recycling, and the driver list. Part of the stand-in for the company's server (see
 * StandInServer).
 *
 * A flow (State.startFlow, or the seed) is handled through its tasks: one per user and step. The
 * first time a flow is read, its start becomes a done task of the starter (step -1) and each of
 * its receivers gets a pending task at flow.step, the step chosen when it started. Sending on
 * finishes the task and gives the chosen receivers the next step of the flow's type; the flow
 * finishes when its last step (the one without candidates, which goes back to the starter) is
 * marked handled. At a step with an option the handler may also refuse: the flow goes back to the
 * starter as 不同意 at its last step, and ends the same way. Sending back gives the latest handler
 * of an earlier step the step again, down to the starter (返回修改). The log lists every task,
 * recycled ones too. flow.receivers always holds the users with a pending task.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Approvals {

    /** The step a task cannot send on from (the last one). */
    private static final int NONE = Integer.MIN_VALUE;
    /** The act that a step with an option offers beside its next step: 不同意, which ends the flow. */
    private static final int REFUSE = -2;

    private Approvals() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        route(server, "/task/running/tasklist.do", request -> page(request, pending(state, request)));
        route(server, "/task/running/taskSearch.do", request -> page(request, pending(state, request)));
        route(server, "/task/running/finishedTask.do", request -> page(request, done(state, request)));
        route(server, "/task/running/finishedTaskSearch.do", request -> page(request, done(state, request)));
        route(server, "/task/running/myTask.do", request -> page(request, started(state, request)));
        route(server, "/task/running/myTaskSearch.do", request -> page(request, started(state, request)));
        route(server, "/task/running/showTask.do", request -> detail(state, request));
        route(server, "/task/running/showLog.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            if (flow == null) {
                return null;
            }
            List<Map<String, Object>> log = new ArrayList<>();
            for (State.Task task : flow.tasks) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", task.id);
                entry.put("act_name", task.name);
                entry.put("deal_user", name(state, task.user));
                entry.put("opinion", task.opinion);
                entry.put("send_time", task.sent);
                entry.put("endtime", task.ended);
                log.add(entry);
            }
            return SignIn.status(1, "log", log);
        });
        route(server, "/task/running/getCurrentStep.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            List<Map<String, Object>> steps = new ArrayList<>();
            for (State.Task task : flow == null ? new ArrayList<State.Task>() : flow.tasks) {
                if ("pending".equals(task.state)) {
                    Map<String, Object> step = new LinkedHashMap<>();
                    step.put("stepname", task.name);
                    step.put("user", name(state, task.user));
                    steps.add(step);
                }
            }
            return SignIn.status(flow == null ? 0 : 1, "step", steps);
        });
        route(server, "/task/running/changeState.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            if (!pendingFor(task, request.get("uid")) || !isLast(state, flow, task)) {
                return SignIn.status(0, "flowId", request.get("flowId"));
            }
            finish(task, "done");
            sync(flow);
            if (flow.receivers.isEmpty()) {
                flow.status = "finished";
            }
            return SignIn.status(1, "flowId", flow.id);
        });
        route(server, "/task/running/beforeSend.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            if (task == null || !"pending".equals(task.state)) {
                return null;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("stepId", String.valueOf(task.id));
            answer.put("flowId", String.valueOf(flow.id));
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Task child : countersigners(flow, task, "pending")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("stepName", child.name);
                item.put("sender", name(state, child.sender));
                item.put("receiver", name(state, child.user));
                item.put("stepId", String.valueOf(child.id));
                item.put("flowId", String.valueOf(flow.id));
                list.add(item);
            }
            answer.put("check", countersigning(state, flow, task) ? 1 : 0);
            answer.put("list", list);
            List<Map<String, Object>> nexts = new ArrayList<>();
            int next = nextStep(state, flow, task);
            if (next != NONE) {
                nexts.add(option(state, next, task.countersign ? parent(flow, task).name : type(state, flow).steps.get(next).name,
                        task.countersign ? Collections.singletonList(parent(flow, task).user) : candidates(state, flow, next)));
            }
            if (refusable(state, flow, task)) {
                nexts.add(option(state, REFUSE, "不同意", Collections.singletonList(flow.starter)));
            }
            answer.put("nexts", nexts);
            return answer;
        });
        route(server, "/task/running/sendTask.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            List<String> receivers = new ArrayList<>();
            for (Map<String, String> receiver : json(request.get("receiverIds"))) {
                receivers.add(receiver.get("receiver_id"));
            }
            int act = request.getInt("act_id", NONE + 1);
            if (!pendingFor(task, request.get("user_id")) || !users(state, receivers) || countersigning(state, flow, task)
                    || act != nextStep(state, flow, task) && !(act == REFUSE && refusable(state, flow, task))) {
                return SignIn.status(0, "flowId", request.get("flowId"));
            }
            State.Step step = task.step < 0 ? null : type(state, flow).steps.get(task.step);
            List<String> fillable = new ArrayList<>();
            for (State.Field field : step == null ? type(state, flow).fields : step.fields) {
                fillable.add(field.name);
            }
            for (Map<String, String> field : json(request.get("tableBean"))) {
                String name = field.get("field_name"), value = field.get("field_value");
                if ("opinion".equals(name)) {
                    task.opinion = value;
                } else if (step != null && "option".equals(name) && !step.option.isEmpty()) {
                    flow.fields.put(step.option, "1".equals(value) ? "同意" : "不同意");
                } else if (step != null && name.equals(step.sign)) {
                    // Signed as the app sends it: the user's id, "$" and the signing time.
                    String[] sign = value.split("\\$", 2);
                    flow.fields.put(step.sign, name(state, sign[0]) + " " + (sign.length > 1 ? sign[1] : ""));
                } else if (flow.fields.containsKey(name) || fillable.contains(name)) {
                    flow.fields.put(name, value);
                }
            }
            finish(task, "done");
            // A refusal goes to the starter as 不同意 at the closing step, which ends the flow once read;
            // a countersigner's answer goes back to the one who asked, who still holds the step.
            if (act == REFUSE) {
                flow.step = type(state, flow).steps.size() - 1;
                send(state, flow, task, flow.step, "不同意", receivers, false);
            } else if (!task.countersign) {
                flow.step = nextStep(state, flow, task);
                send(state, flow, task, flow.step, stepName(state, flow, flow.step), receivers, false);
            }
            sync(flow);
            return SignIn.status(1, "flowId", flow.id);
        });
        route(server, "/task/running/isBack.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            return SignIn.status(flow != null && "running".equals(flow.status) && flow.step >= 0 ? 1 : 0,
                    "flowId", request.get("flowId"));
        });
        route(server, "/task/running/stepBack.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            State.Task previous = task == null ? null : previous(flow, task);
            if (task == null || !"pending".equals(task.state) || previous == null) {
                return SignIn.status(0, "flowId", request.get("flowId"));
            }
            finish(task, "back");
            task.opinion = request.get("keyword");
            for (State.Task sibling : children(flow, parent(flow, task), "pending")) {
                if (sibling.step == task.step && !sibling.countersign) {
                    finish(sibling, "cancelled");
                }
            }
            send(state, flow, task, previous.step, stepName(state, flow, previous.step),
                    Collections.singletonList(previous.user), false);
            Map<String, String> back = new LinkedHashMap<>();
            back.put("user", name(state, task.user));
            back.put("message", task.opinion);
            back.put("backtime", task.ended);
            for (State.Task held : flow.tasks) {
                if (held.user.equals(previous.user) && held.step == previous.step && "pending".equals(held.state)) {
                    held.backs.add(back);
                }
            }
            flow.step = previous.step;
            sync(flow);
            return SignIn.status(1, "flowId", flow.id);
        });
        route(server, "/task/running/backMessage.do", request -> {
            State.Task task = task(flow(state, request.get("flowId")), request.get("stepId"));
            List<Map<String, String>> backs = task == null ? new ArrayList<>() : task.backs;
            return SignIn.status(backs.isEmpty() ? 0 : 1, "message", backs);
        });
        route(server, "/task/running/recycleList.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (task != null && task.user.equals(request.get("userId"))) {
                for (State.Task child : children(flow, task, "pending")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("stepname", child.name);
                    item.put("user", name(state, child.user));
                    item.put("sendTime", child.sent);
                    item.put("flowId", String.valueOf(flow.id));
                    item.put("stepId", String.valueOf(child.id));
                    list.add(item);
                }
            }
            return SignIn.status(list.isEmpty() ? 0 : 1, "recycleList", list);
        });
        route(server, "/task/running/recycleTask.do", request -> {
            List<State.Task> taken = taken(state, request.get("recycleList"), false);
            if (taken == null) {
                return SignIn.status(0, "recycleList", null);
            }
            for (State.Task task : taken) {
                State.Flow flow = flowOf(state, task);
                finish(task, "recycled");
                task.opinion = "已回收";
                // The step comes back to the one who sent it, as a new task: the log keeps the sent one.
                State.Task parent = parent(flow, task);
                if (parent != null && !"pending".equals(parent.state)) {
                    for (State.Task again : send(state, flow, parent, parent.step, stepName(state, flow, parent.step),
                            Collections.singletonList(parent.user), parent.countersign)) {
                        again.sender = parent.sender;
                        again.parent = parent.parent;
                    }
                    flow.step = parent.step;
                }
                sync(flow);
            }
            return SignIn.status(1, "recycleList", null);
        });
        route(server, "/task/running/updateTask.do", request -> {
            List<State.Task> taken = taken(state, request.get("flow"), true);
            if (taken == null) {
                return SignIn.status(0, "flow", null);
            }
            for (State.Task task : taken) {
                finish(task, "cancelled");
                sync(flowOf(state, task));
            }
            return SignIn.status(1, "flow", null);
        });
        route(server, "/task/running/isSendToOthers.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            return SignIn.status(flow != null && "running".equals(flow.status) && flow.step >= 0 ? 1 : 0,
                    "flowId", request.get("flowId"));
        });
        route(server, "/task/running/sendToOthers.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            State.Task task = task(flow, request.get("stepId"));
            List<String> receivers = new ArrayList<>();
            for (String id : request.get("senderIds").split("\\$")) {
                if (!id.trim().isEmpty()) {
                    receivers.add(id.trim());
                }
            }
            if (task == null || !"running".equals(flow.status) || flow.step < 0 || !users(state, receivers)) {
                return SignIn.status(0, "flowId", request.get("flowId"));
            }
            send(state, flow, task, flow.step, "会签", receivers, true);
            // The advice is the sender's own: kept in the log under the sender, not as the receivers' opinion.
            State.Task advice = new State.Task();
            advice.id = state.nextId();
            advice.step = flow.step;
            advice.name = "分发";
            advice.user = task.user;
            advice.sender = task.user;
            advice.parent = task.id;
            advice.opinion = request.get("opinion");
            advice.sent = now();
            finish(advice, "sent");
            flow.tasks.add(advice);
            sync(flow);
            return SignIn.status(1, "flowId", flow.id);
        });
        route(server, "/task/running/getContractChildren.do", request -> {
            State.Flow flow = flow(state, request.get("flowId"));
            List<Map<String, String>> contracts = flow == null ? new ArrayList<>() : flow.contracts;
            return SignIn.status(contracts.isEmpty() ? 0 : 1, "contracts", contracts);
        });
        route(server, "/common/tree/getTreeMsg.do", request -> {
            List<State.TreeNode> tree = state.trees.get(request.get("type"));
            return SignIn.status(tree == null ? 0 : 1, "nodes", tree == null ? new ArrayList<>() : tree);
        });
        route(server, "/sys/contacts/driverSelect.do", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Driver driver : state.drivers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("driverName", driver.name);
                item.put("driver_phone", driver.phone);
                item.put("driverID", driver.id);
                list.add(item);
            }
            return SignIn.status(1, "list", list);
        });
    }

    /** Registers a path whose handler runs alone on the state, as flows change together. */
    private static void route(StandInServer server, String path, StandInServer.Route route) {
        server.route(path, request -> {
            synchronized (server.state) {
                return route.handle(request);
            }
        });
    }

    // ---------- lists ----------

    /** One list item per the user's pending task, newest first, filtered by the keyword. */
    private static List<Map<String, Object>> pending(State state, StandInServer.Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Flow flow : flows(state)) {
            for (State.Task task : flow.tasks) {
                if ("pending".equals(task.state) && task.user.equals(request.get("user_id")) && matches(state, flow, request)) {
                    Map<String, Object> item = item(state, flow, task);
                    Map<String, Object> message = new LinkedHashMap<>();
                    message.put("sender", name(state, task.sender));
                    message.put("messageId", String.valueOf(task.id));
                    message.put("sendtime", task.sent);
                    message.put("state", task.read ? 1 : 0);
                    item.put("message", Collections.singletonList(message));
                    items.add(0, item);
                }
            }
        }
        return items;
    }

    /** One item per step the user handled (sent on or sent back), newest first. */
    private static List<Map<String, Object>> done(State state, StandInServer.Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Flow flow : flows(state)) {
            for (State.Task task : flow.tasks) {
                if (task.step >= 0 && task.user.equals(request.get("user_id")) && matches(state, flow, request)
                        && ("done".equals(task.state) || "back".equals(task.state))) {
                    Map<String, Object> item = item(state, flow, task);
                    item.put("starttime", flow.date);
                    item.put("sendtime", task.sent);
                    item.put("endtime", task.ended);
                    items.add(0, item);
                }
            }
        }
        return items;
    }

    /** One item per flow the user started, at the starter's latest task, newest first. */
    private static List<Map<String, Object>> started(State state, StandInServer.Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Flow flow : flows(state)) {
            if (flow.starter.equals(request.get("user_id")) && matches(state, flow, request)) {
                State.Task own = null;
                State.Task current = flow.tasks.get(flow.tasks.size() - 1);
                for (State.Task task : flow.tasks) {
                    if (task.step < 0 && task.user.equals(flow.starter)) {
                        own = task;
                    }
                    if ("pending".equals(task.state) && !"pending".equals(current.state)) {
                        current = task;
                    }
                }
                Map<String, Object> item = item(state, flow, own);
                item.put("taskName", type(state, flow).name + "-" + flow.title + "-" + current.name);
                item.put("sendtime", flow.date);
                item.put("endtime", "running".equals(flow.status) ? "" : current.ended);
                item.put("sender", name(state, flow.starter));
                items.add(0, item);
            }
        }
        return items;
    }

    /** The fields every list item shares; isRecycle is 0 while a step it sent is unhandled. */
    private static Map<String, Object> item(State state, State.Flow flow, State.Task task) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("stepId", String.valueOf(task.id));
        item.put("flowId", String.valueOf(flow.id));
        item.put("title", flow.title);
        item.put("taskName", type(state, flow).name + "-" + flow.title + "-" + task.name);
        item.put("isRecycle", !"pending".equals(task.state) && !children(flow, task, "pending").isEmpty() ? 0 : 1);
        return item;
    }

    private static boolean matches(State state, State.Flow flow, StandInServer.Request request) {
        String keyword = request.get("keyword");
        return flow.title.contains(keyword) || type(state, flow).name.contains(keyword);
    }

    /** The requested page (from 1) of a list, with the page count, as the list beans read it. */
    private static Map<String, Object> page(StandInServer.Request request, List<Map<String, Object>> items) {
        int size = Math.max(1, request.getInt("pageSize", 10));
        int from = (Math.max(1, request.getInt("currentPage", 1)) - 1) * size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            items.get(i).put("rownum", i + 1);
            page.add(items.get(i));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalPage", (items.size() + size - 1) / size);
        answer.put("pageBean", page);
        return answer;
    }

    // ---------- a step ----------

    /**
     * A task's form: the form's fields that the starter sent (editable only when back at the
     * starter), labelled as the form labels them, then each step's
     * fields that were filled, with its option and sign, and the fields the task's own step fills;
     * files and tags. The step's option and sign are asked of its pending handler.
     */
    private static Map<String, Object> detail(State state, StandInServer.Request request) {
        State.Flow flow = flow(state, request.get("flowId"));
        State.Task task = task(flow, request.get("stepId"));
        if (task == null) {
            return null;
        }
        boolean pending = "pending".equals(task.state);
        task.read |= pending && !request.get("messageId").isEmpty();
        State.ApprovalType type = type(state, flow);
        boolean filling = pending && !task.countersign;
        State.Step own = filling && task.step >= 0 ? type.steps.get(task.step) : new State.Step();
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("tag_name", type.name);
        tag.put("sign_name", own.sign);
        tag.put("opinion_display", pending && task.step >= 0 && !isLast(state, flow, task) ? "审批意见" : "");
        tag.put("opinion_name", "opinion");
        tag.put("opinion_value", task.opinion);
        tag.put("option_display", own.option);
        tag.put("option_name", "option");
        List<Map<String, Object>> table = new ArrayList<>();
        for (State.Field field : type.fields) {
            if (flow.fields.containsKey(field.name)) {
                table.add(row(state, field, flow.fields.get(field.name), !(filling && task.step < 0)));
            }
        }
        for (int i = 0; i < type.steps.size(); i++) {
            State.Step step = type.steps.get(i);
            for (State.Field field : step.fields) {
                boolean fills = filling && i == task.step;
                if (fills || flow.fields.containsKey(field.name)) {
                    table.add(row(state, field, flow.fields.getOrDefault(field.name, ""), !fills));
                }
            }
            for (String label : new String[]{step.option, step.sign}) {
                if (flow.fields.containsKey(label)) {
                    State.Field field = new State.Field();
                    field.name = field.label = label;
                    table.add(row(state, field, flow.fields.get(label), true));
                }
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("tag", tag);
        detail.put("tableBean", table);
        detail.put("attach", SignIn.files(flow.attachments));
        detail.put("stepId", String.valueOf(task.id));
        detail.put("flowId", String.valueOf(flow.id));
        detail.put("messageId", request.get("messageId"));
        detail.put("isLastStep", isLast(state, flow, task));
        detail.put("table_name", flow.type);
        return detail;
    }

    /**
     * One row of a detail's form, shown as TableRowBuilder reads it: people, departments and tree
     * nodes by name, their ids kept as the value.
     */
    private static Map<String, Object> row(State state, State.Field field, String value, boolean readOnly) {
        List<String> shown = new ArrayList<>();
        for (String id : field.input.endsWith("select") || field.input.equals("select.dtree")
                ? State.ids(value) : Collections.singletonList(value)) {
            State.User user = field.input.equals("userselect") ? state.user(id) : null;
            State.Department department = field.input.endsWith("groupselect") ? state.department(id) : null;
            State.TreeNode node = field.input.equals("select.dtree") ? node(state, id) : null;
            shown.add(user != null ? user.name : department != null ? department.name
                    : node != null ? (node.prjname != null ? node.prjname : node.unit) : id);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("field_name", field.name);
        row.put("display_name", field.label);
        row.put("field_value", value);
        row.put("display_value", String.join("、", shown));
        row.put("input_type", field.input);
        row.put("field_type", "text");
        row.put("readOnly", readOnly);
        return row;
    }

    /** The tree node (a project or a customer) with the id, or null. */
    private static State.TreeNode node(State state, String id) {
        for (List<State.TreeNode> tree : state.trees.values()) {
            for (State.TreeNode group : tree) {
                for (State.TreeNode node : group.children) {
                    if (String.valueOf(node.treeId).equals(id)) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    /** The step a task sends on to: the next of the type, or for a countersigner the asker's. */
    private static int nextStep(State state, State.Flow flow, State.Task task) {
        if (task.countersign) {
            return parent(flow, task).step;
        }
        return task.step + 1 < type(state, flow).steps.size() ? task.step + 1 : NONE;
    }

    /** A next-step choice of beforeSend.do: the act, its name and its candidate receivers. */
    private static Map<String, Object> option(State state, int act, String name, List<String> users) {
        Map<String, Object> option = new LinkedHashMap<>();
        option.put("act_id", String.valueOf(act));
        option.put("act_name", name);
        List<Map<String, Object>> receivers = new ArrayList<>();
        for (String id : users) {
            Map<String, Object> receiver = new LinkedHashMap<>();
            receiver.put("receiver_id", id);
            receiver.put("receiver_name", name(state, id));
            receivers.add(receiver);
        }
        option.put("receivers", receivers);
        return option;
    }

    /** A task can refuse the flow where its step has an option (agree or not). */
    private static boolean refusable(State state, State.Flow flow, State.Task task) {
        return !task.countersign && task.step >= 0 && !type(state, flow).steps.get(task.step).option.isEmpty();
    }

    private static boolean isLast(State state, State.Flow flow, State.Task task) {
        return !task.countersign && task.step == type(state, flow).steps.size() - 1;
    }

    /** A countersign step waits while its handler has asked no one yet or an answer is missing. */
    private static boolean countersigning(State state, State.Flow flow, State.Task task) {
        if (task.countersign || task.step < 0 || !type(state, flow).steps.get(task.step).countersign) {
            return false;
        }
        return !countersigners(flow, task, "pending").isEmpty() || countersigners(flow, task, "done").isEmpty();
    }

    private static List<State.Task> countersigners(State.Flow flow, State.Task task, String state) {
        List<State.Task> countersigners = new ArrayList<>();
        for (State.Task child : children(flow, task, state)) {
            if (child.countersign) {
                countersigners.add(child);
            }
        }
        return countersigners;
    }

    private static List<String> candidates(State state, State.Flow flow, int step) {
        List<String> receivers = type(state, flow).steps.get(step).receivers;
        return receivers.isEmpty() ? Collections.singletonList(flow.starter) : receivers;
    }

    /**
     * Gives each user a pending task at the step, sent by the given task; a user who already holds
     * that step pending keeps the one task. Returns the new tasks.
     */
    private static List<State.Task> send(State state, State.Flow flow, State.Task from, int step, String name,
                                         List<String> users, boolean countersign) {
        List<State.Task> sent = new ArrayList<>();
        for (String user : users) {
            boolean held = false;
            for (State.Task task : flow.tasks) {
                held |= task.user.equals(user) && task.step == step && task.countersign == countersign
                        && "pending".equals(task.state);
            }
            if (!held) {
                State.Task task = new State.Task();
                task.id = state.nextId();
                task.step = step;
                task.name = name;
                task.user = user;
                task.sender = from.user;
                task.parent = from.id;
                task.countersign = countersign;
                task.sent = now();
                flow.tasks.add(task);
                sent.add(task);
            }
        }
        return sent;
    }

    /**
     * Where a send-back goes: the latest handling of a step before the task's (the start, when no
     * step before it was handled), or null before the start.
     */
    private static State.Task previous(State.Flow flow, State.Task task) {
        State.Task previous = null;
        for (State.Task done : flow.tasks) {
            if ("done".equals(done.state) && !done.countersign && done.step < task.step) {
                previous = done;
            }
        }
        return previous;
    }

    /** A step's name, the starter's own being 返回修改 once the flow has started. */
    private static String stepName(State state, State.Flow flow, int step) {
        List<State.Step> steps = type(state, flow).steps;
        return step >= 0 && step < steps.size() ? steps.get(step).name : "返回修改";
    }

    private static void finish(State.Task task, String state) {
        task.state = state;
        task.ended = now();
    }

    /** Keeps flow.receivers to the users holding a pending task. */
    private static void sync(State.Flow flow) {
        LinkedHashSet<String> receivers = new LinkedHashSet<>();
        for (State.Task task : flow.tasks) {
            if ("pending".equals(task.state)) {
                receivers.add(task.user);
            }
        }
        flow.receivers.clear();
        flow.receivers.addAll(receivers);
    }

    /** Tasks named by a JSON list of stepId and flowId, all pending (and countersign ones when asked), or null. */
    private static List<State.Task> taken(State state, String json, boolean countersign) {
        List<State.Task> tasks = new ArrayList<>();
        for (Map<String, String> ref : json(json)) {
            State.Task task = task(flow(state, ref.get("flowId")), ref.get("stepId"));
            if (task == null || !"pending".equals(task.state) || (countersign && !task.countersign)) {
                return null;
            }
            tasks.add(task);
        }
        return tasks.isEmpty() ? null : tasks;
    }

    // ---------- look-ups ----------

    /** All flows, each begun: its start and first receivers made tasks the first time it is read. */
    private static List<State.Flow> flows(State state) {
        synchronized (state.flows) {
            for (State.Flow flow : state.flows) {
                if (flow.tasks.isEmpty()) {
                    State.Task start = new State.Task();
                    start.id = state.nextId();
                    start.step = -1;
                    start.name = "发起";
                    start.user = flow.starter;
                    start.sender = flow.starter;
                    start.sent = flow.date;
                    start.ended = flow.date;
                    start.state = "done";
                    flow.tasks.add(start);
                    for (State.Task task : send(state, flow, start, flow.step, stepName(state, flow, flow.step),
                            new ArrayList<>(flow.receivers), false)) {
                        task.sent = flow.date;
                    }
                }
            }
            return new ArrayList<>(state.flows);
        }
    }

    private static State.Flow flow(State state, String id) {
        for (State.Flow flow : flows(state)) {
            if (String.valueOf(flow.id).equals(id)) {
                return flow;
            }
        }
        return null;
    }

    private static State.Flow flowOf(State state, State.Task task) {
        for (State.Flow flow : flows(state)) {
            if (flow.tasks.contains(task)) {
                return flow;
            }
        }
        return null;
    }

    private static State.Task task(State.Flow flow, String id) {
        for (State.Task task : flow == null ? new ArrayList<State.Task>() : flow.tasks) {
            if (String.valueOf(task.id).equals(id)) {
                return task;
            }
        }
        return null;
    }

    private static State.Task parent(State.Flow flow, State.Task task) {
        return task(flow, String.valueOf(task.parent));
    }

    private static List<State.Task> children(State.Flow flow, State.Task parent, String state) {
        List<State.Task> children = new ArrayList<>();
        for (State.Task task : flow.tasks) {
            if (task.parent == parent.id && task.id != parent.id && state.equals(task.state)) {
                children.add(task);
            }
        }
        return children;
    }

    private static boolean pendingFor(State.Task task, String user) {
        return task != null && "pending".equals(task.state) && task.user.equals(user);
    }

    /** The flow's approval type from the seed; an unknown code gets one closing step. */
    private static State.ApprovalType type(State state, State.Flow flow) {
        for (State.ApprovalType type : state.approvalTypes) {
            if (type.code.equals(flow.type)) {
                return type;
            }
        }
        State.ApprovalType type = new State.ApprovalType();
        type.code = flow.type;
        type.name = flow.type;
        State.Step last = new State.Step();
        last.name = "完成";
        type.steps.add(last);
        return type;
    }

    private static boolean users(State state, List<String> ids) {
        for (String id : ids) {
            if (state.user(id) == null) {
                return false;
            }
        }
        return !ids.isEmpty();
    }

    private static String name(State state, String id) {
        State.User user = state.user(id);
        return user == null ? id : user.name;
    }

    /** A JSON list of objects with text values, as the app sends them; empty when unreadable. */
    private static List<Map<String, String>> json(String text) {
        try {
            List<Map<String, String>> list = StandInServer.GSON.fromJson(text,
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
