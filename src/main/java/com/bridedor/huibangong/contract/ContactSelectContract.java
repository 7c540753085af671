package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.ui.adapter.DepartmentTreeAdapter;

/**
 * Contract for picking a single node from the department tree. A selection hands the view the
 * node's name and id.
 */
public interface ContactSelectContract {

    interface Presenter {
        void loadContactTree();
        AdapterView.OnItemClickListener getItemClickListener();
    }

    interface View extends BaseView {
        DepartmentTreeAdapter getTreeAdapter();
        void onContactSelected(String name, String id);
    }
}
