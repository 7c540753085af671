/*
 * The stand-in server's contacts paths: the department tree with its people, the name search and a
 * person's details, all computed from the seeded users and departments. Part of the stand-in for
 * the company's server (see StandInServer).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Contacts {

    static final int DEPARTMENT = 4, PERSON = 6;

    private Contacts() {
    }

    static void register(StandInServer server) {
        State state = server.state;
        server.route("/sys/contacts/contactsTree.do", request -> {
            // A nameless root holds the top departments; treeIds are numbered in tree order.
            int[] treeId = {0};
            Map<String, Object> root = node("0", "", DEPARTMENT, treeId[0]++, "");
            root.put("children", children(state, "0", "0", treeId));
            return Collections.singletonMap("nodes", root);
        });
        server.route("/sys/contacts/searchContacts.do", request -> {
            String keyword = request.get("keyword").trim();
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (State.User user : state.users) {
                if (!keyword.isEmpty() && user.name.contains(keyword)) {
                    Map<String, Object> contact = new LinkedHashMap<>();
                    contact.put("user_name", user.name);
                    contact.put("user_id", user.id);
                    contacts.add(contact);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("total", contacts.size());
            answer.put("contacts", contacts);
            return answer;
        });
    }

    /** The people, then the sub-departments, of a department, each with its own subtree. */
    private static List<Map<String, Object>> children(State state, String departmentId, String ancestor,
                                                      int[] treeId) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (State.User user : state.users) {
            if (user.departmentId.equals(departmentId)) {
                children.add(node(user.id, user.name, PERSON, treeId[0]++, ancestor));
            }
        }
        for (State.Department department : state.departments) {
            if (department.parentId.equals(departmentId)) {
                Map<String, Object> node = node(department.id, department.name, DEPARTMENT, treeId[0]++, ancestor);
                node.put("children", children(state, department.id, ancestor + "$" + node.get("treeId"), treeId));
                children.add(node);
            }
        }
        return children;
    }

    private static Map<String, Object> node(String id, String name, int type, int treeId, String ancestor) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("nodeId", id);
        node.put("nodeName", name);
        node.put("nodeType", type);
        node.put("treeId", treeId);
        node.put("ancestor", ancestor);
        node.put("children", new ArrayList<>());
        return node;
    }
}
