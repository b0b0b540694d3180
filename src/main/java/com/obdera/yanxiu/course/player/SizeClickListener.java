/*
 * Handles a tap in the font size popup by storing the tag as the text size, refreshing the
 * zihao_setting label and dismissing the popup.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;
import android.widget.Button;

import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.view.SizePopup;

/**
 * 字号浮层的选择：保存字号（按钮 tag），更新字号按钮文字并关闭浮层。
 */
class SizeClickListener implements View.OnClickListener {

    private final PlayerController controller;

    SizeClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a numeric string, or parseInt throws NumberFormatException; the size is
        // saved before the label is set, so getSizeText reads the new value.
        PaperSetting.setTextSize(Integer.parseInt((String) v.getTag()));
        ((Button) controller.findViewById(R.id.zihao_setting)).setText(SizePopup.getSizeText());
        controller.dismissSizePopup();
    }
}
