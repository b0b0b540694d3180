/*
 * Shows one mill's discussion and notice lists as two swipeable pages, using the mill id, name and
 * fangFlag from the intent. Both fragments receive the same argument bundle. onPageSelected and
 * updateTabs keep the tab colors, indicators and the right button in step with the ViewPager. The
 * activity is the single click listener for the title bar, the tabs and the popup menu items, and
 * dispatches by view id; the popup leads to the notice edit and notice management screens.
 */
package com.obdera.yanxiu.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.framework.AppManager;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.fragment.MessageFragment;
import com.obdera.yanxiu.message.fragment.NoticeFragment;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * (讨论+公告)
 */
public class MsgAndNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView msgTab, noticeTab, titleView, backButton;
    private View msgIndicator, noticeIndicator, noticeTitleView;
    private ViewPager viewPager;
    private ImageView rightImage;
    /**
     * 传过来的參数
     */
    private String millId;
    private String millName;
    private String fangFlag;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Page order is fixed: index 0 is the message fragment and index 1 the notice fragment. The
     * tab, indicator and menu logic all rely on these indices.
     */
    private List<Fragment> fragments;
    private MessageFragment messageFragment;
    private NoticeFragment noticeFragment;
    private PopupWindow popupWindow;
    private Context context;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_notice_layout);
    }

    @Override
    protected void initData() {

        millId = getIntent().getStringExtra("millID");
        millName = getIntent().getStringExtra("millName");
        fangFlag = getIntent().getStringExtra("fangFlag");
        // Stores the mill id in AppConfig, the same value MessageMainActivity.loadMessages uses to
        // query groups.
        AppConfig.setMillId(millId);

        context=this;

        // One bundle serves as the arguments of both fragments, so both see the same mill id and
        // fangFlag.
        Bundle bundle =new Bundle();
        bundle.putString("millID",millId);
        bundle.putString("fangFlag",fangFlag);

        fragments = new ArrayList<>();

        messageFragment = new MessageFragment();
        noticeFragment = new NoticeFragment();
        messageFragment.setArguments(bundle);
        noticeFragment.setArguments(bundle);

        fragments.add(messageFragment);
        fragments.add(noticeFragment);
    }

    @Override
    protected void initViews() {
        msgTab = (TextView) findViewById(R.id.tv_msg);
        noticeTab = (TextView) findViewById(R.id.tv_ntc);
        msgIndicator = findViewById(R.id.v_msg);
        noticeIndicator = findViewById(R.id.v_ntc);
        backButton = (TextView) findViewById(R.id.leftButton);
        rightImage = (ImageView) findViewById(R.id.rightImg);
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        noticeTitleView = findViewById(R.id.notice_title);
        rightImage.setBackgroundResource(R.drawable.nav_more_n);
        titleView.setText(millName);
        ViewUtils.setPadding(rightImage,0,0,100,0);

        initPager();
    }

    private void initPager() {

        // The adapter returns the prebuilt fragment instances from the list instead of creating
        // them on demand.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);


    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        noticeTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updateTabs(position);

                // The more button, which opens the notice popup, shows only on the notice page and
                // only when fangFlag is "1"; any other flag, null included, keeps it hidden.
                if (position == 1 && "1".equals(fangFlag)) {
                    rightImage.setVisibility(View.VISIBLE);
                } else {
                    rightImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Colors the selected tab with the main color and shows its indicator bar; any position other
     * than 1 is treated as the message tab.
     */
    private void updateTabs(int position) {
        if (position == 1) {

            msgTab.setTextColor(getResources().getColor(R.color.black));
            noticeTab.setTextColor(getResources().getColor(R.color.main_color));
            msgIndicator.setVisibility(View.GONE);
            noticeIndicator.setVisibility(View.VISIBLE);

        } else {

            msgTab.setTextColor(getResources().getColor(R.color.main_color));
            noticeTab.setTextColor(getResources().getColor(R.color.black));
            noticeIndicator.setVisibility(View.GONE);
            msgIndicator.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {

        // The popup items use this same listener, so their ids are handled here too; the post and
        // manage items close the popup before starting their screens.
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rl_notice_pop:
                dismissPopup();
                break;
            case R.id.rightImg:
                showPopup();
                break;
            case R.id.tv_notice_put:
                dismissPopup();
                startActivity(new Intent(context, NoticeEditActivity.class));
                break;
            case R.id.tv_notice_edit:
                dismissPopup();
                startActivity(new Intent(context,NoticeManageActivity.class));
                break;
            case R.id.tv_msg:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_ntc:
                viewPager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Clearing the field makes the next showPopup build a new popup from the layout.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Acts as a toggle: with no popup it inflates the menu and shows it full screen below
     * noticeTitleView, otherwise it dismisses the open one. The popup is created not focusable,
     * and tapping its rl_notice_pop background closes it through onClick.
     */
    private void showPopup() {

        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.message_notice_edit_pop, null);

            TextView noticetext = (TextView) view.findViewById(R.id.tv_notice_put);
            noticetext.setOnClickListener(this);

            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_notice_pop);
            TextView tv_notice_edit = (TextView) view.findViewById(R.id.tv_notice_edit);
            tv_notice_edit.setOnClickListener(this);
            rl.setOnClickListener(this);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            view.setVisibility(View.VISIBLE);

            popupWindow.setContentView(view);

            popupWindow.showAsDropDown(noticeTitleView, 0, 0);

        } else {
            dismissPopup();
        }
    }

}
