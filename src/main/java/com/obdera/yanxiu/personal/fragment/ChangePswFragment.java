/*
 * Builds a password-change form from PasswordFormHolder, checks the two entered passwords in
 * checkInput, and sends a valid new password as a Volley string request. The response and error
 * listener classes each receive this fragment to handle the outcome. changePassword uses form, so
 * it only works once onCreateView has run.
 */
package com.obdera.yanxiu.personal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.personal.profile.PasswordFormHolder;
import com.obdera.yanxiu.personal.userinfo.PersonalApi;

public class ChangePswFragment extends Fragment {

    PasswordFormHolder form;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        form = new PasswordFormHolder(getActivity());
        form.getSubmitButton().setOnClickListener(new ChangePswClickListener(this));

        // getItem must return an item for both index 0 and index 1, and all four listeners on each
        // of them are set to null.
        for (int i = 0; i < 2; i++) {
            PasswordFormHolder.PasswordItemHolder item = form.getItem(i);
            item.setVisibilityListener(null);
            item.setFocusListener(null);
            item.setClearListener(null);
            item.setTextWatcher(null);
        }
        return form.getView();
    }

    /**
     * 检查输入
     */
    protected void checkInput(String[] inputs) {
        //验证新密码
        if (inputs[0].equals("")) {
            Toast.makeText(getActivity(), "请输入您的新密码", Toast.LENGTH_SHORT).show();
        } else {
            // 长度或字符不符时都会提示并返回
            for (int i = inputs[0].length() - 1; i >= 0; i--) {
                char c = inputs[0].charAt(i);
                if (!(Character.isDigit(c)
                        || (c >= 'A' && c <= 'Z')
                        || (c >= 'a' && c <= 'z')
                        || c == '_')) {
                    Toast.makeText(getActivity(), "请输入6-15位数字，字母", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (inputs[0].length() < 6 || inputs[0].length() > 15) {
                Toast.makeText(getActivity(), "请输入6-15位数字，字母", Toast.LENGTH_SHORT).show();
                return;
            }
            // The confirm field must be non-empty and exactly equal to the first field, case
            // included, before changePassword runs.
            if (inputs[1].equals("")) {
                Toast.makeText(getActivity(), "请确认您的新密码", Toast.LENGTH_SHORT).show();
            } else if (inputs[0].equals(inputs[1])) {
                changePassword(inputs[0]);
            } else {
                Toast.makeText(getActivity(), "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void changePassword(String newPsw) {
        // The new password goes into the URL that PersonalApi builds; a StringRequest built
        // without a method argument is sent as a GET.
        String url = PersonalApi.getPasswordBackUrl(newPsw);
        // Submit is made unclickable before the request is queued, so further taps cannot queue
        // more requests while this one is pending.
        form.getSubmitButton().setClickable(false);
        StringRequest request =
                new StringRequest(url, new ChangePswResponseListener(this), new ChangePswErrorListener(this));
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
