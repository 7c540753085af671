package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

import java.util.Set;

public interface ApprovalContract2 {


    interface Presenter {

        /**
         * Returned as a Set, so the codes have no order and no duplicates.
         */
        Set<String> getSavedSet();
    }


    interface StringSetView extends BaseView {
        
    }
}
