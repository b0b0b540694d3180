/*
 * Groups a password field, its eye icon and the one toggle listener that flips between masked and
 * plain text.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;
import android.widget.EditText;

public class PasswordFieldHolder {
	/**
	 * True means the next click reveals the text; the listener inverts it after every click.
	 */
	boolean passwordVisible = true;
	EditText passwordInput;
	View toggleIcon;

	public View.OnClickListener toggleListener = new PasswordToggleListener(this);

	public PasswordFieldHolder(View toggleIcon, EditText passwordInput) {
		this.passwordInput = passwordInput;
		this.toggleIcon = toggleIcon;
	}
}
