/*
 * Static helpers shared by the Robolectric tests: they start a StandInServer on the port SERVER
 * names, drive the app's screens through their views, and run the main looper between steps.
 * Network answers arrive on real threads, so waitFor alternates idling the main looper with short
 * real sleeps, while pass only advances the looper's virtual clock for countdowns. signIn,
 * openPending and assertListed chain these steps: put the server address in UserPreferences, sign
 * in, open a list, search it down to one row and open that row's detail. Started intents are read
 * from the application shadow's queue, so each nextStarted call consumes one.
 */
package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.model.bean.CreateApprovalListBean;
import com.bridedor.huibangong.model.bean.UndoApprovalListBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.activity.CreatedApprovalListActivity;
import com.bridedor.huibangong.ui.activity.LoginActivity;
import com.bridedor.huibangong.ui.activity.SelectNextStepActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalDetailActivity;
import com.bridedor.huibangong.ui.activity.UndoApprovalListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Test support: the stand-in server, the main looper, the screens the app starts, and screenshots. */
public final class Screens {

    /**
     * Base address that signIn writes into UserPreferences; its port must match the one
     * startServer binds, or the login reaches no server.
     */
    public static final String SERVER = "http://127.0.0.1:8099/";

    private Screens() {
    }

    /** Starts a fresh stand-in server, waiting while another test run on this machine holds the port. */
    public static StandInServer startServer() throws Exception {
        // Retries every 100 ms while the port is taken and rethrows after the 3000th failure,
        // about five minutes of sleeps; any other exception propagates at once.
        for (int i = 0; ; i++) {
            try {
                // The seed path is relative to the working directory, so tests must run from the
                // module root.
                return StandInServer.start(8099, new File("stubs/server/seed.json"));
            } catch (java.net.BindException e) {
                if (i == 3000) {
                    throw e;
                }
                sleep(100);
            }
        }
    }

