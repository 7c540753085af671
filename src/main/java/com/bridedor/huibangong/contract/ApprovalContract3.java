package com.bridedor.huibangong.contract;

import android.content.Context;
import android.view.View;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;

/**
 * Contract for the approval detail screen. The presenter can ask the view whether approval is
 * pending, and it configures the action button's text, color and click handler.
 */
public interface ApprovalContract3 {

    interface Presenter {
        /**
         * Takes a Context directly, so the caller decides which context the load uses.
         */
        void loadApprovalDetail(String detailType, String approver, Context context);
        void loadApprovalLog(String approvalId, String approverId);
    }

    interface View2 extends BaseView {
        void showApprovalLog(ApprovalLogBean.LogBean approvalInfo);
        void showCurrentStep(CurrApprovalStepBean stepInfo);
        void showStatus(String approvalId);
        void showActionButton(String text, int color, View.OnClickListener onClickListener);
        void showDispatchStatus(String dispatchUserId, String dispatchType);
        boolean isPendingApproval();
        void showMessage(String msg1, String msg2);
    }
}
