/*
 * Presents a bottom sheet of text options built at runtime, plus a cancel entry. newInstance
 * stores the options and listener. initData caches the row colour and height, and initViews adds
 * one tappable row for each option through addOption.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class OptionSelectDialog extends BaseDialogFragment {
    private OnOptionSelectedListener callback;
    private LinearLayout optionContainer;
    private List<String> options;
    private int textColor;
    private int itemHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mail_operation;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Caches the colour and the 45dp row height converted to pixels, so addOption reuses them
        // for every row.
        textColor = getActivity().getResources().getColor(R.color.textLightBlue);
        itemHeight = ViewUtils.dpToPx(getActivity(), 45);
        // Rebuilt by the system, the dialog has neither options nor listener: it closes instead.
        if (options == null) {
            options = new ArrayList<>();
            dismiss();
        }
    }

    public static OptionSelectDialog newInstance(List<String> options, OnOptionSelectedListener callback) {
        OptionSelectDialog dialog = new OptionSelectDialog();
        dialog.callback = callback;
        dialog.options = options;
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.optionContainer = findViewFromView(rootView, R.id.ll_OptionSelect);
        TextView tvCancel = findViewFromView(rootView, R.id.tv_Cannel);
        tvCancel.setOnClickListener(createCancelListener());

        for (String option : options) {
            addOption(option);
        }
    }

    @Override
    protected void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Each row fills the width at the cached height, with centred 16-size text. Its click reports
     * the row's own text rather than an index, so two identical options cannot be told apart.
     * Without a listener the click does nothing and the sheet stays open.
     */
    private void addOption(String data) {
        TextView optionTextView = new TextView(getActivity());
        optionTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        optionTextView.setText(data);
        optionTextView.setTextColor(textColor);
        optionTextView.setTextSize(16);
        optionTextView.setGravity(Gravity.CENTER);
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOptionSelected(((TextView) v).getText().toString());
                    dismiss();
                }
            }
        });
        // Rows are appended in list order below any earlier ones.
        optionContainer.addView(optionTextView);
    }

    private View.OnClickListener createCancelListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cannel:
                        dismiss();
                        break;
                }
            }
        };
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option);
    }
}
