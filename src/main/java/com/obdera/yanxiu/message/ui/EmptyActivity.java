/*
 * Shows a blank screen whose title bar text comes from the intent's "title" extra, with the right
 * button hidden and the left button closing the screen.
 */
package com.obdera.yanxiu.message.ui;

import android.view.View;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

public class EmptyActivity extends BaseUIActivity {

    @Override
    protected void initLayout() {
        super.setContentView(R.layout.empty_layout);
    }

    @Override
    protected void initData() {
        // A missing extra yields null, so the title bar then shows no text.
        String title = getIntent().getStringExtra("title");
        titleBar.titleText().setText(title);
        titleBar.rightButton().setVisibility(View.GONE);
        titleBar.leftButton().setBackgroundResource(R.drawable.btn_back_selector);
        titleBar.leftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
