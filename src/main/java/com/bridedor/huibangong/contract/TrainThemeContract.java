package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for training themes. The presenter supplies user and department ids, and theme titles
 * reach the view as TitleBean items.
 */
public interface TrainThemeContract {

    interface Presenter {
        String getUserId();
        String getDeptId();
        void loadTrainThemeId();
        void loadSelectOptions();
        void submitTrainTheme(HashMap<String, String> fields);
    }

    interface View2 extends BaseView {
        void showThemeTitles(List<TrainThemeIdBean.TitleBean> themes);
        void showOptions(String[] options);
        void onSubmitSuccess();
    }
}
