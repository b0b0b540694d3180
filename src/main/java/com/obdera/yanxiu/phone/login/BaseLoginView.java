/*
 * Shared base for the login, retrieve and register screens. The constructor first runs the base
 * view's setup, then reads the screen height and passes it to the subclass's applyTheme, then
 * builds a full-width popup from a layout. After that, subclasses and their activity use the
 * toast, loading-dialog, keyboard and cursor helpers, all of which go through the inherited
 * context. That context must be an Activity, because several helpers cast it.
 */
package com.obdera.yanxiu.phone.login;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.LoadingDialog;
import com.obdera.yanxiu.phone.ui.widget.LoginToast;
import com.obdera.yanxiu.phone.ui.widget.MessageToast;

/**
 * 该抽象类用来实现登陆，忘记密码以及注册页面的一些公共方法
 *
 */
public abstract class BaseLoginView extends com.obdera.yanxiu.phone.annotations.BaseView {

    protected PopupWindow popupWindow;

    private LoadingDialog loadingDialog;

    private String viewName = "loginAndRegisterBaseView";


    /**
     * Order matters: applyTheme runs inside this constructor, before any subclass field
     * initializers have run, so implementations must not rely on their own initialized fields.
     */
    public BaseLoginView(Context mContext) {
        super(mContext);
        initBase(mContext);
        initSize(mContext);
        initPopup(mContext);
    }

    /**
     * 取屏幕高度, 交给子类决定启用哪一套布局
     */
    private void initSize(Context context) {
        // Casts the context to Activity, so any other kind of Context throws ClassCastException
        // here. Only the height in pixels is passed on, e.g. 1920 on a 1080x1920 screen.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        applyTheme(outMetrics.heightPixels);
    }

    /**
     * 初始化提示框
     */
    private void initPopup(Context context) {
        View indecatorView = View.inflate(context, R.layout.phone_pop_alert,
                null);
        // Width matches the parent and height wraps the content. The window is built here but
        // shown elsewhere, and dismissPopup only closes it while it is showing.
        popupWindow = new PopupWindow(indecatorView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract void applyTheme(int height);

    public void showLoginToast(int num, int gravity) {
        LoginToast loginT = new LoginToast(context);
        loginT.setTextRes(num).setSubTextRes(gravity).show();
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * 显示消息
     */
    public void showMessageToast(int id, int resString) {
        MessageToast toast = new MessageToast(this.context);
        toast.show();
        toast.setMessage(this.context.getResources().getString(resString));
        toast.setBackground(id);
    }

    /**
     * 显示登陆后服务端返回数据, 如密码错误
     */
    public void showErrorToast(String error) {
        MessageToast toast = new MessageToast(this.context);
        toast.show();
        toast.setMessage(error);
        toast.setBackground(R.drawable.login_error_icon);
    }

    public void showLoading(String message) {
        // Returns early when the activity is finishing, so no dialog is attached to a closing
        // window. Each call creates a new dialog and overwrites the previous reference.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = LoadingDialog.create(context);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Cancels the dialog and clears the reference, so a second call without a new showLoading
        // returns early.
        if (context == null || loadingDialog == null || ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog.cancel();
        loadingDialog = null;
    }

    public void hideKeyboard(IBinder iBinder) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (iBinder != null) {
            InputMethodManager iMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public abstract CharSequence getUserInputText();

    public void moveCursorToEnd() {
        CharSequence text = getUserInputText();
        // Only Spannable text can hold a selection. Placing it at the text length puts the cursor
        // after the last character, e.g. "abc" gives position 3.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
