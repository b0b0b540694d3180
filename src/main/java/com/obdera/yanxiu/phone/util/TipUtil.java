/*
 * Shows short toast messages built from ErrorToast, each with an icon and a message. showTip maps
 * each TipType to a fixed drawable. showTipRes resolves a string resource and delegates to
 * showTip. showTipIcon takes the icon resource directly and bypasses TipType.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.ErrorToast;
import com.obdera.yanxiu.phone.ui.widget.ToastManager;

public class TipUtil {
    /**
     * 消息类型
     */
    public enum TipType {
        /**
         * Each constant selects one icon in showTip; a constant added without a matching case
         * there shows nothing.
         */
        WARNING, SUCC, ERR, LOADING
    }

    /**
     * contentRes must be a string resource id; getString throws Resources.NotFoundException for an
     * unknown id.
     */
    public static void showTipRes(Context context, TipType type, int contentRes) {
        String content = context.getResources().getString(contentRes);
        showTip(context, type, content);
    }

    public static void showTipIcon(Context context, int iconRes, int contentRes) {
        String content = context.getResources().getString(contentRes);
        ToastManager toast = new ErrorToast(context)
                .setIconRes(iconRes)
                .setMessage(content);
        toast.show();
    }

    /**
     * 消息提示
     */
    public static void showTip(Context context, TipType type, String content) {
        // The switch has no default branch. A null type throws NullPointerException before any
        // toast is built.
        switch (type) {
            case WARNING:
                ToastManager warningtoast = new ErrorToast(context)
                        .setIconRes(R.drawable.course_labelzy)
                        .setMessage(content);
                warningtoast.show();
                break;
            case SUCC:
                ToastManager succtoast = new ErrorToast(context)
                        .setIconRes(R.drawable.course_label02zc)
                        .setMessage(content);
                succtoast.show();
                break;
            case ERR:
                ToastManager errtoast = new ErrorToast(context)
                        .setIconRes(R.drawable.course_labelsb)
                        .setMessage(content);
                errtoast.show();
                break;
            case LOADING:
                ToastManager loadingtoast = new ErrorToast(context)
                        .setIconRes(R.drawable.course_loading)
                        .setMessage(content);
                loadingtoast.show();
                break;
        }
    }
}
