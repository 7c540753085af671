package com.bridedor.huibangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.ui.activity.ContactsSelectActivity;
import com.bridedor.huibangong.ui.activity.CreateCarAppointFlowActivity;
import com.bridedor.huibangong.ui.activity.DepartRadioSelectActivity;
import com.bridedor.huibangong.ui.activity.SelectReceiverActivity;

import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.State;

/** Starting a flow, part 2: the car, travel, received-file and sent-file forms. */
@RunWith(RobolectricTestRunner.class)
public class FormsTwoTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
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
        pick(form, "DataSelectDialog", "主任");
        form.findViewById(R.id.iv_AddCarUser).performClick();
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
        pick(form, "DataSelectDialog", "否");
        form.findViewById(R.id.tv_IsOverNight).performClick();
        pick(form, "DataSelectDialog", "否");
        form.findViewById(R.id.btn_NextStep).performClick();
        assertEquals("请填写项目名称", Screens.warning());
        assertEquals(0, server.state.flows.size());
        type(form, R.id.et_ProjectName, "一号楼");
        State.Flow flow = send(form, "1002");
        assertEquals("car_appoint", flow.type);
        Map<String, String> fields = flow.fields;
        assertEquals("主任|1003$|12|公司|工地|一号楼|普通道路|看现场|0|0", fields.get("dutyclass") + "|" + fields.get("users") + "|"
                + fields.get("applydept") + "|" + fields.get("startaddress") + "|" + fields.get("endaddress") + "|"
                + fields.get("pjname") + "|" + fields.get("roadcondition") + "|" + fields.get("usecartype") + "|"
                + fields.get("isSelfDriving") + "|" + fields.get("isOvernight"));
    }

    /**
     * Clicks next, picks the first step and the given receivers on the receiver screen, hands its
     * answer back to the form, and waits until the form closes with RESULT_OK; returns the stored flow.
     */
    private State.Flow send(Activity form, String... receiverIds) throws Exception {
        int before = server.state.flows.size();
        form.findViewById(R.id.btn_NextStep).performClick();
        Intent started = Screens.nextStarted();
        assertEquals(SelectReceiverActivity.class.getName(), started.getComponent().getClassName());
        Activity receivers = Screens.open(started);
        RecyclerView list = receivers.findViewById(R.id.rv_ContactList);
        layout(receivers);
        list.getChildAt(list.getChildCount() - 1).performClick();
        String[] pairs = new String[receiverIds.length * 2];
        for (int i = 0; i < receiverIds.length; i++) {
            pairs[2 * i] = receiverIds[i];
            pairs[2 * i + 1] = server.state.user(receiverIds[i]).name;
        }
        returnTo(receivers, ContactsSelectActivity.class, new Intent().putExtra("output_selected_contacts", contacts(pairs)));
        receivers.findViewById(R.id.btn_NextStep).performClick();
        assertTrue(receivers.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
        assertTrue(Screens.waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(before + 1, server.state.flows.size());
        State.Flow flow = server.state.flows.get(before);
        assertEquals("1001", flow.starter);
        assertEquals(java.util.Arrays.asList(receiverIds), flow.receivers);
        return flow;
    }

    /** The screen the form started must be the given one; it answers RESULT_OK with the data. */
    private static void returnTo(Activity form, Class<?> screen, Intent data) {
        Intent started = Screens.nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, data);
        Screens.waitFor(() -> true);
    }

    private static HashSet<ContactsBean> contacts(String... idsAndNames) {
        HashSet<ContactsBean> set = new HashSet<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            set.add(new ContactsBean(idsAndNames[i + 1], idsAndNames[i]));
        }
        return set;
    }

    /** Waits for the dialog fragment under the tag, chooses the value on its wheel and confirms. */
    private static void pick(Activity activity, String tag, String value) {
        Dialog dialog = dialog(activity, tag);
        NumberPicker picker = dialog.findViewById(R.id.dp_DataPicker);
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
    }

    private static void confirm(Activity activity, String tag) {
        dialog(activity, tag).findViewById(R.id.tv_Confirm).performClick();
        Screens.waitFor(() -> true);
    }

    private static Dialog dialog(Activity activity, String tag) {
        DialogFragment[] fragment = new DialogFragment[1];
        assertTrue(Screens.waitFor(() -> (fragment[0] = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag)) != null && fragment[0].getDialog() != null));
        return fragment[0].getDialog();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
