/*
 * Holds a nested contact tree under one root node and flattens it into a list of
 * ContactTreeShowBean rows through parseContactTree.
 */
package com.bridedor.huibangong.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ContactTreeOriBean {
    public NodeBean nodes;//根节点

    public static class NodeBean {
        public String nodeId;
        public String nodeName;
        public int nodeType;
        public String ancestor;
        public int treeId;
        public List<NodeBean> children;
    }

    /**
     * Recursive pre-order walk: each node is added before its children, and children get level + 1
     * and this node's treeId as their parent id; e.g. called with level 0 on root A whose children
     * are B and C, it returns A at level 0, then B and C at level 1. originTreeNodeList must not
     * be null.
     */
    public static List<ContactTreeShowBean> parseContactTree(int parentId, int level, List<NodeBean> originTreeNodeList) {
        List<ContactTreeShowBean> treeData = new ArrayList<>();

        for (int i = 0; i < originTreeNodeList.size(); i++) {
            NodeBean rootNode = originTreeNodeList.get(i);

            //如果该节点存在下级节点，需要插值一
            if (rootNode.children != null && rootNode.children.size() > 0) {
                //插入当前节点（父节点）
                treeData.add(new ContactTreeShowBean(rootNode.nodeId, rootNode.nodeName, rootNode.nodeType, rootNode.treeId, parentId, rootNode.ancestor, level, true));

                //递归所有子节点
                List<ContactTreeShowBean> subNodes = parseContactTree(rootNode.treeId, level + 1, rootNode.children);
                // The children's rows are appended right after their parent's row, so each subtree
                // stays contiguous in the flat list.
                treeData.addAll(subNodes);
            } else {//没有下级节点
                // A null or an empty children list both count as a leaf, so hasChildren is false
                // here.
                treeData.add(new ContactTreeShowBean(rootNode.nodeId, rootNode.nodeName, rootNode.nodeType, rootNode.treeId, parentId, rootNode.ancestor, level, false));
            }
        }

        return treeData;
    }
}
