package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for training leave. The presenter supplies the user's id and name, and theme titles
 * reach the view as TitleBean items.
 */
public interface TrainThemeContract {

    interface Presenter {
        String getUserId();
        String getUserName();
        void loadTrainThemeTitles();
        void loadSelectOptions();
        void submitTrainLeave(HashMap<String, String> fields);
    }

    interface View extends BaseView {
        void showThemeTitles(List<TrainThemeIdBean.TitleBean> themes);
        void showJobNamePicker(String[] options);
        void onSubmitSuccess();
    }
}
