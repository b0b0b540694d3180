/*
 * Builds the "Mine" screen in code as a ScrollView around a vertical container. The container
 * receives, in order, a top divider, a five-row menu with icons, a bottom divider and a logout
 * button. Menu rows send clicks to PersonalItemClickListener by row index, and that listener and
 * LogoutDialogListener get this fragment so they can call back into clearCache, openActivity and
 * logout. onResume shows the logout button only while SessionState reports a login. logoutAccount
 * is static and needs only a Context: it clears session fields, stops the download service and
 * resets push registration.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.common.LogoutHelper;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.update.UpdateChecker;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.TipUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

/**
 * 我的
 */
public class PersonalFragment extends Fragment {

    LinearLayout containerLayout;

    LinearLayout logoutLayout;

    LinearLayout menuLayout;

    ScrollView scrollView;

    private UpdateChecker loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initRootLayout must run first because the menu and the logout button are added into
        // containerLayout, and the call order fixes their vertical order.
        initRootLayout();
        initMenuLayout();
        initLogoutButton();
        loader = new UpdateChecker(getActivity(), false);
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initRootLayout() {
        containerLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(params);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        // The first divider sits above the menu; a second one is added after the menu rows.
        containerLayout.addView(createDivider(0));

        scrollView = new ScrollView(getActivity());
        scrollView.addView(containerLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back after logging in or out updates the button.
        // logoutLayout already exists because onCreateView runs before onResume.
        if (SessionState.isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    private void initMenuLayout() {
        menuLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(params);
        containerLayout.addView(menuLayout);

        // ico_src and items are parallel arrays of equal length: index i pairs an icon with a
        // label, so adding a row needs an entry in both.
        int[] ico_src = new int[]{R.drawable.phone_mine_statistics,
                R.drawable.phone_mine_download, R.drawable.phone_mine_setting,
                R.drawable.phone_mine_cache, R.drawable.phone_mine_others};
        String[] items = new String[]{"学情统计", "我的下载", "设置", "清除缓存", "其他"};
        int size = items.length;
        for (int i = 0; i < size; i++) {
            // 构造列表项目
            View itemView = View.inflate(getActivity(),
                    R.layout.phone_personal_item, null);
            menuLayout.addView(itemView);
            // The last row hides its own separator line; the divider added after the loop draws
            // the line below the menu instead.
            if (i == (size - 1)) {
                itemView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }
            // Badges go on row 0 (statistics) and row 2 (settings); the cast requires the root of
            // phone_personal_item to be a RelativeLayout.
            if (i == 0 || i == 2) {
                addNewBadge((RelativeLayout) itemView, i);
            }

            TextView nameView = (TextView) itemView
                    .findViewById(R.id.item_name);
            nameView.setText(items[i]);
            // The row's icon is drawn at the left of its label.
            Drawable drawYun = getActivity().getResources().getDrawable(
                    ico_src[i]);
            nameView.setCompoundDrawablesWithIntrinsicBounds(drawYun, null,
                    null, null);
        }
        containerLayout.addView(createDivider(0));
        bindItemClicks(menuLayout);
    }

    private void addNewBadge(RelativeLayout itemView, int i) {
        ImageView iv = new ImageView(getActivity());
        // The badge starts GONE, and nothing in this class makes it visible.
        iv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The LEFT_OF rule needs a sibling with id iv_arrow in the same RelativeLayout to take
        // effect.
        params.addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow);
        params.rightMargin = DisplayUtil.dip2px(8);
        // The id is derived from the row index, so row 0's badge gets 9528 and row 2's gets 9530,
        // a distinct id per row.
        iv.setId(i + 9528);
        iv.setImageResource(R.drawable.my_ico_new);
        itemView.addView(iv);
    }

    /**
     * 创建退出账号
     */
    private void initLogoutButton() {
        logoutLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are converted from dp by density and truncated by the int cast: at density 2.0
        // the top margin is 100px and the others are 60px, and at 1.5 they are 75px and 45px.
        params.topMargin = (int) (50.0F * DisplayUtil.density);
        params.bottomMargin = (int) (DisplayUtil.density * 30.0F);
        params.leftMargin = (int) (DisplayUtil.density * 30.0F);
        params.rightMargin = (int) (DisplayUtil.density * 30.0F);
        logoutLayout.setLayoutParams(params);
        // The whole block takes the tap, since the listener is on the layout and not on the
        // TextView.
        logoutLayout.setClickable(true);
        logoutLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setText("退出账号");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        textView.setGravity(Gravity.CENTER);

        logoutLayout.addView(textView);
        logoutLayout.setGravity(Gravity.CENTER);
        logoutLayout.setBackgroundResource(R.drawable.phone_btn_my_quit);
        containerLayout.addView(logoutLayout);

        // The tap is handled by LogoutDialogListener, which gets this fragment.
        logoutLayout.setOnClickListener(new LogoutDialogListener(this));
    }

    private View createDivider(int topMargin) {
        View line = new View(getActivity());
        line.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        linParams.topMargin = topMargin;
        line.setLayoutParams(linParams);
        return line;
    }

    public static void logoutAccount(Context context) {
        // Session fields are reset before the try, so they are cleared even if a later step
        // throws.
        SessionState.setBought(false);
        SessionState.setSid("");
        SessionState.setUid("");
        SessionState.setLoggedIn(false);
        // Any exception from the logout helper, the service stop or the push reset is printed and
        // swallowed, and the steps after the failing one are skipped.
        try {
            LogoutHelper.onLogout();
            context.stopService(new Intent(context, DownloadService.class));
            JPushInterface.setAlias(context, "", null);
            // The push alias is set to an empty string and the tags to an empty set, both with
            // null callbacks.
            JPushInterface.setTags(context, new HashSet<String>(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    final void openActivity(Class<?> clazz) {
        getActivity().startActivity(new Intent(getActivity(), clazz));
    }

    private void bindItemClicks(LinearLayout menuLayout) {
        int size = menuLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            View itemView = menuLayout.getChildAt(i);
            // i is the row's position, which matches its index in the items array of
            // initMenuLayout.
            itemView.setOnClickListener(new PersonalItemClickListener(this, getActivity(), i));
        }
    }

    final void logout() {
        if (null != getActivity()) {
            // The session is cleared and all activities are told to finish before the login screen
            // is started.
            logoutAccount(getActivity());
            BaseApplication.getInstance().finishAllActivities();
        }
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK makes the login screen start in a new task, separate from the
        // activities being finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    public void clearCache() {
        // The analytics event id is passed to MobclickAgent exactly as written.
        MobclickAgent.onEvent(getActivity(), "664");
        try {
            // CacheManager.clear runs before clearFiles; if the first one throws, the second is
            // skipped and the failure tip is shown in place of the success tip.
            CacheManager.clear(getActivity());
            CacheManager.clearFiles();
            TipUtil.showTipIcon(getActivity(),
                    R.drawable.phone_my_set_delete_ok,
                    R.string.setting_clear_cache_success);
        } catch (Exception e) {
            e.printStackTrace();
            TipUtil.showTipRes(getActivity(), TipUtil.TipType.ERR,
                    R.string.setting_clear_cache_fail);
        }
    }
}
