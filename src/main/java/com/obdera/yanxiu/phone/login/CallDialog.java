/*
 * Centred dialog offering a call to support. onCreate builds a CallDialogView, sets it as the
 * content, sizes the window to three quarters of the display width and wires the first button to
 * dismiss. The view stacks a title, a message, a one-pixel line and a row of two equal-weight
 * buttons split by a vertical divider. The view only exists after onCreate, which Dialog runs on
 * the first show, so callers must show the dialog before calling getDialogView, changing the
 * message or setting the second button's listener.
 */
package com.obdera.yanxiu.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;
import com.obdera.startup.ui.BaseLinearLayout;
import com.obdera.yanxiu.R;

public class CallDialog extends BaseDialog {
    private CallDialogView dialogView;

    public CallDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = new CallDialogView(getContext());
        setContentView(dialogView);
        int width = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        // Integer arithmetic: a 1080-pixel-wide display gives 1080 * 3 / 4 = 810 pixels.
        int i = width * 3 / 4;
        initWindow(i, Gravity.CENTER);
        dialogView.cancel.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Returns null until the dialog has been shown once.
     */
    public CallDialogView getDialogView() {
        return dialogView;
    }


    /**
     * Inner, non-static class, so each instance is tied to its enclosing dialog. Children are
     * added in initViews in the order title, message, line, buttons, and that order fixes their
     * vertical order.
     */
    public class CallDialogView extends BaseLinearLayout {

        /**
         * 第一个按钮
         */
        public TextView cancel;
        /**
         * 第二个按钮
         */
        public TextView ok;

        /**
         * 对话框的标题
         */
        public TextView title;

        /**
         * 对话框的提示信息
         */
        public TextView message;

        public CallDialogView(Context context) {
            super(context);
        }

        @Override
        protected void initViews(Context context) {
            super.initViews(context);
            setOrientation(VERTICAL);
            setBackgroundResource(R.drawable.course_exit_dialog_bg);
            initTitle(context);
            initMessage(context);
            initLine(context);
            initBottomLayout(context);
        }

        private void initTitle(Context context) {
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setText("温馨提示");
            // Padding and margins go through getIntForScalX so they scale with the screen instead
            // of being fixed pixel values.
            title.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
            LinearLayout.LayoutParams layoutPararms = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutPararms.leftMargin = getIntForScalX(25);
            layoutPararms.rightMargin = getIntForScalX(25);
            title.setLayoutParams(layoutPararms);
            float d17 = 17f;
            title.setTextSize(d17);
            // Replaces the black set above, so the blue colour is the one shown.
            title.setTextColor(Color.parseColor("#4eabe8"));
            addView(title);
        }

        /**
         * Only works after initViews has created the message view.
         */
        public void showMessage(){
            message.setVisibility(View.VISIBLE);
        }

        public void initMessage(Context context) {
            message = new TextView(context);
            message.setGravity(Gravity.CENTER);
            message.setTextColor(Color.parseColor("#404040"));
            // Default text. Callers may overwrite it after showing the dialog, as the support call
            // flow does.
            message.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
            message.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
            LinearLayout.LayoutParams layoutPararms = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutPararms.leftMargin = getIntForScalX(25);
            layoutPararms.rightMargin = getIntForScalX(25);
            message.setLayoutParams(layoutPararms);
            addView(message);
        }

        private void initLine(Context context) {
            View v = new View(context);
            v.setBackgroundColor(Color.parseColor("#b5b0ad"));
            v.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            addView(v);
        }

        protected void initBottomLayout(Context context) {
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(HORIZONTAL);
            cancel = new TextView(context);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(Color.parseColor("#404040"));
            cancel.setText("确定");
            cancel.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
            LinearLayout.LayoutParams cancelParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            cancel.setLayoutParams(cancelParams);

            ok = new TextView(context);
            ok.setGravity(Gravity.CENTER);
            ok.setTextColor(Color.parseColor("#404040"));
            ok.setText("呼叫");
            ok.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
            LinearLayout.LayoutParams lineLayoutPararms = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            ok.setLayoutParams(lineLayoutPararms);

            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#b5b0ad"));
            // One pixel wide, with a scaled height so it spans the button row.
            divider.setLayoutParams(new LinearLayout.LayoutParams(1,
                    getIntForScalX(50)));
            // 第一个按钮
            bottomLayout.addView(cancel);
            bottomLayout.addView(divider);
            // 第二个按钮
            bottomLayout.addView(ok);
            addView(bottomLayout);
        }

    }
}
