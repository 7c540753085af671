/*
 * Drives the approval screens under Robolectric against a local StandInServer, whose State the
 * tests both read and change directly. Each test signs in as a seeded account, opens screens
 * through Screens and clicks views as a user would. It then checks what the screens show and the
 * flows, tasks and receivers held in server.state. A new server is started before every test and
 * stopped after it, so flows moved or tasks added by one test never reach the next. The private
 * helpers find flows by title, answer picker results, lay windows out so that rows exist, and
 * reach dialog fragments by their tag.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.agree;
import static com.bridedor.huibangong.Screens.openPending;
import static com.bridedor.huibangong.Screens.sendOn;
import static com.bridedor.huibangong.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.activity.AllApprovalListActivity;
import com.bridedor.huibangong.ui.activity.ApprovalActivity;
import com.bridedor.huibangong.ui.activity.ApprovalCountersignActivity;
import com.bridedor.huibangong.ui.activity.CreateReceiveFileFlowActivity;
import com.bridedor.huibangong.ui.activity.CreatedApprovalListActivity;
import com.bridedor.huibangong.ui.activity.DispatchApprovalActivity;
import com.bridedor.huibangong.ui.activity.DoneApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.RecycleApprovalActivity;
import com.bridedor.huibangong.ui.activity.SelectNextStepActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalListActivity;
import com.bridedor.huibangong.ui.fragment.UndoApprovalAdviseFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.State;

/** The approval jobs: the home, the lists, a step's detail and its handling, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    /**
     * Replaced before every test. Tests reach its state field to add flows and tasks beforehand,
     * and afterwards to assert how handling changed them.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs @After methods whether the test passed or failed, so the server is always
        // stopped before the next test starts its own.
        server.stop();
    }

    @Test
    public void homeOpensTheTypesAndTheListsAndTheTabsListPendingAndDone() throws Exception {
        Screens.signIn("lisi", "123456");
        // The account with id 1002 is signed in here. That account sees three approval types,
        // three pending items and nothing handled yet.
        ApprovalActivity home = Screens.open(ApprovalActivity.class);
        RecyclerView types = home.findViewById(R.id.rv_ApprovalList);
        assertEquals("the types login keeps", 3, types.getAdapter().getItemCount());
        // A RecyclerView creates no item views until its window is measured and laid out. Without
        // this call, findViewHolderForAdapterPosition would return null.
        layout(home);
        types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_RootView).performClick();
        // Tapping a type only starts the creation screen, so the test checks the class of the
        // started intent and goes no further.
        assertEquals(CreateReceiveFileFlowActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.tv_ApprovalCreated).performClick();
        assertEquals(CreatedApprovalListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        home.findViewById(R.id.tv_ApprovalUndo).performClick();
        // The pending link starts the combined list, and Screens.open(started()) turns that
        // started intent into a running activity.
        AllApprovalListActivity all = (AllApprovalListActivity) Screens.open(started());
        // Tab 0 lists the three seeded pending items. Tab 1, the handled ones, is empty because
        // nothing has been handled in this new server state.
        assertEquals(3, count(tab(all, 0)));
        assertEquals(0, count(tab(all, 1)));
    }

    @Test
    public void pendingListPagesRefreshesAndSearchesByTitle() throws Exception {
        // Eleven flows are added for receiver 1002 on top of the three seeded ones, 14 in all.
        // With pages of 10, the first load shows 10 and the second page adds the other 4.
        for (int i = 1; i <= 11; i++) {
            server.state.startFlow("work_overtime", "1003", "周末加班" + i, Collections.singletonMap("totalTime", i + "小时"),
                    0, Collections.singletonList("1002"), Collections.emptyList());
        }
        Screens.signIn("lisi", "123456");
        UndoApprovalListActivity list = Screens.open(UndoApprovalListActivity.class);
        ListView rows = list.findViewById(R.id.lv_ContentList);
        // The list fills once the page request returns, so the count is awaited before any row is
        // read.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 10));
        // text() asks the adapter for a new row view at the position, so rows are read without
        // depending on layout.
        assertEquals("员工加班申请", text(rows, 0, R.id.tv_ItemName));
        assertEquals("行政部人力资源校核", text(rows, 0, R.id.tv_NextOperation));
        // Scrolling to the end and coming to rest is what asks for the next page. Nothing is
        // clicked.
        loadMore(rows);
        assertTrue("the second page follows", Screens.waitFor(() -> list.getAdapter().getCount() == 14));

        ((EditText) list.findViewById(R.id.et_SearchApproval)).setText("年假");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("员工请（休）假申请表", text(rows, 0, R.id.tv_ItemName));
        ((EditText) list.findViewById(R.id.et_SearchApproval)).setText("");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 10));
        loadMore(rows);
        assertTrue("after a search the next page is the second", Screens.waitFor(() -> list.getAdapter().getCount() == 14));

        // PtrFrameLayout keeps its handler in the private field mPtrHandler. It is read by
        // reflection and called directly in place of a drag, and the count falling back to 10
        // shows the second page was dropped.
        PtrFrameLayout pull = list.findViewById(R.id.fl_PullToRefresh);
        ((PtrHandler) ReflectionHelpers.getField(pull, "mPtrHandler")).onRefreshBegin(pull);
        assertTrue("a pull starts again from the first page", Screens.waitFor(() -> list.getAdapter().getCount() == 10));
    }

    @Test
    public void startedListShowsTheUsersFlowsAndSearches() throws Exception {
        // The account with id 1001 started two seeded flows. Each row shows the flow name and the
        // name of its next step.
        Screens.signIn("zhangsan", "123456");
        CreatedApprovalListActivity list = Screens.open(CreatedApprovalListActivity.class);
        ListView rows = list.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("收文流程", text(rows, 0, R.id.tv_ItemName));
        assertEquals("行政部负责人拟办", text(rows, 0, R.id.tv_NextOperation));
        ((EditText) list.findViewById(R.id.et_SearchApproval)).setText("年假");
        assertTrue(Screens.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("员工请（休）假申请表", text(rows, 0, R.id.tv_ItemName));
    }

    @Test
    public void pendingDetailShowsTheFormTheFilesAndTheLog() throws Exception {
        Screens.signIn("lisi", "123456");
        UndoApprovalDetailActivity detail = openPending("张三年假申请");
        LinearLayout table = detail.findViewById(R.id.ll_TableContent);
        // The form table is built after the detail answer arrives, so its four rows are awaited
        // before the first row's content is read.
        assertTrue(Screens.waitFor(() -> table.getChildCount() == 4));
        assertEquals("年假", ((TextView) table.getChildAt(0).findViewById(R.id.tv_ItemContent)).getText().toString());
        LinearLayout files = detail.findViewById(R.id.ll_AttachList);
        // Attachments arrive with the same answer and are awaited the same way: one file row.
        assertTrue(Screens.waitFor(() -> files.getChildCount() == 1));
        assertEquals("holiday-plan.txt", ((TextView) files.getChildAt(0).findViewById(R.id.tv_ItemName)).getText().toString());

        // The log list sits on the pager's second page. The first row names the starter and the
        // second names the step that followed.
        ListView log = logOf(detail);
        assertTrue(Screens.waitFor(() -> count(log) == 2));
        assertEquals("张三", text(log, 0, R.id.tv_HandlerName));
        assertEquals("人力资源分部校核", text(log, 1, R.id.tv_ItemName));
    }

    @Test
    public void agreeingSendsTheFlowOnAndTheLastStepFinishesIt() throws Exception {
        Screens.signIn("lisi", "123456");
        UndoApprovalDetailActivity detail = openPending("张三年假申请");
        // The bottom buttons show only after the detail has loaded. Clicking approve before that
        // would hit a hidden view.
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.ll_BottomButton).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.btn_Approval).performClick();
        // The opinion box is a plain Dialog rather than a DialogFragment, so it is taken as the
        // latest shown dialog instead of by tag.
        Dialog advise = ShadowDialog.getLatestDialog();
        advise.findViewById(R.id.tv_yes).performClick();
        assertEquals("an empty opinion is refused", "请填写意见", Screens.warning());

        ((EditText) advise.findViewById(R.id.content_edit)).setText("情况属实");
        advise.findViewById(R.id.tv_yes).performClick();
        SelectNextStepActivity next = (SelectNextStepActivity) Screens.open(started());
        RadioGroup steps = next.findViewById(R.id.rg_NextStep);
        // The single offered step is awaited. Its receiver list holds the step's candidate plus a
        // trailing slot for adding more.
        assertTrue(Screens.waitFor(() -> steps.getChildCount() == 1));
        assertEquals("部门负责人审批", ((RadioButton) steps.getChildAt(0)).getText().toString());
        RecyclerView receivers = next.findViewById(R.id.rv_ContactList);
        assertEquals("the candidate and the add slot", 2, receivers.getAdapter().getItemCount());
        layout(next);
        // Deleting the only candidate leaves just the add slot, so pressing next has no receiver
        // and only warns.
        receivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_DeleteContact).performClick();
        next.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请选择接收人", Screens.warning());
        // The deletion changed the adapter, so the window is laid out again. The holder at
        // position 0 is now the add slot, and clicking it starts the contact picker.
        layout(next);
        receivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_RootView).performClick();
        // The picker is answered with user 1003, who becomes the step's only receiver.
        pick(next, Screens.nextStarted(), "王五", "1003");
        next.findViewById(R.id.btn_NextStep).performClick();
        assertTrue(Screens.waitFor(next::isFinishing));

        // In the server the flow now waits on 1003. Task 1, the step just handled, keeps the
        // opinion typed in the dialog.
        State.Flow flow = flow("张三年假申请");
        assertEquals(Collections.singletonList("1003"), flow.receivers);
        assertEquals("情况属实", flow.tasks.get(1).opinion);

        Screens.signIn("wangwu", "123456");
        // Once 1003 agrees on the last approval step, the flow is handed back to its starter, id
        // 1001, rather than ending at once.
        sendOn(openPending("张三年假申请"), "同意");
        assertEquals("the closing step goes back to the starter", Collections.singletonList("1001"), flow.receivers);

        Screens.signIn("zhangsan", "123456");
        // Opening the returned item as the starter is what ends the flow. Its status becomes
        // finished, its receivers empty, and no handling buttons are shown.
        UndoApprovalDetailActivity closing = openPending("张三年假申请");
        assertTrue(Screens.waitFor(() -> "finished".equals(flow.status)));
        assertTrue(Screens.waitFor(() -> ((LinearLayout) closing.findViewById(R.id.ll_TableContent)).getChildCount() == 4));
        assertEquals(View.GONE, closing.findViewById(R.id.ll_BottomButton).getVisibility());
        assertTrue(flow.receivers.isEmpty());
    }

    @Test
    public void sendingBackReturnsTheFlowWithItsMessage() throws Exception {
        Screens.signIn("lisi", "123456");
        // The flow is first sent on to 1003, so that a send-back from 1003 has an earlier handler,
        // 1002, to return to.
        sendOn(openPending("张三年假申请"), "情况属实");
        Screens.signIn("wangwu", "123456");
        sendBack(openPending("张三年假申请"), "请补充行程");

        Screens.signIn("lisi", "123456");
        UndoApprovalDetailActivity back = openPending("张三年假申请");
        // A step that came back opens a BackMessageDialog by itself once loaded. It lists the one
        // message, and the right title button switches to viewing the send-backs.
        assertTrue(Screens.waitFor(() -> back.getSupportFragmentManager().findFragmentByTag("BackMessageDialog") != null));
        ListView messages = dialog(back, "BackMessageDialog").findViewById(R.id.lv_ContentList);
        assertEquals(1, count(messages));
        assertEquals("查看回退", ((TextView) back.findViewById(R.id.tv_Right)).getText().toString());

        // A send-back from 1002 goes one step further back, to the starter. The starter's detail
        // is then opened with the step name in the extra imput_step_name.
        sendBack(back, "请本人补充");
        Screens.signIn("zhangsan", "123456");
        assertEquals("a second send-back reaches the starter", "返回修改",
                openPending("张三年假申请").getIntent().getStringExtra("imput_step_name"));
    }

    @Test
    public void sentBackToTheStarterTheFormIsEditedAndSentAgain() throws Exception {
        Screens.signIn("lisi", "123456");
        // A send-back from the first handler returns the flow straight to its starter, who may
        // then edit the form.
        sendBack(openPending("张三年假申请"), "日期有误");

        Screens.signIn("zhangsan", "123456");
        UndoApprovalDetailActivity again = openPending("张三年假申请");
        LinearLayout table = again.findViewById(R.id.ll_TableContent);
        assertTrue(Screens.waitFor(() -> table.getChildCount() == 4));
        ((TextView) table.getChildAt(1).findViewById(R.id.tv_ItemContent)).setText("2026-12-22");
        again.findViewById(R.id.btn_Approval).performClick();
        // The approve button starts the next-step screen, and Screens.sendToNextStep carries it
        // through. The flow then waits on 1002 again.
        Screens.sendToNextStep(started());
        assertEquals("2026-12-22", flow("张三年假申请").fields.get("starttime"));
        assertEquals(Collections.singletonList("1002"), flow("张三年假申请").receivers);
    }

    @Test
    public void aStepsOwnFieldsOptionAndSignReachTheNextHandler() throws Exception {
        // After the resend, the project set-up flow waits on 1001's review step, whose own fields,
        // option and sign are tried here.
        resendProjectSetUp();
        Screens.signIn("zhangsan", "123456");
        UndoApprovalDetailActivity review = openPending("管网改造立项");
        LinearLayout table = review.findViewById(R.id.ll_TableContent);
        // The option selector shows only once the step has loaded one, so waiting on it also waits
        // for the form.
        assertTrue(Screens.waitFor(() -> review.findViewById(R.id.ll_OptionSelect).getVisibility() == View.VISIBLE));
        assertEquals("审核结果", Screens.text(review, R.id.tv_OptionLabel));
        // Form rows are found by their label tag. The date row's more button opens a
        // DateSelectDialog fragment.
        table.findViewWithTag("计划开工日期").findViewById(R.id.iv_MoreSelect).performClick();
        View date = dialog(review, "DateSelectDialog");
        ((DatePicker) date.findViewById(R.id.dp_DatePicker)).updateDate(2026, 11, 28);
        date.findViewById(R.id.tv_Confirm).performClick();
        ((TextView) table.findViewWithTag("审核说明").findViewById(R.id.tv_ItemContent)).setText("分两期施工");
        // sendOn agrees with the opinion and passes the step on. The typed note and the chosen
        // date go with it.
        sendOn(review, "同意立项");

        Screens.signIn("lisi", "123456");
        LinearLayout shown = openPending("管网改造立项").findViewById(R.id.ll_TableContent);
        // The next handler sees the chosen date, the typed note and the chosen option. The sign is
        // checked only by its leading name and year.
        assertTrue(Screens.waitFor(() -> Screens.contents(shown).containsAll(Arrays.asList("2026-12-28", "分两期施工", "同意"))));
        assertTrue("signed by 张三", Screens.contents(shown).stream().anyMatch(value -> value.startsWith("张三 2026")));
    }

    @Test
    public void aLabourContractFlowShowsItsContracts() throws Exception {
        Screens.signIn("zhaoliu", "123456");
        // Contract flows list one block per contract in ll_ChildrenList. Two are seeded, and each
        // title names the employee.
        LinearLayout contracts = openPending("工程部劳动合同续签").findViewById(R.id.ll_ChildrenList);
        assertTrue(Screens.waitFor(() -> contracts.getChildCount() == 2));
        assertEquals("王五-劳动合同信息", ((TextView) contracts.getChildAt(0).findViewById(R.id.cb_ChildrenTitle)).getText().toString());
    }

    @Test
    public void aDriverPickedAtTheCarStepReachesTheStarter() throws Exception {
        Screens.signIn("zhaoliu", "123456");
        UndoApprovalDetailActivity car = openPending("工地巡查用车");
        LinearLayout table = car.findViewById(R.id.ll_TableContent);
        // The driver names sit in a static list on UndoApprovalAdviseFragment. Waiting for both
        // names keeps the picker from opening short.
        assertTrue("the drivers are loaded", Screens.waitFor(() -> UndoApprovalAdviseFragment.driverNames.size() == 2));
        table.findViewWithTag("司机").findViewById(R.id.tv_content).performClick();
        View drivers = dialog(car, "DataSelectDialog");
        ((NumberPicker) drivers.findViewById(R.id.dp_DataPicker)).setValue(1);
        drivers.findViewById(R.id.tv_Confirm).performClick();
        assertEquals("13900000002", ((TextView) table.findViewWithTag("司机手机号").findViewById(R.id.tv_ItemContent)).getText().toString());
        sendOn(car, "已派车");

        Screens.signIn("wangwu", "123456");
        // The starter, here 1003, reads the step's fields on the started-flows detail, where each
        // field shows as one label-and-value line.
        LinearLayout shown = openStarted("工地巡查用车").findViewById(R.id.ll_DetailShowArea);
        assertTrue(Screens.waitFor(() -> IntStream.range(0, shown.getChildCount())
                .mapToObj(i -> ((TextView) shown.getChildAt(i)).getText().toString()).collect(Collectors.toList())
                .containsAll(Arrays.asList("司机：吴师傅", "司机手机号：13900000002"))));
    }

    @Test
    public void aSupervisionItemFinishedAfterItsPlannedDateIsOverdue() throws Exception {
        Screens.signIn("wangwu", "123456");
        UndoApprovalDetailActivity item = openPending("年终检查整改");
        LinearLayout table = item.findViewById(R.id.ll_TableContent);
        // The completion status row is disabled because the code fills it from the dates rather
        // than from input.
        TextView status = table.findViewWithTag("完成状态").findViewById(R.id.tv_ItemContent);
        assertFalse(status.isEnabled());
        table.findViewWithTag("实际完成日期").findViewById(R.id.iv_MoreSelect).performClick();
        View date = dialog(item, "DateSelectDialog");
        ((DatePicker) date.findViewById(R.id.dp_DatePicker)).updateDate(2026, 11, 28);
        date.findViewById(R.id.tv_Confirm).performClick();
        assertEquals("超期完成", status.getText().toString());
        sendOn(item, "已整改");
        assertEquals("超期完成", flow("年终检查整改").fields.get("status"));
    }

    @Test
    public void refusingOnTheNextStepScreenEndsTheFlowRefused() throws Exception {
        resendProjectSetUp();
        Screens.signIn("zhangsan", "123456");
        // agree returns the intent the opinion dialog started. Opened, that screen offers the next
        // step and, as the second radio button, a refusal.
        SelectNextStepActivity next = (SelectNextStepActivity) Screens.open(agree(openPending("管网改造立项"), "资料不全"));
        RadioGroup steps = next.findViewById(R.id.rg_NextStep);
        assertTrue(Screens.waitFor(() -> steps.getChildCount() == 2));
        assertEquals("不同意", ((RadioButton) steps.getChildAt(1)).getText().toString());
        ((RadioButton) steps.getChildAt(1)).setChecked(true);
        // With the refusal checked, next closes the screen without any receiver being picked.
        next.findViewById(R.id.btn_NextStep).performClick();
        assertTrue(Screens.waitFor(next::isFinishing));

        Screens.signIn("wangwu", "123456");
        // Opening the item as the starter is what finishes the refused flow. The started list then
        // shows it as refused.
        openPending("管网改造立项");
        assertTrue("read by the starter, the flow ends", Screens.waitFor(() -> "finished".equals(flow("管网改造立项").status)));
        TextView status = openStarted("管网改造立项").findViewById(R.id.tv_ApprovalStatus);
        assertTrue(Screens.waitFor(() -> "(已拒绝)".equals(status.getText().toString())));
    }

    @Test
    public void countersignWaitsForTheChosenContactsAndDispatchGivesThemTheStep() throws Exception {
        // The helper leaves the countersign screen waiting on user 1004. That contact shows once,
        // marked as not yet handled.
        ApprovalCountersignActivity waiting = askZhaoliuToCountersign();
        LinearLayout asked = waiting.findViewById(R.id.ll_CountersignViews);
        assertTrue("the step waits for 赵六", Screens.waitFor(() -> asked.getChildCount() == 1));
        assertEquals("赵六(尚未处理)", ((TextView) asked.getChildAt(0).findViewById(R.id.tv_ApprovalReceiver)).getText().toString());

        Screens.signIn("zhaoliu", "123456");
        // After 1004 has answered, agreeing as 1002 leads to the next-step screen instead of to
        // another wait.
        sendOn(openPending("关于年终检查的通知"), "无意见");
        Screens.signIn("lisi", "123456");
        Intent then = agree(openPending("关于年终检查的通知"), "同意发文");
        assertEquals("answered, the step moves on", SelectNextStepActivity.class.getName(), then.getComponent().getClassName());

        Screens.signIn("zhangsan", "123456");
        // Seen by its starter, this received-file flow offers dispatch to other units through its
        // status text, which is clickable.
        DoneApprovalDetailActivity done = openStarted("市安监局来文");
        TextView status = done.findViewById(R.id.tv_ApprovalStatus);
        assertTrue(Screens.waitFor(() -> "分发到其他单位".equals(status.getText().toString())));
        status.performClick();
        DispatchApprovalActivity dispatch = (DispatchApprovalActivity) Screens.open(started());
        // Laying out gives the contact list a holder at position 0, whose click starts the picker.
        // User 1003 is returned, and confirming adds 1003 to the flow's receivers.
        layout(dispatch);
        ((RecyclerView) dispatch.findViewById(R.id.rv_ContactList)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_RootView).performClick();
        pick(dispatch, Screens.nextStarted(), "王五", "1003");
        dispatch.findViewById(R.id.btn_Confirm).performClick();
        assertTrue(Screens.waitFor(dispatch::isFinishing));
        assertTrue(flow("市安监局来文").receivers.contains("1003"));
    }

    @Test
    public void cancellingACountersignTakesTheStepBackFromTheContact() throws Exception {
        ApprovalCountersignActivity waiting = askZhaoliuToCountersign();
        LinearLayout asked = waiting.findViewById(R.id.ll_CountersignViews);
        // Confirming with no row chosen only warns. After a row is selected, confirming asks
        // through a CommonDialog, and its right button goes ahead.
        waiting.findViewById(R.id.btn_Confirm).performClick();
        assertEquals("nothing chosen, nothing cancelled", "请选择要取消的步骤", Screens.warning());
        assertTrue(Screens.waitFor(() -> asked.getChildCount() == 1));
        asked.getChildAt(0).findViewById(R.id.ll_RootView).performClick();
        waiting.findViewById(R.id.btn_Confirm).performClick();
        dialog(waiting, "CommonDialog").findViewById(R.id.btn_Right).performClick();
        // Cancelling removes the waiting row and takes 1004 off the flow's receivers, both of
        // which are awaited together.
        assertTrue(Screens.waitFor(() -> asked.getChildCount() == 0 && !flow("关于年终检查的通知").receivers.contains("1004")));
    }

    @Test
    public void doneDetailShowsItsStatusAndRecycleTakesBackTheSentStep() throws Exception {
        Screens.signIn("lisi", "123456");
        // Handling the leave flow once puts exactly one item on 1002's handled tab.
        sendOn(openPending("张三年假申请"), "情况属实");
        AllApprovalListActivity all = Screens.open(AllApprovalListActivity.class);
        ListView done = tab(all, 1);
        assertTrue(Screens.waitFor(() -> count(done) == 1));
        layout(all);
        // The list is laid out first so that getChildAt(0) exists for the click.
        done.getChildAt(0).findViewById(R.id.ll_ApprovalItem).performClick();
        DoneApprovalDetailActivity detail = (DoneApprovalDetailActivity) Screens.open(started());
        Screens.pass(Duration.ofSeconds(1));
        TextView status = detail.findViewById(R.id.tv_ApprovalStatus);
        assertTrue(Screens.waitFor(() -> "(审批中)".equals(status.getText().toString())));
        LinearLayout logs = detail.findViewById(R.id.ll_ApprovalLogs);
        // The log area holds the handled steps plus a block for the current one, four children in
        // all.
        assertTrue("the log and the current step", Screens.waitFor(() -> logs.getChildCount() == 4));
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_ApprovalCreator)).getText().toString());

        // On a handled detail, the right title button opens recycling of the step that was sent.
        detail.findViewById(R.id.tv_Right).performClick();
        RecycleApprovalActivity recycle = (RecycleApprovalActivity) Screens.open(started());
        ListView steps = recycle.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> count(steps) == 1));
        layout(recycle);
        // The single sent step is selected and confirmed. In this CommonDialog the left button
        // carries out the recycle.
        steps.getChildAt(0).findViewById(R.id.ll_RootView).performClick();
        recycle.findViewById(R.id.btn_Confirm).performClick();
        dialog(recycle, "CommonDialog").findViewById(R.id.btn_Left).performClick();
        assertTrue(Screens.waitFor(recycle::isFinishing));
        // After recycling, the flow is back with 1002. The log still keeps the step 1003 had been
        // given, as its third row, with a recycled opinion.
        ListView log = logOf(openPending("张三年假申请"));
        assertTrue("the step is back with 李四, the log keeps 王五's", Screens.waitFor(() -> count(log) == 4));
        assertEquals("王五", text(log, 2, R.id.tv_HandlerName));
        assertEquals("审批意见：已回收", text(log, 2, R.id.tv_ApprovalAdvise));
    }

    @Test
    public void theCurrentStepsDialogRebuiltByTheSystemCloses() throws Exception {
        // Asked once, the stand-in gives the seeded flow its tasks; three more steps join them.
        Screens.download(Screens.SERVER + "task/running/getCurrentStep.do?flowId=1");
        for (String user : new String[] {"1002", "1003", "1004"}) {
            State.Task task = new State.Task();
            task.name = "会签";
            task.user = user;
            flow("张三年假申请").tasks.add(task);
        }
        Screens.signIn("zhangsan", "123456");
        DoneApprovalDetailActivity detail = openStarted("张三年假申请");
        // tv_LookMore may not be in the layout yet, so the wait tests for null before reading
        // visibility. It shows once four steps are current.
        assertTrue("four current steps", Screens.waitFor(() -> detail.findViewById(R.id.tv_LookMore) != null
                && detail.findViewById(R.id.tv_LookMore).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.tv_LookMore).performClick();
        dialog(detail, "ApprovalStatusDialog");
        // The activity returned by Screens.rebuilt must come back without the status dialog, so no
        // fragment with that tag is found afterwards.
        assertNull(Screens.rebuilt(detail).getSupportFragmentManager().findFragmentByTag("ApprovalStatusDialog"));
    }

    @Test
    public void aRecycleRowsViewReusedForAnotherStepShowsThatStepsChoice() throws Exception {
        Screens.signIn("lisi", "123456");
        sendOn(openPending("张三年假申请"), "情况属实");
        // Task 1 is the step just sent. A second task with id 99 hangs under it as parent, so the
        // recycle screen lists two child steps.
        State.Task sent = flow("张三年假申请").tasks.get(1);
        State.Task second = new State.Task();
        second.id = 99;
        second.parent = sent.id;
        second.name = "复核";
        second.user = "1004";
        flow("张三年假申请").tasks.add(second);
        // The recycle screen is opened directly with the step and flow ids as extras, bypassing
        // the handled detail.
        Intent intent = new Intent().putExtra("input_step_id", String.valueOf(sent.id)).putExtra("input_flow_id", "1")
                .setClassName("com.bridedor.huibangong", RecycleApprovalActivity.class.getName());
        RecycleApprovalActivity recycle = (RecycleApprovalActivity) Screens.open(intent);
        ListView steps = recycle.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> count(steps) == 2));
        // Calling getView by hand reproduces a ListView reusing a row. Row 0 is built and checked
        // by a click, then handed back as convertView for position 1.
        View row = recycle.getContentListAdapter().getView(0, null, steps);
        row.findViewById(R.id.ll_RootView).performClick();
        // Scrolled, the list binds the second step into the first row's view.
        recycle.getContentListAdapter().getView(1, row, steps);
        // The reused row must show step 1's own unchecked state, not keep the check made on step
        // 0.
        assertFalse(((CheckBox) row.findViewById(R.id.cb_ItemSelected)).isChecked());
    }

    @Test
    public void aStepAlreadyHandledCannotBeRecycled() throws Exception {
        Screens.signIn("lisi", "123456");
        sendOn(openPending("张三年假申请"), "情况属实");
        // The id of the step sent to 1003 is kept before 1003 handles it, so recycling can be
        // tried after it is too late.
        String sent = String.valueOf(flow("张三年假申请").tasks.get(1).id);
        Screens.signIn("wangwu", "123456");
        sendOn(openPending("张三年假申请"), "同意");

        Screens.signIn("lisi", "123456");
        Intent intent = new Intent().putExtra("input_step_id", sent).putExtra("input_flow_id", "1")
                .setClassName("com.bridedor.huibangong", RecycleApprovalActivity.class.getName());
        RecycleApprovalActivity recycle = (RecycleApprovalActivity) Screens.open(intent);
        // With the step already handled, nothing is listed. Confirming anyway still reaches the
        // server, which refuses, so a failure toast appears and the screen stays open.
        Screens.settle();
        assertEquals(0, count(recycle.findViewById(R.id.lv_ContentList)));
        recycle.findViewById(R.id.btn_Confirm).performClick();
        dialog(recycle, "CommonDialog").findViewById(R.id.btn_Left).performClick();
        assertTrue(Screens.waitFor(() -> "回收流程失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertFalse(recycle.isFinishing());
    }

    // ---------- helpers ----------

    private State.Flow flow(String title) {
        // Searches the server's flows in order and returns the first with an equal title. A
        // missing title fails the test with an AssertionError naming it.
        for (State.Flow flow : server.state.flows) {
            if (flow.title.equals(title)) {
                return flow;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * 李四 agrees to the sent file and asks 赵六 to countersign, who then holds the flow; returns
     * the countersign screen that waits for the answers.
     */
    private ApprovalCountersignActivity askZhaoliuToCountersign() throws Exception {
        Screens.signIn("lisi", "123456");
        UndoApprovalDetailActivity detail = openPending("关于年终检查的通知");
        // The opinion dialog is answered with an agreeing opinion. The intent it starts is kept,
        // because the detail must later get that same request's result.
        Intent asking = agree(detail, "拟同意");
        ApprovalCountersignActivity countersign = (ApprovalCountersignActivity) Screens.open(asking);
        // The department row starts the contact picker. Answered with 1004, the countersign screen
        // hands the flow to 1004 and closes.
        countersign.findViewById(R.id.ll_DepachDepart).performClick();
        pick(countersign, Screens.nextStarted(), "赵六", "1004");
        assertTrue(Screens.waitFor(countersign::isFinishing));
        assertTrue(flow("关于年终检查的通知").receivers.contains("1004"));

        // The detail gets the countersign screen's OK, with no data, for the kept request. In
        // reply it starts the waiting countersign screen that is returned.
        shadowOf(detail).receiveResult(asking, Activity.RESULT_OK, null);
        return (ApprovalCountersignActivity) Screens.open(started());
    }

    /** 王五 sends the project set-up form, back with him, on to its first step unchanged. */
    private static void resendProjectSetUp() throws Exception {
        Screens.signIn("wangwu", "123456");
        UndoApprovalDetailActivity form = openPending("管网改造立项");
        // Waiting for the bottom buttons makes sure the form has loaded before approve is pressed.
        assertTrue(Screens.waitFor(() -> form.findViewById(R.id.ll_BottomButton).getVisibility() == View.VISIBLE));
        form.findViewById(R.id.btn_Approval).performClick();
        Screens.sendToNextStep(started());
    }

    /**
     * Finds a started flow by typing its whole title into the started list's search and waiting
     * for exactly one match. A title matching none or several fails the assertion.
     */
    private DoneApprovalDetailActivity openStarted(String title) throws Exception {
        CreatedApprovalListActivity list = Screens.open(CreatedApprovalListActivity.class);
        ListView rows = list.findViewById(R.id.lv_ContentList);
        ((EditText) list.findViewById(R.id.et_SearchApproval)).setText(title);
        assertTrue(title, Screens.waitFor(() -> list.getAdapter().getCount() == 1));
        layout(list);
        // The list is laid out first so that its first row view exists to be clicked.
        rows.getChildAt(0).findViewById(R.id.ll_ApprovalItem).performClick();
        DoneApprovalDetailActivity detail = (DoneApprovalDetailActivity) Screens.open(started());
        // The clock is moved one second before the detail is handed back to the caller.
        Screens.pass(Duration.ofSeconds(1));
        return detail;
    }

    /** Sends the step back with the message through the go-back dialog; the detail closes. */
    private void sendBack(UndoApprovalDetailActivity detail, String message) {
        // The go-back button shows only on a step that can be sent back, so its visibility is
        // awaited before the click.
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.btn_GoBack).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.btn_GoBack).performClick();
        View input = dialog(detail, "InputDialog");
        ((EditText) input.findViewById(R.id.et_GoBackAdvise)).setText(message);
        input.findViewById(R.id.btn_Confirm).performClick();
        // A send-back closes the detail, so the helper returns only once it is finishing.
        assertTrue(Screens.waitFor(detail::isFinishing));
    }

    /** Answers the contact picker the screen started, as the picker does. */
    private void pick(Activity screen, Intent picker, String name, String id) {
        // The result carries a HashSet of ContactsBean under output_selected_contacts, the key the
        // multi picker returns. receiveResult delivers it for the given request intent.
        HashSet<ContactsBean> picked = new HashSet<>(Collections.singleton(new ContactsBean(name, id)));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("output_selected_contacts", picked));
    }

    private ListView tab(AllApprovalListActivity all, int index) {
        ((ViewPager) all.findViewById(R.id.vp_FragmentContainer)).setCurrentItem(index);
        // The page's fragment is taken by the same index in the fragment manager's list as in the
        // pager.
        Fragment page = all.getSupportFragmentManager().getFragments().get(index);
        ListView rows = page.getView().findViewById(R.id.lv_ContentList);
        // The wait also ends if the activity is destroyed, and its result is not asserted. A tab
        // that stays empty, such as a new handled tab, therefore does not fail here.
        Screens.waitFor(() -> page.getActivity().isDestroyed() || count(rows) > 0);
        Screens.settle();
        return rows;
    }

    private ListView logOf(UndoApprovalDetailActivity detail) {
        ((ViewPager) detail.findViewById(R.id.vp_FragmentContainer)).setCurrentItem(1);
        return detail.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_ContentList);
    }

    private View dialog(FragmentActivity activity, String tag) {
        // Waits for a fragment with the tag to be added and returns its dialog's decor view, so
        // callers can find buttons inside the dialog's window.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    private static String text(ListView rows, int position, int id) {
        // Passing null as convertView makes the adapter build a new row, so any position can be
        // read whether or not it is on screen.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list and lets the scroll come to rest, as a user's fling does. */
    private static void loadMore(ListView rows) {
        layout((Activity) rows.getContext());
        // Selecting the last row moves the list to its end. The layouts around it first make rows
        // exist and then apply the selection.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        layout((Activity) rows.getContext());
        // The scroll listener is private to AbsListView, so it is read by reflection and told the
        // scroll is idle, the moment a paging list checks for its end.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(rows, "mOnScrollListener");
        listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int count(ListView rows) {
        // A ListView with headers or footers wraps its adapter and counts them too. Subtracting
        // them leaves only the data rows.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured exactly at 480 by 800 and laid out at that size, so lists and
        // recycler views create child views for their visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Called with a condition that is already true, so its only effect is whatever waiting
        // Screens.waitFor itself does.
        Screens.waitFor(() -> true);
    }
}
