/*
 * Pairs a treeId with a name, both set through the constructor.
 */
package com.bridedor.huibangong.model.bean;

public class NodesChildBean {
    public int treeId;
    public String name;//广东省/广州市

    public NodesChildBean(int treeId, String name) {
        this.treeId = treeId;
        this.name = name;
    }
}
