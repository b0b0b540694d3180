/*
 * Holder for one text entry with level and rank numbers. The text starts empty, and converting the
 * entry to a string yields only that text.
 */
package com.obdera.yanxiu.phone.session;

public class NamedValue {

    private String text = "";
    private int level;
    private int rank;

    public void setText(String text) {
        this.text = text;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return text;
    }

}
