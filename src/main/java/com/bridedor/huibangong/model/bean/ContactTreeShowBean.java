/*
 * Flat row for one contact-tree node, keeping its ids, name, type, parent treeId, depth, ancestor
 * string, and whether it has children or is expanded.
 */
package com.bridedor.huibangong.model.bean;

public class ContactTreeShowBean {

    public static final int NODE_TYPE_PERSON = 6;//人员
    public static final int NODE_TYPE_DEPART = 4;//部门

    public String nodeId;
    public String nodeName;
    public int nodeType;
    public int treeId;
    public int parentTreeId;//父节点treeId
    public String ancestor;
    public int level;//所处层级，从0开始
    public boolean hasChildren;
    public boolean expanded;//节点是否展开

    /**
     * Every new row starts collapsed; expanded is set to false whatever the arguments.
     */
    public ContactTreeShowBean(String nodeId, String nodeName, int nodeType, int treeId, int parentTreeId, String ancestor, int level, boolean hasChildren) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.nodeType = nodeType;
        this.treeId = treeId;
        this.parentTreeId = parentTreeId;
        this.ancestor = ancestor;
        this.level = level;
        this.hasChildren = hasChildren;
        this.expanded = false;
    }

    /**
     * 判断当前位置是否存在于指定的父级节点内(祖先列表)
     *
     * @param parentTreeId 父级节点treeId
     */
    public boolean isInsideAncestor(String parentTreeId) {
        boolean result = false;
        // ancestor is split on literal '$', so for "1$5$9" the ids "1", "5" and "9" match but "59"
        // does not; ancestor must not be null, and an int treeId has to be passed in its String
        // form.
        for (String id : ancestor.split("\\$")) {
            if (id.equals(parentTreeId)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
