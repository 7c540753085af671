/*
 * Pairs a presenter that loads a tree for an int type with a view that receives its nodes bean.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;
import com.bridedor.huibangong.model.bean.NodesBean;

public interface NodesContract {

    interface TreeView extends BaseView{

        void showNodes(NodesBean nodesBean);

    }

    interface Presenter {

        void loadTree(int type);

    }
}
