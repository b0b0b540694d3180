/*
 * Builder-style base for toasts. The setters store an icon resource, text resources and a message
 * and return this for chaining. show then builds an Android Toast whose view comes from createView
 * and displays it. Subclasses override createView to put the stored values into their views.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.phone.annotations.ToastViewBase;

public class ToastManager extends ToastViewBase {

    /**
     * Resource ids in which 0 means unset; subclasses skip the value or fall back to another one
     * when it is 0.
     */
    protected int iconRes = 0;
    protected int textRes = 0;
    protected int subTextRes = 0;
    protected CharSequence message;
    protected int gravity = Gravity.CENTER;
    protected Context context;
    private String tag = "ToastManager";

    public ToastManager(Context context) {
        this.context = context;
    }

    public ToastManager setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ToastManager setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastManager setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public ToastManager setSubTextRes(int textRes) {
        this.subTextRes = textRes;
        return this;
    }

    /**
     * A NullPointerException while building or showing the toast is logged and printed instead of
     * thrown, so the toast simply does not appear.
     */
    public void show() {
        try {
            createToast().show();
        } catch (NullPointerException e) {
            DebugMode.log(tag, e.toString());
            e.printStackTrace();
        }
    }

    public Toast createToast() {
        Toast toast = new Toast(context);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(createView(context));
        return toast;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

}
