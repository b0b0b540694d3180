/*
 * Short dialog that shows an icon above a centered message. The inner ToastView builds these views
 * in code rather than from a layout. The constructor sets that view as the content, sizes the
 * window to five eighths of the display width and posts a DismissTask to run one second later.
 * setMessage and setBackground change the text and icon of that view. The one-second timer starts
 * in the constructor, not when the dialog is shown.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DisplayUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.yanxiu.R;

public class MessageToast extends BaseDialog {
    /**
     * Shared with DismissTask, which removes this same runnable from handler after dismissing.
     */
    Runnable dismissTask = new DismissTask(this);
    public Context context;
    ToastView view;
    /**
     * Created in the constructor on the constructing thread's Looper, so the dismiss timer runs on
     * that thread.
     */
    Handler handler;

    public MessageToast(Context context) {
        super(context);
        this.context = context;
        view = new ToastView(context);
        setContentView(view.getRoot());
        // Width is five eighths of the display; e.g. a 1080 px display gives 1080 * 5 / 8 = 675
        // px, with integer division dropping any remainder.
        int witdh = getWindow().getWindowManager().getDefaultDisplay().getWidth() * 5 / 8;
        setWidthAndGravity(witdh, Gravity.CENTER);
        handler = new Handler();
        handler.postDelayed(dismissTask, 1000);
    }

    /**
     * 设置文字
     * 
     * @param text
     */
    public void setMessage(String text) {
        view.getText().setText(text);

    }

    /**
     * Replaces the icon's background drawable, which is where setupIcon put the default image.
     */
    public void setBackground(int rid) {
        view.getIcon().setBackgroundResource(rid);
    }

    /**
     * 
     * 负责本toast的内部视图
     * 
     */

    class ToastView {
        /**
         * Built first by the constructor, because setupIcon and setupText add their views into it.
         */
        private RelativeLayout root;
        private ImageView icon;
        private TextView text;

        public ToastView(Context context) {
            setupRoot(context);
            setupIcon(context);
            setupText(context);
        }

        private void setupRoot(Context context) {
            root = new RelativeLayout(context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            root.setBackgroundResource(R.drawable.phone_dailog_bg);
            root.setLayoutParams(params1);
        }

        private void setupIcon(Context context) {
            icon = new ImageView(context);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params1.topMargin = DisplayUtil.dipToPx(10);
            icon.setBackgroundResource(R.drawable.phone_dailog_right);
            icon.setLayoutParams(params1);
            // Fixed id so that setupText can place the text below the icon with a BELOW rule.
            icon.setId(199999);
            root.addView(icon);
        }

        private void setupText(Context context) {
            text = new TextView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, 199999);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.topMargin = DisplayUtil.dipToPx(10);
            params2.bottomMargin = DisplayUtil.dipToPx(10);
            text.setLayoutParams(params2);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setPadding(DisplayUtil.dipToPx(10), 0, DisplayUtil.dipToPx(10), DisplayUtil.dipToPx(10));
            // Default text, shown if setMessage is never called.
            text.setText("移除成功！");
            text.setTextSize(17);
            text.setTextColor(Color.parseColor("#404040"));
            root.addView(text);
        }

        public View getRoot() {
            return root;
        }

        public TextView getText() {
            return text;
        }

        public ImageView getIcon() {
            return icon;
        }
    }

}
