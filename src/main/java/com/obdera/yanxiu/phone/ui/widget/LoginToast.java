/*
 * Toast with a primary and a secondary text line from the layout named by Versioned; createView
 * sets them from textRes and subTextRes.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.annotations.Coded;
import com.obdera.yanxiu.phone.annotations.Versioned;

@Versioned(version = R.layout.phone_login_toast)
public class LoginToast extends ToastManager {

	@Coded(code = R.id.login_toast_txt)
	TextView primaryText;
	@Coded(code = R.id.login_toast_txt2)
	TextView secondaryText;

	public LoginToast(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context) {
		View view = super.createView(context);
		// With textRes 0 neither line is touched. With textRes set and subTextRes 0 the secondary
		// line is hidden; otherwise both lines show their strings.
		if (textRes != 0) {
			if (subTextRes == 0) {
				primaryText.setText(context.getResources().getString(textRes));
				secondaryText.setVisibility(View.GONE);
			} else {
				primaryText.setText(context.getResources().getString(textRes));
				secondaryText.setText(context.getResources().getString(subTextRes));
			}
		}
		return view;
	}
}
