/*
 * Plain holder for a titled group that has a count and a list of NamedValue entries. The title
 * starts empty, and converting the group to a string yields only that title.
 */
package com.obdera.yanxiu.phone.session;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {

    private String title = "";
    private int count;
    private List<NamedValue> items = new ArrayList<NamedValue>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<NamedValue> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return title;
    }

}
