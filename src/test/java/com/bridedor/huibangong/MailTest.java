/*
 * Robolectric tests that drive the mail screens against a StandInServer started fresh for each
 * test, then check both what the screens show and what the server stored in its State. The helpers
 * sign in, open MailListActivity and wait for its first load. They read rows from the list adapter
 * and the load-more footer, tap rows, and answer started intents with receiveResult, because
 * Robolectric never returns results by itself. Assertions on stored mails use the per-owner box
 * map, where an owner id maps to a box name such as inbox, sentbox, draftbox or delbox, and the
 * owner key disappears once a mail is deleted for good.
 */
package com.bridedor.huibangong;

import static com.bridedor.huibangong.Screens.download;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.ui.activity.ContactsSelectActivity;
import com.bridedor.huibangong.ui.activity.MailDetailActivity;
import com.bridedor.huibangong.ui.activity.MailEditActivity;
import com.bridedor.huibangong.ui.activity.MailListActivity;
import com.bridedor.huibangong.ui.activity.OfficeActivity;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.bridedor.huibangong.ui.dialog.MailBoxTypeDialog;
import com.bridedor.huibangong.ui.dialog.OptionSelectDialog;
import com.bridedor.huibangong.ui.fragment.MessageFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Mail: boxes, batch actions, reading, replying, forwarding, writing, drafts and attachments. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * Contacts handed back by pick(); their ids are the owner ids checked in each stored mail's
     * box, to and copy fields.
     */
    private static final ContactsBean LISI = new ContactsBean("李四", "1002");
    private static final ContactsBean WANGWU = new ContactsBean("王五", "1003");
    private static final ContactsBean ZHAOLIU = new ContactsBean("赵六", "1004");

    /**
     * Holds the files picked as attachments; JUnit deletes the folder after each test, so a name
     * such as budget.txt can be reused across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started before and stopped after every test, so marks, deletions and sent mails never carry
     * over from one test to the next.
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

    // ---- helpers

    /** Signs in and opens the mail list, as the message tab's mail row does; waits for the inbox. */
    private static MailListActivity mailList(String account) {
        // Every account signs in with the same password here; the list loads its first page only
        // after this sign-in.
        Screens.signIn(account, "123456");
        MailListActivity list = Screens.open(MailListActivity.class);
        // The first load is done when it shows a row or puts the empty text in the footer;
        // checking only for rows would time out on an empty box.
        assertTrue(Screens.waitFor(() -> !titles(list).isEmpty() || footer(list).contains("empty")));
        return list;
    }

    private static List<String> titles(MailListActivity list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than the visible rows, so rows scrolled out of view
        // still count and the order matches the server's order.
        for (Object mail : list.getMailAdapter().getDatas()) {
            titles.add(((MailBean) mail).title);
        }
        return titles;
    }

    /** Waits until the list shows these titles; no titles means the empty view. */
    private static void expect(MailListActivity list, String... titles) {
        // The comparison is order-sensitive. With no titles it also needs the footer to read
        // empty, so a list caught in the middle of a reload does not pass as empty.
        assertTrue(titles(list).toString(), Screens.waitFor(() -> titles(list).equals(Arrays.asList(titles))
                && (titles.length > 0 || footer(list).contains("empty"))));
    }

    /** The text of the load-more footer under the rows. */
    private static String footer(MailListActivity list) {
        ListView rows = list.findViewById(R.id.lv_ContentList);
        // The footer is taken as the last attached child; when nothing is attached, getChildAt
        // returns null and the footer text is "".
        View footer = rows.getChildAt(rows.getChildCount() - 1);
        return footer == null ? "" : text(footer);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // Visits children depth-first and joins their texts with no separator, so a row with "a"
        // and "b" gives "ab".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Opens the box menu and picks a row in it. */
    private static void showBox(MailListActivity list, int row) {
        list.findViewById(R.id.iv_Right).performClick();
        inDialog(list, MailBoxTypeDialog.class).findViewById(row).performClick();
        // Waits for the box menu to close, so the next expect() sees the new box's load rather
        // than the old rows.
        Screens.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("MailBoxTypeDialog") == null);
    }

    /** The content of the dialog fragment the screen shows under the class's simple name. */
    private static View inDialog(FragmentActivity screen, Class<?> type) {
        // Dialogs are looked up by their class's simple name as the fragment tag; the wait covers
        // dialogs that are shown asynchronously.
        assertTrue(Screens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null));
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()))
                .getDialog().getWindow().getDecorView();
    }

    /** Taps the row with this title: opens it, or selects it in edit mode. */
    private static Intent tap(MailListActivity list, String title) {
        ListView rows = list.findViewById(R.id.lv_ContentList);
        // The click position is the title's index in the adapter data, so rows are addressed by
        // content rather than by where they appear on screen.
        int position = titles(list).indexOf(title);
        rows.performItemClick(null, position, position);
        // Returns the intent a normal tap starts; in edit mode a tap only selects, and the
        // returned intent goes unused.
        return Screens.nextStarted();
    }

    /** Returns contacts to the editor as the contacts screen does, for the receiver or copy button. */
    private static void pick(Activity edit, int button, ContactsBean... contacts) {
        edit.findViewById(button).performClick();
        Intent select = Screens.nextStarted();
        assertEquals(ContactsSelectActivity.class.getName(), select.getComponent().getClassName());
        // Delivers the selection as a HashSet under output_selected_contacts, so the editor
        // receives no order among the picked contacts.
        shadowOf(edit).receiveResult(select, Activity.RESULT_OK,
                new Intent().putExtra("output_selected_contacts", new HashSet<>(Arrays.asList(contacts))));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The mail count the message tab shows, read by a new message tab on the given screen. */
    private static String mailCount(FragmentActivity screen) {
        // A fresh fragment runs its own count request, so the count reflects the server's state
        // now and not a value cached by some earlier screen.
        MessageFragment tab = new MessageFragment();
        screen.getSupportFragmentManager().beginTransaction().add(tab, "count").commitNow();
        // Marks the tab visible, which is what starts its load; without this call the time field
        // stays empty and the wait below fails.
        tab.setUserVisibleHint(true);
        View row = tab.getView().findViewById(R.id.rl_Mail);
        // A non-empty time text is taken as the sign that the load finished; the row's views stay
        // readable after the tab is removed.
        assertTrue(Screens.waitFor(() -> ((TextView) row.findViewById(R.id.tv_MessageTime)).length() > 0));
        screen.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        TextView count = row.findViewById(R.id.tv_MessageCount);
        // A hidden count badge reads as "0", so a mailbox with nothing unread compares equal to
        // "0".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /** The stored mail with this title, the latest first. */
    private State.Mail stored(String title) {
        // Scans from the end so the newest mail wins. A forward keeps the original title, so
        // stored("周例会纪要") then returns the forwarded copy and not the seeded mail.
        for (int i = server.state.mails.size() - 1; i >= 0; i--) {
            if (server.state.mails.get(i).title.equals(title)) {
                return server.state.mails.get(i);
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // Private framework fields are opened by reflection to reach listeners and handlers that
        // have no public getter.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // ---- jobs

    @Test
    public void boxesListPageByPageWithRefreshAndEmptyView() throws Exception {
        // Adds 25 inbox mails for owner 1001 on top of the seeded ones; ids come from the state so
        // they never clash with seeded mails.
        for (int i = 1; i <= 25; i++) {
            State.Mail mail = new State.Mail();
            mail.id = server.state.nextId();
            mail.from = "1003";
            mail.title = "日报 " + i;
            mail.box.put("1001", "inbox");
            server.state.mails.add(mail);
        }
        MailListActivity list = mailList("zhangsan");
        // One page holds 20 rows, and the newest, 日报 25, comes first.
        assertEquals(20, titles(list).size());
        assertEquals("日报 25", titles(list).get(0));

        ListView rows = list.findViewById(R.id.lv_ContentList);
        // Scrolled to the end; the list reports the scroll stopping (a fling's end depends on frame timing).
        rows.setSelection(rows.getCount() - 1);
        Screens.pass(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener").get(rows))
                .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the rest: 25 added mails plus the 2 seeded inbox mails make 27,
        // and the oldest seeded mail, 周例会纪要, comes last.
        assertTrue(Screens.waitFor(() -> titles(list).size() == 27));
        assertEquals("周例会纪要", titles(list).get(26));

        // A pull's release calls the screen's handler (the layout's own scroll animation never ends
        // on a paused looper, so the handler is reached directly).
        PtrFrameLayout pull = list.findViewById(R.id.fl_PullToRefresh);
        ((PtrHandler) field(PtrFrameLayout.class, "mPtrHandler").get(pull)).onRefreshBegin(pull);
        // A refresh drops back to the first page of 20 instead of keeping all 27 rows.
        assertTrue(Screens.waitFor(() -> titles(list).size() == 20));

        // The sent box for this account holds nothing, so the list shows the empty footer.
        showBox(list, R.id.tv_MailSentBox);
        expect(list);
    }

    @Test
    public void editBarMarksAndDeletesAndTheCountFollows() {
        // The seeded inbox starts with one unread mail, and the message tab shows that as "1".
        MailListActivity list = mailList("zhangsan");
        assertEquals("1", mailCount(list));

        // Entering edit mode changes what a tap does: it selects the row instead of opening it.
        list.findViewById(R.id.tv_InBoxUneditEditStatus).performClick();
        tap(list, "设备检修安排");
        list.findViewById(R.id.tv_InBoxEditFlagUnread).performClick();
        // Marking leaves edit mode. The bar's visibility flipping back is how the test knows the
        // mark request has returned.
        assertTrue(Screens.waitFor(() -> list.findViewById(R.id.ll_InBoxUnedit).getVisibility() == View.VISIBLE));
        // The order of the list stays the same after marking, and the unread count rises from 1 to
        // 2.
        expect(list, "设备检修安排", "周例会纪要");
        assertEquals("2", mailCount(list));

        list.findViewById(R.id.tv_InBoxUneditFlagRead).performClick();
        // Mark-read is the plain bar's action and applies to the whole box, so the count drops to
        // "0" without any rows being selected.
        assertTrue(Screens.waitFor(() -> "0".equals(mailCount(list))));
        // The list reloads after marking; selecting before that reload lands would be lost.
        assertTrue(Screens.waitFor(() -> list.getMailAdapter().getDatas().stream().allMatch(mail -> ((MailBean) mail).isRead == 1)));

        list.findViewById(R.id.tv_InBoxUneditEditStatus).performClick();
        tap(list, "周例会纪要");
        list.findViewById(R.id.tv_InBoxEditDeleteMail).performClick();
        // Deleting from the inbox moves the mail to the recycle box instead of removing it.
        expect(list, "设备检修安排");

        showBox(list, R.id.tv_MailRecycleBox);
        expect(list, "周例会纪要");
        list.findViewById(R.id.tv_RecyBoxUneditEditStatus).performClick();
        tap(list, "周例会纪要");
        list.findViewById(R.id.tv_RecyBoxEditDeleteMail).performClick();
        // Deleting from the recycle box removes only this account's box entry; the sender 1002
        // still has the mail in its sent box.
        expect(list);
        assertFalse(stored("周例会纪要").box.containsKey("1001"));
        assertEquals("sentbox", stored("周例会纪要").box.get("1002"));
    }

    @Test
    public void openingAMailShowsItMarksItReadAndDeletesIt() throws Exception {
        MailListActivity list = mailList("zhangsan");
        // Keeps the started intent so its result can be delivered back to the list later.
        Intent opened = tap(list, "周例会纪要");
        MailDetailActivity detail = (MailDetailActivity) Screens.open(opened);
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_MailSender)).getText().toString());
        assertEquals("周例会纪要", ((TextView) detail.findViewById(R.id.tv_MailTitle)).getText().toString());
        assertEquals("本周例会纪要见附件，请查阅。", ((TextView) detail.findViewById(R.id.tv_MailContent)).getText().toString());
        assertTrue(text(detail.findViewById(R.id.ll_MailShowArea)).contains("minutes.txt"));
        // Opening the mail records 1001 as a reader on the server, which is how it gets marked as
        // read.
        assertTrue(Screens.waitFor(() -> stored("周例会纪要").readBy.contains("1001")));

        detail.findViewById(R.id.tv_MailDelete).performClick();
        // Deleting needs confirmation; the right button of the common dialog confirms.
        inDialog(detail, CommonDialog.class).findViewById(R.id.btn_Right).performClick();
        assertTrue(Screens.waitFor(detail::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("delbox", stored("周例会纪要").box.get("1001"));
        // Only a RESULT_OK delivered back to the list makes it reload and drop the deleted row.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        expect(list, "设备检修安排");
    }

    @Test
    public void replyReachesTheSenderAndForwardGoesToPickedContacts() throws Exception {
        MailListActivity list = mailList("zhangsan");
        MailDetailActivity detail = (MailDetailActivity) Screens.open(tap(list, "周例会纪要"));
        detail.findViewById(R.id.tv_MailReply).performClick();
        // Reply opens an inline reply area on the detail screen instead of starting the editor.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_SendMail).getVisibility());
        type(detail, R.id.et_ReplyContent, "收到，谢谢。");
        detail.findViewById(R.id.tv_Right).performClick();
        assertTrue(Screens.waitFor(detail::isFinishing));
        // The reply is stored under the original title with the 回复： prefix. It goes into the inbox
        // of the original sender, 1002, and into the replier's sent box.
        State.Mail reply = stored("回复：周例会纪要");
        assertEquals("收到，谢谢。", reply.content);
        assertEquals("inbox", reply.box.get("1002"));
        assertEquals("sentbox", reply.box.get("1001"));

        detail = (MailDetailActivity) Screens.open(tap(list, "周例会纪要"));
        detail.findViewById(R.id.tv_MailTrans).performClick();
        // Forward starts the editor with the title, body and attachment copied from the opened
        // mail.
        MailEditActivity forward = (MailEditActivity) Screens.open(Screens.nextStarted());
        assertEquals("周例会纪要", ((EditText) forward.findViewById(R.id.et_MailTitle)).getText().toString());
        assertEquals("本周例会纪要见附件，请查阅。", ((EditText) forward.findViewById(R.id.et_MailContent)).getText().toString());
        assertTrue(text(forward.findViewById(R.id.ll_content)).contains("minutes.txt"));
        pick(forward, R.id.iv_AddMailReceiver, WANGWU, ZHAOLIU);
        forward.findViewById(R.id.tv_Right).performClick();
        assertTrue(Screens.waitFor(forward::isFinishing));
        assertEquals("转发邮件成功", ShadowToast.getTextOfLatestToast());
        State.Mail sent = stored("周例会纪要");
        assertEquals("1001", sent.from);
        assertEquals(new HashSet<>(Arrays.asList("1003", "1004")), new HashSet<>(sent.to));
        // The forward reuses the server path of the original attachment and does not upload a new
        // file.
        assertEquals(Arrays.asList("/upload/mail/minutes.txt"), sent.attachments);
        assertEquals("inbox", sent.box.get("1003"));
    }

    @Test
    public void writtenMailWithAttachmentsReachesReceiversAndCopies() throws Exception {
        MailListActivity list = mailList("zhangsan");
        list.findViewById(R.id.iv_Right).performClick();
        inDialog(list, MailBoxTypeDialog.class).findViewById(R.id.tv_MailEdit).performClick();
        MailEditActivity edit = (MailEditActivity) Screens.open(Screens.nextStarted());
        // Receivers and copies are picked with separate buttons; only the two receivers fill
        // ll_MailReceiver, so the count there is 2.
        pick(edit, R.id.iv_AddMailReceiver, LISI, WANGWU);
        pick(edit, R.id.iv_AddCopyReceiver, ZHAOLIU);
        assertEquals(2, ((LinearLayout) edit.findViewById(R.id.ll_MailReceiver)).getChildCount());
        type(edit, R.id.et_MailTitle, "年终总结");
        type(edit, R.id.et_MailContent, "请查收附件。");
        for (String name : Arrays.asList("summary.txt", "plan.txt")) {
            File file = folder.newFile(name);
            Files.write(file.toPath(), ("正文 " + name).getBytes(StandardCharsets.UTF_8));
            edit.findViewById(R.id.ll_AddAttach).performClick();
            // A picked file comes back as a file Uri, the same way a file chooser would return it.
            shadowOf(edit).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        assertEquals(2, ((RecyclerView) edit.findViewById(R.id.rv_attach)).getAdapter().getItemCount());

        edit.findViewById(R.id.tv_Right).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("发送邮件成功", ShadowToast.getTextOfLatestToast());
        State.Mail sent = stored("年终总结");
        assertEquals("1001", sent.from);
        assertEquals(new HashSet<>(Arrays.asList("1002", "1003")), new HashSet<>(sent.to));
        // Receivers and copy receivers all get the mail in their inbox; the sender keeps it in the
        // sent box.
        assertEquals(Arrays.asList("1004"), sent.copy);
        for (String owner : Arrays.asList("1002", "1003", "1004")) {
            assertEquals("inbox", sent.box.get(owner));
        }
        assertEquals("sentbox", sent.box.get("1001"));
        assertEquals(2, sent.attachments.size());
        // Attachments keep the order they were added in, so index 1 is plan.txt, and its content
        // survives the upload.
        assertEquals("正文 plan.txt", download(Screens.SERVER + sent.attachments.get(1)));

        // Signing in as lisi switches the account; the new mail comes first in that inbox and is
        // its only unread mail.
        MailListActivity inbox = mailList("lisi");
        assertEquals("年终总结", titles(inbox).get(0));
        assertEquals("1", mailCount(inbox));
        MailDetailActivity detail = (MailDetailActivity) Screens.open(tap(inbox, "年终总结"));
        String files = text(detail.findViewById(R.id.ll_MailShowArea));
        assertTrue(files, files.contains("summary.txt") && files.contains("plan.txt"));
    }

    @Test
    public void draftIsKeptThenEditedAndSent() throws Exception {
        MailListActivity list = mailList("zhangsan");
        list.findViewById(R.id.iv_Right).performClick();
        inDialog(list, MailBoxTypeDialog.class).findViewById(R.id.tv_MailEdit).performClick();
        MailEditActivity edit = (MailEditActivity) Screens.open(Screens.nextStarted());
        pick(edit, R.id.iv_AddMailReceiver, LISI);
        type(edit, R.id.et_MailTitle, "季度计划");
        type(edit, R.id.et_MailContent, "初稿");
        // Saving a draft finishes the editor; it does not send the mail.
        edit.findViewById(R.id.tv_SaveDraft).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("保存草稿箱成功", ShadowToast.getTextOfLatestToast());

        showBox(list, R.id.tv_MailDraftBox);
        expect(list, "季度计划");
        Intent opened = tap(list, "季度计划");
        // A row in the draft box opens the editor instead of the detail screen.
        edit = (MailEditActivity) Screens.open(opened);
        assertEquals("初稿", ((EditText) edit.findViewById(R.id.et_MailContent)).getText().toString());
        type(edit, R.id.et_MailContent, "二稿");
        File file = folder.newFile("budget.txt");
        edit.findViewById(R.id.ll_AddAttach).performClick();
        shadowOf(edit).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Leaving the editor with changes asks for confirmation, and confirming saves the draft
        // again.
        edit.findViewById(R.id.iv_Left).performClick();
        inDialog(edit, CommonDialog.class).findViewById(R.id.btn_Right).performClick();
        // The edit variable is reassigned later in this test, so a lambda cannot capture it;
        // effectively final copies are used for the waits.
        MailEditActivity saving = edit;
        assertTrue(Screens.waitFor(saving::isFinishing));
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
        assertEquals("二稿", stored("季度计划").content);
        List<String> kept = stored("季度计划").attachments;
        // The new attachment is uploaded and stored under a server path that ends with its name.
        assertTrue(kept.toString(), kept.size() == 1 && kept.get(0).endsWith("/budget.txt"));
        assertEquals("draftbox", stored("季度计划").box.get("1001"));

        edit = (MailEditActivity) Screens.open(tap(list, "季度计划"));
        // The receiver chosen before the draft was saved comes back when the draft is reopened.
        assertEquals(1, ((LinearLayout) edit.findViewById(R.id.ll_MailReceiver)).getChildCount());
        edit.findViewById(R.id.tv_Right).performClick();
        MailEditActivity sending = edit;
        assertTrue(Screens.waitFor(sending::isFinishing));
        assertEquals("发送邮件成功", ShadowToast.getTextOfLatestToast());
        // The draft box reloads only once the result arrives; the sent draft has left that box and
        // now appears in the sent box.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        expect(list);
        showBox(list, R.id.tv_MailSentBox);
        expect(list, "季度计划");
        assertEquals("inbox", stored("季度计划").box.get("1002"));
    }

    @Test
    public void attachmentDownloadsFromTheServerAndOpens() throws Exception {
        MailListActivity list = mailList("zhangsan");
        MailDetailActivity detail = (MailDetailActivity) Screens.open(tap(list, "周例会纪要"));
        ViewGroup attachments = detail.findViewById(R.id.ll_MailShowArea);
        // Tapping an attachment starts OfficeActivity with the file's name and its URL on the
        // server, and does not open the file in place.
        attachments.getChildAt(0).findViewById(R.id.ll_RootView).performClick();
        Intent open = Screens.nextStarted();
        assertEquals(OfficeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("minutes.txt", open.getStringExtra("input_file_name"));
        assertEquals("例会纪要：一、安全检查；二、年终总结安排。", download(open.getStringExtra("input_load_url")));
    }

    // ---- rules and refusals

    @Test
    public void longPressFlagsIntoTheRedFlagBoxAndTheEditBarUnflags() {
        MailListActivity list = mailList("zhangsan");
        ListView rows = list.findViewById(R.id.lv_ContentList);
        // Row position 1 is 周例会纪要, the second of the two seeded inbox rows.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        View options = inDialog(list, OptionSelectDialog.class);
        // The option texts are joined in order; the first child is the flag action.
        assertEquals("标记红旗标记标记已读", text(options.findViewById(R.id.ll_OptionSelect)));
        ((ViewGroup) options.findViewById(R.id.ll_OptionSelect)).getChildAt(0).performClick();
        // The flag shows up in the list data once the request returns.
        assertTrue(Screens.waitFor(() -> "red".equals(((MailBean) list.getMailAdapter().getItem(1)).flag)));

        showBox(list, R.id.tv_MailRedFlag);
        expect(list, "周例会纪要");
        list.findViewById(R.id.tv_FlagBoxUneditEditStatus).performClick();
        tap(list, "周例会纪要");
        list.findViewById(R.id.tv_FlagBoxEditUnflag).performClick();
        expect(list);
        // Unflagging removes the mail from the flag box, and the owner's box goes back to inbox.
        assertEquals("inbox", stored("周例会纪要").box.get("1001"));
    }

    @Test
    public void theMailOptionsRebuiltByTheSystemClose() {
        MailListActivity list = mailList("zhangsan");
        ListView rows = list.findViewById(R.id.lv_ContentList);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        inDialog(list, OptionSelectDialog.class);
        // When the system rebuilds the screen, the options dialog is not brought back.
        assertNull(Screens.rebuilt(list).getSupportFragmentManager().findFragmentByTag("OptionSelectDialog"));
    }

    @Test
    public void missingReceiverTitleOrReplyOrAnAttachmentThatFailsToUploadIsRefused() throws Exception {
        MailListActivity list = mailList("zhangsan");
        list.findViewById(R.id.iv_Right).performClick();
        inDialog(list, MailBoxTypeDialog.class).findViewById(R.id.tv_MailEdit).performClick();
        MailEditActivity edit = (MailEditActivity) Screens.open(Screens.nextStarted());
        type(edit, R.id.et_MailTitle, "无人收");
        type(edit, R.id.et_MailContent, "正文");
        edit.findViewById(R.id.tv_Right).performClick();
        // Sending with no receiver is refused by the server round trip with a toast; the editor
        // stays open and nothing is stored.
        assertTrue(Screens.waitFor(() -> "发送邮件失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        assertNull(stored("无人收"));

        edit.findViewById(R.id.tv_SaveDraft).performClick();
        // Saving a draft checks locally, in this order: receiver, then title, then content. Each
        // check shows its own warning, and nothing reaches the server.
        assertEquals("请选择收件人", Screens.warning());
        pick(edit, R.id.iv_AddMailReceiver, LISI);
        type(edit, R.id.et_MailTitle, "");
        edit.findViewById(R.id.tv_SaveDraft).performClick();
        assertEquals("请填写邮件标题", Screens.warning());
        type(edit, R.id.et_MailTitle, "无正文");
        type(edit, R.id.et_MailContent, "");
        edit.findViewById(R.id.tv_SaveDraft).performClick();
        assertEquals("请填写邮件内容", Screens.warning());
        assertNull(stored("无正文"));

        // An attachment that cannot be uploaded (the picked file is gone) stops the mail.
        type(edit, R.id.et_MailContent, "正文");
        File gone = folder.newFile("gone.txt");
        edit.findViewById(R.id.ll_AddAttach).performClick();
        shadowOf(edit).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        // The file is deleted after being picked, so the upload at send time fails and the mail is
        // not stored.
        assertTrue(gone.delete());
        edit.findViewById(R.id.tv_Right).performClick();
        assertTrue(Screens.waitFor(() -> "上传附件失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        assertNull(stored("无正文"));

        MailDetailActivity detail = (MailDetailActivity) Screens.open(tap(list, "周例会纪要"));
        detail.findViewById(R.id.tv_MailReply).performClick();
        // A reply with an empty body is refused with a toast; the detail screen stays open and no
        // reply is stored.
        detail.findViewById(R.id.tv_Right).performClick();
        assertTrue(Screens.waitFor(() -> "回复邮件失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(detail.isFinishing());
        assertNull(stored("回复：周例会纪要"));
    }
}
