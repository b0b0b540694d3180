/*
 * Flips the held password field between plain and masked text, swaps the icon drawable to match,
 * then inverts the holder's flag.
 */
package com.obdera.yanxiu.phone.ui;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.obdera.yanxiu.R;

class PasswordToggleListener implements View.OnClickListener {
	final PasswordFieldHolder holder;

	PasswordToggleListener(PasswordFieldHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		// A true flag reveals the text and shows the visible drawable, then the flag is cleared so
		// the next click masks again; toggleIcon must be an ImageView or the cast fails.
		if (holder.passwordVisible) {
			holder.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			((ImageView) holder.toggleIcon).setImageResource(R.drawable.password_visible);
		} else {
			holder.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			((ImageView) holder.toggleIcon).setImageResource(R.drawable.password_invisible);
		}
		holder.passwordVisible = !holder.passwordVisible;
		// Schedules a redraw so the new transformation is drawn.
		holder.passwordInput.postInvalidate();

		// Places the cursor after the last character so typing continues at the end of the text.
		CharSequence text = holder.passwordInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
