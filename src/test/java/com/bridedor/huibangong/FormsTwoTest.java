/*
 * Robolectric tests for the car, travel, received-file and sent-file forms, run against a fresh
 * local server each time. Unlike part 1, dialogs are found by fragment tag, and the opening click
 * is left to the caller. Screens the form starts are checked by class in returnTo before a faked
 * result answers them. send drives the receiver screen, including re-laying out its list after
 * contacts are added. It returns the one new flow, so it may be called only once per test and only
 * while the server holds just the seed. Some tests then sign in as a receiver to follow the flow
 * onward.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.text;
import static com.bridedor.huibangong.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;
import com.bridedor.huibangong.ui.activity.ContactsSelectActivity;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.activity.CreateCarAppointFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateManageTravelFlowActivity;
import com.bridedor.huibangong.ui.activity.CreatePrivateCarFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateProjectTravelFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateReceiveFileFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateSendFileFlowActivity;
import com.bridedor.huibangong.ui.activity.DepartRadioSelectActivity;
import com.bridedor.huibangong.ui.activity.SelectReceiverActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Starting a flow, part 2: the car, travel, received-file and sent-file forms. */
@RunWith(RobolectricTestRunner.class)
public class FormsTwoTest {

    private StandInServer server;
    /** The flows the seed starts with. */
    private int seeded;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // The seed count anchors send, which asserts the count is still unchanged before sending
        // and then reads the new flow at this index.
        seeded = server.state.flows.size();
        Screens.signIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void carAppointmentStartsItsFlow() throws Exception {
        CreateCarAppointFlowActivity form = Screens.open(CreateCarAppointFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_CarAppointer));
        form.findViewById(R.id.tv_AppointerWorkPosition).performClick();
        // pick takes the dialog's fragment tag; the test itself clicks the field that opens it.
        pick(form, "DataSelectDialog", "主任");
        form.findViewById(R.id.iv_AddCarUser).performClick();
        // returnTo checks that the form started ContactsSelectActivity before answering with user
        // 1003, which is stored in users as "1003$".
        returnTo(form, ContactsSelectActivity.class, new Intent().putExtra("output_selected_contacts", contacts("1003", "王五")));
        form.findViewById(R.id.tv_AppointDepartment).performClick();
        returnTo(form, DepartRadioSelectActivity.class, new Intent().putExtra("output_depart_id", "12").putExtra("output_depart_name", "工程部"));
        type(form, R.id.et_CarUserNum, "2");
        form.findViewById(R.id.tv_DepartTime).performClick();
        confirm(form, "TimeSelectDialog");
        form.findViewById(R.id.tv_ReturnTime).performClick();
        confirm(form, "TimeSelectDialog");
        type(form, R.id.et_DepartAddress, "公司");
        type(form, R.id.et_TargetAddress, "工地");
        type(form, R.id.et_AppointerMobile, "13800000001");
        form.findViewById(R.id.tv_RoadStatus).performClick();
        pick(form, "DataSelectDialog", "普通道路");
        form.findViewById(R.id.tv_UseCarType).performClick();
        pick(form, "DataSelectDialog", "看现场");
        form.findViewById(R.id.tv_IsSelfDriving).performClick();
        pick(form, "DataSelectDialog", "私车公用");
        form.findViewById(R.id.tv_IsOverNight).performClick();
        pick(form, "DataSelectDialog", "否");
        form.findViewById(R.id.btn_NextStep).performClick();
        // The missing project name is caught only after everything else passes. Because this
        // refused attempt stores nothing, send's "nothing sent before" check still holds.
        assertEquals("请填写项目名称", Screens.warning());
        type(form, R.id.et_ProjectName, "一号楼");
        State.Flow flow = send(form, "1002");
        assertEquals("car_appoint", flow.type);
        Map<String, String> fields = flow.fields;
        // All the fields are joined with "|" into one string, so a single assertion shows every
        // mismatch at once. The wheel choices come back as codes: "2" for the self-driving option
        // and "0" for no overnight.
        assertEquals("主任|1003$|12|公司|工地|一号楼|普通道路|看现场|2|0", fields.get("dutyclass") + "|" + fields.get("users") + "|"
                + fields.get("applydept") + "|" + fields.get("startaddress") + "|" + fields.get("endaddress") + "|"
                + fields.get("pjname") + "|" + fields.get("roadcondition") + "|" + fields.get("usecartype") + "|"
                + fields.get("isSelfDriving") + "|" + fields.get("isOvernight"));

