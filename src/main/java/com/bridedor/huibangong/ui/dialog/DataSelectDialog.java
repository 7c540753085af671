/*
 * Lets the user pick one string from an array on a bottom-anchored NumberPicker and reports both
 * the string and its index. newInstance stores the title, values and listener in fields. initViews
 * maps the picker range onto the array's indexes, and the confirm click reads the picker value
 * back as an index.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;

public class DataSelectDialog extends BaseDialogFragment {
    private OnDataSelectedListener callback;
    private String[] displayedValues;
    private String title;
    private NumberPicker picker;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_data_select;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Rebuilt by the system, the dialog has neither values nor listener: it closes instead.
        if (displayedValues == null) {
            displayedValues = new String[]{};
            dismiss();
        }
    }

    public static DataSelectDialog newInstance(String title, String[] displayedValues, OnDataSelectedListener callback) {
        DataSelectDialog dialog = new DataSelectDialog();
        dialog.callback = callback;
        // A null array becomes an empty one, so the length checks in initViews and the confirm
        // handler never see null.
        dialog.displayedValues = displayedValues == null ? new String[]{} : displayedValues;
        dialog.title = title;
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.picker = findViewFromView(rootView, R.id.dp_DataPicker);

        TextView tvTitle = findViewFromView(rootView, R.id.tv_TitleName);
        TextView tvCancel = findViewFromView(rootView, R.id.tv_Cannel);
        TextView tvConfirm = findViewFromView(rootView, R.id.tv_Confirm);

        View.OnClickListener l = createClickListener();

        tvCancel.setOnClickListener(l);
        tvConfirm.setOnClickListener(l);

        // The range is 0 to length - 1, so three values give 0..2 and the picker value is also the
        // array index. With no values the picker is left as it is and confirm reports nothing.
        if (displayedValues.length > 0) {
            picker.setDisplayedValues(displayedValues);
            picker.setMinValue(0);
            picker.setMaxValue(displayedValues.length - 1);
        }
        // The wheel stops at the first and last value instead of looping. Blocking descendant
        // focus keeps the picker's inner text field from taking focus and opening a keyboard.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tvTitle.setText(title);
    }

    @Override
    protected void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        // The window slides in with the default dialog animation and sits at the bottom of the
        // screen.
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
                        // Without a callback or a value, confirm does nothing and the dialog
                        // stays open.
                        if (callback != null && displayedValues.length > 0) {
                            callback.onDataSelected(getSelectedValue(), getSelectedIndex());
                            dismiss();
                        }
                        break;
                }
            }
        };
    }

    /**
     * The value is a valid index only because initViews set the range to 0..length-1. The confirm
     * handler calls this only when the array is non-empty.
     */
    private String getSelectedValue() {
        return displayedValues[picker.getValue()];
    }

    private int getSelectedIndex() {
        return picker.getValue();
    }

    public interface OnDataSelectedListener {
        void onDataSelected(String data, int index);
    }

}
