/*
 * Requests the user's pending-task, notice and mail counts in one call and shows each on the view.
 * Only a reply with status 1 is read, and only the first element of its count list is used. A null
 * first element or any other status produces a warning dialog instead of counts.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MessageContract;
import com.bridedor.huibangong.model.bean.AllMsgCountBean;
import com.bridedor.huibangong.preferences.UserPreferences;

public class MessageCountPresenter extends BasePresenter<MessageContract.MessageCountView> implements MessageContract.MessageCountContract {
    private UserPreferences preferences;

    public MessageCountPresenter(MessageContract.MessageCountView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadMessageCount() {
        // The second argument is the fixed value 1 on every request.
        mServerApi.getAllMessageCount(preferences.getUserId(), 1)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleMessageCount((AllMsgCountBean) o);
                    }

                    public void handleMessageCount(AllMsgCountBean messageCountBean){

                        super.onSuccess(messageCountBean);
                        if (messageCountBean.status == 1) {

                            // Only the first entry of the count list is read; any further entries
                            // are not used.
                            AllMsgCountBean.CountBean countBean = messageCountBean.count.get(0);
                            // A null first entry leaves the counts on screen unchanged and shows a
                            // warning.
                            if (countBean == null) {
                                getView().showWarningDialog("请求数据为空，请稍后重试");
                            } else {
                                getView().showUndoCount(countBean.taskCount);
                                getView().showNoticeCount(countBean.messageCount);
                                getView().showMailCount(countBean.mailCount);
                            }
                        } else {
                            getView().showWarningDialog("请求失败，请重试");
                        }
                    }
                });
    }
}
