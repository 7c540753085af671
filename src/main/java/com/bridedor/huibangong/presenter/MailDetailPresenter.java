/*
 * Sends reply, delete and mark-read actions for a single mail, keyed by the logged-in user's id
 * from UserPreferences. Delete and mark-read share one status endpoint and differ only in the
 * action string, with the mailbox type code telling the server which box holds the ids. Reply and
 * delete close the screen on status 1 and show a toast otherwise, while mark-read only runs the
 * base success handling.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MailDetailContract;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;

public class MailDetailPresenter extends BasePresenter<MailDetailContract.MailDetailView> implements MailDetailContract.Presenter {
    private UserPreferences preferences;

    public MailDetailPresenter(MailDetailContract.MailDetailView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void replyMail(String mailId, String content) {
        // The reply is posted as the current user against the given mail id.
        mServerApi.replyMail(preferences.getUserId(), mailId, content)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleReplyResult((StatusBean) o);
                    }

                    public void handleReplyResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        if (statusBean.status == 1) {
                            getView().showToast("回复邮件成功");
                            // finishWithResult runs only on status 1, so a failed reply leaves the
                            // screen open for another attempt.
                            getView().finishWithResult();
                        } else {
                            getView().showToast("回复邮件失败");
                        }
                    }
                });
    }

    @Override
    public void deleteMail(MailBoxTypeCode boxType, String mailIds) {
        // This is the same endpoint the list screen uses; the action string del selects deletion,
        // and mailIds is passed through unchanged.
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "del")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleDeleteResult((StatusBean) o);
                    }

                    public void handleDeleteResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        if (statusBean.status == 1) {
                            getView().showToast("删除邮件成功");
                            getView().finishWithResult();
                        } else {
                            getView().showToast("删除邮件失败");
                        }
                    }
                });
    }

    @Override
    public void markMailRead(MailBoxTypeCode boxType, String mailIds) {
        // Marking read gives the user no feedback: the status is not checked and the screen stays
        // open.
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "read")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleReadResult((StatusBean) o);
                    }

                    public void handleReadResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                    }
                });
    }

    @Override
    public String getServerAddress() {
        return preferences.getServerAddress();
    }
}
