/*
 * A click listener that dismisses the DeleteConfirmDialog it was built with; DeleteConfirmDialog
 * attaches it to its cancel button.
 */
package com.obdera.yanxiu.course.utils;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final DeleteConfirmDialog dialog;

    DismissClickListener(DeleteConfirmDialog deleteConfirmDialog) {
        this.dialog = deleteConfirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
