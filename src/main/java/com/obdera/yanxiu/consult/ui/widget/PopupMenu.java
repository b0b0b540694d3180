/*
 * Builds a vertical popup list of text items and shows it at a given screen point. The Builder
 * collects the position and items, and its show() both creates and displays the menu. A click on
 * an item reports its title and index, then closes the popup; every way of closing it calls
 * MenuListener.onDismiss.
 */
package com.obdera.yanxiu.consult.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yanxiu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在屏幕指定位置弹出的菜单（长按条目时用）。选中一项后回调并关闭。
 */
public class PopupMenu {

    private PopupWindow popupWindow;
    private View rootView;
    private int x;
    private int y;

    private PopupMenu(Builder builder) {
        rootView = builder.rootView;
        x = builder.x;
        y = builder.y;
        final MenuListener listener = builder.menuListener;
        LinearLayout menuLayout = new LinearLayout(builder.activity);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(R.color.consult_menu_background);
        LayoutInflater inflater = LayoutInflater.from(builder.activity);
        for (int i = 0; i < builder.items.size(); i++) {
            final String title = builder.items.get(i).getTitle();
            final int position = i;
            // Inflating with the parent but attachToRoot false gives the item the parent's layout
            // params without adding it twice.
            TextView itemView = (TextView) inflater.inflate(R.layout.consult_item_popup_menu, menuLayout, false);
            itemView.setText(title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // title and position are captured per item, so each click reports its own
                        // entry.
                        listener.onItemSelected(title, position);
                    }
                    // Closing here also triggers the dismiss listener, so onDismiss always follows
                    // onItemSelected.
                    popupWindow.dismiss();
                }
            });
            menuLayout.addView(itemView);
        }
        // A focusable window receives the back key and touches.
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here a transparent color, is set together with
        // setOutsideTouchable so that touches outside can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 以(x, y)（屏幕坐标）为菜单上边的中点显示。
     */
    private void show() {
        View content = popupWindow.getContentView();
        // The content has not been laid out yet, so it is measured here to get its width for
        // centering.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The left edge is x minus half the width: with x = 500 and a width of 200, the menu spans
        // 400 to 600.
        popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, x - content.getMeasuredWidth() / 2, y);
    }

    public interface MenuListener {
        void onItemSelected(String itemName, int position);

        void onDismiss();
    }

    public static class Builder {
        private Activity activity;
        private View rootView;
        private int x;
        private int y;
        private List<MenuItem> items = new ArrayList<MenuItem>();
        private MenuListener menuListener;

        public Builder(Activity activity, View rootView, int x, int y) {
            this.activity = activity;
            this.rootView = rootView;
            this.x = x;
            this.y = y;
        }

        public Builder addItem(MenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setMenuListener(MenuListener listener) {
            menuListener = listener;
            return this;
        }

        /**
         * There is no separate build step; the menu is created and shown at once.
         */
        public PopupMenu show() {
            PopupMenu menu = new PopupMenu(this);
            menu.show();
            return menu;
        }
    }
}
