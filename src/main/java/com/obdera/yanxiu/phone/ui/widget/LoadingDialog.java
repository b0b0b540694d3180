/*
 * Centered loading dialog made through the static create factory, which keeps the newest dialog in
 * a static field. onWindowFocusChanged starts a rotation on that dialog's loading image, and
 * setMessage writes to its message view.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.util.RotateAnimator;

public class LoadingDialog extends Dialog {
    private Context context;
    /**
     * Most recently created dialog. create overwrites it, and setMessage and onWindowFocusChanged
     * look up their views in it rather than in this object.
     */
    private static LoadingDialog instance = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog create(Context context) {
        // Returns null when the context is not an Activity or that Activity is finishing, so
        // callers must check the result before using it.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            instance = new LoadingDialog(context, R.style.MyDialogStyle);
            instance.setContentView(R.layout.phone_custom_progress_dialog);
            instance.getWindow().getAttributes().gravity = Gravity.CENTER;
            return instance;
        } else {
            return null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance != null) {
            ImageView loadingImageView = (ImageView) instance.findViewById(R.id.loadingImageView);
            RotateAnimator.startTutorialRotate(context, loadingImageView);
        }
    }

    public LoadingDialog setMessage(String message) {
        TextView textView = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
        if (textView != null) {
            textView.setText(message);
        }
        return instance;
    }
}
