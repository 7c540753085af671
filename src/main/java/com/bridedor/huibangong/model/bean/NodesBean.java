/*
 * Two-level node tree: top nodes with a province string and a treeId, each holding children with a
 * value, treeId and unit.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class NodesBean {
    public List<NodesListBean> nodes;

    public class NodesListBean {
        public String province;
        public int treeId;
        public List<ChildrenBean> children;
    }

    public class ChildrenBean {
        public String nodeValue;//广东省/广州市
        public int treeId;
        public String unit;
    }

}
