/*
 * Loads the steps of a flow that the user can recall, shows them in the view's list adapter, and
 * submits the selected ones. getRecycleApprovalList stores the response in mRecycleApprovalBean
 * only when its list is non-empty, refills the adapter and sets a hint from the last step's name.
 * recycleApprovalList then serializes the stored items whose isSelected flag is set, as
 * RecycleStepRef objects, and posts that JSON. A status of 1 shows success and finishes the view.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.RecycleApprovalContract;
import com.bridedor.huibangong.model.bean.RecycleApprovalBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecycleApprovalPresenter extends BasePresenter<RecycleApprovalContract.RecycleApprovalView> implements RecycleApprovalContract.RecycleApprovalActions {

    private UserPreferences mSpfUtils;
    private RecycleApprovalBean mRecycleApprovalBean;

    public RecycleApprovalPresenter(RecycleApprovalContract.RecycleApprovalView view){
        attachView(view);
        this.mSpfUtils = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void getRecycleApprovalList(String sfId, String hjId) {
        mServerApi.getRecycleApprovalList(mSpfUtils.getUserId(),sfId,hjId).subscribe(new BaseObjectObserver<RecycleApprovalBean>(getView()){
            @Override
            public void onSuccess(RecycleApprovalBean recycleApprovalBean) {
                super.onSuccess(recycleApprovalBean);
                // A null or empty list leaves the previously stored bean and the adapter contents
                // unchanged.
                if(recycleApprovalBean.recycleList!=null&&recycleApprovalBean.recycleList.size()>0) {
                    mRecycleApprovalBean = recycleApprovalBean;
                    updateContentList(recycleApprovalBean.recycleList,1);
                    // The hint uses the stepname of the last item in the list.
                    getView().setupRecycleHint(recycleApprovalBean.recycleList.get(recycleApprovalBean.recycleList.size()-1).stepname);
                }
            }
        });
    }

    @Override
    public void recycleApprovalList() {
        // When nothing has been loaded, this is "" and the request is still sent with it.
        String uploadRecycleIds = convertUploadRecycleIds();
        mServerApi.recycleApprovalList(uploadRecycleIds).subscribe(new BaseObjectObserver<StatusBean>(getView()){
            @Override
            public void onSuccess(StatusBean statusBean) {
                super.onSuccess(statusBean);
                // Only status 1 counts as success. Any other value shows the failure toast and
                // keeps the view open.
                if(statusBean.status==1){
                    getView().showToast("回收流程成功");
                    getView().finishWithSuccess();
                } else {
                    getView().showToast("回收流程失败");
                }
            }
        });
    }

    /**
     * 选中的回收步骤转json字符串
     */
    private String convertUploadRecycleIds(){
        String recycleSteps = "";
        List<RecycleStepRef> recycleStepRefs = new ArrayList<>();
        // recycleList is non-null here whenever the bean is set, because getRecycleApprovalList
        // stores only a bean with a non-empty list.
        if(mRecycleApprovalBean != null && mRecycleApprovalBean.recycleList.size() != 0) {
            for(RecycleApprovalBean.RecycleListBean recycleListBean : mRecycleApprovalBean.recycleList){
                // Only the stepId and flowId of each selected item go into the payload.
                if(recycleListBean.isSelected){
                    recycleStepRefs.add(new RecycleStepRef(recycleListBean.stepId,recycleListBean.flowId));
                }
            }
            //转json
            recycleSteps = AppUtils.toJson(recycleStepRefs);//得到json字符串
        }
        return recycleSteps;
    }

    /**
     * 加载回收列表
     */
    private void updateContentList(List<RecycleApprovalBean.RecycleListBean> recycleList, int requestCode) {

        // Code 1 clears the adapter before adding, and any other code appends. This file only
        // passes 1, so each load replaces the list.
        if (1 == requestCode) {
            getView().getContentListAdapter().clearData();
        }

        getView().getContentListAdapter().addDatas(recycleList);
    }

    /**
     * Each instance carries one selected step's stepId and flowId into the JSON built by
     * convertUploadRecycleIds.
     */
    public class RecycleStepRef{
        public String stepId;
        public String flowId;

        public RecycleStepRef(String stepId, String flowId) {
            this.stepId = stepId;
            this.flowId = flowId;
        }

    }
}
