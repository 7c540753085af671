/*
 * Declares the compose contract. The presenter sends, forwards or saves drafts, some calls taking
 * a mail id and existing file ids, others new local file paths. The view only closes the page.
 * Recipient and copy ids are strings, which joinUserIds builds from a set of contacts.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.List;
import java.util.Set;

public interface MailContract {

    interface View extends BaseView{

        void finishPage();

    }

    interface Presenter {

        void sendNewMail(String sendIds, String copyIds, String title, String content, List<String> filePaths);

        void saveDraftWithFiles(String sendIds, String copyIds, String title, String content, List<String> filePaths);

        void forwardMail(String sendIds, String copyIds, String title, String content, String fileIds);

        void saveDraft(String sendIds, String copyIds, String mailId, String title, String content, String fileIds, List<String> filePaths);

        void sendMailWithFiles(String sendIds, String copyIds, String mailId, String title, String content, String fileIds, List<String> filePaths);

        String joinUserIds(Set<ContactsBean> sendTo);

    }

}
