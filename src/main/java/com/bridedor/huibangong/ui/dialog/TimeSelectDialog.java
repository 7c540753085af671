/*
 * A dialog fixed to the bottom of the screen that lets the user pick a date and a 24-hour time,
 * then hands back the choice as text. initViews sets up the pickers and narrows the NumberPicker
 * wheels inside them. onViewInflated sets the window animation and gravity. Confirm formats the
 * current picker values and passes them to the listener; Cancel only closes the dialog.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.androidlib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectDialog extends BaseDialogFragment {
    private TimeSelectListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static TimeSelectDialog newInstance(TimeSelectListener listener) {
        TimeSelectDialog dialog = new TimeSelectDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_time_select;
    }

    @Override
    protected Object createPresenter() {
        // This dialog uses no presenter.
        return null;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        datePicker = findViewFromView(root, R.id.dp_DatePicker);
        timePicker = findViewFromView(root, R.id.tp_TimePicker);
        TextView tvCannel = findViewFromView(root, R.id.tv_Cannel);
        TextView tvConfirm = findViewFromView(root, R.id.tv_Confirm);
        // In 24-hour mode getCurrentHour gives 0 to 23, which goes straight into the formatted
        // text.
        timePicker.setIs24HourView(true);
        // Date wheels wrap their content, while time wheels get a fixed 40dp width; both get 3dp
        // side margins from setPickerWidth.
        setPickerWidths(datePicker, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPickerWidths(timePicker, ViewUtils.dpToPx(mActivity, 40.0F));
        View.OnClickListener listener = createClickListener();
        tvCannel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    @Override
    protected void onViewInflated(View root) {
        super.onViewInflated(root);
        this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);//通过Style来控制动画显示
        // Together with the animation style, this makes the dialog appear at the bottom of the
        // screen.
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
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
                        // The dismiss call sits inside the null check, so with no listener Confirm
                        // leaves the dialog open.
                        if (listener != null) {
                            listener.onTimeSelected(formatSelectedTime());
                            dismiss();
                        }
                        break;
                }
            }
        };
    }

    /**
     * DatePicker months start at 0, so 1 is added, and no field is zero-padded. For example,
     * getMonth() 2, day 5, hour 9 and minute 7 give "-3-5 9:7:00" after the year. Seconds are
     * always "00".
     */
    private String formatSelectedTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(datePicker.getYear())
                .append("-")
                .append(datePicker.getMonth() + 1)
                .append("-")
                .append(datePicker.getDayOfMonth())
                .append(" ")
                .append(timePicker.getCurrentHour())
                .append(":")
                .append(timePicker.getCurrentMinute())
                .append(":")
                .append("00");
        return sb.toString();
    }


    private void setPickerWidths(FrameLayout picker, int width) {
        List<NumberPicker> numberPickers = findNumberPickers(picker);
        for (NumberPicker numberPicker : numberPickers) {
            setPickerWidth(numberPicker, width);
        }
    }

    /**
     * Searches depth-first, descending only into LinearLayout children. As soon as one of those
     * yields any pickers, that result is returned at once, which drops pickers already collected
     * at this level and skips the remaining siblings. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        List<NumberPicker> numberPickers = new ArrayList<NumberPicker>();
        View child;
        if (null != group) {
            for (int j = 0; j < group.getChildCount(); j++) {
                child = group.getChildAt(j);
                if (child instanceof NumberPicker) {
                    numberPickers.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return numberPickers;
    }

    private void setPickerWidth(NumberPicker picker, int width) {
        // The new LinearLayout params replace each wheel's existing params completely, with the
        // given width, wrap-content height and 3dp left and right margins.
        int margin = ViewUtils.dpToPx(mActivity, 3.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        picker.setLayoutParams(params);
    }

    public interface TimeSelectListener {
        public void onTimeSelected(String time);
    }
}
