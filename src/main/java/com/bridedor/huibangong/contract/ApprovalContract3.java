package com.bridedor.huibangong.contract;

import android.content.Context;
import android.view.View;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;

/**
 * Contract for the approval detail screen. The presenter can ask the view whether the approval
 * is a received document, and it sets the status label's text, color and click handler.
 */
public interface ApprovalContract3 {

    interface Presenter2 {
        /**
         * Takes a Context directly, so the caller decides which context the load uses.
         */
        void loadApprovalDetail(String stepId, String flowId, Context context);
        void loadApprovalLog(String approvalId, String itemId);
    }

    interface View2 extends BaseView {
        void addApprovalLog(ApprovalLogBean.LogBean log);
        void addCurrentStatus(CurrApprovalStepBean currentStep);
        void addInfoRow(String key, String value);
        void addAttachmentRow(String fileName, String fileUrl);
        void setCreatorName(String creatorName);
        void setStatusText(String status, int color, View.OnClickListener onClickListener);
        boolean isReceiveDocument();
    }
}
