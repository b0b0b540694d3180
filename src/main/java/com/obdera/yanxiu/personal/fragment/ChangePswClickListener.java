/*
 * Reads the first two form items' text, trimmed of surrounding whitespace, into a two-element
 * array (item 0 first, item 1 second) and passes it to the fragment's checkInput on each click.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

class ChangePswClickListener implements View.OnClickListener {
   final ChangePswFragment fragment;
   ChangePswClickListener(ChangePswFragment fragment){
       this.fragment= fragment;
   }
	@Override
	public void onClick(View v) {
        String[] value = new String[2];
        value[0] = fragment.form.getItem(0).input
                .getEditableText().toString().trim();
        value[1] = fragment.form.getItem(1).input
                .getEditableText().toString().trim();
        fragment.checkInput(value);
    }
}
