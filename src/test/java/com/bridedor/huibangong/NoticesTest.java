/*
 * Tests the notice list, the notice detail, the home-grid bulletin screens, the web screen and the
 * reporting of list-request failures, all under Robolectric against a server started per test.
 * Tests seed or mark bulletins in the server's State, drive the screens through Screens, and check
 * the app's requests by reading readBy sets back from that state. List helpers read the ListView's
 * adapter directly: rows counts the wrapped adapter, and row builds a fresh row view so its title
 * can be read and its listeners clicked without scrolling. tapFunction lays out the main window so
 * the home grid creates its children, then climbs from a label to its clickable ancestor.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.download;
import static com.bridedor.huibangong.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.activity.CompanyDynamicActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.NoticeDetailActivity;
import com.bridedor.huibangong.ui.activity.NoticeListActivity;
import com.bridedor.huibangong.ui.activity.OfficeActivity;
import com.bridedor.huibangong.ui.activity.WebActivity;
import com.bridedor.huibangong.ui.fragment.CompanyDynamicFragment;
import com.bridedor.huibangong.ui.fragment.DynamicReadFragment;


import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Created fresh per test; tests seed bulletins, mark reads or remove data through its state.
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

    @Test
    public void noticeListPagesRefreshesAndShowsEmptyView() {
        // Adds notices 101 to 110, each unread for user 1001; with the user's two existing unread
        // notices that makes 12, of which the first page shows 10.
        for (int i = 1; i <= 10; i++) {
            addNotice(100 + i, "2026-11-" + (10 + i));
        }
        Screens.signIn("zhangsan", "123456");
        NoticeListActivity notices = Screens.open(NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> rows(list) == 10));
        // The first row is an existing notice, so the added ones sort below it.
        assertEquals("会议室调整", title(list, 0));

        // Scrolling to the list's end loads the second and last page.
        scrollToEnd(list);
        // Twelve rows in total, so the second page carries only two.
        assertTrue(Screens.waitFor(() -> rows(list) == 12));
        // The added notices get dates that rise with their id, and notice 101 ends up as the last
        // row of all.
        assertEquals("通知101", title(list, 11));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.ll_OptionSelect).getVisibility());

        // Read elsewhere: a pull reloads from the first page and finds nothing unread.
        for (State.Bulletin bulletin : server.state.bulletins("notice")) {
            // Marks every notice read on the server directly, without the app knowing.
            bulletin.readBy.add("1001");
        }
        // A pull with its header animations at zero length: the paused looper's clock stands still.
        PtrFrameLayout pull = notices.findViewById(R.id.fl_PullToRefresh);
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // Starts a refresh at once, which reloads from the first page.
        pull.autoRefresh(true, 0);
        assertTrue(Screens.waitFor(() -> rows(list) == 0));
        assertEquals(View.GONE, notices.findViewById(R.id.ll_OptionSelect).getVisibility());
        // With no rows, the empty view takes the list's place.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void markAllReadEmptiesListAndDropsMessageCount() throws Exception {
        Intent mainIntent = Screens.signIn("zhangsan", "123456");
        // Built with a controller rather than Screens.open so the test can pause and resume the
        // screen later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        View noticeRow = main.get().findViewById(R.id.rl_Notice);
        TextView badge = noticeRow.findViewById(R.id.tv_MessageCount);
        assertTrue(Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        // Two unread notices for user 1001, bulletins 3 and 4, as checked below.
        assertEquals("2", badge.getText().toString());

        noticeRow.performClick();
        // The notice row starts only the list screen, so the next started intent is taken without
        // a class check.
        Activity notices = Screens.open(Screens.nextStarted());
        ListView list = notices.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> rows(list) == 2));
        // One request marks every listed notice read; both bulletins are then read on the server.
        notices.findViewById(R.id.tv_UpdateAllStatus).performClick();
        assertTrue(Screens.waitFor(() -> rows(list) == 0
                && notices.findViewById(R.id.ll_OptionSelect).getVisibility() == View.GONE));
        assertTrue(server.state.bulletin(3).readBy.contains("1001"));
        assertTrue(server.state.bulletin(4).readBy.contains("1001"));

        // Back on the message tab, the count is asked again.
        main.pause().resume();
        // Resuming asks for the count again, and with zero unread the badge hides.
        assertTrue(Screens.waitFor(() -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void aNoticeWhoseContentIsAFileOpensItFromTheList() throws Exception {
        // Signs in as another user, whose list holds a third notice whose content is a file.
        Screens.signIn("lisi", "123456");
        NoticeListActivity notices = Screens.open(NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> rows(list) == 3));
        assertEquals("安全操作规程", title(list, 2));
        // Tapping such a row opens the office viewer instead of the detail screen; download
        // fetches the passed URL to prove it serves the file.
        tapRow(list, 2);
        Intent viewer = Screens.nextStarted();
        assertEquals(OfficeActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("安全操作规程全文：进入现场必须佩戴安全帽。", download(viewer.getStringExtra("input_load_url")));
    }

    @Test
    public void noticeDetailShowsNoticeMarksItReadAndOpensAttachment() throws Exception {
        Screens.signIn("zhangsan", "123456");
        NoticeListActivity notices = Screens.open(NoticeListActivity.class);
        ListView list = notices.findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> rows(list) == 2));
        // Row 1 is bulletin 3; opening its detail marks only that one read.
        tapRow(list, 1);
        Intent detailIntent = Screens.nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Screens.open(detailIntent);
        assertEquals("公告", text(detail, R.id.tv_TitleName));
        assertEquals("元旦放假通知", text(detail, R.id.tv_NoticeTitle));
        assertEquals("办公室", text(detail, R.id.tv_NoticeAuthor));
        assertEquals("元旦放假一天。", text(detail, R.id.tv_NoticeContent));
        ViewGroup area = detail.findViewById(R.id.ll_ContentArea);
        // The content area holds an image view as well as the attachment row.
        assertNotNull(area.findViewById(R.id.iv_content));
        assertTrue(Screens.waitFor(() -> server.state.bulletin(3).readBy.contains("1001")));
        assertFalse(server.state.bulletin(4).readBy.contains("1001"));

        TextView attachment = area.findViewById(R.id.tv_ItemName);
        assertEquals("holiday.txt", attachment.getText().toString());
        ((View) attachment.getParent()).performClick();
        Intent viewer = Screens.nextStarted();
        assertEquals(OfficeActivity.class.getName(), viewer.getComponent().getClassName());
        String url = viewer.getStringExtra("input_load_url");
        // The URL is built from the server address and ends in the file's name.
        assertTrue(url, url.startsWith(Screens.SERVER) && url.endsWith("holiday.txt"));
        assertEquals("元旦放假安排：1月1日放假一天。", download(url));
    }

    @Test
    public void homeFunctionsOpenTheirKindAndReadItemsMoveToReadTab() throws Exception {
        Intent mainIntent = Screens.signIn("zhangsan", "123456");
        MainActivity main = Screens.open(MainActivity.class, mainIntent);
        ((View) main.findViewById(R.id.rbtn_HomeTab)).performClick();

        Intent newsIntent = tapFunction(main, "企业新闻");
        assertEquals(CompanyDynamicActivity.class.getName(), newsIntent.getComponent().getClassName());
        FragmentActivity news = (FragmentActivity) Screens.open(newsIntent);
        // DynamicReadFragment holds the unread list here and CompanyDynamicFragment the read list,
        // as the tabs below show.
        ListView unread = list(news, DynamicReadFragment.class);
        assertTrue(Screens.waitFor(() -> rows(unread) == 3));
        assertEquals("新办公楼启用", title(unread, 0));

        // Opening row 1 marks bulletin 5 read for this user.
        tapRow(unread, 1);
        Activity detail = Screens.open(Screens.nextStarted());
        assertEquals("企业新闻", text(detail, R.id.tv_TitleName));
        assertEquals("公司获评优秀企业", text(detail, R.id.tv_NoticeTitle));
        assertTrue(Screens.waitFor(() -> server.state.bulletin(5).readBy.contains("1001")));

        // The read tab then holds exactly the item just opened.
        news.findViewById(R.id.rb_read).performClick();
        ListView read = list(news, CompanyDynamicFragment.class);
        assertTrue(Screens.waitFor(() -> rows(read) == 1));
        assertEquals("公司获评优秀企业", title(read, 0));

        // Pairs of a function label and the single title its screen is expected to list.
        String[][] kinds = {{"规章制度", "考勤管理制度"}, {"会议纪要", "十二月办公会纪要"}};
        for (String[] kind : kinds) {
            // Each function is tapped on the same main screen, and each opens its own screen.
            FragmentActivity screen = (FragmentActivity) Screens.open(tapFunction(main, kind[0]));
            ListView items = list(screen, DynamicReadFragment.class);
            assertTrue(kind[0], Screens.waitFor(() -> rows(items) == 1));
            assertEquals(kind[1], title(items, 0));
        }
    }

    @Test
    public void webActivityLoadsItsPageWithItsTitle() {
        // Opened directly with its two extras, so no server list is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("input_load_url", Screens.SERVER + "upload/news/move.txt");
        intent.putExtra("input_title", "搬迁安排");
        WebActivity web = Screens.open(WebActivity.class, intent);
        assertEquals("搬迁安排", text(web, R.id.tv_TitleName));
        WebView view = web.findViewById(R.id.wv_CommonWebView);
        // The shadow records the URL passed to the WebView, so no real loading is needed.
        assertEquals(Screens.SERVER + "upload/news/move.txt", shadowOf(view).getLastLoadedUrl());
    }

    /** The unread tab's mark-all bar joins ids with "$" between them; read marks are per user. */
    @Test
    public void dynamicMarkAllReadMovesKindToReadTabForThatUserOnly() throws Exception {
        Screens.signIn("zhangsan", "123456");
        // Type 2 shows the same three unread items as the news screen in the test above.
        FragmentActivity news = openDynamic(2);
        ListView unread = list(news, DynamicReadFragment.class);
        assertTrue(Screens.waitFor(() -> rows(unread) == 3));
        // A single tap marks every listed item read, bulletins 5 and 6 among them.
        news.findViewById(R.id.tv_InBoxUneditFlagRead).performClick();
        assertTrue(Screens.waitFor(() -> rows(unread) == 0));
        assertTrue(server.state.bulletin(5).readBy.contains("1001"));
        assertTrue(server.state.bulletin(6).readBy.contains("1001"));
        news.findViewById(R.id.rb_read).performClick();
        ListView read = list(news, CompanyDynamicFragment.class);
        assertTrue(Screens.waitFor(() -> rows(read) == 3));

        // Another user signs in; their unread list is unchanged because read marks are stored per
        // user.
        Screens.signIn("lisi", "123456");
        ListView other = list(openDynamic(2), DynamicReadFragment.class);
        assertTrue(Screens.waitFor(() -> rows(other) == 3));
    }

    /**
     * A list the server refuses shows the code's warning; a server answering an error status (an
     * address whose path it does not serve) shows the server toast; an unreachable server shows the
     * network toast.
     */
    @Test
    public void refusedOrFailedListRequestIsReported() {
        Screens.signIn("zhangsan", "123456");
        // Saving an id that the server has no user for makes the list request come back refused.
        UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.saveUserInfo("9999", "nobody");
        Screens.open(NoticeListActivity.class);
        assertTrue(Screens.waitFor(() -> "获取数据失败，请稍后重试".equals(Screens.warning())));

        // A path the server does not serve makes it answer with an error status.
        preferences.setServerUrl(Screens.SERVER + "oa/");
        Screens.open(NoticeListActivity.class);
        assertTrue(Screens.waitFor(() -> "服务器异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));

        // Nothing listens on port 9 here.
        preferences.setServerUrl("http://127.0.0.1:9/");
        NoticeListActivity notices = Screens.open(NoticeListActivity.class);
        assertTrue(Screens.waitFor(() -> "网络连接异常，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // After a network failure, the list stays empty.
        assertEquals(0, rows(notices.findViewById(R.id.lv_ContentList)));
    }

    /**
     * Adds a bulletin to the server's state; the id sets both the title and the content.
     */
    private void addNotice(int id, String date) {
        State.Bulletin notice = new State.Bulletin();
        notice.id = id;
        notice.kind = "notice";
        notice.title = "通知" + id;
        notice.author = "办公室";
        notice.date = date;
        notice.content = "第" + id + "号通知。";
        server.state.bulletins.add(notice);
    }

    /**
     * The type extra picks which kind of bulletin the screen lists.
     */
    private static FragmentActivity openDynamic(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDynamicActivity.class);
        intent.putExtra("input_dynamic_type", type);
        return Screens.open(CompanyDynamicActivity.class, intent);
    }

    /** Taps the home grid's function of that name and returns the screen it starts. */
    private static Intent tapFunction(Activity main, String name) {
        // The home functions are adapter-view children, which exist only after layout, so each
        // poll lays out the window before searching.
        Screens.waitFor(() -> find(layout(main), name) != null);
        View view = find(main.getWindow().getDecorView(), name);
        // The label itself has no click listener, so this climbs to the nearest ancestor that
        // does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return Screens.nextStarted();
    }

    private static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A fixed 480 by 800 layout gives the grid room to create its item views.
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * Searches depth first and returns the first shown TextView whose text matches exactly, or
     * null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Finds the first attached fragment of that type; the fragment's view must already exist.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.lv_ContentList);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int rows(ListView list) {
        // The list is wrapped in a HeaderViewListAdapter because of its footer; the wrapped count
        // leaves the footer out, so it counts only data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // Builds a new row view on every call, with the adapter binding that position's data and
        // click listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_NoticeTitle)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        row(list, position).findViewById(R.id.ll_MessageContent).performClick();
    }

    /** Scrolls to the last row, footer included, and stops there, as a finger would. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        // Reports the first visible item as 0 and the visible count as the total, so the list
        // seems scrolled to its end; with 10 rows and a footer, this is onScroll(list, 0, 11, 11).
        // Going idle then triggers the next-page load.
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

}
