/*
 * Bottom bar of three equal-width tabs, built in code and stored as the holder's rootView. Each
 * tab is a RelativeLayout holding a TextView with its icon above its title. The TextView in tab i
 * has id i, and selectTab and resetTabs use that id to find it. selectTab greys every tab and then
 * colors the chosen one and swaps its icon. setOnTabSelectedListener gives each tab a
 * TabClickListener that calls selectTab and then the listener.
 */
package com.obdera.yanxiu.phone.ui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yanxiu.R;

public class TabBar extends BaseHolder<Object, Object> {
    /**
     * Titles, normal icons and selected icons are read with the same index, so the three arrays
     * must keep the same length and order.
     */
    public static final String[] tabTitles = { "学习", "消息", "我的" };
    private static final int[] normalIcons = { R.drawable.tab_1_normal, R.drawable.tab_2_normal,
            R.drawable.tab_3_normal };
    private static final int[] selectedIcons = { R.drawable.tab_1_selected, R.drawable.tab_2_selected,
            R.drawable.tab_3_selected };

    private Context context;
    /**
     * -1 means no tab is selected, so the first selectTab call applies even for index 0.
     */
    private int selectedIndex = -1;

    public TabBar(Context context) {
        super(null);
        this.context = context;
        initTabs(context);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        LinearLayout tabbar = (LinearLayout) rootView;
        for (int i = 0; i < tabbar.getChildCount(); i++) {
            // The child index picks the page name handed to TabClickListener, e.g. child 1 gets
            // tabclassroom; an index without a case gets an empty name.
            String pageStr = "";
            switch (i) {
                case 0:
                    pageStr = "tabindex";
                    break;
                case 1:
                    pageStr = "tabclassroom";
                    break;
                case 2:
                    pageStr = "tabdiscovery";
                    break;
                case 3:
                    pageStr = "tabmy";
                    break;
                default:
                    break;
            }
            tabbar.getChildAt(i).setOnClickListener(new TabClickListener(this, context, pageStr, i, listener));
        }
    }

    public void selectTab(int index) {
        // Selecting the tab that is already current does nothing, so click listeners can call this
        // on every click.
        if (selectedIndex != index) {
            selectedIndex = index;
            resetTabs();
            // findViewById(index) works because createTabView gave the title TextView of tab i the
            // id i; an index outside 0 to 2 throws here or when reading the icon array.
            TextView tabview = (TextView) ((LinearLayout) rootView).getChildAt(index).findViewById(index);
            tabview.setTextColor(Color.parseColor("#1f9eff"));
            tabview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(selectedIcons[index]), null, null);
        }
    }

    /**
     * Restores grey text and the normal icon on every tab, using the same lookup in which child i
     * holds the title with id i.
     */
    private void resetTabs() {
        LinearLayout tabbar = (LinearLayout) rootView;
        for (int i = 0; i < tabbar.getChildCount(); i++) {
            TextView tabview = (TextView) tabbar.getChildAt(i).findViewById(i);
            tabview.setTextColor(Color.parseColor("#666666"));
            tabview.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(normalIcons[i]), null, null);
        }
    }

    private void initTabs(Context context) {
        LinearLayout tabbar = new LinearLayout(context);
        tabbar.setPadding(0, 10, 0, 10);
        tabbar.setBackgroundColor(Color.WHITE);
        tabbar.setOrientation(LinearLayout.HORIZONTAL);
        // Each tab is added at its own index, so child i, title id i and array entry i all line
        // up.
        for (int i = 0; i < 3; i++) {
            View tabview = createTabView(context, normalIcons[i], tabTitles[i], i);
            tabbar.addView(tabview, i);
        }
        rootView = tabbar;
    }

    private View createTabView(Context context, int iconId, String title, int id) {
        RelativeLayout tabview = new RelativeLayout(context);
        // Weight 1 on every tab splits the bar's width equally among them.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params1.gravity = Gravity.CENTER;
        tabview.setLayoutParams(params1);
        TextView tabtitle = new TextView(context);
        tabtitle.setId(id);
        tabtitle.setTextColor(Color.parseColor("#666666"));
        tabtitle.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(iconId), null, null);
        tabtitle.setCompoundDrawablePadding(6);
        tabtitle.setGravity(Gravity.CENTER);
        tabtitle.setText(title);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabtitle.setLayoutParams(params0);
        // Only the third tab (id 2) gets the hidden badge image.
        if (id == 2) {
            addRedDot(tabview, id);
        }
        tabview.addView(tabtitle);
        return tabview;
    }

    private void addRedDot(RelativeLayout tabview, int id) {
        ImageView icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        icon.setImageResource(R.drawable.my_ico_new);
        params2.addRule(RelativeLayout.RIGHT_OF, id);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.rightMargin = 5;
        icon.setLayoutParams(params2);
        // The badge id is the tab id plus 997, which is 999 for tab 2, so it stays apart from the
        // title ids 0 to 2.
        icon.setId(id + 997);
        tabview.addView(icon);
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(int index);
    }
}
