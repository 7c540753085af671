/*
 * Shows a bottom-anchored DatePicker and reports the chosen date to a listener as a yyyy-MM-dd
 * string. initViews recolours the picker's selection dividers through reflection and wires cancel
 * and confirm. Confirm formats the picker's current date only when a listener is set. Without a
 * listener the dialog stays open.
 */
package com.bridedor.huibangong.ui.dialog;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;

import java.lang.reflect.Field;

public class DateSelectDialog extends BaseDialogFragment {
    private OnDateSelectedListener callback;
    private DatePicker datePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_select;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    public static DateSelectDialog newInstance(OnDateSelectedListener callback) {
        DateSelectDialog dialog = new DateSelectDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.datePicker = findViewFromView(rootView, R.id.dp_DatePicker);

        TextView tvCancel = findViewFromView(rootView, R.id.tv_Cannel);
        TextView tvConfirm = findViewFromView(rootView, R.id.tv_Confirm);

        // Recoloured in initViews so the dividers take the new colour before the picker is first
        // shown.
        tintDividers(this.datePicker);

        View.OnClickListener l = createClickListener();

        tvCancel.setOnClickListener(l);
        tvConfirm.setOnClickListener(l);
    }

    @Override
    protected void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cannel:
                        dismiss();
                        break;
                    case R.id.tv_Confirm:
                        // Without a listener, confirm neither reports nor closes.
                        if (callback != null) {
                            callback.onDateSelected(getSelectedDate());
                            dismiss();
                        }
                        break;
                }
            }
        };
    }

    private String getSelectedDate() {
        // DatePicker months run from 0 to 11, hence the +1. The format pads the year to four
        // digits and the month and day to two, so month index 0 with day 7 gives "-01-07".
        return String.format("%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    /**
     * Expects the DatePicker's first child to be a LinearLayout whose first child holds only the
     * year, month and day NumberPickers. For each picker it finds NumberPicker's private
     * mSelectionDivider field by name and replaces it with a light-blue ColorDrawable. If no field
     * has that name, the picker is left unchanged, and failures are only printed.
     */
    private void tintDividers(DatePicker datePicker) {
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout spinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < spinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) spinners.getChildAt(i);

            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        //都是一些私有变量的赋值，通过Field .set()，详细查看api解释
                        //设置分割线的颜色值
                        pf.set(picker, new ColorDrawable(getResources().getColor(R.color.textLightBlue)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning the fields once the divider field is found, because only one
                    // field carries that name.
                    break;
                }
            }
        }
    }
}
