package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.huibangong.ui.activity.ContactsTreeActivity;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The contacts jobs: the address book tree, search, a person's details and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Other builds on this machine may hold the port for a while: wait for it.
        for (int i = 0; server == null; i++) {
            try {
                server = Screens.startServer();
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Screens.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lays a list out so that its rows exist, and returns the names they show. */
    private static List<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_ItemName);
            names.add((name != null ? name : (TextView) row).getText().toString());
        }
        return names;
    }

    /** Taps the row showing the given name. */
    private static void tap(ListView list, String name) {
        int position = rows(list).indexOf(name);
        assertTrue(name + " is shown", position >= 0);
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.waitFor(() -> true);
    }

    private static boolean shows(ListView list, String... names) {
        return rows(list).equals(Arrays.asList(names));
    }

    /** Signs in and opens the main screen on the address book tab. */
    private static MainActivity addressBook() {
        MainActivity main = Screens.open(MainActivity.class, Screens.signIn("zhangsan", "123456"));
        main.findViewById(R.id.rbtn_AddressTab).performClick();
        Screens.waitFor(() -> true);
        return main;
    }

    @Test
    public void addressBookTreeOpensAndClosesDepartmentsAndOpensAPerson() throws Exception {
        addressBook().findViewById(R.id.tv_ContactTree).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(ContactsTreeActivity.class.getName(), started.getComponent().getClassName());
        ContactsTreeActivity tree = (ContactsTreeActivity) Screens.open(started);
        ListView list = tree.getSupportFragmentManager().findFragmentByTag("ContactListFragment")
                .getView().findViewById(R.id.lv_ContentList);
        assertTrue(Screens.waitFor(() -> shows(list, "公司")));
        tap(list, "公司");
        assertTrue(shows(list, "公司", "办公室", "工程部"));
        tap(list, "办公室");
        assertTrue(shows(list, "公司", "办公室", "张三", "李四", "工程部"));
        tap(list, "办公室");
        assertTrue(shows(list, "公司", "办公室", "工程部"));
        tap(list, "工程部");
        tap(list, "王五");
        Intent person = Screens.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1003", person.getStringExtra("input_uid"));
    }
}
