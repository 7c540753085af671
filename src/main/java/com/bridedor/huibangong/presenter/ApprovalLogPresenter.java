/*
 * Fetches an approval's log entries for a step and flow in a single request and shows them in the
 * view's adapter. Every load passes page 1, so each result replaces the previous list.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ListContract;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class ApprovalLogPresenter extends BasePresenter<ListContract.ListView2> implements ListContract.ListPresenter{

    private UserPreferences preferences;
    public ApprovalLogPresenter(ListContract.ListView2 view){
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }
    @Override
    public void loadApprovalLog(String stepId, String flowId) {
        mServerApi.getApprovalLogList(stepId, flowId).subscribe(new BaseObjectObserver<ApprovalLogBean>(getView()) {
            @Override
            public void onSuccess(ApprovalLogBean bean) {
                super.onSuccess(bean);
                showLogs(bean.log,1);
            }
        });
    }

    /**
     * Page 1 clears the adapter before adding; any other page would append to what is there.
     */
    private void showLogs(List<ApprovalLogBean.LogBean> result, int page) {
        if( 1== page) getView().getAdapter().clearData();

        getView().getAdapter().addDatas(result);

    }
}
