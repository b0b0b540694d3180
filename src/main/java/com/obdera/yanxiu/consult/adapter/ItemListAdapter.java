/*
 * Base for the list adapters here. It holds one list, inflates one layout per row and has a
 * subclass fill each row through bindView. getView reuses the convertView that ListView passes in.
 * Because of that, bindView must set every field it shows, or a recycled row keeps the previous
 * item's values.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 研修列表共用的适配器：每项用同一个条目布局，由子类把一项数据填进条目。数据就是传入的列表。
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * This is the caller's list, not a copy; the data methods below change it in place.
     */
    private List<T> items;
    private int layoutId;

    protected ItemListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setData(List<T> list) {
        // If the same list is passed back, clearing it would also empty the source before addAll,
        // leaving nothing. So in that case only the refresh runs.
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        bindView(convertView, position, items.get(position));
        return convertView;
    }

    /** 把第position项填进条目view */
    protected abstract void bindView(View view, int position, T item);
}
