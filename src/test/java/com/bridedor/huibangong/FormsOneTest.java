/*
 * Robolectric tests that fill and submit the leave, training-leave, training-approval, overtime,
 * special-attendance and contact forms against a local server, then check what the server stored.
 * Each test opens a form through Screens and fills its fields in one of three ways: by typing,
 * through the dialog helpers (pick, pickTime, pickDate), or by answering a started intent with a
 * faked activity result. send and sendAt then press next, drive the real receiver screen, hand its
 * result back to the form, and return the Flow the server added. The server and the seeded flow
 * count are set in @Before and read by the assertions. Sign-in must happen before any form opens.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.text;
import static com.bridedor.huibangong.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.activity.CreateCommonLeaveFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateLearnApprovalFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateLearnHolidayFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateMsgContactFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateSpecialWorkFlowActivity;
import com.bridedor.huibangong.ui.activity.CreateWorkOvertimeFlowActivity;
import com.bridedor.huibangong.ui.activity.SelectReceiverActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.TrainThemeSelectDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class FormsOneTest {

    /**
     * The tests read this server's state directly (flows, files, users) to see what a form
     * actually sent, rather than relying on the screens alone.
     */
    private StandInServer server;
    /** The flows the seed starts with. */
    private int seeded;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // Taken before any form opens. Tests use it to assert that a refused or failed send leaves
        // the count unchanged, and sendAt uses its own before count to find the new flow.
        seeded = server.state.flows.size();
        // Forms prefill the starter's name, position and phone from the signed-in account, so
        // signing in has to come before Screens.open.
        Screens.signIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        // Stopping here means the next test's @Before starts a fresh server from the seed, so
        // flows added by one test never leak into another's counts.
        server.stop();
    }

    @Test
    public void leaveFormStartsItsFlowWithUserDataBalanceAndAttachment() throws Exception {
        CreateCommonLeaveFlowActivity form = Screens.open(CreateCommonLeaveFlowActivity.class);
        // The annual leave total arrives from the server after the form opens, so the test waits
        // for it before checking the other prefilled values.
        assertTrue(Screens.waitFor(() -> text(form, R.id.tv_YearLeaveTotalDay).equals("10.0")));
        assertEquals("主任", text(form, R.id.tv_WorkPosition));
        assertEquals("13800000001", text(form, R.id.et_LeaverPhoneNum));
        type(form, R.id.et_LeaveReason, "家中有事");
        pickTime(form, R.id.tv_LeaveStartTime);
        pickTime(form, R.id.tv_LeaveEndTime);
        type(form, R.id.et_LeaveDurationTime, "2");
        pick(form, R.id.tv_LeaveType, "年假");
        // The remaining-days block appears only after the annual leave option is picked; it must
        // be visible before the test types into it.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_YearLeaveInfo).getVisibility());
        type(form, R.id.et_RemainYearLeaveDay, "6.5");
        form.findViewById(R.id.tv_ProxyerSelect).performClick();
        Intent contacts = Screens.nextStarted();
        // The proxy is chosen on a contacts screen that is not driven here. The started intent is
        // answered with the user id and name that screen would return, and the id 1002 later shows
        // up as agentid.
        shadowOf(form).receiveResult(contacts, Activity.RESULT_OK,
                new Intent().putExtra("output_user_id", "1002").putExtra("output_user_name", "李四"));
        attach(form, "leave-note.txt", "病历");

        // The start time is compared with whatever the time dialog wrote into the field, since the
        // dialog confirms its own current date and time. The unit was never typed, so the form
        // supplies it.
        State.Flow flow = send(form, "1003");
        assertEquals("common_holiday", flow.type);
        assertEquals("1001", flow.starter);
        assertEquals(Collections.singletonList("1003"), flow.receivers);
        assertEquals("家中有事", flow.fields.get("reason"));
        assertEquals("年假", flow.fields.get("leaveType"));
        assertEquals("1002", flow.fields.get("agentid"));
        assertEquals("10.0", flow.fields.get("annualLeave"));
        assertEquals("6.5", flow.fields.get("annualRest"));
        assertEquals("天", flow.fields.get("unit"));
        assertEquals(text(form, R.id.tv_LeaveStartTime), flow.fields.get("starttime"));
        assertAttached(flow, "leave-note.txt", "病历");
    }

    @Test
    public void trainingLeaveFormSendsThePickedJobAndTheme() throws Exception {
        CreateLearnHolidayFlowActivity form = Screens.open(CreateLearnHolidayFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_Approvaler));
        pick(form, R.id.tv_AppointerWorkPosition, "工程师");
        pickTime(form, R.id.tv_HolidayStartTime);
        pickTime(form, R.id.tv_HolidayEndTime);
        type(form, R.id.et_HolidayReason, "参加公文写作培训");
        // Pressing next before a theme is chosen must warn and start no screen, which shows the
        // theme check runs before the receiver step opens.
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请选择学习主题", Screens.warning());
        assertNull(Screens.nextStarted());
        form.findViewById(R.id.tv_LearnTheme).performClick();
        ListView themes = (ListView) dialog(form).getDialog().findViewById(R.id.ll_TrainThemeList);
        // The theme list fills asynchronously, so the test waits for both rows. Clicking position
        // 1 picks the second theme: the field shows its name while the flow stores its code "05"
        // in edutitle.
        assertTrue(Screens.waitFor(() -> themes.getCount() == 2));
        themes.performItemClick(null, 1, 1);
        assertEquals("公文写作", text(form, R.id.tv_LearnTheme));

        State.Flow flow = send(form, "1002");
        assertEquals("learn_holiday", flow.type);
        assertEquals(Collections.singletonList("1002"), flow.receivers);
        assertEquals("工程师", flow.fields.get("dutyclass"));
        assertEquals("05", flow.fields.get("edutitle"));
        assertEquals("参加公文写作培训", flow.fields.get("reason"));
        // This form stores its end time under the key overtime, not under an end-time name.
        assertEquals(text(form, R.id.tv_HolidayEndTime), flow.fields.get("overtime"));
    }

    @Test
    public void theJobAndThemeDialogsRebuiltByTheSystemClose() {
        CreateLearnHolidayFlowActivity form = Screens.open(CreateLearnHolidayFlowActivity.class);
        form.findViewById(R.id.tv_LearnTheme).performClick();
        assertTrue(dialog(form) instanceof TrainThemeSelectDialog);
        CreateLearnHolidayFlowActivity again = Screens.rebuilt(form);
        assertNull(top(again));
        again.findViewById(R.id.tv_AppointerWorkPosition).performClick();
        assertTrue(dialog(again) instanceof DataSelectDialog);
        assertNull(top(Screens.rebuilt(again)));
    }

    @Test
    public void trainingApprovalFormSendsItsTargetsAndAttachment() throws Exception {
        CreateLearnApprovalFlowActivity form = Screens.open(CreateLearnApprovalFlowActivity.class);
        // The input date is prefilled with a four-digit year, but month and day are matched with
        // \d+ because the shown value need not be zero-padded.
        assertTrue(text(form, R.id.tv_ApprovalInputTime).matches("\\d{4}-\\d+-\\d+"));
        pick(form, R.id.tv_PlanInOrOut, "计划外");
        pick(form, R.id.tv_LearnType, "外训");
        type(form, R.id.et_PlanOutReason, "新规范发布");
        type(form, R.id.et_LearnTheme, "消防规范解读");
        pickDate(form, R.id.tv_LearnStartTime);
        pickDate(form, R.id.tv_LearnEndTime);
        type(form, R.id.et_LearnDuration, "16");
        pick(form, R.id.tv_LearnTypeDetail, "讲座");
        pick(form, R.id.tv_LearnAppraiseType, "考试");
        type(form, R.id.et_TeacherDepart, "消防协会");
        type(form, R.id.et_LearnAddress, "五楼会议室");
        type(form, R.id.et_LearnCost, "800");
        type(form, R.id.et_LearnNum, "2");
        form.findViewById(R.id.iv_TrainTarget).performClick();
        // The targets screen returns a HashSet of ContactsBean, each built as name then id. Two
        // beans must produce two child views in the target row.
        HashSet<ContactsBean> targets = new HashSet<>(java.util.Arrays.asList(
                new ContactsBean("王五", "1003"), new ContactsBean("赵六", "1004")));
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("output_selected_contacts", targets));
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.ll_TrainTarget)).getChildCount());
        attach(form, "plan.txt", "培训计划");

        State.Flow flow = send(form, "1002");
        assertEquals("learn_approval", flow.type);
        assertEquals("计划外", flow.fields.get("plan"));
        assertEquals("外训", flow.fields.get("planMethod"));
        assertEquals("消防规范解读", flow.fields.get("subject"));
        assertEquals("讲座", flow.fields.get("eduWay"));
        assertEquals("考试", flow.fields.get("evaluateway"));
        assertEquals("800", flow.fields.get("funds"));
        assertEquals(text(form, R.id.tv_LearnStartTime), flow.fields.get("begintime"));
        // eduObj joins ids with "$", and the set's iteration order is not fixed, so both sides are
        // compared as sets. For example "1004$1003$" splits into [1004, 1003], because split drops
        // the trailing empty string.
        assertEquals(new HashSet<>(java.util.Arrays.asList("1003", "1004")),
                new HashSet<>(java.util.Arrays.asList(flow.fields.get("eduObj").split("\\$"))));
        assertAttached(flow, "plan.txt", "培训计划");
    }

    @Test
    public void overtimeFormStartsAtTheChosenStepWithItsTwoReceivers() throws Exception {
        CreateWorkOvertimeFlowActivity form = Screens.open(CreateWorkOvertimeFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_Approvaler));
        pickTime(form, R.id.tv_WorkStartTime);
        pickTime(form, R.id.tv_WorkEndTime);
        type(form, R.id.et_WorkTotalTime, "3");
        pick(form, R.id.tv_AppointerWorkPosition, "主任");
        type(form, R.id.et_WorkReason, "年终盘点");

        // Index 1 chooses the second radio button in the receiver screen's step group, and the
        // flow goes to two receivers instead of one.
        State.Flow flow = sendAt(form, 1, "1003", "1004");
        assertEquals("work_overtime", flow.type);
        assertEquals("3", flow.fields.get("totalTime"));
        assertEquals("主任", flow.fields.get("dutyclass"));
        assertEquals(text(form, R.id.tv_WorkStartTime), flow.fields.get("begintime"));

        // Signing in as a receiver and opening the pending item by title checks the other end of
        // the flow. The step chosen at index 1 must arrive as the intent extra imput_step_name.
        Screens.signIn("zhaoliu", "123456");
        UndoApprovalDetailActivity detail = Screens.openPending(flow.title);
        assertEquals("the chosen step", "见证人", detail.getIntent().getStringExtra("imput_step_name"));
        LinearLayout table = detail.findViewById(R.id.ll_TableContent);
        // Rows of the detail table are tagged with their labels and load asynchronously. No row
        // may be tagged with a raw request key such as userId.
        assertTrue(Screens.waitFor(() -> table.findViewWithTag("加班事由") != null));
        assertEquals("年终盘点", ((TextView) table.findViewWithTag("加班事由").findViewById(R.id.tv_ItemContent)).getText().toString());
        assertNull("no request fields under their own names", table.findViewWithTag("userId"));
    }

    @Test
    public void specialAttendanceFormSendsItsDaysAndContent() throws Exception {
        CreateSpecialWorkFlowActivity form = Screens.open(CreateSpecialWorkFlowActivity.class);
        assertEquals("张三", text(form, R.id.tv_Approvaler));
        pickTime(form, R.id.tv_WorkStartTime);
        pickTime(form, R.id.tv_WorkEndTime);
        type(form, R.id.et_WorkTotalTime, "1");
        pick(form, R.id.tv_AppointerWorkPosition, "科员");
        type(form, R.id.et_WorkReason, "节日值班");

        State.Flow flow = send(form, "1004");
        assertEquals("special_work", flow.type);
        assertEquals(Collections.singletonList("1004"), flow.receivers);
        assertEquals("天", flow.fields.get("unit"));
        assertEquals("科员", flow.fields.get("dutyclass"));
        assertEquals("节日值班", flow.fields.get("contents"));
        // As on the training-leave form, the end time is stored under overtime.
        assertEquals(text(form, R.id.tv_WorkEndTime), flow.fields.get("overtime"));
    }

    @Test
    public void contactFormSendsReceiverDepartmentTitleAndAttachment() throws Exception {
        CreateMsgContactFlowActivity form = Screens.open(CreateMsgContactFlowActivity.class);
        // The sending department is loaded from the server after the form opens, so the test waits
        // for it before reading the other fields.
        assertTrue(Screens.waitFor(() -> text(form, R.id.tv_FromDepart).equals("办公室")));
        assertEquals("张三", text(form, R.id.tv_ApprovalSender));
        fillContact(form);
        attach(form, "drawing.txt", "变更说明");

        State.Flow flow = send(form, "1003");
        assertEquals("msg_contact", flow.type);
        assertEquals("图纸变更", flow.title);
        assertEquals("1004", flow.fields.get("receiverId"));
        assertEquals("12", flow.fields.get("receiverDeptId"));
        assertEquals("三号楼图纸有变更，请查收", flow.fields.get("infoopt"));
        assertAttached(flow, "drawing.txt", "变更说明");
    }

    @Test
    public void contactFormWhoseAttachmentFailsToUploadIsNotSent() throws Exception {
        CreateMsgContactFlowActivity form = Screens.open(CreateMsgContactFlowActivity.class);
        fillContact(form);
        // The picked file is gone before the form is sent, so its upload fails.
        assertTrue(attach(form, "drawing.txt", "变更说明").delete());
        form.findViewById(R.id.btn_NextStep).performClick();
        // The receiver screen is skipped: its result is faked with the id string "1003$" and step
        // "0", so the send starts at once. The missing file makes the upload fail, the form stays
        // open, and no flow is added.
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("output_receiver_ids", "1003$").putExtra("output_step_name", "0"));
        assertTrue(Screens.waitFor(() -> "上传附件失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        assertEquals(seeded, server.state.flows.size());
    }

    @Test
    public void aSentFlowShowsInTheStartersAndTheReceiversListsWithItsValues() throws Exception {
        CreateMsgContactFlowActivity form = Screens.open(CreateMsgContactFlowActivity.class);
        fillContact(form);
        send(form, "1003");
        // assertListed checks that the flow appears with its value in both the starter's and the
        // receiver's lists, using the two login names.
        Screens.assertListed("图纸变更", "zhangsan", "wangwu", "三号楼图纸有变更，请查收");
    }

    @Test
    public void nextWithARequiredFieldEmptyWarnsAndSendsNothing() throws Exception {
        // Each row pairs a form's class name with the first warning that form must show when
        // submitted with every field empty. The form's order of checks decides which message comes
        // first.
        String[][] firstWarnings = {
                {CreateCommonLeaveFlowActivity.class.getName(), "请填写请假原因"},
                {CreateLearnHolidayFlowActivity.class.getName(), "请选择职务名称"},
                {CreateLearnApprovalFlowActivity.class.getName(), "请选择计划内外"},
                {CreateWorkOvertimeFlowActivity.class.getName(), "请选择加班开始时间"},
                {CreateSpecialWorkFlowActivity.class.getName(), "请选择加班开始时间"},
                {CreateMsgContactFlowActivity.class.getName(), "请选择接收人"}};
        for (String[] form : firstWarnings) {
            // Opening by class name through an Intent lets one loop cover all six forms without a
            // separate typed open for each.
            Activity activity = Screens.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), form[0]));
            // Takes away any intent the form started while opening, so the assertNull after the
            // click sees only what the click started.
            Screens.nextStarted();
            activity.findViewById(R.id.btn_NextStep).performClick();
            // The class name is the assertion message, so a failure names the form that warned
            // wrongly.
            assertEquals(form[0], form[1], Screens.warning());
            assertNull(form[0], Screens.nextStarted());
        }
        // After all six refused submits, the server must still hold only the seeded flows.
        assertEquals(seeded, server.state.flows.size());
    }

    @Test
    public void annualLeaveAsksForTheRemainingDaysOnlyWhenChosen() throws Exception {
        CreateCommonLeaveFlowActivity form = Screens.open(CreateCommonLeaveFlowActivity.class);
        assertTrue(Screens.waitFor(() -> text(form, R.id.et_LeaverPhoneNum).length() > 0));
        type(form, R.id.et_LeaveReason, "探亲");
        pickTime(form, R.id.tv_LeaveStartTime);
        pickTime(form, R.id.tv_LeaveEndTime);
        type(form, R.id.et_LeaveDurationTime, "1");
        pick(form, R.id.tv_LeaveType, "年假");
        // With annual leave chosen, the remaining-days field is required. After switching to
        // another leave type that requirement goes, and the next failing check is the proxy, which
        // this test never picks.
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写剩余休假天数", Screens.warning());
        pick(form, R.id.tv_LeaveType, "事假");
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请选择工作代理人", Screens.warning());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aRefusedSubmitKeepsTheFormOpen() throws Exception {
        CreateWorkOvertimeFlowActivity form = Screens.open(CreateWorkOvertimeFlowActivity.class);
        pickTime(form, R.id.tv_WorkStartTime);
        pickTime(form, R.id.tv_WorkEndTime);
        type(form, R.id.et_WorkTotalTime, "2");
        pick(form, R.id.tv_AppointerWorkPosition, "主任");
        type(form, R.id.et_WorkReason, "抢修");
        form.findViewById(R.id.btn_NextStep).performClick();
        // The receiver step hands back an id that is no user's: the server refuses the flow.
        Intent refused = new Intent().putExtra("output_receiver_ids", "9999$").putExtra("output_step_name", "0");
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, refused);
        // The failure toast comes after the server's answer, so the test waits for it. The form
        // must then stay open and no flow may be stored.
        assertTrue(Screens.waitFor(() -> "发送加班申请失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        assertEquals(seeded, server.state.flows.size());
    }

    // ---------------------------------------------------------------- helpers

    /** Picks the receiver and the department on their screens and types the title and the content. */
    private static void fillContact(Activity form) {
        // Receiver 1004 and department 12 are returned as the pickers' results; the contact send
        // test then expects them as receiverId and receiverDeptId.
        form.findViewById(R.id.tv_ApprovalReceiver).performClick();
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("output_user_id", "1004").putExtra("output_user_name", "赵六"));
        form.findViewById(R.id.tv_ApprovalToDepart).performClick();
        shadowOf(form).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("output_depart_id", "12").putExtra("output_depart_name", "工程部"));
        type(form, R.id.et_ApprovalTitle, "图纸变更");
        type(form, R.id.et_InfoDesc, "三号楼图纸有变更，请查收");
    }

    /** The dialog fragment the screen shows now. */
    private static DialogFragment dialog(FragmentActivity activity) {
        // A dialog fragment is attached after the click, not during it, so this waits for one to
        // be on top before returning it.
        Screens.waitFor(() -> top(activity) != null);
        return top(activity);
    }

    private static DialogFragment top(FragmentActivity activity) {
        // The fragment list is walked from the end so that the most recently added dialog fragment
        // that is still added wins. If there is none, the result is null, which the rebuild test
        // relies on.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof DialogFragment && fragments.get(i).isAdded()) {
                return (DialogFragment) fragments.get(i);
            }
        }
        return null;
    }

    private static void confirm(DialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.tv_Confirm).performClick();
        // Waiting until the fragment is removed means the field has its new text when the caller's
        // assertion reads it.
        Screens.waitFor(() -> !dialog.isAdded());
    }

    /** Taps a time field and confirms the time dialog's date and time. */
    private static void pickTime(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        confirm(dialog(activity));
        // The time dialog writes a value ending in ":00", so a field still holding its hint or old
        // text fails here.
        assertTrue(text(activity, id).endsWith(":00"));
    }

    /** Taps a date field and confirms the date dialog. */
    private static void pickDate(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        confirm(dialog(activity));
        // Unlike the prefilled input date, a picked date must have a two-digit month and day.
        assertTrue(text(activity, id).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /** Taps an option field and picks the option on the option wheel. */
    private static void pick(FragmentActivity activity, int id, String option) {
        activity.findViewById(id).performClick();
        DialogFragment dialog = dialog(activity);
        NumberPicker wheel = (NumberPicker) dialog.getDialog().findViewById(R.id.dp_DataPicker);
        // The wheel is set to the option's position among its displayed values. The assertion
        // after confirm is what catches an option that is not on the wheel.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
        confirm(dialog);
        assertEquals(option, text(activity, id));
    }

    /** Adds a file through the form's file picker; returns the file. */
    private static File attach(Activity form, String name, String content) throws Exception {
        // Each call gets its own temporary directory, so two attachments with the same name cannot
        // overwrite each other.
        File file = new File(Files.createTempDirectory("attach").toFile(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.ll_AddAttach).performClick();
        Intent picker = Screens.nextStarted();
        // The add row must launch a GET_CONTENT picker; it is answered with a file Uri as a file
        // chooser would.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Returned so that a test can delete the file before sending and force its upload to fail.
        return file;
    }

    /**
     * Taps "next", picks the receivers on the receiver step, and waits until the form closes
     * with RESULT_OK; returns the flow the server stored.
     */
    private State.Flow send(Activity form, String... receiverIds) throws Exception {
        // Step index 0 picks the first radio button, which is the default path for every form
        // except the overtime test.
        return sendAt(form, 0, receiverIds);
    }

    /** As send, choosing the step at the index on the receiver step. */
    private State.Flow sendAt(Activity form, int stepIndex, String... receiverIds) throws Exception {
        // The new flow's index is the count before sending. For example, with 3 flows already
        // stored the returned flow is flows.get(3), and the count must become 4.
        int before = server.state.flows.size();
        form.findViewById(R.id.btn_NextStep).performClick();
        Intent step = Screens.nextStarted();
        // The receiver intent is opened as a real activity, so its step group and contact list run
        // their own code rather than a faked result.
        SelectReceiverActivity receivers = (SelectReceiverActivity) Screens.open(step);
        ((RadioButton) ((RadioGroup) receivers.findViewById(R.id.rg_NextStep)).getChildAt(stepIndex)).setChecked(true);
        RecyclerView list = receivers.findViewById(R.id.rv_ContactList);
        // A RecyclerView creates no child views until it is measured and laid out. The last child
        // is the add slot, whose click starts the contacts picker answered just below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(list.getChildCount() - 1).performClick();
        HashSet<ContactsBean> picked = new HashSet<>();
        for (String id : receiverIds) {
            // Names come from the server's user records, so each bean pairs an id with the name
            // the server knows for it.
            picked.add(new ContactsBean(server.state.user(id).name, id));
        }
        shadowOf(receivers).receiveResult(Screens.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("output_selected_contacts", picked));
        receivers.findViewById(R.id.btn_NextStep).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(receivers).getResultCode());
        // The receiver screen's own result intent is delivered to the form against the original
        // step intent, as the system would do when the screen finishes.
        shadowOf(form).receiveResult(step, Activity.RESULT_OK, shadowOf(receivers).getResultIntent());
        // The form sends asynchronously and finishes only after the server accepts. RESULT_OK and
        // one more stored flow confirm the send went through.
        assertTrue(Screens.waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(before + 1, server.state.flows.size());
        return server.state.flows.get(before);
    }

    private void assertAttached(State.Flow flow, String name, String content) {
        // Exactly one attachment is expected. Its stored path must end with "/" plus the file
        // name, and the server's bytes, decoded as UTF-8, must equal the content that was written.
        assertEquals(1, flow.attachments.size());
        assertTrue(flow.attachments.get(0).endsWith("/" + name));
        assertEquals(content, new String(server.state.files.get(flow.attachments.get(0)), StandardCharsets.UTF_8));
    }
}
