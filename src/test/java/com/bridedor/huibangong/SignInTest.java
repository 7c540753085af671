/*
 * Robolectric tests of the login, guide, main tabs, banners, function grid, update offer and
 * logout, each against a fresh StandInServer started before and stopped after every test. Tests
 * seed or read server.state directly, drive views through Screens, and assert on the intents the
 * app queues, the dialogs and toasts it shows and the values kept in UserPreferences. main()
 * grants the storage permission, signs in and opens MainActivity from the returned intent; most
 * tests start from there. Because reading a started intent consumes it, each nextStarted call
 * checks the next screen in order.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.activity.BannerDetailActivity;
import com.bridedor.huibangong.ui.activity.OfficeActivity;
import com.bridedor.huibangong.ui.activity.CreateLearnApprovalFlowActivity;
import com.bridedor.huibangong.ui.activity.GuideActivity;
import com.bridedor.huibangong.ui.activity.LoginActivity;
import com.bridedor.huibangong.ui.activity.MailListActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.MoreApprovalActivity;
import com.bridedor.huibangong.ui.activity.MoreFunctionActivity;
import com.bridedor.huibangong.ui.activity.ServerUrlSetActivity;

import com.bridedor.huibangong.ui.adapter.BannerPagerAdapter;
import com.bridedor.huibangong.ui.dialog.UpdateDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Sign-in and the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new server for every test, so state a test seeds never reaches the next one.
     */
    private StandInServer server;
    /**
     * Tests write this to set up the stored login state and read it to check what the app saved.
     */
    private final UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // Stopping frees the port for the next test's startServer.
        server.stop();
    }

    private static String name(Intent intent) {
        // Returns null for no intent, so assertions can compare with a class name or with null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private MainActivity main() throws Exception {
        // Without this grant MainActivity first starts a permission request screen, as
        // updateIsCheckedOnceAndNotWhenStorageIsDenied shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // setClass pins the component to MainActivity, so the cast holds.
        return (MainActivity) Screens.open(Screens.signIn("zhangsan", "123456").setClass(
                RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void serverAddressIsCheckedSavedAndUsedByTheLogin() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_UserName)).setText("zhangsan");
        ((CheckBox) login.findViewById(R.id.cb_RememberLoginInfo)).setChecked(true);
        // No server address is stored yet, so the login only shows a warning.
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("请先设置服务器地址", Screens.warning());

        login.findViewById(R.id.tv_ServerIPSet).performClick();
        // The intent is kept so that the result can be delivered back to the login with it.
        Intent setIntent = Screens.nextStarted();
        ServerUrlSetActivity set = (ServerUrlSetActivity) Screens.open(setIntent.setClass(login, ServerUrlSetActivity.class));
        EditText url = (EditText) set.findViewById(R.id.et_ServerUrl);
        View save = set.findViewById(R.id.tv_Right);
        // An empty address and then a malformed one are both rejected with their own warning;
        // nothing is stored and the screen stays open.
        url.setText("");
        save.performClick();
        assertEquals("请输入服务器地址", Screens.warning());
        url.setText("not a server");
        save.performClick();
        assertEquals("请输入合法的服务器地址", Screens.warning());
        assertEquals("", preferences.getServerUrl());
        assertFalse(set.isFinishing());

        url.setText(Screens.SERVER);
        save.performClick();
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Robolectric does not route the settings screen's result back to the login on its own, so
        // it is delivered by hand with the same intent.
        shadowOf(login).receiveResult(setIntent, Activity.RESULT_OK, null);
        ((EditText) login.findViewById(R.id.et_UserPsd)).setText("123456");
        login.findViewById(R.id.btn_Login).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null));
        assertEquals(MainActivity.class.getName(), name(next[0]));
    }

    @Test
    public void guidePagesThroughAndItsButtonFollowsTheLoginState() throws Exception {
        // The guide's button opens the login when no user is stored and the main screen once user
        // info is saved.
        assertEquals(LoginActivity.class.getName(), name(startFromLastGuidePage()));
        preferences.saveUserInfo("1001", "张三");
        assertEquals(MainActivity.class.getName(), name(startFromLastGuidePage()));
    }

    private static Intent startFromLastGuidePage() {
        GuideActivity guide = Screens.open(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // The guide must have exactly four pages for the loop below to reach the last one.
        assertEquals(4, pager.getAdapter().getCount());
        View[] start = new View[1];
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // The condition always holds for a valid page, so this only idles the looper once per
            // page.
            Screens.waitFor(() -> pager.getCurrentItem() >= 0);
        }
        // ViewPager keeps only the pages near the current one as children; after paging to the
        // end, the child whose start button is visible is the one pressed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_StartUsing);
            if (button.getVisibility() == View.VISIBLE) {
                start[0] = button;
            }
        }
        start[0].performClick();
        assertTrue(guide.isFinishing());
        return Screens.nextStarted();
    }

    @Test
    public void loginKeepsTheUserAndRefusesAWrongPassword() throws Exception {
        // A wrong password starts no screen, so signIn returns null after waitFor's full wait of
        // about 10 s.
        Intent wrong = Screens.signIn("zhangsan", "654321");
        assertNull(wrong);
        assertEquals("登录失败，请检查用户名密码是否正确", Screens.warning());
        // A failed login stores no user id.
        assertEquals("", preferences.getUserId());

        assertEquals(MainActivity.class.getName(), name(Screens.signIn("zhangsan", "123456")));
        assertEquals("1001", preferences.getUserId());
        assertEquals("张三", preferences.getUserName());

        // signIn checked the remember box, so a new login screen comes back filled with the
        // account and password.
        LoginActivity next = Screens.open(LoginActivity.class);
        assertEquals("zhangsan", ((EditText) next.findViewById(R.id.et_UserName)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.et_UserPsd)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cb_RememberLoginInfo)).isChecked());
    }

    @Test
    public void mainTabsSwitchPagesAndBackTwiceExits() throws Exception {
        MainActivity main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_FragmentContainer);
        int[] tabs = {R.id.rbtn_MsgTab, R.id.rbtn_HomeTab, R.id.rbtn_AddressTab, R.id.rbtn_MineTab};
        // Tabs are checked from last to first so that every check moves the pager; each tab's
        // array index is its page index.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
            assertEquals(i, pager.getCurrentItem());
        }
        // The first back press only shows a toast and the second finishes the screen; no clock
        // time passes between the two presses.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void messageTabCountsComeFromTheServer() throws Exception {
        // Seeds one inbox mail for user 1001, one flow sent by 1002 to 1001, and marks bulletin 3
        // as read by 1001.
        State.Mail mail = new State.Mail();
        mail.box.put("1001", "inbox");
        server.state.mails.add(mail);
        server.state.startFlow("receive_file", "1002", "收文", new java.util.HashMap<>(), 0, Arrays.asList("1001"), Arrays.asList());
        server.state.bulletin(3).readBy.add("1001");
        MainActivity main = main();
        // The counts arrive asynchronously, so the pending count is awaited before the others are
        // read.
        assertTrue(Screens.waitFor(() -> "1".equals(count(main, R.id.rl_UndoApproval))));
        assertEquals("1", count(main, R.id.rl_Notice));
        assertEquals("2", count(main, R.id.rl_Mail)); // the seeded unread mail and this one
    }

    private static String count(Activity main, int row) {
        // Each message row has its own tv_MessageCount badge.
        return ((TextView) main.findViewById(row).findViewById(R.id.tv_MessageCount)).getText().toString();
    }

    @Test
    public void homeBannersOpenTheirContentAndFunctionsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.rbtn_HomeTab)).setChecked(true);
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_Banner);
        assertTrue(Screens.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0));
        // getRealCount is the number of distinct banners, three in the seed, whatever positions
        // the pager repeats them at.
        assertEquals(3, ((BannerPagerAdapter) banners.getAdapter()).getRealCount());
        // Clicks until a start is queued; peekNextStartedActivity leaves the intent in place for
        // nextStarted to take.
        assertTrue(Screens.waitFor(() -> {
            banners.getChildAt(0).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        Intent detail = Screens.nextStarted();
        assertEquals(BannerDetailActivity.class.getName(), name(detail));
        Activity bannerScreen = Screens.open(detail);
        // The page's tag holds its real index; the expected bulletin is 6 when index 0 is shown
        // and 5 otherwise.
        int shown = (Integer) banners.getChildAt(0).getTag();
        assertEquals(server.state.bulletin(shown == 0 ? 6 : 5).content, text(bannerScreen, R.id.tv_NoticeContent));
        assertEquals(server.state.bulletin(shown == 0 ? 6 : 5).title, text(bannerScreen, R.id.tv_TitleName));
        // The third news item's content is a file: its banner opens the file itself.
        assertTrue(Screens.waitFor(() -> {
            // Each attempt moves one page forward, idles, and taps every child tagged 2, since
            // several pager positions can show the same banner.
            banners.setCurrentItem(banners.getCurrentItem() + 1);
            Screens.waitFor(() -> true);
            for (int i = 0; i < banners.getChildCount(); i++) {
                if ((Integer) banners.getChildAt(i).getTag() == 2) {
                    banners.getChildAt(i).performClick();
                }
            }
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        Intent file = Screens.nextStarted();
        assertEquals(OfficeActivity.class.getName(), name(file));
        // The file is fetched from the input_load_url extra the app passes, and its body is
        // compared with the seeded text.
        assertEquals("年度工作报告全文：全年完成项目十二个。", Screens.download(file.getStringExtra("input_load_url")));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_FunctionList);
        // The grid shows one item per stored function code.
        assertEquals(preferences.getFunctionCodes().size(), grid.getAdapter().getItemCount());
        clickFunction(grid, "邮箱");
        assertEquals(MailListActivity.class.getName(), name(Screens.nextStarted()));

        clickFunction(grid, "更多");
        Intent more = Screens.nextStarted();
        MoreFunctionActivity moreScreen = (MoreFunctionActivity) Screens.open(more);
        ListView list = (ListView) moreScreen.findViewById(R.id.lv_ContentList);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_AddFunction)).setChecked(true);
        // The result comes back as cancelled, yet work_check is stored and the grid still matches,
        // so the checkbox saves the choice at once.
        shadowOf(main).receiveResult(more, Activity.RESULT_CANCELED, null);
        Screens.waitFor(() -> true);
        assertEquals(preferences.getFunctionCodes().size(), grid.getAdapter().getItemCount());
        assertTrue(preferences.getFunctionCodes().contains("work_check"));

        MoreApprovalActivity approvals = Screens.open(MoreApprovalActivity.class);
        ListView types = (ListView) approvals.findViewById(R.id.lv_ContentList);
        View typeRow = types.getAdapter().getView(0, null, types);
        CheckBox toggle = typeRow.findViewById(R.id.cb_AddFunction);
        // The tap flips the box; rebinding the same row view must keep the new state, and the
        // type's code is stored only when it was added.
        boolean added = !toggle.isChecked();
        toggle.performClick();
        // Scrolled off and back, the row is bound again and keeps the user's choice.
        types.getAdapter().getView(0, typeRow, types);
        assertEquals(added, toggle.isChecked());
        assertEquals(added, preferences.getApprovalTypes().contains(((ApprovalTypeCode) types.getItemAtPosition(0)).getCode()));
        // Tapping the first type only shows a warning dialog.
        types.performItemClick(null, 0, 0);
        assertEquals("如需定制请联系远帆团队", Screens.warning());
        // Only the learn-approval type is tapped; it must open its create screen.
        for (int i = 0; i < types.getCount(); i++) {
            if (ApprovalTypeCode.APPROVAL_LEARN_APPROVAL == types.getItemAtPosition(i)) {
                types.performItemClick(null, i, i);
            }
        }
        assertEquals(CreateLearnApprovalFlowActivity.class.getName(), name(Screens.nextStarted()));
    }

    @Test
    public void aSixthBannerWithNoContentSlotOpensNothing() throws Exception {
        // Adds news items 30 to 32 with an image but no content, giving six banners in all.
        for (int id = 30; id < 33; id++) {
            State.Bulletin news = new State.Bulletin();
            news.id = id;
            news.kind = "news";
            news.title = "新闻" + id;
            news.date = "2026-11-0" + (id - 29);
            news.img = "/upload/banner/5.png";
            server.state.bulletins.add(news);
        }
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.rbtn_HomeTab)).setChecked(true);
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_Banner);
        assertTrue(Screens.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0));
        assertEquals(6, ((BannerPagerAdapter) banners.getAdapter()).getRealCount());
        // Moves forward to the next position whose index mod 6 is 5; from 12, for example, 12 + 5
        // - 0 = 17, and 17 % 6 = 5.
        banners.setCurrentItem(banners.getCurrentItem() + 5 - banners.getCurrentItem() % 6);
        Screens.waitFor(() -> true);
        int tapped = 0;
        // Taps every child showing banner 5; the test then requires that at least one was tapped
        // and that no screen started.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if ((Integer) banners.getChildAt(i).getTag() == 5) {
                banners.getChildAt(i).performClick();
                tapped++;
            }
        }
        assertTrue(tapped > 0);
        assertNull(Screens.nextStarted());
    }

    private static void clickFunction(RecyclerView grid, String label) {
        // RecyclerView only creates children during layout, so the grid is measured 480 wide and
        // at most 800 tall and laid out before it is scanned.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.tv_ItemName)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Fails with the label when no laid-out item shows it.
        throw new AssertionError("no function " + label);
    }

    @Test
    public void updateOfferDownloadsTheServersPackageOpensItsInstallerAndTheEnableFlagIsKept() throws Exception {
        main();
        // The update dialog is offered after sign-in, and the enable flag is still set.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        assertTrue(preferences.isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is queued, and its address is fetched directly to compare
        // the bytes with the file the server holds.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        String url = request.getUri().toString();
        assertEquals("http://updates.example:8099/upload/app/huibangong-1.1.apk", url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(server.state.files.get("/upload/app/huibangong-1.1.apk"), in.readAllBytes());
        }
        // Once the download manager reports the package downloaded, the installer is opened on it.
        assertNull(Screens.nextStarted());
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id
        // lets the app's receiver start the installer.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        Intent install = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent points at the request's destination file, named huibangong.apk,
        // with the package-archive MIME type.
        assertEquals(request.getDestination(), install.getData());
        assertTrue(install.getData().getPath().endsWith("/huibangong.apk"));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void updateIsCheckedOnceAndNotWhenStorageIsDenied() throws Exception {
        // Without the grant, the screen started next is the permission request, which is answered
        // with a denial.
        Screens.open(Screens.signIn("zhangsan", "123456").setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity ask = Screens.open(Screens.nextStarted());
        ask.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Opening main again with the grant shows exactly one update dialog; the second waitFor
        // uses its whole limit to confirm that no other dialog follows.
        main();
        assertTrue(Screens.waitFor(() -> updateDialogs() == 1));
        assertFalse(Screens.waitFor(() -> updateDialogs() > 1));
    }

    private static long updateDialogs() {
        // Counts every UpdateDialog shown since the test began, not only the latest one.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof UpdateDialog).count();
    }

    @Test
    public void logoutReturnsToLoginAndClearsTheSession() throws Exception {
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.rbtn_MineTab)).setChecked(true);
        main.findViewById(R.id.btn_Logout).performClick();
        // Logout opens the login, clears the user id and keeps the saved account.
        assertEquals(LoginActivity.class.getName(), name(Screens.nextStarted()));
        assertEquals("", preferences.getUserId());
        assertEquals("zhangsan", preferences.getSavedAccount());
    }
}