        // Receiver 1002 signs in, finds the choice shown in the detail table, and approves. The
        // server then updates the same Flow object, whose next receiver becomes the starter, 1001.
        Screens.signIn("lisi", "123456");
        UndoApprovalDetailActivity detail = Screens.openPending(flow.title);
        assertTrue(Screens.contents(detail.findViewById(R.id.ll_TableContent)).contains("私车公用"));
        Screens.sendOn(detail, "同意");
        assertEquals(Arrays.asList("1001"), flow.receivers);
    }

    @Test
    public void withNoDutiesFromTheServerTheDutyPickerOpensEmptyAndCancels() {
        // An empty list under option key "1" is stored before the form opens, so the picker this
        // test expects to open has no values.
        server.state.options.put("1", new ArrayList<>());
        CreateCarAppointFlowActivity form = Screens.open(CreateCarAppointFlowActivity.class);
        String duty = text(form, R.id.tv_AppointerWorkPosition);
        form.findViewById(R.id.tv_AppointerWorkPosition).performClick();
        Dialog duties = dialog(form, "DataSelectDialog");
        // Confirming an empty wheel must leave the field's earlier text unchanged. Cancel (the id
        // tv_Cannel) must then close the dialog, which the test waits for.
        duties.findViewById(R.id.tv_Confirm).performClick();
        assertEquals("nothing to choose, nothing chosen", duty, text(form, R.id.tv_AppointerWorkPosition));
        duties.findViewById(R.id.tv_Cannel).performClick();
        assertTrue(Screens.waitFor(() -> !duties.isShowing()));
    }

    @Test
    public void privateCarStartsItsFlow() throws Exception {
        CreatePrivateCarFlowActivity form = Screens.open(CreatePrivateCarFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_CarProposer));
        form.findViewById(R.id.tv_AppointerWorkPosition).performClick();
        pick(form, "DataSelectDialog", "科员");
        form.findViewById(R.id.tv_CarOwner).performClick();
        returnTo(form, ContactsTreeActivity.class, new Intent().putExtra("output_user_id", "1003").putExtra("output_user_name", "王五"));
        type(form, R.id.et_CarNumber, "京A12345");
        form.findViewById(R.id.tv_CarUseStartTime).performClick();
        confirm(form, "TimeSelectDialog");
        form.findViewById(R.id.tv_CarUseEndTime).performClick();
        confirm(form, "TimeSelectDialog");
        type(form, R.id.et_DepartAddress, "公司");
        type(form, R.id.et_TargetAddress, "工地");
        form.findViewById(R.id.iv_AddCarUseDepart).performClick();
        // Departments come back under output_selected_departs, in the same bean type with id 12,
        // and are stored in applydept as "12$".
        returnTo(form, ContactsSelectActivity.class, new Intent().putExtra("output_selected_departs", contacts("12", "工程部")));
        type(form, R.id.et_CarMile, "12000");
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写车主意见", Screens.warning());
        type(form, R.id.et_CarUserAdvise, "同意");
        State.Flow flow = send(form, "1002");
        assertEquals("private_car", flow.type);
        assertEquals("科员|1003|京A12345|12$|12000|同意", flow.fields.get("dutyclass") + "|" + flow.fields.get("carowner") + "|"
                + flow.fields.get("carnumber") + "|" + flow.fields.get("applydept") + "|" + flow.fields.get("startlichen") + "|"
                + flow.fields.get("carowneropt"));
    }

    @Test
    public void projectTravelStartsItsFlow() throws Exception {
        CreateProjectTravelFlowActivity form = Screens.open(CreateProjectTravelFlowActivity.class);
        // The job title arrives from the server after opening, so the test waits for it before
        // checking the name and department.
        assertTrue(Screens.waitFor(() -> "主任".equals(text(form, R.id.tv_ApprovalJob))));
        assertEquals("张三|办公室", text(form, R.id.tv_Approvaler) + "|" + text(form, R.id.tv_ApprovalerDepart));
        travel(form);
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写项目名称", Screens.warning());
        type(form, R.id.et_ProjectName, "一号楼");
        type(form, R.id.et_ProjectNum, "P-001");
        State.Flow flow = send(form, "1003");
        assertEquals("project_travel", flow.type);
        assertEquals("主任|上海|李四|一号楼|P-001|现场检查", travelFields(flow) + "|" + flow.fields.get("prjname") + "|"
                + flow.fields.get("prjnum") + "|" + flow.fields.get("reason"));
    }

    @Test
    public void manageTravelStartsItsFlow() throws Exception {
        CreateManageTravelFlowActivity form = Screens.open(CreateManageTravelFlowActivity.class);
        assertTrue(Screens.waitFor(() -> "主任".equals(text(form, R.id.tv_ApprovalJob))));
        travel(form);
        // Clearing the reason that travel typed makes the reason check fail first; the text is
        // typed again before sending.
        type(form, R.id.et_TravelReason, "");
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写出差事由", Screens.warning());
        type(form, R.id.et_TravelReason, "现场检查");
        // Two receivers are given; send compares them to flow.receivers as sorted sets, so their
        // order does not matter.
        State.Flow flow = send(form, "1003", "1004");
        assertEquals("manage_travel", flow.type);
        assertEquals("主任|上海|李四|现场检查", travelFields(flow) + "|" + flow.fields.get("reason"));
    }

    @Test
    public void receivedFileStartsItsFlowWithItsAttachment() throws Exception {
        Activity home = Screens.open(Activity.class);
        // The form is reached through ApprovalTypeCode's route from a plain Activity, which checks
        // that the received-file entry starts a working form.
        ApprovalTypeCode.APPROVAL_RECEIVE_FILE.gotoApprovalActivity(home);
        Activity form = Screens.open(Screens.nextStarted());
        // The expected keyword contains the current calendar year, which the test never types.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        fillReceivedFile(form, "关于安全检查的通知");
        // Emptying the source file number triggers its warning; the value is restored before
        // attaching.
        type(form, R.id.et_ReceiveFileNo, "");
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写来文字号", Screens.warning());
        type(form, R.id.et_ReceiveFileNo, "示例〔2026〕5号");
        File file = attach(form, R.id.ll_AddAttach, "检查表.txt");
        State.Flow flow = send(form, "1002");
        assertEquals("receive_file", flow.type);
        assertEquals("关于安全检查的通知", flow.title);
        // swtype, gddate and documentunit come from the wheel picks, and documentno is the typed
        // receive number. The keyword was generated, not typed, and includes the current year.
        assertEquals("正规|示例单位甲|收-001|永久|设正〔" + year + "〕1号", flow.fields.get("swtype") + "|" + flow.fields.get("documentunit")
                + "|" + flow.fields.get("documentno") + "|" + flow.fields.get("gddate") + "|" + flow.fields.get("keyword"));
        assertDownloads(flow.attachments.get(0), file);
    }

    @Test
    public void receivedFileWithATakenTitleIsWarnedAndNotSent() throws Exception {
        // A flow with the same title is added directly, from user 1002 to 1001, so the form's
        // title check finds it already taken.
        server.state.startFlow("receive_file", "1002", "会议室调整", new java.util.HashMap<>(), 0,
                java.util.Collections.singletonList("1001"), java.util.Collections.emptyList());
        Activity form = Screens.open(CreateReceiveFileFlowActivity.class);
        fillReceivedFile(form, "会议室调整");
        form.findViewById(R.id.btn_NextStep).performClick();
        // The title check needs a server round trip, so the warning is awaited rather than read at
        // once. No receiver screen may start.
        assertTrue(Screens.waitFor(() -> "标题已存在，请重新填写".equals(Screens.warning())));
        assertEquals(null, Screens.nextStarted());
        // Only the flow this test added directly may be stored: seeded plus one.
        assertEquals(seeded + 1, server.state.flows.size());
    }

    @Test
    public void aSentFlowShowsInTheStartersAndTheReceiversListsWithItsValues() throws Exception {
        Activity form = Screens.open(CreateReceiveFileFlowActivity.class);
        fillReceivedFile(form, "关于安全检查的通知");
        send(form, "1002");
        Screens.assertListed("关于安全检查的通知", "zhangsan", "lisi", "示例单位甲");
    }

    @Test
    public void sentFileStartsItsFlowWithBodyAndAttachment() throws Exception {
        CreateSendFileFlowActivity form = meetingBrief();
        // The body goes through the content row and the attachment through the attach row. The
        // stored list keeps that order, so the body is at index 0.
        File body = attach(form, R.id.ll_AddContent, "纪要正文.txt");
        File attachment = attach(form, R.id.ll_AddAttach, "签到表.txt");
        State.Flow flow = send(form, "1003");
        assertEquals("send_file", flow.type);
        assertEquals("年度工作会议纪要", flow.title);
        // host holds the compere's user id 1001, returned from the contacts tree, and amount is
        // the typed copy count.
        assertEquals("会议纪要|加急|五楼会议室|1001|各部门|5", flow.fields.get("documentType") + "|" + flow.fields.get("urgency") + "|"
                + flow.fields.get("location") + "|" + flow.fields.get("host") + "|" + flow.fields.get("mainsend") + "|"
                + flow.fields.get("amount"));
        assertEquals(2, flow.attachments.size());
        assertDownloads(flow.attachments.get(0), body);
        assertDownloads(flow.attachments.get(1), attachment);
    }

    @Test
    public void sentFileWhoseAttachmentFailsToUploadIsNotSent() throws Exception {
        CreateSendFileFlowActivity form = meetingBrief();
        attach(form, R.id.ll_AddContent, "纪要正文.txt");
        // The picked file is gone before the form is sent, so its upload fails while the body's succeeds.
        assertTrue(attach(form, R.id.ll_AddAttach, "签到表.txt").delete());
        form.findViewById(R.id.btn_NextStep).performClick();
        // The receiver result is faked with ids only and no step name. The body uploads but the
        // deleted attachment does not, and the whole send is dropped.
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("output_receiver_ids", "1003$"));
        assertTrue(Screens.waitFor(() -> "上传附件失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        assertEquals(seeded, server.state.flows.size());
    }

    /** Opens the sent-file form and fills a meeting brief, as far as its attachments. */
    private static CreateSendFileFlowActivity meetingBrief() {
        CreateSendFileFlowActivity form = Screens.open(CreateSendFileFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_SendFileDrafter));
        type(form, R.id.et_SendFileTitle, "年度工作会议纪要");
        form.findViewById(R.id.ll_SendFileType).performClick();
        pick(form, "DataSelectDialog", "会议纪要");
        // The meeting-brief type makes the start time required. The warning is checked midway,
        // before the remaining fields are filled.
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请选择会议开始时间", Screens.warning());
        form.findViewById(R.id.ll_MeetBriefStartTime).performClick();
        confirm(form, "TimeSelectDialog");
        type(form, R.id.et_MeetBriefAddress, "五楼会议室");
        form.findViewById(R.id.tv_MeetBriefCompere).performClick();
        returnTo(form, ContactsTreeActivity.class, new Intent().putExtra("output_user_id", "1001").putExtra("output_user_name", "张三"));
        type(form, R.id.et_MeetBriefPartyer, "各部门负责人");
        type(form, R.id.et_MeetBriefEnumer, "办公室");
        form.findViewById(R.id.tv_SendFileUrgency).performClick();
        pick(form, "DataSelectDialog", "加急");
        type(form, R.id.et_SendFileNo, "办〔2026〕3号");
        type(form, R.id.et_SendFileMainSend, "各部门");
        type(form, R.id.et_SendFileMinorSend, "工程部");
        type(form, R.id.et_SendFileNum, "5");
        return form;
    }

    /** The travel fields both travel forms share: place, times, and the proxy picked on the contacts screen. */
    private static void travel(Activity form) {
        type(form, R.id.et_TargetAddress, "上海");
        form.findViewById(R.id.tv_TravelStartTime).performClick();
        confirm(form, "TimeSelectDialog");
        form.findViewById(R.id.tv_TravelEndTime).performClick();
        confirm(form, "TimeSelectDialog");
        form.findViewById(R.id.tv_ProxyerSelect).performClick();
        returnTo(form, ContactsTreeActivity.class, new Intent().putExtra("output_user_id", "1002").putExtra("output_user_name", "李四"));
        type(form, R.id.et_TravelReason, "现场检查");
    }

    private static String travelFields(State.Flow flow) {
        return flow.fields.get("dutyclass") + "|" + flow.fields.get("address") + "|" + flow.fields.get("agent");
    }

    private static void fillReceivedFile(Activity form, String title) {
        form.findViewById(R.id.ll_ReceiveType).performClick();
        pick(form, "DataSelectDialog", "正规");
        form.findViewById(R.id.ll_FinishDate).performClick();
        pick(form, "DataSelectDialog", "永久");
        type(form, R.id.et_ReceiveNo, "收-001");
        form.findViewById(R.id.ll_FromOrgan).performClick();
        pick(form, "DataSelectDialog", "示例单位甲");
        form.findViewById(R.id.ll_ReceiveDate).performClick();
        confirm(form, "DateSelectDialog");
        type(form, R.id.et_ReceiveFileNo, "示例〔2026〕5号");
        type(form, R.id.et_TitleName, title);
    }

    /** Clicks the form's add row and answers the file picker with a new file of that name. */
    private static File attach(Activity form, int row, String name) throws Exception {
        // Files go under a fresh directory in "target". Each file holds a prefix plus its own
        // name, so every attachment's bytes differ.
        File file = new File(Files.createTempDirectory(new File("target").toPath(), "forms").toFile(), name);
        Files.write(file.toPath(), ("内容：" + name).getBytes(StandardCharsets.UTF_8));
        form.findViewById(row).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    private void assertDownloads(String path, File file) throws Exception {
        assertTrue(path, path.endsWith("/" + file.getName()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.state.files.get(path));
    }

    /**
     * Clicks next, picks the first step and the given receivers on the receiver screen, hands its
     * answer back to the form, and waits until the form closes with RESULT_OK; returns the one
     * stored flow (a warning before it must have sent nothing).
     */
    private State.Flow send(Activity form, String... receiverIds) throws Exception {
        // Precondition: no flow sent yet. It follows that send runs at most once per test, since
        // it reads the new flow at index seeded.
        assertEquals("nothing sent before", seeded, server.state.flows.size());
        form.findViewById(R.id.btn_NextStep).performClick();
        // The one-element array lets the polling lambda keep the intent it took, because
        // nextStarted hands each started intent out once.
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null));
        Intent started = next[0];
        assertEquals(SelectReceiverActivity.class.getName(), started.getComponent().getClassName());
        Activity receivers = Screens.open(started);
        RecyclerView list = receivers.findViewById(R.id.rv_ContactList);
        // The whole window is laid out so that the list has rows. Its last row is the add slot,
        // whose click opens ContactsSelectActivity.
        layout(receivers);
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The ids and their server names are interleaved for contacts. For example, ("1003",
        // "1004") gives [1003, name, 1004, name], which contacts reads two at a time.
        String[] pairs = new String[receiverIds.length * 2];
        for (int i = 0; i < receiverIds.length; i++) {
            pairs[2 * i] = receiverIds[i];
            pairs[2 * i + 1] = server.state.user(receiverIds[i]).name;
        }
        returnTo(receivers, ContactsSelectActivity.class, new Intent().putExtra("output_selected_contacts", contacts(pairs)));
        // After the receivers come back the list is laid out again, and child 0 is now a receiver
        // row. A row once used as the add slot must not start the picker again.
        layout(receivers);
        list.getChildAt(0).performClick();
        assertNull("a receiver row, bound before as the add slot, opens no picker", Screens.nextStarted());
        receivers.findViewById(R.id.btn_NextStep).performClick();
        assertTrue(receivers.isFinishing());
        // The receiver screen's real result code is passed on, so a screen that refused would make
        // the RESULT_OK check below fail.
        shadowOf(form).receiveResult(started, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
        assertTrue(Screens.waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(seeded + 1, server.state.flows.size());
        State.Flow flow = server.state.flows.get(seeded);
        assertEquals("1001", flow.starter);
        // Comparing sorted sets ignores both order and duplicates in the receivers the server
        // kept.
        assertEquals(new TreeSet<>(Arrays.asList(receiverIds)), new TreeSet<>(flow.receivers));
        return flow;
    }

    /** The screen the form started must be the given one; it answers RESULT_OK with the data. */
    private static void returnTo(Activity form, Class<?> screen, Intent data) {
        Intent started = Screens.nextStarted();
        // The intent is checked by class first, so an answer can never go to the wrong screen
        // silently.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, data);
        Screens.waitFor(() -> true);
    }

    private static HashSet<ContactsBean> contacts(String... idsAndNames) {
        HashSet<ContactsBean> set = new HashSet<>();
        // Arguments come as id, name pairs, but ContactsBean is built name first. An odd count
        // throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            set.add(new ContactsBean(idsAndNames[i + 1], idsAndNames[i]));
        }
        return set;
    }

    /** Waits for the dialog fragment under the tag, chooses the value on its wheel and confirms. */
    private static void pick(Activity activity, String tag, String value) {
        Dialog dialog = dialog(activity, tag);
        NumberPicker picker = dialog.findViewById(R.id.dp_DataPicker);
        // The wheel value is the option's position among the displayed values. indexOf gives -1
        // for an option that is not on the wheel.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
    }

    private static void confirm(Activity activity, String tag) {
        dialog(activity, tag).findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
    }

    private static Dialog dialog(Activity activity, String tag) {
        DialogFragment[] fragment = new DialogFragment[1];
        // The wait ends only when the fragment is registered under the tag and its Dialog exists,
        // since getDialog is null until the fragment has created it. The one-element array carries
        // the fragment out of the lambda.
        assertTrue(Screens.waitFor(() -> (fragment[0] = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag)) != null && fragment[0].getDialog() != null));
        return fragment[0].getDialog();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout of the decor view makes the RecyclerView inside
        // bind and position its rows, so getChildAt can find them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

}
