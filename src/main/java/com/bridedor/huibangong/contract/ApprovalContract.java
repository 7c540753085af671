package com.bridedor.huibangong.contract;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;
import com.bridedor.huibangong.model.bean.LaborContractBean;

import java.util.List;
import java.util.Set;

public interface ApprovalContract {

    /**
     * The presenter can also read from this view: getFlowName, getOpinion and getOption
     * return its current inputs.
     */
    interface ApprovalView extends BaseView{

        void addLaborContract(LaborContractBean.ContractsBean contractsBean);

        void addAttachment(String name, String path);

        void showBackMessages(List<BackMessageBean.MessageBean> messageBeanList);

        void setOpinionLabel(String opinionLabel);

        void setOpinionVisible(boolean flag);

        void setOptionVisible(boolean flag);

        void setOpinionValue(String opinionValue);

        void setOptionLabel(String optionLabel);

        void setSignInfo(String signInfo);

        int getOption();

        String getFlowName();

        void addTableRow(View rowView);

        /**
         * Going back has its own callback; the step callbacks tell whether more steps follow.
         */
        void onBackToPreStepSuccess();

        void onNotLastStep();

        void onLastStep();

        void enableBackToPreStep();

        String getOpinion();
    }

    interface ApprovalPresenter {

        void submitApproval(Fragment fragment, String stepId, String flowInstUid, String messageUid);

        void loadLaborContract(String stepId, String flowInstUid);

        void checkBackToPreStep(String uid);

        /**
         * stepId and flowInstUid form the same pair that loadLaborContract takes.
         */
        void loadApprovalDetail(String stepId, String flowInstUid, String fileInstUid, String currentStatus);

        void checkBackMessage(String uid, String typeValue);

        void goBackToPreStep(String uid, String nodeValue, String typeValue);
    }

    interface Presenter {

        /**
         * Returned as a Set, so the codes have no order and no duplicates.
         */
        Set<String> getSavedSet();
    }


    interface StringSetView extends BaseView {
        
    }

    /**
     * Contract for the approval detail screen. The presenter can ask the view whether the approval
     * is a received document, and it sets the status label's text, color and click handler.
     */
    interface DoneDetailPresenter {
        /**
         * Takes a Context directly, so the caller decides which context the load uses.
         */
        void loadApprovalDetail(String stepId, String flowId, Context context);
        void loadApprovalLog(String stepId, String flowId);
    }

    interface DoneDetailView extends BaseView {
        void addApprovalLog(ApprovalLogBean.LogBean log);
        void addCurrentStatus(CurrApprovalStepBean currentStep);
        void addInfoRow(String key, String value);
        void addAttachmentRow(String fileName, String fileUrl);
        void setCreatorName(String creatorName);
        void setStatusText(String status, int color, View.OnClickListener onClickListener);
        boolean isReceiveDocument();
    }
}
