package com.bridedor.huibangong.contract;

import android.widget.AdapterView;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.ui.adapter.DepartmentTreeAdapter;

/**
 * Contract for picking a single contact from the department tree. A selection hands the view a
 * user id and a department id.
 */
public interface ContactSelectContract {

    interface Presenter {
        void loadContactTree();
        AdapterView.OnItemClickListener createItemClickListener();
    }

    interface View2 extends BaseView {
        DepartmentTreeAdapter getAdapter();
        void onContactSelected(String userId, String deptId);
    }
}
