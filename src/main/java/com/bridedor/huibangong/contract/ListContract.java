package com.bridedor.huibangong.contract;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.base.BaseView;

public interface ListContract {

    interface ListView2 extends BaseView{

        CommonAdapter getOpinionListAdapter();

    }

    interface ListPresenter {

        /**
         * Returns nothing; the view exposes the opinion adapter that gets filled.
         */
        void loadOpinionList(String procCode, String opinionDetail);
    }
}
