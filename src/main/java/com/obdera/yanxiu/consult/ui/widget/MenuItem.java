/*
 * Holds the title text shown for one entry of the popup menu.
 */
package com.obdera.yanxiu.consult.ui.widget;

/**
 * 弹出菜单的一项。
 */
public class MenuItem {

    private String title;

    public MenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
