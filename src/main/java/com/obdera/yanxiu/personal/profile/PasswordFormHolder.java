/*
 * Builds the change-password form: a white vertical container holding two password rows, for the
 * new password and its confirmation, followed by a save button. Each row is a PasswordItemHolder
 * whose setters attach the clear, text-change, focus and show/hide listeners, each given the
 * caller's callback. Callers reach rows with getItem(0) and getItem(1) and attach their own click
 * handler through getSubmitButton; the form itself neither reads the inputs nor submits them.
 */
package com.obdera.yanxiu.personal.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yanxiu.phone.annotations.Callback;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;

/**
 * 密码修改
 *
 */
public class PasswordFormHolder extends BaseHolder<Object, Object> {

    /**
     * Inner, non-static class, so each row holder is tied to the form instance that builds it in
     * buildForm.
     */
    public class PasswordItemHolder extends BaseHolder<Object, Object> {

        public ImageView clearIcon;
        public ImageView eyeIcon;
        public EditText input;
        public TextView label;

        public PasswordItemHolder(Context context) {
            super(View.inflate(context, R.layout.phone_modify_password_item, null));
            clearIcon = ((ImageView)view.findViewById(R.id.iv_delete));
            // Invisible rather than gone, so the row keeps its layout while empty; the text
            // watcher shows it once there is text.
            clearIcon.setVisibility(View.INVISIBLE);
            eyeIcon = ((ImageView)view.findViewById(R.id.iv_eye));
            // True means the password is currently hidden; PasswordVisibilityListener flips this
            // tag on each tap.
            eyeIcon.setTag(Boolean.valueOf(true));
            input = ((EditText)view.findViewById(R.id.et_pw));
            label = ((TextView)view.findViewById(R.id.tv_desc));
            // getItem reads the holder from the view's tag.
            view.setTag(this);

        }

        /**
         * Each setter wraps the callback in a new listener. The clear, focus and visibility
         * setters replace any earlier listener of their kind.
         */
        public void setClearListener(Callback<Void> callback) {
            clearIcon.setOnClickListener(new ClearTextListener(this, callback));
        }

        /**
         * Unlike the other setters, this adds a watcher, so calling it twice makes both watchers
         * run on every edit.
         */
        public void setTextWatcher(Callback<Void> callback) {
            input.addTextChangedListener(new PasswordTextWatcher(this, callback));
        }

        public void setFocusListener(Callback<Void> callback) {
            input.setOnFocusChangeListener(new PasswordFocusListener(this, callback));
        }

        public void setVisibilityListener(Callback<Void> callback) {
            eyeIcon.setOnClickListener(new PasswordVisibilityListener(this, callback));
        }
    }

    LinearLayout container;
    TextView submitButton;


    public PasswordFormHolder(Context context) {
        super(null);
        container = InfoListHolder.createContainer(context);
        container.setBackgroundColor(Color.WHITE);
        // Padding is in raw pixels, unlike the dp-based button margins below.
        container.setPadding(15, 50, 15, 10);
        buildForm(context);
    }


    public View getSubmitButton() {
        return submitButton;
    }

    /**
     * Index 0 is the password row and 1 the confirmation row. Index 2 is the submit button, which
     * has no tag, so it returns null.
     */
    public PasswordItemHolder getItem(int index) {
        return (PasswordItemHolder)container.getChildAt(index).getTag();
    }


    private void buildForm(Context context) {
        String[] labels = new String[]{"密      码", "确认密码"};
        String[] hints = new String[]{"请输入您的新密码", "请确认您的新密码"};

        // Two rows, matching the two label and hint arrays; changing the count means extending
        // both arrays.
        for (int index = 0; index < 2; index++) {
            PasswordItemHolder itemHolder = new PasswordItemHolder(context);
            View itemView = itemHolder.getView();
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams)itemView.findViewById(R.id.ll)
                    .getLayoutParams();
            itemHolder.label.setText(labels[index]);
            itemHolder.input.setHint(hints[index]);
            container.addView(itemView);
        }
        submitButton = new TextView(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dip2px turns dp into pixels: 15 dp on the sides and bottom and 25 dp above, which
        // separates the button from the rows.
        int margin = DisplayUtil.dip2px(15);
        buttonLayoutParams.setMargins(margin, DisplayUtil.dip2px(25), margin, margin);
        submitButton.setText("保存");
        submitButton.setPadding(40, 40, 40, 40);
        submitButton.setClickable(true);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextColor(Color.WHITE);
        // The one-argument setTextSize is in sp.
        submitButton.setTextSize(19);
        submitButton.setLayoutParams(buttonLayoutParams);
        submitButton.setBackgroundResource(R.drawable.login_button);
        // Added last, so the button sits at child index 2, after both rows.
        container.addView(submitButton);
    }

    @Override
    public View getView() {
        return container;
    }
}
