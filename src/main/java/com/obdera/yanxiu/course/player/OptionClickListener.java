/*
 * Handles a tap in the background colour popup. The tapped button's tag string is saved as the
 * paper colour and applied to the jiangyi_setting button, and then the controller dismisses the
 * popup.
 */
package com.obdera.yanxiu.course.player;

import android.graphics.Color;
import android.view.View;

import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.yanxiu.R;

/**
 * 背景色浮层的选择：保存颜色（按钮 tag），更新背景色按钮并关闭浮层。
 */
class OptionClickListener implements View.OnClickListener {

    private final PlayerController controller;

    OptionClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        String color = (String) v.getTag();
        PaperSetting.setBackgroundColor(color);
        controller.findViewById(R.id.jiangyi_setting).setBackgroundColor(Color.parseColor(color));
        controller.dismissOptionPopup();
    }
}