    /**
     * Signs in as the login screen does (server address kept in preferences, account, password,
     * remember box, login button) and waits until the main screen is started; returns its intent.
     */
    public static Intent signIn(String account, String password) {
        // The address must be stored before LoginActivity is created, since a login with no
        // address only shows a warning, as SignInTest checks.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setServerUrl(SERVER);
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_UserName)).setText(account);
        ((EditText) login.findViewById(R.id.et_UserPsd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_RememberLoginInfo)).setChecked(true);
        login.findViewById(R.id.btn_Login).performClick();
        // The one-element array lets the lambda keep the intent it found. If nothing starts within
        // waitFor's limit the method returns null rather than failing, which the wrong-password
        // test relies on.
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return main[0];
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Up to 400 rounds with 25 ms sleeps, about 10 s of real time; it returns false instead of
        // throwing when time runs out, so callers assert on the result. The looper is idled before
        // every check, so even a condition that is already true costs one idle.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(25);
        }
        return false;
    }

    /** Lets pending answers arrive, for checks that nothing more happens. */
    public static void settle() {
        // Forty rounds of one idle plus 25 ms, about one second, so that late replies get posted
        // and run before a test checks that nothing changed.
        for (int i = 0; i < 40; i++) {
            waitFor(() -> true);
            sleep(25);
        }
    }

    /** Advances the main looper's clock, for countdowns and delayed posts. */
    public static void pass(Duration duration) {
        // Unlike waitFor, no real time passes here, so replies still on the network are not
        // processed by this call.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the sleep is simply cut
            // short.
            Thread.currentThread().interrupt();
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume; the idle then runs whatever
        // those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen as the system rebuilds it after a process restart: a new one from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rebuilt(T activity) {
        Bundle saved = new Bundle();
        // The instrumentation runs onSaveInstanceState as the system would before a process
        // restart; the new instance is built from the same intent and restored from this bundle by
        // setup(saved).
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, saved);
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        return again;
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        // The idle comes first so that starts posted to the looper are recorded.
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts; returns its intent. */
    public static Intent started() {
        Intent[] intent = new Intent[1];
        // The test fails here if no screen starts within waitFor's limit.
        assertTrue(waitFor(() -> (intent[0] = nextStarted()) != null));
        return intent[0];
    }

    /** Sends on from the next-step screen of the intent, with its first step and its candidates; waits until it closes. */
    public static void sendToNextStep(Intent nextStep) throws Exception {
        SelectNextStepActivity next = (SelectNextStepActivity) open(nextStep);
        // Waits until the step choices have been filled in before pressing send.
        assertTrue(waitFor(() -> ((RadioGroup) next.findViewById(R.id.rg_NextStep)).getChildCount() > 0));
        next.findViewById(R.id.btn_NextStep).performClick();
        // The screen finishing marks that the send was accepted.
        assertTrue(waitFor(next::isFinishing));
    }

    /** Agrees with the opinion on a pending detail; returns the screen that the app opens next. */
    public static Intent agree(UndoApprovalDetailActivity detail, String opinion) {
        // The approve button is only tapped once the bottom button bar is shown.
        assertTrue(waitFor(() -> detail.findViewById(R.id.ll_BottomButton).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.btn_Approval).performClick();
        // The latest dialog is taken to be the opinion dialog that the tap just opened.
        Dialog advise = ShadowDialog.getLatestDialog();
        ((EditText) advise.findViewById(R.id.content_edit)).setText(opinion);
        advise.findViewById(R.id.tv_yes).performClick();
        return started();
    }

    /** Agrees and sends the flow on to the next step's candidates. */
    public static void sendOn(UndoApprovalDetailActivity detail, String opinion) throws Exception {
        sendToNextStep(agree(detail, opinion));
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is looked up by name through reflection; an unknown name throws
        // ClassNotFoundException.
        return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The text of the latest warning dialog (BaseActivity.showWarningDialog), or null. */
    public static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null when no dialog has been shown or the latest one has no tv_Content
        // view, so callers can assert on null.
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_Content);
        return content == null ? null : content.getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String download(String url) throws Exception {
        // Reads the whole body as UTF-8 on the calling thread; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A sent flow as its users find it: the starter in the started-by-me list, the receiver in the
     * pending list, whose detail's form table shows the value. Both sign in with the seed's password.
     */
    public static void assertListed(String title, String starter, String receiver, String value) throws Exception {
        signIn(starter, "123456");
        CreatedApprovalListActivity started = open(CreatedApprovalListActivity.class);
        // find fails unless the search leaves exactly one row; that row's item is cast to the
        // started-list bean.
        assertEquals(title, ((CreateApprovalListBean.PageBean) find(started, started::getAdapter, title)).title);

        signIn(receiver, "123456");
        LinearLayout table = openPending(title).findViewById(R.id.ll_TableContent);
        // Form rows may fill in after the detail opens, so the value is polled rather than read
        // once.
        assertTrue(waitFor(() -> contents(table).contains(value)));
    }

    /** Opens the pending list, finds the flow by search and opens its detail as a tap does. */
    public static UndoApprovalDetailActivity openPending(String title) throws Exception {
        UndoApprovalListActivity pending = open(UndoApprovalListActivity.class);
        assertEquals(title, ((UndoApprovalListBean.PageBean) find(pending, pending::getAdapter, title)).title);
        ((ListView) pending.findViewById(R.id.lv_ContentList)).performItemClick(null, 0, 0);
        UndoApprovalDetailActivity detail = (UndoApprovalDetailActivity) open(started());
        // One second of virtual time runs the detail's delayed posts before waiting for its table
        // rows.
        pass(Duration.ofSeconds(1));
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.ll_TableContent)).getChildCount() > 0);
        return detail;
    }

    /** The values a detail's form table shows. */
    public static List<String> contents(LinearLayout table) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView value = table.getChildAt(i).findViewById(R.id.tv_ItemContent);
            // Children without a tv_ItemContent view are skipped, so only value cells are
            // collected.
            if (value != null) {
                values.add(value.getText().toString());
            }
        }
        return values;
    }

    /** Searches an approval list screen for the title as a user types it; returns the one row's item. */
    private static Object find(Activity list, Supplier<CommonAdapter> adapter, String title) {
        // Waits for the first rows to load so that the typed title filters loaded data.
        waitFor(() -> adapter.get().getCount() > 0);
        type(list, R.id.et_SearchApproval, title);
        // Zero or several matches fail the test, with the title as the message.
        assertTrue(title, waitFor(() -> adapter.get().getCount() == 1));
        return adapter.get().getItem(0);
    }

    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // Measures and lays out the root at exactly 480x800, the same size as the bitmap, so the
        // drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
