package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter2;

public interface ContactTreeContract {

    interface ContactTreeView extends BaseView{

        /**
         * The page index and size arrive as strings, while depth is an int.
         */
        void openChildNode(String pageIndex, String pageSize, int depth);

        ContactTreeAdapter2 getContactTreeAdapter();
    }

    interface ContactPresenter {

        void loadContactTree();

        AdapterView.OnItemClickListener getOnNodeClickListener();
    }
}
