/*
 * Presenter for picking receivers and dispatching an approval. The constructor attaches the view
 * itself, which builds the server API, and then keeps the user preferences. toReceivers turns
 * selected contacts into receivers, joinReceiverIds turns them into the id string, and
 * dispatchApproval sends it, showing a toast and calling onDispatched when the status is 1.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ReceiverListContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.ReceiversBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DispatchPresenter extends BasePresenter<ReceiverListContract.View> implements ReceiverListContract.Presenter {

    private UserPreferences preferences;

    public DispatchPresenter(ReceiverListContract.View view) {
        // attachView must run first, because it creates mServerApi, which dispatchApproval uses.
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void dispatchApproval(String stepId, String flowId, String receiverIds, String advise) {

        // mServerApi is the proxied API, so this call already runs on io and reports on the main
        // thread.
        mServerApi.dispatchApproval(stepId, flowId, receiverIds, advise)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object data) {
                        // The result is cast to StatusBean; any other type would throw here.
                        handleDispatchResult((StatusBean) data);
                    }

                    public void handleDispatchResult(StatusBean s) {
                        // The base observer's onSuccess still runs before the status check.
                        super.onSuccess(s);
                        if (s.status == 1) {
                            getView().showToast("分发成功");
                            getView().onDispatched();
                        } else {
                            getView().showToast("分发失败");
                        }
                    }
                });

    }

    @Override
    public List<ReceiversBean> toReceivers(HashSet<ContactsBean> contacts) {
        List<ReceiversBean> datas = new ArrayList<>();
        // A HashSet has no defined order, so the receiver order can differ between calls.
        for (ContactsBean bean : contacts) {
            ReceiversBean receiver = new ReceiversBean();
            receiver.receiver_name = bean.user_name;
            receiver.receiver_id = bean.user_id;
            datas.add(receiver);
        }
        return datas;
    }

    @Override
    public String joinReceiverIds(List<ReceiversBean> datas) {
        StringBuffer buffer = new StringBuffer();
        for (ReceiversBean bean : datas) {
            // Every id is followed by "$", the last one too: ids 3 and 7 give "3$7$", and an empty
            // list gives "".
            buffer.append(bean.receiver_id).append("$");
        }
        return buffer.toString();
    }


}
