/*
 * Host screen for the forgotten-password flow: it sets the title, hides the title bar's right
 * button and puts a RetrievePswFragment into the content through replaceFragment.
 */
package com.obdera.yanxiu.phone.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

public class RetrievePswActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
        getRightButton().setVisibility(View.GONE);
        Fragment fragment = new RetrievePswFragment();
        replaceFragment(fragment);
    }

}
