package com.bridedor.huibangong.contract;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.model.bean.LaborContractBean;

import java.util.List;

public interface ApprovalContract {

    /**
     * The presenter can also read from this view: getApprovalType, getProcCode and getOpinion
     * return its current inputs.
     */
    interface ApprovalView extends BaseView{

        void showContract(LaborContractBean.ContractsBean contractsBean);

        void showProcess(String procCode, String procID);

        void showBackMessages(List<BackMessageBean.MessageBean> messageBeanList);

        void showDepartApprovalResult(String departApprovalResult);

        void setHandlingEnabled(boolean flag);

        void setPrintEnabled(boolean flag);

        void setFormDataId(String id);

        void showApprovalResult(String departApprovalResult);

        void setViewCode(String viewCode);

        int getApprovalType();

        String getProcCode();

        void showHandlingMenu(View btnProcessHandling);

        /**
         * Back and approval outcomes have separate callbacks, and only approval reports failure.
         */
        void onBackSuccess();

        void onApprovalSuccess();

        void onApprovalFailed();

        void hideHandlingMenu();

        String getOpinion();
    }

    interface ApprovalPresenter {

        void printFile(Fragment fragment, String fileName, String printTitle, String sealType);

        void loadFormData(String formDataID);

        void loadProcess(String procCode, String procID);

        /**
         * procCode and procID form the same pair that loadProcess takes and showProcess receives.
         */
        void submitApproval(String procCode, String procID, String stepType, String agentUserName);

        void loadPrintFile(String waterMark, String printSubject, String subjectFileID);

        void setPermit(String permit, String permitID);
    }

}
