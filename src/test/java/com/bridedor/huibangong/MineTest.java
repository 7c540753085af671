/*
 * Exercises the screens reached from the main screen's mine tab under Robolectric, against a
 * server that Screens.startServer starts fresh for each test and that is stopped after it. Each
 * test signs in through Screens, taps a row or button, and picks the launched screen out of the
 * started-intent queue with started. It then opens that screen with Screens.open and checks both
 * its views and the server's State, so a change made in the UI is proven by the server record of
 * user 1001 changing. The main field caches the signed-in main screen, so several mineRow calls in
 * one test share one screen and its selected tab.
 */
package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridedor.huibangong.ui.activity.AboutUsActivity;
import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.activity.DaysOffManageActivity;
import com.bridedor.huibangong.ui.activity.FeedbackActivity;
import com.bridedor.huibangong.ui.activity.FlowProxySetActivity;
import com.bridedor.huibangong.ui.activity.FlowProxyerSetActivity;
import com.bridedor.huibangong.ui.activity.HolidayManageActivity;
import com.bridedor.huibangong.ui.activity.LoginActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.ModifyPsdActivity;
import com.bridedor.huibangong.ui.activity.SettingsActivity;
import com.bridedor.huibangong.ui.activity.UserInfoActivity;
import com.bridedor.huibangong.ui.activity.UserInfoEditableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Created in startServer; tests read and edit its state directly, both to arrange data before
     * a screen loads and to verify what the app sent.
     */
    private StandInServer server;
    /**
     * Null until the first mineRow call or until a test assigns it. JUnit builds a new MineTest
     * for every test method, so it never carries over between tests.
     */
    private Activity main;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps edits to state, such as a changed password, new agents or
        // a removed user, from leaking into the next test.
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in, opens the main screen on the mine tab and taps one of its rows; returns the screen it opens. */
    private Activity mineRow(int row, Class<? extends Activity> expected) throws Exception {
        // Only the first call signs in and switches to the mine tab. Later calls click rows on the
        // same main screen, which is why one test can open the profile twice and then tap main's
        // avatar.
        if (main == null) {
            main = Screens.open(Screens.signIn("zhangsan", "123456"));
            main.findViewById(R.id.rbtn_MineTab).performClick();
        }
        main.findViewById(row).performClick();
        // The started lookup passes over any other screens queued before the expected one, so a
        // screen launched along the way does not fail the lookup.
        return Screens.open(started(expected));
    }

    /** The next screen of that type that the app started, passing over others (the permission screen). */
    private static Intent started(Class<? extends Activity> expected) {
        // Drains Screens.nextStarted one intent at a time until it returns null. Intents passed
        // over are consumed, so a later lookup cannot find a screen that was skipped here.
        for (Intent next; (next = Screens.nextStarted()) != null; ) {
            // Matches on the fully qualified class name of the intent's explicit component.
            if (next.getComponent().getClassName().equals(expected.getName())) {
                return next;
            }
        }
        // Reached only when the queue runs empty without a match, which fails the calling test.
        throw new AssertionError(expected.getSimpleName() + " not started");
    }

    private static String text(Activity activity, int row, int id) {
        // row is the id of a container item and id is the text view inside it, so rows that reuse
        // one item layout can be told apart.
        return ((TextView) activity.findViewById(row).findViewById(id)).getText().toString();
    }

    private State.User user(String id) {
        // Reads the live server record, so the value reflects whatever the app has already sent
        // during this test.
        return server.state.user(id);
    }

    @Test
    public void profileOpensReadOnlyAndSavesPhoneAndMail() throws Exception {
        Activity profile = mineRow(R.id.ll_MineInfo, UserInfoEditableActivity.class);
        // Polls because the profile is fetched asynchronously; once the name has arrived, the
        // other fields are checked without waiting.
        assertTrue(Screens.waitFor(() -> Screens.text(profile, R.id.et_UserName).equals("张三")));
        assertEquals("办公室", Screens.text(profile, R.id.et_UserDeptname));
        assertEquals("主任", Screens.text(profile, R.id.et_UserJob));
        assertEquals("合同制", Screens.text(profile, R.id.et_UserJoinType));
        assertEquals("13800000001", Screens.text(profile, R.id.et_UserMobilePhone));
        EditText phone = profile.findViewById(R.id.et_UserMobilePhone);
        EditText mail = profile.findViewById(R.id.et_UserMail);
        // The profile opens read-only; the right title button is what switches the fields to
        // editable.
        assertFalse(phone.isEnabled());

        TextView right = profile.findViewById(R.id.tv_Right);
        // The first tap turns editing on and relabels the button; the second tap, after the new
        // values are typed, submits them.
        right.performClick();
        assertEquals("保存", right.getText().toString());
        assertTrue(phone.isEnabled() && mail.isEnabled());
        phone.setText("13900000009");
        mail.setText("san@example.org");
        right.performClick();
        // The screen finishes only after the server accepts the update, so the server record is
        // checked only after that.
        assertTrue(Screens.waitFor(profile::isFinishing));
        assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", user("1001").phone);

        // A second profile opened from the same main screen proves the saved phone and mail are
        // reloaded from the server.
        Activity again = mineRow(R.id.ll_MineInfo, UserInfoEditableActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.text(again, R.id.et_UserMail).equals("san@example.org")));
        assertEquals("13900000009", Screens.text(again, R.id.et_UserMobilePhone));

        // The avatar opens a separate read-only card that fetches the user again and must show the
        // new phone too.
        main.findViewById(R.id.iv_UserAvatar).performClick();
        Activity card = Screens.open(started(UserInfoActivity.class));
        assertTrue(Screens.waitFor(() -> Screens.text(card, R.id.tv_UserMobilePhone).equals("13900000009")));
    }

    /**
     * Fills all three fields before tapping confirm, so each call is a single complete attempt;
     * the app does the validation.
     */
    private static void changePassword(Activity screen, String old, String fresh, String repeat) {
        ((EditText) screen.findViewById(R.id.et_OldPsd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_NewPsd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_RepeatPsd)).setText(repeat);
        screen.findViewById(R.id.btn_Confirm).performClick();
    }

    @Test
    public void changedPasswordIsTheOneTheLoginTakes() throws Exception {
        // Assigned directly so that the logout below is clicked on this very screen.
        main = Screens.open(Screens.signIn("zhangsan", "123456"));
        Activity screen = Screens.open(ModifyPsdActivity.class);
        changePassword(screen, "123456", "abc789", "abc789");
        assertTrue(Screens.waitFor(screen::isFinishing));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.rbtn_MineTab).performClick();
        main.findViewById(R.id.btn_Logout).performClick();
        // Logout must start the login screen and finish main; the returned intent is not needed.
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
        Activity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_UserName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_UserPsd)).setText("123456");
        // The old password must now be rejected.
        login.findViewById(R.id.btn_Login).performClick();
        assertTrue(Screens.waitFor(() -> "登录失败，请检查用户名密码是否正确".equals(Screens.warning())));
        while (Screens.nextStarted() != null) {
            // the failed attempt starts nothing; what main started before is passed over
        }
        // Screens.signIn returns the intent started after signing in, and its target is the main
        // screen only when the new password is accepted.
        assertEquals(MainActivity.class.getName(), Screens.signIn("zhangsan", "abc789").getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordOrDifferentConfirmKeepsThePassword() throws Exception {
        Screens.signIn("zhangsan", "123456");
        Activity screen = Screens.open(ModifyPsdActivity.class);
        // A wrong old password is rejected only after a server round trip, hence the wait for the
        // toast.
        changePassword(screen, "654321", "abc789", "abc789");
        assertTrue(Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        // An empty new password and a mismatched repeat are checked without waiting, so the
        // warning is shown synchronously when confirm is tapped.
        changePassword(screen, "123456", "", "");
        assertEquals("请输入新密码", Screens.warning());
        changePassword(screen, "123456", "abc789", "abc788");
        assertEquals("两次新密码输入不一致，请重新输入", Screens.warning());
        assertFalse(screen.isFinishing());
        // After all three refused attempts, the server still holds the original password.
        assertEquals("123456", user("1001").password);
    }

    @Test
    public void settingsEntryOpensChangePassword() throws Exception {
        Activity settings = mineRow(R.id.ll_MineSettings, SettingsActivity.class);
        assertEquals("设置", Screens.text(settings, R.id.tv_TitleName));
        settings.findViewById(R.id.ll_ModifyPsd).performClick();
        // Passes only if the settings row starts the password screen.
        started(ModifyPsdActivity.class);
    }

    @Test
    public void aboutShowsItsRowsAndTheVersion() throws Exception {
        Activity about = mineRow(R.id.ll_MineAboutUs, AboutUsActivity.class);
        // Each row reuses one item layout, so the label is looked up inside its own row.
        assertEquals("公司简介", text(about, R.id.ll_CompanyBrief, R.id.tv_ItemName));
        assertEquals("版本更新", text(about, R.id.ll_NewVersion, R.id.tv_ItemName));
        assertEquals("版本说明", text(about, R.id.ll_VersionDesc, R.id.tv_ItemName));
        assertEquals("使用协议", text(about, R.id.ll_UserProtocol, R.id.tv_ItemName));
        assertEquals("版本1.0", Screens.text(about, R.id.tv_AppVersion));
    }

    @Test
    public void feedbackOpensWithItsTitleAndGoesBack() throws Exception {
        Activity feedback = mineRow(R.id.ll_MineFeedback, FeedbackActivity.class);
        assertEquals("问题反馈", Screens.text(feedback, R.id.tv_TitleName));
        feedback.findViewById(R.id.iv_Left).performClick();
        // The left title icon finishes the screen at once, with no wait.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void leaveAndDaysOffShowTheUsersFigures() throws Exception {
        // The figures come from the server for user 1001; the remaining value is consistent with
        // the others, since 10.0 minus 3.5 is 6.5.
        Activity leave = mineRow(R.id.ll_MineAnnualLeave, HolidayManageActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.text(leave, R.id.tv_UserName).equals("张三")));
        assertEquals("办公室", Screens.text(leave, R.id.tv_UserDepart));
        assertEquals("10.0", Screens.text(leave, R.id.tv_UseableHoliday));
        assertEquals("3.5", Screens.text(leave, R.id.tv_UsedHoliday));
        assertEquals("6.5", Screens.text(leave, R.id.tv_RemaindHoliday));
        assertEquals("2008-07-01", Screens.text(leave, R.id.tv_JoinWorkTime));

        // Opened from the same cached main screen.
        Activity daysOff = mineRow(R.id.ll_MineDaysOff, DaysOffManageActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.text(daysOff, R.id.tv_UserName).equals("张三")));
        assertEquals("办公室", Screens.text(daysOff, R.id.tv_UserDepart));
        // Here the label and the value share one text view.
        assertEquals("可休时间：2.5", Screens.text(daysOff, R.id.tv_UseableHoliday));
    }

    @Test
    public void leaveOfAnUnknownUserIsRefusedWithAWarning() throws Exception {
        Screens.signIn("zhangsan", "123456");
        // The record is removed after signing in, so the session exists but the lookup of this
        // user fails on the server.
        server.state.users.remove(user("1001"));
        Screens.open(HolidayManageActivity.class);
        assertTrue(Screens.waitFor(() -> "获取年休假时间失败，请重试".equals(Screens.warning())));
        Activity daysOff = Screens.open(DaysOffManageActivity.class);
        assertTrue(Screens.waitFor(() -> "获取年休假时间失败，请重试".equals(Screens.warning())));
        // Nothing was filled on failure, so the name stays empty.
        assertEquals("", Screens.text(daysOff, R.id.tv_UserName));
    }

    @Test
    public void flowProxyIsPickedTurnedOnAndOff() throws Exception {
        FlowProxySetActivity proxies = (FlowProxySetActivity) mineRow(R.id.ll_MineFlow, FlowProxySetActivity.class);
        CheckBox project = proxies.findViewById(R.id.cb_ProjectProxyStatus);
        // With no agent set for the project flow, loading ends with the box disabled and the agent
        // name blank.
        assertTrue(Screens.waitFor(() -> !project.isEnabled()));
        assertEquals("", Screens.text(proxies, R.id.tv_ProjectProxyName));

        proxies.findViewById(R.id.btn_SetProjectProxy).performClick();
        // Kept so the setter's result can be delivered back to the proxies screen further down.
        Intent pick = started(FlowProxyerSetActivity.class);
        FlowProxyerSetActivity set = (FlowProxyerSetActivity) Screens.open(pick);
        assertEquals("项目出差", text(set, R.id.ll_FlowName, R.id.tv_ItemContent));
        assertEquals("张三", text(set, R.id.ll_OriginalHandler, R.id.tv_ItemContent));
        set.findViewById(R.id.ll_ProxyHandler).performClick();
        // The contacts tree is never opened; its answer is delivered directly through
        // receiveResult with the output_user_id and output_user_name extras.
        Intent tree = started(ContactsTreeActivity.class);
        Intent picked = new Intent().putExtra("output_user_id", "1002").putExtra("output_user_name", "李四");
        shadowOf(set).receiveResult(tree, Activity.RESULT_OK, picked);
        assertEquals("李四", text(set, R.id.ll_ProxyHandler, R.id.tv_ItemContent));
        ((RadioButton) set.findViewById(R.id.rbtn_Enable)).setChecked(true);
        ((EditText) set.findViewById(R.id.ll_Remark).findViewById(R.id.et_ItemContent)).setText("出差");
        set.findViewById(R.id.btn_Confirm).performClick();
        assertTrue(Screens.waitFor(set::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The confirmed choice is stored under the agents key "0", the entry this project row
        // writes.
        assertEquals("1002", user("1001").agents.get("0").agentId);

        // Robolectric does not forward the setter's result by itself, so RESULT_OK with no data is
        // delivered, and the proxies screen then reloads.
        shadowOf(proxies).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(Screens.waitFor(() -> project.isEnabled() && project.isChecked()));
        assertEquals("李四", Screens.text(proxies, R.id.tv_ProjectProxyName));
        assertEquals("停用", project.getText().toString());
        // Tapping the checked box turns the agent off, which shows on the server as state "0".
        project.performClick();
        assertTrue(Screens.waitFor(() -> "0".equals(user("1001").agents.get("0").state)));

        // A fresh screen reads everything back: the agent name is kept, and the box is enabled but
        // unchecked. The manage flow has no agent, so its box stays disabled.
        Activity again = Screens.open(FlowProxySetActivity.class);
        CheckBox reloaded = again.findViewById(R.id.cb_ProjectProxyStatus);
        assertTrue(Screens.waitFor(() -> "李四".equals(Screens.text(again, R.id.tv_ProjectProxyName))));
        assertTrue(reloaded.isEnabled());
        assertFalse(reloaded.isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_ManageProxyStatus)).isEnabled());
    }
}
