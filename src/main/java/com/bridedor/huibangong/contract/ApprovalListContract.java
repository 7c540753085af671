package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface ApprovalListContract {

    interface ApprovalContractView extends BaseView{

        void onLoadComplete(boolean lastPageSelected, boolean isEnablePullEnd);

        void stopRefreshing();

        CommonAdapter getApprovalListAdapter();

        void showEmptyView();

    }

    interface ApprovalContractPresenter {

        void filterApprovalList(String reportType, String handlingType);

        void loadApprovalList(int lastGroupId);

        void refreshApprovalList(String userOptions);

        /**
         * The mailbox type is a plain string here, not the MailBoxTypeCode the mail contracts use.
         */
        void loadByMailBoxType(String mailBoxType);

        /**
         * The type is set on the presenter once rather than passed to each load.
         */
        void setApprovalType(int approvalType);
    }

}
