/*
 * Settings screen for the course player. It builds its views, attaches one listener object per
 * control, then fills each control from stored preferences. Checkbox and play-mode listeners write
 * straight to PreferenceStore. The text-size and background-color rows open a SettingDialog whose
 * option listener writes through PaperSetting and updates the matching label here. The
 * package-private labels and the two show-dialog methods are what the listener classes in this
 * package reach back into.
 */
package com.obdera.yanxiu.course.player;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.classroom.cdelplayer.PaperSetting;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.utils.SettingDialog;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;

/**
 * 播放设置界面
 */
public class PlayerSettingActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private CheckBox playCheck;
    /**
     * Package-private so PlayModeChoiceListener can set the video or audio label.
     */
    TextView playModeText;
    private CheckBox systemPlayerCheck;
    /**
     * Package-private so TextSizeOptionListener and ColorOptionListener can update these labels
     * after a choice.
     */
    TextView textSizeText, colorText;
    private TextView playerInfoText;
    private RelativeLayout playerSelectLayout, chrominanceLayout,
            backgroundColorLayout;
    private RelativeLayout textSizeLayout;
    private View speedupLine;
    private CheckBox rgbDisplayCheck;
    private CheckBox examCheck, videoTypeCheck;

    @Override
    protected void initLayout() {
        setContentView(R.layout.player_setting_layout);
    }

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected void findViews() {
        this.titleText = (TextView) this.findViewById(R.id.bar_title);
        this.leftText = (TextView) this.findViewById(R.id.bar_left);
        this.rightText = (TextView) this.findViewById(R.id.bar_right);
        ViewUtil.expandTouchArea(leftText, 80, 80, 80, 80);
        // 代码修改右边rightText的布局位置
        RelativeLayout rl = (RelativeLayout) rightText.getParent();
        // The right bar button is detached before being wrapped, since a view can have only one
        // parent and adding it to inRl while still attached would throw.
        rl.removeView(rightText);
        RelativeLayout inRl = new RelativeLayout(context);
        // The wrapper fills the bar's width and is centred vertically at its right edge, so
        // rightText is now placed by the wrapper rather than by its original rules in the bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inRl.setLayoutParams(lp);
        inRl.addView(rightText);
        rl.addView(inRl);
        ViewUtil.expandTouchArea(rightText, 80, 80, 80, 80);
        // The button is hidden once moved, yet setListeners still registers this activity as its
        // click handler.
        rightText.setVisibility(View.GONE);

        this.playCheck = (CheckBox) this.findViewById(R.id.play_check);
        this.playModeText = (TextView) this.findViewById(R.id.play_model);
        this.videoTypeCheck = (CheckBox) this
                .findViewById(R.id.play_video_isType);
        this.examCheck = (CheckBox) this
                .findViewById(R.id.use_exam);

        this.systemPlayerCheck = (CheckBox) this
                .findViewById(R.id.use_system_player);
        this.textSizeText = (TextView) this
                .findViewById(R.id.tv_jiangyi_text_size);
        this.colorText = (TextView) this
                .findViewById(R.id.tv_jiangyi_background_color);
        this.playerInfoText = (TextView) this.findViewById(R.id.use_player_info);
        this.playerSelectLayout = (RelativeLayout) this
                .findViewById(R.id.player_select_layout);
        this.chrominanceLayout = (RelativeLayout) this
                .findViewById(R.id.rl_chrominance);
        this.speedupLine = this.findViewById(R.id.speedup_rl_line);
        this.rgbDisplayCheck = (CheckBox) this.findViewById(R.id.use_rgb_display);
        this.backgroundColorLayout = (RelativeLayout) this.findViewById(R.id.rl_jiangyi_background_color);
        // Four rows are hidden here regardless of stored state. initValues may hide some of them
        // again but never makes them visible.
        backgroundColorLayout.setVisibility(View.GONE);
        this.textSizeLayout = (RelativeLayout) this
                .findViewById(R.id.rl_jiangyi_text_size);
        textSizeLayout.setVisibility(View.GONE);
        playerSelectLayout.setVisibility(View.GONE);
        chrominanceLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        // Each control gets its own listener object holding this activity, so that listener can
        // reach the package-private labels and dialog methods.
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(new SettingCloseListener(this));

        systemPlayerCheck.setOnCheckedChangeListener(new SystemPlayerCheckListener(this));

        videoTypeCheck.setOnCheckedChangeListener(new VideoTypeCheckListener(this));

        playCheck.setOnCheckedChangeListener(new PlayCheckListener(this));

        examCheck.setOnCheckedChangeListener(new ExamCheckListener(this));

        textSizeLayout.setOnClickListener(new TextSizeClickListener(this));
        backgroundColorLayout
                .setOnClickListener(new BackgroundColorClickListener(this));

        playModeText.setOnClickListener(new PlayModeClickListener(this));
        rgbDisplayCheck.setOnCheckedChangeListener(new RgbDisplayCheckListener(this));
    }

    @Override
    protected void initValues() {
        this.titleText.setText("播放设置");
        // 判断是否支持变速播放
        if (CPUUtils.isCdelPlayerSupport()) {
            // This branch runs only when CPUUtils reports speed-change support, and the box then
            // mirrors the stored system-player flag. The else branch hides the box and shows a
            // not-supported message instead.
            if (PreferenceStore.getInstance().getUseSysMediaPlayerNew()) {
                systemPlayerCheck.setChecked(true);
            } else {
                systemPlayerCheck.setChecked(false);
            }
        } else {
            playerInfoText.setText("您的设备不支持变速播放");
            systemPlayerCheck.setVisibility(View.GONE);
        }

        // Media check 0 means video and any other value means audio, matching the indexes the
        // play-mode dialog writes.
        if (PreferenceStore.getInstance().getMediaCheck() == 0) {
            playModeText.setText(R.string.setting_play_video);
        } else {
            playModeText.setText(R.string.setting_play_audio);
        }

        // The RGB box is set inverted from the stored flag, so a stored true leaves it unchecked.
        // RgbDisplayCheckListener writes the same inversion back, which keeps the box and the flag
        // consistent.
        if (PreferenceStore.getInstance().getUseRgbDisplay()) {
            rgbDisplayCheck.setChecked(false);
        } else {
            rgbDisplayCheck.setChecked(true);
        }
        if (PreferenceStore.getInstance().getPlayCheck()) {
            playCheck.setChecked(true);
        } else {
            playCheck.setChecked(false);
        }

        // The video type is stored as the string "1" or "0", and only "1" checks the box.
        if ("1".equals(PreferenceStore.getInstance().getPlayVideoType())) {
            videoTypeCheck.setChecked(true);
        } else {
            videoTypeCheck.setChecked(false);
        }

        // When the config property hasCdelPlayer is the string false, the player-select and
        // chrominance rows and the speed-up divider line are hidden.
        if (BaseConfig.getInstance().getProperties().getProperty("hasCdelPlayer")
                .equals("false")) {
            playerSelectLayout.setVisibility(View.GONE);
            this.chrominanceLayout.setVisibility(View.GONE);
            this.speedupLine.setVisibility(View.GONE);
        }

        // Only the four sizes TextSizeOptionListener writes (70, 100, 130 and 160) set a label.
        // Any other stored size leaves the label as laid out.
        int textSize = PaperSetting.getTextSize();
        if (70 == textSize) {
            textSizeText.setText("小");
        }
        if (100 == textSize) {
            textSizeText.setText("中");
        }
        if (130 == textSize) {
            textSizeText.setText("大");
        }
        if (160 == textSize) {
            textSizeText.setText("超大");
        }

        // Likewise, only the four hex colors ColorOptionListener writes map to a name, and an
        // unknown color leaves the label unchanged.
        String colorValue = PaperSetting.getBackgroundColor();
        if ("#ecedee".equals(colorValue)) {
            colorText.setText("白色");
        }
        if ("#ffdbbd".equals(colorValue)) {
            colorText.setText("橙色");
        }
        if ("#e5ffae".equals(colorValue)) {
            colorText.setText("浅绿色");
        }
        if ("#baffee".equals(colorValue)) {
            colorText.setText("浅蓝色");
        }

        if (PreferenceStore.getInstance().getUseExamCheck()) {
            examCheck.setChecked(true);
        } else {
            examCheck.setChecked(false);
        }

    }

    @Override
    protected void releaseResources() {
    }

    final void showTextSizeDialog() {
        // Each call builds a new dialog, and the option listener keeps a reference to it so that a
        // choice or a cancel can close it.
        SettingDialog dialog = new SettingDialog(context, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new TextSizeOptionListener(this, dialog), "小", "中", "大", "超大");
    }

    final void showColorDialog() {
        // Same pattern as the text-size dialog, with ColorOptionListener applying the chosen
        // background color.
        SettingDialog dialog = new SettingDialog(context, R.style.MyDialogStyle);
        dialog.show();
        dialog.setButtons(new ColorOptionListener(this, dialog), "白色", "橙色", "浅绿色", "浅蓝色");
    }
}
