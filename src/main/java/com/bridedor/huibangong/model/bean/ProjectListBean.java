/*
 * Projects grouped by year: each year node has a treeId and children with a display value, treeId,
 * project number and name.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class ProjectListBean {
    public List<ProjectBean> nodes;

    public class ProjectBean {
        public String year;
        public int treeId;
        public List<ProjectChildren> children;
    }

    public class ProjectChildren {
        public String displayValue;
        public int treeId;
        public String prjno;
        public String prjname;
    }
}
