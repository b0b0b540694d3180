/*
 * Toast whose layout is named by Versioned, with the icon and text fields marked by Coded ids;
 * createView takes the view from the superclass and fills it from the ToastManager settings.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.annotations.Coded;
import com.obdera.yanxiu.phone.annotations.Versioned;

@Versioned(version = R.layout.phone_error_dailog)
public class ErrorToast extends ToastManager {

	@Coded(code = R.id.error_icon)
	ImageView iconView;
	@Coded(code = R.id.error_text)
	TextView textView;

	public ErrorToast(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context) {
		View view = super.createView(context);
		// A zero iconRes keeps the layout's own image. A nonzero textRes takes priority over
		// message, which is shown only when textRes is 0.
		if (iconRes != 0)
			iconView.setImageResource(iconRes);
		if (textRes != 0)
			textView.setText(context.getResources().getString(textRes));
		else
			textView.setText(message);
		return view;
	}
}
