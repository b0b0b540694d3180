/*
 * Login screen view holding the username and password fields, the submit, help and clear buttons,
 * and a password-visibility icon. bindViews hands click listeners to the base class. Callers can
 * attach focus listeners and a password text watcher, read trimmed input, move focus, recolor the
 * text and clear the fields.
 */
package com.obdera.yanxiu.phone.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.annotations.Coded;
import com.obdera.yanxiu.phone.annotations.Prioritized;

@Prioritized(priority = R.layout.phone_login_layout)
public class LoginView extends BaseLoginView {

    @Coded(code = R.id.user_editText)
    public EditText userEditText;

    @Coded(code = R.id.psw_editText)
    public EditText pswEditText;

    @Coded(code = R.id.login_btn_submit)
    public RelativeLayout loginButton;

    @Coded(code = R.id.psw_visible)
    public ImageView pswVisibleView;
    @Coded(code = R.id.psw_delete)
    public ImageView pswDeleteView;
    @Coded(code = R.id.user_delete)
    public ImageView userDeleteView;

    @Coded(code = R.id.login_question)
    private ImageView loginQuestionView;

    public LoginView(Context context) {
        super(context);
    }

    @TargetApi(16)
    @Override
    protected void applyTheme(int mode) {
    }

    @Override
    public CharSequence getUserInputText() {
        // Returns the raw field text, untrimmed, unlike getUsername: "  bob " stays "  bob " here
        // but becomes "bob" there.
        return userEditText.getText();
    }

    @Override
    protected boolean canSubmit() {
        // Always true, so this view never blocks submission on its input.
        return true;
    }

    public void bindViews() {
        // Only these four views get click listeners; pswVisibleView is not registered here.
        addClickListeners(loginButton, loginQuestionView,
                pswDeleteView, userDeleteView);
    }

    public void setUserFocusListener(
            android.view.View.OnFocusChangeListener listener) {
        userEditText.setOnFocusChangeListener(listener);
    }

    public void setPswFocusListener(
            android.view.View.OnFocusChangeListener listener) {
        pswEditText.setOnFocusChangeListener(listener);
    }

    public void addPswTextWatcher(TextWatcher watcher) {
        pswEditText.addTextChangedListener(watcher);
    }

    public EditText getUserEditText() {
        return userEditText;
    }

    public String getUsername() {
        // Whitespace at both ends is trimmed, so a field holding only spaces yields an empty name.
        return userEditText.getText().toString().trim();
    }

    public String getPassword() {
        return pswEditText.getText().toString().trim();
    }

    public void requestUserFocus() {
        userEditText.requestFocus();
    }

    public void requestPswFocus() {
        pswEditText.requestFocus();
    }

    public void setTextColor(int selectedColor) {
        userEditText.setTextColor(selectedColor);
        pswEditText.setTextColor(selectedColor);
    }

    public void clearPsw() {
        // Setting empty text also fires any watcher added through addPswTextWatcher.
        pswEditText.setText("");
    }

    public void clearUser() {
        userEditText.setText("");
    }
}
