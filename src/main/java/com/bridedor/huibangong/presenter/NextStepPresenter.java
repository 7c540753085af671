/*
 * Loads the next workflow steps for a step and flow, serves each step's receivers to the view, and
 * sends the task on. loadNextStepInfo caches the response in nextStep and adds each option to the
 * view. getReceivers reads that cache, so it returns an empty list until a load has succeeded.
 * toReceivers, toUploadContactsJson and joinReceiverIds convert contact selections into the forms
 * the view passes on. sendToNextStep posts the task and sets the static sendSucceeded flag when
 * status is 1.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.SelectStepContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.NextStepBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UploadContact;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NextStepPresenter extends BasePresenter<SelectStepContract.NextStepView> implements SelectStepContract.NextStepContract {

    /**
     * Static, so the flag is shared by all instances and outlives this presenter. It is set to
     * true on a successful send, and no code in this file sets it back to false.
     */
    public static Boolean sendSucceeded = false;
    private UserPreferences prefs;
    private NextStepBean nextStep;

    public NextStepPresenter(SelectStepContract.NextStepView view){
        attachView(view);
        this.prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadNextStepInfo(String stepId, String flowId){

        // Only logged. The request goes through mServerApi.getNextStepOption.
        String url = prefs.getBaseUrl() + "/task/running/beforeSend.do?stepId="+stepId+"&flowId="+flowId;
        LogUtils.logInfo("getNextStepInfo------url="+ url);

        mServerApi.getNextStepOption(stepId,flowId).subscribe(new BaseObjectObserver<NextStepBean>(getView()){
            @Override
            public void onSuccess(NextStepBean result) {
                super.onSuccess(result);
                handleNextStepInfo(result);
            }

            public void handleNextStepInfo(NextStepBean result){
                nextStep = result;
                boolean isFirst = true;
                for(NextStepBean.NextsBean nextsBean:result.nexts){
                    // isFirst is true for the first entry of result.nexts only and false for every
                    // later entry.
                    getView().addStepOption(nextsBean.act_name,nextsBean.act_id,isFirst);
                    isFirst = false;
                }
            }
        });
    }

    @Override
    public void sendToNextStep(String stepId, String flowId, String messageId, String actId, String receiverIds, String tableJson) {

        // Only logged. It includes the user id and the raw table JSON, while the actual call
        // passes the same values to mServerApi.sendToNextStep.
        String url = prefs.getBaseUrl() + "/task/running/sendTask.do?user_id=" + prefs.getUserId() + "&stepId=" + stepId + "&flowId=" + flowId
                + "&messageId=" + messageId + "&actId=" + actId + "&receiverIds=" + receiverIds + "&tableBean=" + tableJson;
        LogUtils.logInfo("sendToNextStep------url="+ url);

        mServerApi.sendToNextStep(prefs.getUserId(),stepId,flowId,messageId,actId,receiverIds,tableJson).subscribe(new BaseObjectObserver<StatusBean>(getView()){
            @Override
            public void onSuccess(StatusBean result) {
                super.onSuccess(result);
                handleSendStatus(result);
            }

            public void handleSendStatus(StatusBean result){
                // Only status 1 counts as success. Any other value shows the failure toast and
                // leaves the view open.
                if(result.status==1) {
                    getView().showToast("发送流程成功");
                    getView().closeWithResult();
                    sendSucceeded = true;
                } else {
                    getView().showToast("发送流程失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                // After the base handling, this shows the failure toast and also hides the loading
                // dialog.
                super.onError(e);
                getView().showToast("发送流程失败");
                getView().hideLoadingDialog();
                LogUtils.logInfo("e----="+ e.toString());
            }
        });
    }

    /**
     * 获取下一个步骤的联系人
     */
    @Override
    public List<ReceiversBean> getReceivers(String actName,String actId){
        List<ReceiversBean> list = new ArrayList<>();
        if(nextStep != null){
            for(NextStepBean.NextsBean nextsBean : nextStep.nexts){
                // Both the name and the id must match. The first match ends the search, and a
                // matching step with null or empty receivers yields an empty list.
                if(nextsBean.act_name.equals(actName)&&nextsBean.act_id.equals(actId)){
                    if(nextsBean.receivers != null && nextsBean.receivers.size() > 0){
                        list.addAll(nextsBean.receivers);
                    }
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Set<ContactsBean> 转 List<ReceiversBean>
     */
    @Override
    public List<ReceiversBean> toReceivers(HashSet<ContactsBean> mContactsBeans){
        List<ReceiversBean> list = new ArrayList<>();
        ReceiversBean receiversBean = null;
        // HashSet iteration order is unspecified, so the order of the returned receivers can
        // differ from the order of selection.
        for(ContactsBean contactsBean : mContactsBeans){
            receiversBean = new ReceiversBean();
            receiversBean.receiver_name = contactsBean.user_name;
            receiversBean.receiver_id = contactsBean.user_id;
            list.add(receiversBean);
        }
        return list;
    }

    @Override
    public String toUploadContactsJson(List<ReceiversBean> list) {
        String uploadContacts = "";
        List<UploadContact> uploadContactList = new ArrayList<>();
        for(ReceiversBean receiversBean : list){
            // Only receiver_id is carried into each UploadContact. Names are dropped.
            uploadContactList.add(new UploadContact(receiversBean.receiver_id));
        }
        uploadContacts = AppUtils.toJson(uploadContactList);
        return uploadContacts;
    }

    /**
     * 联系人转ids字符串
     */
    @Override
    public String joinReceiverIds(List<ReceiversBean> mReceiversBeans) {
        StringBuffer idsBuffer = new StringBuffer();
        for(ReceiversBean receiversBean : mReceiversBeans){
            // Each id is followed by "$", including the last: ids "a" and "b" give "a$b$", and an
            // empty list gives "".
            idsBuffer.append(receiversBean.receiver_id).append("$");
        }
        return idsBuffer.toString();
    }
}
