/*
 * Click handler for the album row: it closes the dialog first, then has it launch the image picker
 * through the owning activity.
 */
package com.obdera.yanxiu.personal.profile;

import android.view.View;

/**
 * 从相册中选择
 */
class PickAlbumListener implements View.OnClickListener {

    final  PhotoPickerDialog dialog;

    PickAlbumListener(PhotoPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.openGallery();
    }
}
