/*
 * The stand-in server's state, in memory: seeded from stubs/server/seed.json, then changed by what the
 * app sends. Part of the stand-in for the company's server (see StandInServer).
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class State {

    public static class User {
        public String id, account, password, name, departmentId, job, phone, mail;
        /** The profile's other fields, named as personal.do answers them. */
        public String gender, age, joincompanydate, recruitmentway, experience, worktype, takeupworkdate;
        /** Annual leave days this year and those already taken; days off (调休) still available. */
        public double annualLeave, usedLeave, daysOff;
        /** Flow proxies by flow ("0" project trips, "1" manage trips). */
        public Map<String, Agent> agents = new LinkedHashMap<>();
    }

    /** A user's proxy for one flow: the agent's user id, whether it is on ("1") and a remark. */
    public static class Agent {
        public String agentId = "", state = "0", remark = "";
    }

    public static class Department {
        public String id, name, parentId;
    }

    /** A banner, notice or news item; kind names which list it belongs to; its content may be a file. */
    public static class Bulletin {
        public int id;
        public String kind, title, author, date, content, img, file;
        public List<String> attachments = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public Set<String> readBy = new HashSet<>();
    }

    public static class Mail {
        public int id;
        public String from, title, content, date;
        public List<String> to = new ArrayList<>(), copy = new ArrayList<>(), attachments = new ArrayList<>();
        /** Per owner (user id): the box the mail sits in for that user, and whether it was read. */
        public Map<String, String> box = new LinkedHashMap<>();
        public Set<String> readBy = new HashSet<>();
        /** Owners (user ids) who marked the mail with the red flag. */
        public Set<String> flaggedBy = new HashSet<>();
    }

    /** A started flow: its form fields, steps, current step and receivers, log and status. */
    public static class Flow {
        public int id;
        public String type, title, starter, date, status = "running";
        public Map<String, String> fields = new LinkedHashMap<>();
        public List<String> attachments = new ArrayList<>();
        public int step;
        public List<String> receivers = new ArrayList<>();
        public List<Map<String, String>> log = new ArrayList<>();
        /** Each receiver's handling of a step, in the order they were sent (see Approvals). */
        public List<Task> tasks = new ArrayList<>();
        /** A labour-contract flow's children, in the shape of LaborContractBean.ContractsBean. */
        public List<Map<String, String>> contracts = new ArrayList<>();
    }

    /**
     * One user's handling of one step of a flow. step indexes the type's steps; -1 is the
     * starter's own step (the start, or the form sent back to the starter). parent is the task
     * whose handling sent this one; state is pending, done, back, recycled or cancelled, or sent
     * for the advice given with a dispatch to others.
     */
    public static class Task {
        public int id, step, parent;
        public String name, user, sender, sent, ended = "", opinion = "", state = "pending";
        public boolean countersign, read;
        /** Messages sent back with the flow to this task: user, message, backtime. */
        public List<Map<String, String>> backs = new ArrayList<>();
    }

    /** An approval type: its code (ApprovalTypeCode), name, the form's fields and steps in order. */
    public static class ApprovalType {
        public String code, name;
        public List<Field> fields = new ArrayList<>();
        public List<Step> steps = new ArrayList<>();
    }

    /**
     * A form field: its name as the app sends it, the label a detail shows and the input type that
     * TableRowBuilder builds its editor by.
     */
    public static class Field {
        public String name, label, input = "input";
    }

    /**
     * A step and its candidate receivers; a step without candidates goes back to the starter. A
     * countersign step moves on only after the handler's countersigners have all answered. Its
     * handler fills the step's fields, and answers its option (agree or not) and sign where named.
     */
    public static class Step {
        public String name, option = "", sign = "";
        public List<String> receivers = new ArrayList<>();
        public List<Field> fields = new ArrayList<>();
        public boolean countersign;
    }

    /**
     * A node of a getTreeMsg.do tree: a group (year or province) holding its children, or a child
     * (a project with its number and name, or a customer unit), as NodesBean and ProjectListBean read them.
     */
    public static class TreeNode {
        public int treeId;
        public String year, province, displayValue, prjno, prjname, nodeValue, unit;
        public List<TreeNode> children;
    }

    public static class Driver {
        public int id;
        public String name, phone;
    }

    /** The app's package as the update and version checks answer it: name, versions, update file and flags. */
    public static class App {
        public String packageName, versionName, packageFile;
        public int versionCode, isLaunch, isEnable;
    }

    public List<User> users = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Bulletin> bulletins = new ArrayList<>();
    public List<Mail> mails = new ArrayList<>();
    public List<Flow> flows = new ArrayList<>();
    public List<ApprovalType> approvalTypes = new ArrayList<>();
    public List<Driver> drivers = new ArrayList<>();
    public App app = new App();
    /** Drop-down option lists (optname, optvalue) by the "select" number the app asks for. */
    public Map<String, List<Map<String, String>>> options = new LinkedHashMap<>();
    /** The trees getTreeMsg.do serves by type: "1" projects by year, "2" customers by province. */
    public Map<String, List<TreeNode>> trees = new LinkedHashMap<>();
    /** Training themes (id, level, subject) offered to the training forms. */
    public List<Map<String, String>> trainThemes = new ArrayList<>();
    /** Seeded text files by path; uploads and generated images join them in files. */
    public Map<String, String> texts = new LinkedHashMap<>();
    public transient Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Uploaded files: file id to the path they download from. */
    public transient Map<String, String> uploads = new ConcurrentHashMap<>();
    private transient int lastId = 1000;

    public static State load(File seed) throws IOException {
        State state = StandInServer.GSON.fromJson(
                new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), State.class);
        state.files = new ConcurrentHashMap<>();
        state.uploads = new ConcurrentHashMap<>();
        for (Map.Entry<String, String> text : state.texts.entrySet()) {
            state.files.put(text.getKey(), text.getValue().getBytes(StandardCharsets.UTF_8));
        }
        for (Bulletin bulletin : state.bulletins) {
            if (bulletin.img != null) {
                state.files.put(bulletin.img, solidPng(bulletin.id));
            }
            for (String image : bulletin.images) {
                state.files.put(image, solidPng(bulletin.id + image.length()));
            }
        }
        return state;
    }

    /** A small one-colour PNG, the colour taken from the seed, standing for a seeded picture. */
    static byte[] solidPng(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed * 0.137f) % 1f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** Stores an uploaded file under /upload/files/{id}/{name}; returns its id. */
    public String upload(String fileName, byte[] data) {
        String id = String.valueOf(nextId());
        String path = "/upload/files/" + id + "/" + fileName;
        files.put(path, data);
        uploads.put(id, path);
        return id;
    }

    /** The ids in a list joined by any of ",$;" as the app sends them ("a$b$", "a,b"), blanks left out. */
    public static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined == null ? new String[0] : joined.split("[,$;]")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The download paths of uploaded file ids, joined as ids() reads them. */
    public List<String> uploaded(String fileIds) {
        List<String> paths = new ArrayList<>();
        for (String id : ids(fileIds)) {
            if (uploads.containsKey(id)) {
                paths.add(uploads.get(id));
            }
        }
        return paths;
    }

    /** Starts a flow of an approval type at the chosen step: its form fields, receivers and attachments. */
    public Flow startFlow(String type, String starter, String title, Map<String, String> fields, int step,
                          List<String> receivers, List<String> attachments) {
        Flow flow = new Flow();
        flow.id = nextId();
        flow.type = type;
        flow.starter = starter;
        flow.title = title;
        flow.date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        flow.fields.putAll(fields);
        flow.step = step;
        flow.receivers.addAll(receivers);
        flow.attachments.addAll(attachments);
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("user", starter);
        entry.put("action", "start");
        entry.put("date", flow.date);
        flow.log.add(entry);
        synchronized (flows) {
            flows.add(flow);
        }
        return flow;
    }

    public User user(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    public Department department(String id) {
        for (Department department : departments) {
            if (department.id.equals(id)) {
                return department;
            }
        }
        return null;
    }

    public Bulletin bulletin(int id) {
        for (Bulletin bulletin : bulletins) {
            if (bulletin.id == id) {
                return bulletin;
            }
        }
        return null;
    }

    public List<Bulletin> bulletins(String kind) {
        List<Bulletin> list = new ArrayList<>();
        for (Bulletin bulletin : bulletins) {
            if (bulletin.kind.equals(kind)) {
                list.add(bulletin);
            }
        }
        return list;
    }
}
