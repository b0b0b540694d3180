/*
 * Drives the personal page header: an inflated layout with an avatar, name, study notice and sex
 * icon that switches between a logged-in and a logged-out look. The constructor inflates the
 * layout and adds an AvatarHolder to the photo container. refresh then reads SessionState to fill
 * or hide the user block and installs the click handler. Clicks go through HeaderClickListener,
 * which calls back into openLogin or openPersonalInfo here. The header ignores clicks until
 * refresh has run, because the listener is set only there.
 */
package com.obdera.yanxiu.personal.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.PersonalInfoActivity;
import com.obdera.yanxiu.personal.userinfo.PersonalApi;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;
import com.obdera.yanxiu.phone.util.ImageUtil;

/**
 * 个人信息头部
 */
public class PersonalHeaderHolder extends BaseHolder<Object, Object> {

    //头像所在布局
    LinearLayout photoContainer;

    //头像
    CircleImageView avatar;

    //头像和加载的进度条
    AvatarHolder avatarHolder;

    //姓名
    TextView nameView;

    //学习公告
    TextView infoView;

    /**
     * Text size in pixels, captured from the layout in bindViews; refresh restores it after the
     * logged-out branch has changed it to 17 sp.
     */
    float infoTextSize;

    //性别
    ImageView sexView;

    //个人信息总布局
    LinearLayout userHeader;

    /**
     * Used as the inflation context and to start the login and info screens.
     */
    Activity activity;

    public PersonalHeaderHolder(Activity activity) {
        super(View.inflate(activity, R.layout.phone_personal_header, null));
        this.activity = activity;
        bindViews(activity);
    }

    private void bindViews(Activity activity) {
        photoContainer = (LinearLayout) view.findViewById(R.id.personal_header_photo);
        sexView = (ImageView) view.findViewById(R.id.personal_header_sex);
        userHeader = (LinearLayout) view.findViewById(R.id.personal_user_header);

        avatarHolder = new AvatarHolder(activity);
        //density 是一个长度标准
        avatarHolder.buildLayout(activity, (int) (DisplayUtil.density * 110), (int) (DisplayUtil.density * 110), (int) (DisplayUtil.density * 55), (int) (DisplayUtil.density * 55), 1, Color.parseColor("#ffffff"));
        RelativeLayout iconHolder = (RelativeLayout) avatarHolder.getView();
        avatar = avatarHolder.getAvatar();
        photoContainer.addView(iconHolder);

        nameView = (TextView) view.findViewById(R.id.personal_header_name);
        infoView = (TextView) view.findViewById(R.id.personal_header_info);
        // This is read before any refresh call, so it holds the layout's size and not the
        // logged-out 17 sp.
        infoTextSize = infoView.getTextSize();
    }

    /**
     * Package-private so that HeaderClickListener can call this and openPersonalInfo.
     */
    final void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    final void openPersonalInfo() {
        Intent personalInfoIntent = new Intent(activity, PersonalInfoActivity.class);
        activity.startActivity(personalInfoIntent);
    }

    public void refresh() {
        if (SessionState.isLoggedIn()) {
            userHeader.setVisibility(View.VISIBLE);
            // The pixel unit matches getTextSize, so the original size comes back exactly.
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
            ImageUtil.display(activity, avatar);
            nameView.setText(SessionState.getAdminName());
            String studyAnnounced = SessionState.getStudyAnnounced();
            // The check is against the text "null", so a notice stored as that text hides the
            // line. An actual null value goes to the first branch and is set as the text.
            if (!"null".equals(studyAnnounced)) {
                infoView.setText(studyAnnounced);
                infoView.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
            }
            updateSex(sexView);
        } else {
            // 改变个人信息-布局
            userHeader.setVisibility(View.GONE);
            // The one-argument setTextSize is in sp, unlike the pixel restore in the logged-in
            // branch.
            infoView.setTextSize(17);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText("未登录");
        }

        // User info is requested on every refresh, in both login states, with a null argument.
        PersonalApi.requestUserInfo(null);
        // Each refresh makes a new listener, which replaces the previous one.
        view.setOnClickListener(new HeaderClickListener(this));
    }

    /**
     * An empty value hides the icon, and "1" or "0" shows it; any other value leaves the icon as
     * it was.
     */
    private void updateSex(ImageView sexView) {
        String gender = SessionState.getAdminName();
        if (gender.equals("") || gender.equals(null)) {
            sexView.setVisibility(View.GONE);
        } else {
            if (gender.equals("1")) {
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_my_women));
            } else if (gender.equals("0")) {
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_my_women));
            }
        }
    }
}
