/*
 * The presenter hands out four fixed type arrays, loads a theme id, and joins the chosen contacts'
 * ids into one string. It submits the fields with attachment paths, and the view only learns of
 * success.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Contract for training approval. Each selectable type list comes back as a string array, and
 * attachments go in as local file paths.
 */
public interface TrainApprovalContract {

    interface Presenter {
        String getUserId();
        void loadTrainThemeId();
        void submitTrainApproval(HashMap<String, String> fields, List<String> filePaths);
        String[] getPlanTypes();
        String[] getFormatTypes();
        String[] getTrainTypes();
        String[] getAssessmentTypes();
        String joinUserIds(Set<ContactsBean> beans);
    }

    interface View extends BaseView {
        void onSubmitSuccess();
    }
}
