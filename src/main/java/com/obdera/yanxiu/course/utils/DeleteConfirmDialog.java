/*
 * Builds a delete-confirmation dialog whose content is assembled in code: a vertical card with a
 * title, a divider, a message, a second divider and a row with confirm and cancel buttons.
 * onCreate builds that content view, sizes the window from the display width and wires cancel to
 * dismiss through DismissClickListener. The confirm button gets no action here, so owners reach it
 * through getContentView(). That works only after the dialog has been created, for example by
 * show(), because the content view does not exist before then.
 */
package com.obdera.yanxiu.course.utils;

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

public class DeleteConfirmDialog extends BaseDialog {
    /**
     * Stays null until onCreate runs.
     */
    private DialogContentView contentView;

    /**
     * This is an inner, non-static class, so each instance belongs to a dialog. Its four text
     * views are public so the owner can change texts or attach listeners after construction.
     */
    public class DialogContentView extends BaseLinearLayout {
        public TextView cancel;
        public TextView message;
        public TextView ok;
        public TextView title;

        public DialogContentView(Context context) {
            super(context);
        }

        @Override
        protected void initViews(Context context) {
            super.initViews(context);
            // The order of the following calls is the on-screen order from top to bottom, so
            // reordering them reorders the dialog.
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(R.drawable.course_dialog_bg);
            initTitle(context);
            initLine(context);
            initMessage(context);
            initLine(context);
            initBottomLayout(context);
        }

        private void initTitle(Context context) {
            this.title = new TextView(context);
            this.title.setGravity(Gravity.CENTER);
            this.title.setTextColor(-14447361);
            this.title.setText("\u63d0\u793a");
            // Only vertical padding is set here; the horizontal inset comes from the margins
            // below.
            this.title.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = getIntForScalX(25);
            lp.rightMargin = getIntForScalX(25);
            this.title.setLayoutParams(lp);
            addView(this.title);
        }

        private void initMessage(Context context) {
            this.message = new TextView(context);
            this.message.setGravity(Gravity.CENTER);
            this.message.setTextColor(Color.BLACK);
            this.message.setText("\u8bf7\u786e\u8ba4\u662f\u5426\u5220\u9664\uff1f");
            // The message gets much larger vertical padding than the title, which makes it the
            // tallest block in the card.
            this.message.setPadding(0, getIntForScalX(50), 0, getIntForScalX(50));
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = getIntForScalX(25);
            lp.rightMargin = getIntForScalX(25);
            this.message.setLayoutParams(lp);
            addView(this.message);
        }

        private void initLine(Context context) {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#C8C8C8"));
            // The divider height is 1 raw pixel and is not scaled, so it stays a hairline on every
            // screen.
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addView(line);
        }

        /**
         * This method is protected, so a subclass may replace the button row. It must still assign
         * cancel, because onCreate calls cancel.setOnClickListener and would throw if cancel were
         * null.
         */
        protected void initBottomLayout(Context context) {
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setOrientation(HORIZONTAL);
            this.ok = new TextView(context);
            this.ok.setGravity(Gravity.CENTER);
            this.ok.setTextColor(Color.parseColor("#f7851e"));
            this.ok.setText("\u786e\u8ba4\u5220\u9664");
            this.ok.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
            // Both buttons use the same width and weight, so they split the row equally around the
            // separator.
            this.ok.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
            this.cancel = new TextView(context);
            this.cancel.setGravity(Gravity.CENTER);
            this.cancel.setTextColor(Color.BLACK);
            this.cancel.setText("\u53d6\u6d88");
            this.cancel.setPadding(0, getIntForScalX(12), 0, getIntForScalX(12));
            this.cancel.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#DEDEDE"));
            line.setLayoutParams(new LayoutParams(1, getIntForScalX(50)));
            // The add order puts confirm on the left, then the separator, then cancel on the
            // right.
            bottomLayout.addView(this.ok);
            bottomLayout.addView(line);
            bottomLayout.addView(this.cancel);
            addView(bottomLayout);
        }
    }

    public DeleteConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = new DialogContentView(getContext());
        setContentView(this.contentView);
        // The window takes the full display width in pixels and a fixed height argument of 80.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        setWindowSize(width, 80);
        // Only cancel is wired here. Confirm does nothing until the owner sets a listener through
        // getContentView().
        this.contentView.cancel.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Returns null before onCreate has run.
     */
    public DialogContentView getContentView() {
        return this.contentView;
    }
}
