/*
 * Click handler for the take-photo row: it closes the dialog, then calls refreshInfo, which
 * rebuilds a PersonalInfoActivity owner's views.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

/**
 * 拍照的监听事件
 */
class TakePhotoListener implements View.OnClickListener {

    final PhotoPickerDialog dialog;

    TakePhotoListener(PhotoPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.refreshInfo();
    }
}
