/*
 * Lighter header that shows the avatar and name once, when it is built. It inflates its layout,
 * adds an AvatarHolder to the photo container and fills the name from SessionState. It has no
 * refresh, so a later login change shows only in a new instance. getAvatar, showProgress and
 * hideProgress let the owner load an image and show the spinner over it.
 */
package com.obdera.yanxiu.personal.profile;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;
import com.obdera.yanxiu.phone.util.ImageUtil;

public class SimpleHeaderHolder extends BaseHolder<Object, Object> {

    CircleImageView avatar;
    TextView nameView;
    LinearLayout photoContainer;
    AvatarHolder avatarHolder;
    Activity activity;

    public SimpleHeaderHolder(Activity activity) {
        super(View.inflate(activity, R.layout.phone_person_infor_header, null));
        this.activity = activity;
        bindViews(activity);
        // This runs after bindViews, because it writes into the avatar and name views bound there.
        loadUserInfo();
    }

    private void bindViews(Activity activity) {
        photoContainer = (LinearLayout) view.findViewById(R.id.personal_header_photo);

        avatarHolder = new AvatarHolder(activity);
        //density 是一个长度标准
        avatarHolder.buildLayout(activity, (int) (DisplayUtil.density * 110), (int) (DisplayUtil.density * 110), (int) (DisplayUtil.density * 55), (int) (DisplayUtil.density * 55), 1, Color.parseColor("#ffffff"));
        RelativeLayout iconHolder = (RelativeLayout) avatarHolder.getView();
        avatar = avatarHolder.getAvatar();
        photoContainer.addView(iconHolder);

        nameView = (TextView) view.findViewById(R.id.personal_header_name);
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    public void noop() {
    }

    private void loadUserInfo() {
        if (SessionState.isLoggedIn()) {
            ImageUtil.display(activity, avatar);
            nameView.setText(SessionState.getAdminName());
        } else {
            // When logged out, the avatar keeps the default picture set by AvatarHolder.
            nameView.setText("未登录");
        }
    }

    public void hideProgress() {
        avatarHolder.hideProgress();
    }

    public void showProgress() {
        avatarHolder.showProgress();
    }
}
