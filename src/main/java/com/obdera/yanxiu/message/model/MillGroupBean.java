/*
 * Holds one mill group as parsed from the network or loaded from the database: role flag, mill id,
 * name, read flag, its messages and whether its row is expanded. The adapter reads the name, flags
 * and expansion state, and the fetchers fill the children list.
 */
package com.obdera.yanxiu.message.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 坊主或者坊员的信息实体类
 */
public class MillGroupBean implements Serializable {

    // 坊主还是坊员 1:坊主，3:坊员
    private int fangFlag;

    // 坊的ID
    private int millId;

    // 坊的名称
    private String millName;

    // isRead 标记，为1时首项显示顶部提示
    private int read;

    // 坊收到的消息列表
    private ArrayList<MillChildBean> children;

    // 是否展开
    private boolean isExpanded;

    public int getFangFlag() {
        return fangFlag;
    }

    public void setFangFlag(int fangFlag) {
        this.fangFlag = fangFlag;
    }

    public int getMillId() {
        return millId;
    }

    public void setMillId(int millId) {
        this.millId = millId;
    }

    public String getMillName() {
        return millName;
    }

    public void setMillName(String millName) {
        this.millName = millName;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public ArrayList<MillChildBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<MillChildBean> children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * Two groups are equal when millId and millName match; role, read flag, children and expansion
     * are ignored. Comparing the ids as strings gives the same result as comparing the ints.
     */
    @Override
    public boolean equals(Object o) {
        MillGroupBean data = (MillGroupBean) o;
        return (String.valueOf(millId).equals(String.valueOf(data.millId)) && millName.equals(data.millName));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, e.g. id 12 and name "A" hash the string "12A",
        // so equal beans hash alike.
        String codeString = millId + millName;
        return codeString.hashCode();
    }

    @Override
    public String toString() {
        return "MillGroupBean [fangFlag=" + fangFlag + ", millID=" + millId + ", millName=" + millName
                + ", groupChildDatas=" + children + "]";
    }
}
