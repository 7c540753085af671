package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.ui.adapter.ContactTreeAdapter2;

public interface ContactTreeContract {

    interface ContactTreeView extends BaseView{

        /**
         * A leaf was clicked: its id and name arrive as strings, while its type is an int.
         */
        void onNodeSelected(String nodeId, String nodeName, int nodeType);

        ContactTreeAdapter2 getTreeAdapter();
    }

    interface ContactPresenter {

        void loadContactTree();

        AdapterView.OnItemClickListener createItemClickListener();
    }
}
