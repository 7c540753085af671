/*
 * Pairs a load action, taking an int type, with a view that receives the project list bean. The
 * action returns nothing, so its results reach the view through showProjectNodes.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.ProjectListBean;

public interface ProjectTreeContract {

    interface ProjectTreeView extends BaseView{

        void showProjectNodes(ProjectListBean projectListBean);

    }

    interface ProjectTreeActions {

        /**
         * Returns nothing; results are delivered through showProjectNodes.
         */
        void loadProjectTree(int type);
        
    }
}
