/*
 * Exercises the contact screens and pickers under Robolectric against a new StandInServer for each
 * test. It covers the address-book tree, search, a person's details, and the single, multi and
 * department pickers, including those built into form dialogs. Rows are found by the names they
 * show: rows() lays a list out tall enough for every row to exist and reads each row's name, and
 * tap, check and shows build on it. Pickers are judged by the result intent they set, read through
 * Robolectric's shadows. The form test follows the picked values through the server to the next
 * handler.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.activity.ContactsSelectActivity;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.activity.DepartRadioSelectActivity;
import com.bridedor.huibangong.ui.activity.MailEditActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.UserInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** The contacts jobs: the address book tree, search, a person's details and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Replaced before every test. The tests add departments, users and trees through its state
     * field before any screen asks for them.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lays a list out so that its rows exist, and returns the names they show. */
    private static List<String> rows(ListView list) {
        // A 4000-pixel height lets every row of these short lists be laid out at once, starting
        // from the first. A child's index therefore equals its adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_ItemName);
            // Rows without a tv_ItemName child are taken to be TextViews themselves, as the plain
            // department rows are.
            names.add((name != null ? name : (TextView) row).getText().toString());
        }
        return names;
    }

    /** Taps the row showing the given name. */
    private static void tap(ListView list, String name) {
        // The child index is passed as both position and id. That is right only because rows()
        // laid the list out from its first row.
        int position = rows(list).indexOf(name);
        assertTrue(name + " is shown", position >= 0);
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.waitFor(() -> true);
    }

    /** Taps the check box of the row showing the given name. */
    private static void check(ListView list, String name) {
        // Clicking the row's check box selects an entry rather than opening it. On a department it
        // checks the department instead of expanding it.
        View row = list.getChildAt(rows(list).indexOf(name));
        row.findViewById(R.id.cb_ItemSelected).performClick();
        Screens.waitFor(() -> true);
    }

    private static boolean shows(ListView list, String... names) {
        // Compares names and order exactly. Called with no names, it checks that the list is
        // empty.
        return rows(list).equals(Arrays.asList(names));
    }

    private static ListView list(View root, int id) {
        return root.findViewById(id);
    }

    private static View fragmentView(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View root, String text) {
        ((EditText) root.findViewById(R.id.et_SearchContact)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> type, String extra, String value) {
        // Builds the intent against the application with one string extra, such as the user id the
        // info screen reads.
        return Screens.open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, value));
    }

    /** Opens the picker of the detail's form row with the label; returns the row. */
    private static View formRow(FragmentActivity detail, String label) {
        // Form rows carry their label as the view tag. The row's more button opens the dialog or
        // fragment that fills that row.
        View row = detail.findViewById(R.id.ll_TableContent).findViewWithTag(label);
        row.findViewById(R.id.iv_MoreSelect).performClick();
        Screens.waitFor(() -> true);
        return row;
    }

    private static String shown(View row) {
        return ((TextView) row.findViewById(R.id.tv_ItemContent)).getText().toString();
    }

    /** Picks the child at the position in a tree dialog's group (NodesSelectDialog, ProjectSelectDialog). */
    private static void pickNode(FragmentActivity detail, String dialog, int group, int position) {
        LinearLayout groups = fragmentView(detail, dialog).findViewById(R.id.ll_NodesTree);
        // Both tree dialogs used here load exactly two groups. The group header is clicked open
        // before an item of its list is clicked by position.
        assertTrue(dialog, Screens.waitFor(() -> groups.getChildCount() == 2));
        groups.getChildAt(group).findViewById(R.id.rl_title).performClick();
        ((ListView) groups.getChildAt(group).findViewById(R.id.lv_NodesTreeList)).performItemClick(null, position, position);
        Screens.waitFor(() -> true);
    }

    /** Adds 财务部 under 公司, with no one in it. */
    private void addEmptyDepartment() {
        // Id 13 under parent 1 places the department next to the seeded 办公室 and 工程部, and no user
        // points at it.
        State.Department empty = new State.Department();
        empty.id = "13";
        empty.name = "财务部";
        empty.parentId = "1";
        server.state.departments.add(empty);
    }

    /** Opens the multi picker and taps 公司 open; returns its tree. */
    private static ListView companyTree() {
        ContactsSelectActivity select = Screens.open(ContactsSelectActivity.class);
        ListView tree = select.findViewById(R.id.lv_ContactTreeList);
        // The tree starts with only the top department, 公司, and tapping it opens its departments.
        assertTrue(Screens.waitFor(() -> shows(tree, "公司")));
        tap(tree, "公司");
        return tree;
    }

    /** Confirms the picker the tree is on; returns its result. */
    private static Intent confirm(ListView tree) {
        Activity select = (Activity) tree.getContext();
        // Confirm sets the picker's result. The shadow hands back the intent that was set, holding
        // people and full departments.
        select.findViewById(R.id.tv_Confirm).performClick();
        return shadowOf(select).getResultIntent();
    }

    /** Signs in and opens the main screen on the address book tab. */
    private static MainActivity addressBook() {
        // The address tab is a radio button on the main screen, and clicking it switches the
        // content to the contact tree and search.
        MainActivity main = Screens.open(MainActivity.class, Screens.signIn("zhangsan", "123456"));
        main.findViewById(R.id.rbtn_AddressTab).performClick();
        Screens.waitFor(() -> true);
        return main;
    }

    @Test
    public void addressBookTreeOpensAndClosesDepartmentsAndOpensAPerson() throws Exception {
        // The tree link starts ContactsTreeActivity. Its list belongs to the ContactListFragment
        // inside it.
        addressBook().findViewById(R.id.tv_ContactTree).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(ContactsTreeActivity.class.getName(), started.getComponent().getClassName());
        ContactsTreeActivity tree = (ContactsTreeActivity) Screens.open(started);
        ListView list = list(fragmentView(tree, "ContactListFragment"), R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(list, "公司")));
        // Tapping a department opens or closes its children in place. 办公室 opens to its two people,
        // and a second tap closes it again.
        tap(list, "公司");
        assertTrue(shows(list, "公司", "办公室", "工程部"));
        tap(list, "办公室");
        assertTrue(shows(list, "公司", "办公室", "张三", "李四", "工程部"));
        tap(list, "办公室");
        assertTrue(shows(list, "公司", "办公室", "工程部"));
        tap(list, "工程部");
        // Tapping a person, here user 1003, starts UserInfoActivity with that id in input_uid.
        tap(list, "王五");
        Intent person = Screens.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1003", person.getStringExtra("input_uid"));
    }

    @Test
    public void searchListsMatchingPeopleOnTheTabAndOnTheTreeScreen() throws Exception {
        MainActivity main = addressBook();
        main.findViewById(R.id.ll_SearchContact).performClick();
        Screens.waitFor(() -> true);
        // The search on the tab opens as a ContactSearchDialog fragment, and results list under it
        // as the text is typed.
        View dialog = fragmentView(main, "ContactSearchDialog");
        ListView found = list(dialog, R.id.lv_ContentList);
        type(dialog, "张");
        assertTrue(Screens.waitFor(() -> shows(found, "张三")));
        tap(found, "张三");
        assertEquals("1001", Screens.nextStarted().getStringExtra("input_uid"));
        // A text with no match empties the result list rather than keeping the previous hits.
        type(dialog, "无此人");
        assertTrue(Screens.waitFor(() -> shows(found)));

        main.findViewById(R.id.tv_ContactTree).performClick();
        ContactsTreeActivity tree = (ContactsTreeActivity) Screens.open(Screens.nextStarted());
        // The right icon swaps in ContactSearchFragment, which is checked to be shown, not merely
        // added.
        tree.findViewById(R.id.iv_Right).performClick();
        Screens.waitFor(() -> true);
        View search = fragmentView(tree, "ContactSearchFragment");
        assertTrue(search.isShown());
        ListView results = list(search, R.id.lv_ContentList);
        type(search, "王");
        assertTrue(Screens.waitFor(() -> shows(results, "王五")));
        tap(results, "王五");
        Intent person = Screens.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1003", person.getStringExtra("input_uid"));
    }

    @Test
    public void userInfoShowsThePersonFromTheServerAndDialsThePhone() {
        Screens.signIn("zhangsan", "123456");
        UserInfoActivity info = open(UserInfoActivity.class, "input_uid", "1004");
        // The details load from the server, so the name is awaited first. Title, department, job,
        // phone and mail then show the same user's record.
        assertTrue(Screens.waitFor(() -> text(info, R.id.tv_UserName).equals("赵六")));
        assertEquals("赵六", text(info, R.id.tv_TitleName));
        assertEquals("工程部", text(info, R.id.tv_UserDeptname));
        assertEquals("技术员", text(info, R.id.tv_UserJob));
        assertEquals("13800000004", text(info, R.id.tv_UserMobilePhone));
        assertEquals("zhaoliu@example.com", text(info, R.id.tv_UserMail));
        // The phone icon starts ACTION_DIAL with a tel: URI. This opens the dialer and does not
        // place a call.
        info.findViewById(R.id.iv_PhoneCall).performClick();
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void unknownPersonClosesTheLoadingAndLeavesTheDetailsEmpty() {
        Screens.signIn("zhangsan", "123456");
        UserInfoActivity info = open(UserInfoActivity.class, "input_uid", "9999");
        // The loading dialog shows 200 ms after the request unless the answer has hidden it.
        assertTrue(Screens.waitFor(() -> {
            Screens.pass(Duration.ofMillis(300));
            return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
        }));
        // An unknown id leaves the screen open with empty fields rather than closing it or showing
        // stale values.
        assertFalse(info.isFinishing());
        assertEquals("", text(info, R.id.tv_UserName));
        assertEquals("", text(info, R.id.tv_UserDeptname));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiPickReturnsPeopleFromTreeAndSearchAsTheMailReceivers() throws Exception {
        Screens.signIn("zhangsan", "123456");
        MailEditActivity mail = Screens.open(MailEditActivity.class);
        mail.findViewById(R.id.iv_AddMailReceiver).performClick();
        // The add button starts the picker for a result. The intent is pointed at
        // ContactsSelectActivity and opened by hand, since Robolectric only records started
        // activities.
        Intent pick = shadowOf(mail).getNextStartedActivityForResult().intent;
        ContactsSelectActivity select = (ContactsSelectActivity) Screens.open(pick.setClass(mail, ContactsSelectActivity.class));
        ListView tree = select.findViewById(R.id.lv_ContactTreeList);
        assertTrue(Screens.waitFor(() -> shows(tree, "公司")));
        tap(tree, "公司");
        tap(tree, "办公室");
        tap(tree, "张三");
        // The search box belongs to the same screen. A person tapped in the search list joins the
        // one ticked in the tree instead of replacing it.
        type(select.getWindow().getDecorView(), "王");
        ListView found = select.findViewById(R.id.lv_ContactSearchList);
        assertTrue(Screens.waitFor(() -> shows(found, "王五")));
        tap(found, "王五");
        select.findViewById(R.id.tv_Confirm).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The result is a set of ContactsBean compared by value, so the order of picking does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(new ContactsBean("张三", "1001"), new ContactsBean("王五", "1003"))),
                result.getSerializableExtra("output_selected_contacts"));

        shadowOf(mail).receiveResult(pick, Activity.RESULT_OK, result);
        List<String> receivers = new ArrayList<>();
        android.view.ViewGroup chips = mail.findViewById(R.id.ll_MailReceiver);
        for (int i = 0; i < chips.getChildCount(); i++) {
            receivers.add(((TextView) chips.getChildAt(i).findViewById(R.id.tv_ItemName)).getText().toString());
        }
        // The chips follow the set's order, which is not fixed. Names are sorted in natural String
        // order before they are compared.
        receivers.sort(null);
        assertEquals(Arrays.asList("张三", "王五"), receivers);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiPickDepartmentsTakeTheirPeopleAndFullDepartmentsAreReturned() {
        Screens.signIn("zhangsan", "123456");
        ListView tree = companyTree();
        // Checking 工程部 takes both its people. The two in 办公室 are then checked one by one, four
        // people in all.
        check(tree, "工程部");
        tap(tree, "办公室");
        check(tree, "张三");
        check(tree, "李四");
        Intent result = confirm(tree);
        HashSet<ContactsBean> people = (HashSet<ContactsBean>) result.getSerializableExtra("output_selected_contacts");
        assertEquals(4, people.size());
        assertTrue(people.contains(new ContactsBean("赵六", "1004")));
        // Every department is full, so only the outermost one is returned.
        assertEquals(new HashSet<>(Arrays.asList(new ContactsBean("公司", "1"))),
                result.getSerializableExtra("output_selected_departs"));

        // Each round opens a new picker. Checking the same person twice clears them, so only 1001
        // is left and no department is full.
        ListView again = companyTree();
        tap(again, "办公室");
        check(again, "张三");
        check(again, "李四");
        check(again, "李四");
        result = confirm(again);
        assertEquals(new HashSet<>(Arrays.asList(new ContactsBean("张三", "1001"))),
                result.getSerializableExtra("output_selected_contacts"));
        assertEquals(new HashSet<>(), result.getSerializableExtra("output_selected_departs"));

        // Checking every person of 工程部 one at a time also marks that department as full.
        ListView last = companyTree();
        tap(last, "工程部");
        check(last, "王五");
        check(last, "赵六");
        assertEquals("the last department, its people all checked, is full",
                new HashSet<>(Arrays.asList(new ContactsBean("工程部", "12"))),
                confirm(last).getSerializableExtra("output_selected_departs"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkedDepartmentTakesOnlyItsOwnPeopleOnceTreeIdsPassTen() {
        // Four more people in 工程部 give its new team treeId 12, whose digits hold 办公室's treeId 2.
        for (int i = 0; i < 5; i++) {
            // Id, account and password share one value, 2000 to 2004. The first four users join
            // 工程部, and the last joins the new team 121.
            State.User user = new State.User();
            user.id = user.account = user.password = "200" + i;
            user.name = "员工" + i;
            user.departmentId = i < 4 ? "12" : "121";
            server.state.users.add(user);
        }
        State.Department team = new State.Department();
        team.id = "121";
        team.name = "测试组";
        team.parentId = "12";
        server.state.departments.add(team);
        Screens.signIn("zhangsan", "123456");
        ListView tree = companyTree();
        // Checking 办公室 must take only its own two people, not those of a department whose treeId
        // merely contains its digits.
        check(tree, "办公室");
        assertEquals(new HashSet<>(Arrays.asList(new ContactsBean("张三", "1001"), new ContactsBean("李四", "1002"))),
                confirm(tree).getSerializableExtra("output_selected_contacts"));
    }

    @Test
    public void aFormSentBackIsFilledThroughItsDialogsAndTheNextHandlerSeesTheValues() throws Exception {
        // The added department has no people, so the single department picker can try a childless
        // entry.
        addEmptyDepartment();
        Screens.signIn("wangwu", "123456");
        UndoApprovalDetailActivity form = Screens.openPending("管网改造立项");
        // The returned form is complete once its nine rows are laid out.
        assertTrue(Screens.waitFor(() -> ((LinearLayout) form.findViewById(R.id.ll_TableContent)).getChildCount() == 9));
        formRow(form, "项目名称");
        // Picking the first project in group 0 also fills the project number row from that
        // project.
        pickNode(form, "ProjectSelectDialog", 0, 0);
        assertEquals("the project's number follows", "XM2026-01", shown(form.findViewById(R.id.ll_TableContent).findViewWithTag("项目编号")));
        formRow(form, "客户名称");
        // The customer is the second entry of the first group.
        pickNode(form, "NodesSelectDialog", 0, 1);
        formRow(form, "紧急程度");
        View urgency = fragmentView(form, "DataSelectDialog");
        ((NumberPicker) urgency.findViewById(R.id.dp_DataPicker)).setValue(0);
        urgency.findViewById(R.id.tv_Confirm).performClick();
        formRow(form, "立项日期");
        View date = fragmentView(form, "DateSelectDialog");
        ((DatePicker) date.findViewById(R.id.dp_DatePicker)).updateDate(2026, 11, 18);
        date.findViewById(R.id.tv_Confirm).performClick();

        View manager = formRow(form, "项目负责人");
        // The manager picker is a fragment that keeps its own ContactListFragment in its child
        // fragment manager. Tapping a person there fills the row at once.
        Fragment picker = form.getSupportFragmentManager().findFragmentByTag("ContactPickerFragment");
        ListView tree = list(picker.getChildFragmentManager().findFragmentByTag("ContactListFragment").getView(),
                R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(tree, "公司")));
        tap(tree, "公司");
        tap(tree, "办公室");
        tap(tree, "李四");
        assertEquals("李四", shown(manager));

        View dept = formRow(form, "承办部门");
        View single = fragmentView(form, "SingleContactSelectDialog");
        ListView departments = list(single, R.id.lv_ContactTreeList);
        assertTrue(Screens.waitFor(() -> shows(departments, "公司")));
        tap(departments, "公司");
        tap(departments, "财务部");
        // Tapping a childless department selects it, and tapping it again clears the selection.
        tap(departments, "财务部");
        assertFalse("a second tap unchecks a department without children", ((CheckBox) departments
                .getChildAt(rows(departments).indexOf("财务部")).findViewById(R.id.cb_ItemSelected)).isChecked());
        // Checking two departments in this single picker keeps only the last one checked.
        check(departments, "工程部");
        check(departments, "办公室");
        single.findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
        assertEquals("one department is kept", "办公室", shown(dept));

        View depts = formRow(form, "协办部门");
        // The co-department row opens a ContactSelectDialog that may return several departments.
        View groups = fragmentView(form, "ContactSelectDialog");
        ListView groupTree = list(groups, R.id.lv_ContactTreeList);
        assertTrue(Screens.waitFor(() -> shows(groupTree, "公司")));
        tap(groupTree, "公司");
        // This picker lists departments only, including the empty one added above, and no people.
        assertTrue("only departments", shows(groupTree, "公司", "办公室", "工程部", "财务部"));
        check(groupTree, "工程部");
        groups.findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
        // Chosen departments are joined with a trailing enumeration comma, even when there is only
        // one.
        assertEquals("工程部、", shown(depts));

        form.findViewById(R.id.btn_Approval).performClick();
        // Approve starts the next-step screen, and Screens.sendToNextStep carries the form on to
        // its next handler.
        Screens.sendToNextStep(Screens.started());

        Screens.signIn("zhangsan", "123456");
        LinearLayout table = Screens.openPending("管网改造立项").findViewById(R.id.ll_TableContent);
        // The next handler, 1001, sees every value chosen through the dialogs in the form.
        assertTrue(Screens.waitFor(() -> Screens.contents(table).containsAll(Arrays.asList("滨江大桥维修", "XM2026-01",
                "深圳路桥集团", "紧急", "2026-12-18", "李四", "办公室", "工程部"))));
    }

    @Test
    public void aCustomerTreeWithNoGroupsClosesItsLoading() throws Exception {
        // Putting an empty list under key 2 leaves the customer tree with no groups.
        server.state.trees.put("2", new ArrayList<>());
        Screens.signIn("wangwu", "123456");
        UndoApprovalDetailActivity form = Screens.openPending("管网改造立项");
        Screens.settle();
        formRow(form, "客户名称");
        // Each round moves the clock 300 ms, past the delay of the loading dialog, and then
        // requires that no AlertDialog is still showing.
        assertTrue("no loading dialog stays", Screens.waitFor(() -> {
            Screens.pass(Duration.ofMillis(300));
            return ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof AlertDialog && shown.isShowing());
        }));
        assertEquals(0, ((LinearLayout) fragmentView(form, "NodesSelectDialog").findViewById(R.id.ll_NodesTree)).getChildCount());
    }

    @Test
    public void flowScreenPickReturnsThePersonFoundBySearch() throws Exception {
        Screens.signIn("zhangsan", "123456");
        UserInfoActivity host = open(UserInfoActivity.class, "input_uid", "1001");
        // The tree screen is built by hand with input_select_enable set to true. Tapping a person
        // then returns that person instead of opening their details.
        ActivityController<ContactsTreeActivity> screen = Robolectric.buildActivity(ContactsTreeActivity.class,
                new Intent(host, ContactsTreeActivity.class).putExtra("input_select_enable", true)).setup();
        screen.get().findViewById(R.id.iv_Right).performClick();
        // Recreated, as after a rotation, the screen gets its two fragments back, the search still shown.
        ContactsTreeActivity flowPick = screen.recreate().get();
        Screens.waitFor(() -> true);
        // Both fragments, the tree and the search, come back once each rather than being added
        // twice.
        assertEquals(2, flowPick.getSupportFragmentManager().getFragments().size());
        View search = fragmentView(flowPick, "ContactSearchFragment");
        assertTrue(search.isShown());
        type(search, "赵");
        ListView found = list(search, R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(found, "赵六")));
        tap(found, "赵六");
        // Tapping a found person finishes the screen with output_user_id and output_user_name set
        // in its result.
        assertTrue(flowPick.isFinishing());
        Intent result = shadowOf(flowPick).getResultIntent();
        assertEquals("1004", result.getStringExtra("output_user_id"));
        assertEquals("赵六", result.getStringExtra("output_user_name"));
    }

    @Test
    public void departRadioSelectReturnsTheDepartmentIdAndName() {
        Screens.signIn("zhangsan", "123456");
        DepartRadioSelectActivity depart = Screens.open(DepartRadioSelectActivity.class);
        ListView list = depart.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(list, "公司")));
        // iv_ItemRight opens a department. This picker lists only departments, even inside an
        // opened one.
        list.getChildAt(0).findViewById(R.id.iv_ItemRight).performClick();
        assertTrue("people are not shown", shows(list, "公司", "办公室", "工程部"));
        // Tapping a department returns its id and name with RESULT_OK and closes the picker.
        tap(list, "工程部");
        assertTrue(depart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(depart).getResultCode());
        Intent result = shadowOf(depart).getResultIntent();
        assertEquals("12", result.getStringExtra("output_depart_id"));
        assertEquals("工程部", result.getStringExtra("output_depart_name"));
    }

    @Test
    public void departmentWithoutPeopleOnlyTellsSo() throws Exception {
        addEmptyDepartment();
        Screens.signIn("zhangsan", "123456");
        ContactsTreeActivity tree = Screens.open(ContactsTreeActivity.class);
        ListView list = list(fragmentView(tree, "ContactListFragment"), R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(list, "公司")));
        tap(list, "公司");
        // A department with no people only shows a toast. Screens.nextStarted returns null because
        // no screen was started.
        tap(list, "财务部");
        assertEquals("财务部部门下无编制人员", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screens.nextStarted());
    }
}
