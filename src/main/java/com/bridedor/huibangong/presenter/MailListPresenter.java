/*
 * Loads one mailbox page by page and applies bulk status changes to the chosen mails. loadMailList
 * fetches a fixed-size page for the user, keeps the response, and hands the mails to the view's
 * adapter, clearing it first on page 1. Every status action posts to the same endpoint with a
 * different action string and then asks the view to refresh. The two build methods turn mail beans
 * into the dollar-delimited id string those actions take.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MailListContract;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.bean.MailListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.List;

public class MailListPresenter extends BasePresenter<MailListContract.MailListView> implements MailListContract.Presenter {
    private UserPreferences preferences;
    /**
     * Overwritten on every successful page load, whichever page was requested.
     */
    private MailListBean lastMailList;
    /**
     * Page size sent with every list request.
     */
    private final int pageSize = 20;

    public MailListPresenter(MailListContract.MailListView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadMailList(MailBoxTypeCode boxType, final int page) {
        mServerApi.getMailList(preferences.getUserId(), boxType.getCode(), page, pageSize)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleMailList((MailListBean) o);
                    }

                    @Override
                    public void onWrong(int code, String msg) {

                        super.onWrong(code, msg);

                        // On a server-reported error the view switches to its load-error state
                        // after the base handling.
                        getView().showLoadError();
                    }

                    public void handleMailList(MailListBean mailList){
                        super.onSuccess(mailList);
                        lastMailList = mailList;
                        showMailList(mailList.mails, page, mailList.totalPage);

                        // nextPage is called after every successful load, including the last page.
                        getView().nextPage();
                    }
                    });
    }

    @Override
    public void deleteMails(MailBoxTypeCode boxType, String mailIds) {
        // The action string (del, read, unread, flag or unflag) is the only thing that varies
        // between these five methods.
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "del")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        //在所有情况下都刷新邮件列表
                        handleStatusResult((StatusBean) o);
                    }

                    public void handleStatusResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        // The list refreshes on any reply status, so what is shown comes from a
                        // fresh load, not from the status value.
                        getView().refreshMailList();
                    }
                    });
    }

    @Override
    public void markMailsRead(MailBoxTypeCode boxType, String mailIds) {
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "read")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        //在所有情况下都刷新邮件列表
                        handleStatusResult((StatusBean) o);
                    }

                    public void handleStatusResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        getView().refreshMailList();
                    }
                    });
    }

    @Override
    public void markMailsUnread(MailBoxTypeCode boxType, String mailIds) {
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "unread")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        //在所有情况下都刷新邮件列表
                        handleStatusResult((StatusBean) o);
                    }

                    public void handleStatusResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        getView().refreshMailList();
                    }
                    });
    }

    @Override
    public void flagMails(MailBoxTypeCode boxType, String mailIds) {
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "flag")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        //在所有情况下都刷新邮件列表
                        handleStatusResult((StatusBean) o);
                    }

                    public void handleStatusResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        getView().refreshMailList();
                    }
                    });
    }

    @Override
    public void unflagMails(MailBoxTypeCode boxType, String mailIds) {
        mServerApi.modifyMailStatus(preferences.getUserId(), boxType.getCode(), mailIds, "unflag")
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object o) {
                        //在所有情况下都刷新邮件列表
                        handleStatusResult((StatusBean) o);
                    }

                    public void handleStatusResult(StatusBean statusBean){
                        super.onSuccess(statusBean);
                        getView().refreshMailList();
                    }
                    });
    }

    @Override
    public String buildSelectedMailIds(List<MailBean> mails) {
        // Each selected id is followed by a dollar sign, so ids a and b give a$b$ with a trailing
        // separator; no selection gives an empty string.
        StringBuffer mailIds = new StringBuffer();
        for (MailBean mail : mails) {
            if(mail.isSelected) {
                mailIds.append(mail.mailId).append("$");
            }
        }

        return mailIds.toString();
    }

    @Override
    public String buildAllMailIds(List<MailBean> mails) {
        // Same format as above, but every mail is included whatever its isSelected flag.
        StringBuffer mailIds = new StringBuffer();
        for (MailBean mail : mails) {
            mailIds.append(mail.mailId).append("$");
        }

        return mailIds.toString();
    }

    private void showMailList(List<MailBean> mails, int page, int totalPage) {
        // Page 1 replaces the adapter contents; later pages append to them.
        if (1 == page) {
            getView().getMailAdapter().clearData();
        }
        getView().getMailAdapter().addDatas(mails);

        // Empty is reported only when the first page has no mails; an empty later page just ends
        // loading.
        boolean isEmpty = page == 1 && (mails == null || mails.size() == 0);
        // With totalPage 3, pages 1 and 2 report more available and page 3 does not; a page beyond
        // totalPage also counts as fully loaded.
        boolean hasLoadedAll = page >= totalPage;
        getView().onLoadMoreFinished(isEmpty, !hasLoadedAll, 1);
    }
}
