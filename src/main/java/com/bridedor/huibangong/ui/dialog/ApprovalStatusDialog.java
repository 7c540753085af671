/*
 * Shows a read-only list of approval steps, one text row for each step, under the current approval
 * status layout. The step list comes in through newInstance and lives only in a field. initData
 * caches the row colour, and initViews then turns each step into a row through createStepView.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;

import java.util.ArrayList;
import java.util.List;

public class ApprovalStatusDialog extends BaseDialogFragment {
    private List<CurrApprovalStepBean.StepBean> steps;
    private int textColor;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_curr_approval_status;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        textColor = getActivity().getResources().getColor(R.color.textMiddleGray);
        // Rebuilt by the system, the dialog has no steps: it closes instead.
        if (steps == null) {
            steps = new ArrayList<>();
            dismiss();
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        LinearLayout llRootView = findViewFromView(rootView, R.id.ll_RootView);

        // Each step adds one row below the previous one, and an empty list leaves the container
        // empty.
        for (CurrApprovalStepBean.StepBean step : steps) {
            llRootView.addView(createStepView(step));
        }
    }

    /**
     * Builds one row as "stepname：user", joined by a full-width colon, in 13-size grey text with
     * an 8dp top margin that spaces it from the row above. The row fills the container's width and
     * wraps its height.
     */
    private TextView createStepView(CurrApprovalStepBean.StepBean data) {
        TextView stepView = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtils.dpToPx(mActivity, 8);
        stepView.setLayoutParams(params);
        stepView.setTextColor(textColor);
        stepView.setTextSize(13);
        stepView.setText(data.stepname + "：" + data.user);
        return stepView;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so changes the caller makes
     * before initViews runs show up as rows.
     */
    public static ApprovalStatusDialog newInstance(List<CurrApprovalStepBean.StepBean> steps) {
        ApprovalStatusDialog dialog = new ApprovalStatusDialog();
        dialog.steps = steps;
        return dialog;
    }
}
