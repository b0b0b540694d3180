/*
 * Click handler for the picker dialog's cancel row; it only closes the dialog it was given.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

/**
 * 点击取消
 */
class CancelListener implements View.OnClickListener {

    final  PhotoPickerDialog dialog;

    CancelListener(PhotoPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
