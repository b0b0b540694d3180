/*
 * Controls the login screen. initViews builds the LoginView and the data controller, prefills the
 * username field from the last stored user and sets up password visibility; bindListeners then
 * attaches the text and focus listeners. A submit click validates the fields and, when online,
 * sends the login through the controller, whose LoginResultCallback passes the response to
 * handleLoginResult. Code "101" fetches a token and then sends the same login again. On success
 * the user is recorded, sync starts when online and TabMainActivity replaces this screen; the back
 * key asks for confirmation before exiting the whole app.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;
import android.content.Intent;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.course.player.service.SyncService;
import com.obdera.yanxiu.phone.annotations.Callback;
import com.obdera.yanxiu.phone.login.database.UserDao;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.task.TokenFetcher;
import com.obdera.yanxiu.phone.ui.ModelApplication;
import com.obdera.yanxiu.phone.ui.PasswordFieldHolder;
import com.obdera.yanxiu.phone.ui.TabMainActivity;

import java.util.Date;

public class LoginActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the tag for cancelling this screen's pending requests in
     * release.
     */
    final static String TAG = LoginActivity.class.getSimpleName();
    LoginView loginView; // 视图
    private LoginDataController loginRequest; // 登录请求类
    String username; // 用户名
    private String password; // 密码
    private PasswordFieldHolder clickHandler; // 密码显示功能
    /**
     * Set by ServerTimeListener after a successful login and read again in release.
     */
    String responseTime;

    private Callback<ContentValues> loginCallback = new LoginResultCallback(
            this);
    /**
     * Its onResult resends the current login through doLogin.
     */
    public Callback<ContentValues> retryCallback = new RetryLoginListener(this);
    private Callback<String> serverTimeCallback = new ServerTimeListener(this);
    private Callback<ContentValues> usernameCheckCallback = new UsernameCheckListener(
            this);
    private TextWatcher inputWatcher = new InputChangeWatcher(this);
    private View.OnFocusChangeListener passwordFocusListener = new PasswordFocusListener(
            this);
    private View.OnFocusChangeListener usernameFocusListener = new UsernameFocusListener(
            this);


    @Override
    protected void initViews() {
        // The view is created first because fillSavedUsername, loadUsername and the password
        // holder all read from it.
        loginView = new LoginView(context);
        loginRequest = new LoginDataController(context);
        fillSavedUsername();
        loadUsername();
        PreferenceStore.getInstance().setNewTime(false);
        clickHandler = new PasswordFieldHolder(loginView.pswVisibleView,
                loginView.pswEditText);
        loginView.requestUserFocus();
        loginView.userDeleteView.setVisibility(View.VISIBLE);
        loginView.pswVisibleView.setOnClickListener(clickHandler.toggleListener);
    }

    /**
     * 寻找数据库中存储的上一个登陆的用户名
     */
    private void fillSavedUsername() {
        // Looks up the stored record for the last saved uid. With no record, the username field
        // keeps whatever the layout gave it.
        LoginInfo u = UserDao.getUser(PreferenceStore.getInstance().getLastUid());
        if (u != null) {
            loginView.getUserEditText().setText(u.getPassword());
        }
    }

    /**
     * 从输入框拿用户名, 如果用户名不为空, 则修改文字颜色
     */
    private void loadUsername() {
        username = loginView.getUsername();
        // The colour is set whenever the field returns a non-null value, including an empty
        // string.
        if (username != null) {
            loginView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void bindListeners() {
        loginView.bindViews(); // 绑定按钮点击事件
        loginView.addPswTextWatcher(inputWatcher); //监听编辑框改变的内容
        loginView.setUserFocusListener(usernameFocusListener);
        loginView.setPswFocusListener(passwordFocusListener);
    }

    @Override
    protected void showData() {
        // showData runs after the views exist, so the cursor lands after any prefilled text.
        loginView.moveCursorToEnd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_delete:
                loginView.clearUser();
                break;
            case R.id.psw_delete:
                loginView.clearPsw();
                break;
            case R.id.login_btn_submit:
                // Validation runs before the keyboard is hidden, and hideKeyboard ignores a null
                // window token.
                validateAndLogin();
                // 收起键盘
                loginView.hideKeyboard(v.getWindowToken());
                break;
            case R.id.login_question:
                callSupport();
                break;
        }
    }

    /**
     * 验证用户名密码
     */
    private void validateAndLogin() {
        // Checks run in a fixed order: empty username, empty password, then connectivity. The
        // first failure focuses the field or shows a toast and returns, so no request is sent.
        username = loginView.getUsername();
        password = loginView.getPassword();
        if (username == null || username.equals("")) {
            loginView.requestUserFocus();
            loginView.showMessageToast(R.drawable.error_toast_icon,
                    R.string.login_input_username);
            return;
        }
        if (password == null || password.equals("")) {
            loginView.requestPswFocus();
            loginView.showMessageToast(R.drawable.error_toast_icon,
                    R.string.login_input_password);
            return;
        }
        if (NetUtil.isConnected(context)) {
            doLogin();
        } else {
            loginView.showMessageToast(R.drawable.login_noface,
                    R.string.check_no_internet);
        }
    }

    /**
     * 发起登陆请求
     */
    final void doLogin() {
        // The loading dialog is shown first; LoginResultCallback and RetryLoginListener are the
        // ones that dismiss it.
        loginView.showLoading(getString(R.string.login_being_now));
        loginRequest.setCallback(loginCallback);
        loginRequest.login(context, username, password);

    }

    /**
     * 处理登陆结果
     */
    final void handleLoginResult(ContentValues result) {
        // A null result is treated as a network failure. The "code" value picks the branch: "-2"
        // shows a wrong account or password message, "1" completes the login, "101" fetches a
        // token and retries, and any other code shows the server's "msg" text.
        if (result != null) {
            String code = (String) result.get("code");
            if (code.equals("-2")) {
                loginView.requestUserFocus();
                loginView.showErrorToast("账号或密码错误！");
            } else if ("1".equals(code)) {
                SessionState.initVersionName(context);
                // Order on success: record the user with the entered password and name, register
                // the server time callback, broadcast the login action, start SyncService only
                // when connected, then go to the main screen.
                loginRequest.onLoginSuccess(result, password, username); // 登录成功,记录登录用户
                loginRequest.setStringCallback(serverTimeCallback); // 获取服务器时间
                sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
                // 登陆成功后, 有网络时启动同步服务
                if (NetUtil.isConnected(getApplicationContext())) {
                    Intent it = new Intent(getApplicationContext(),
                            SyncService.class);
                    getApplication().startService(it);
                }
                goToMain();
            } else if (code.equals("101")) {
                TokenFetcher fetcher = new TokenFetcher(context);
                // The callback calls doLogin again with the username and password still held in
                // this activity.
                fetcher.setCallback(new RetrieveAfterLoginCallback(this, result));
                fetcher.requestToken();
            } else {
                String msg = (String) result.get("msg");
                loginView.requestUserFocus();
                loginView.showErrorToast(msg);
            }
        } else {
            loginView.showErrorToast("登录失败，请检查网络！");
        }
    }

    /**
     * 回到主界面
     */
    private void goToMain() {
        ((ModelApplication) getApplicationContext()).getActivityManager().
                finishActivity(LoginActivity.class);
        // The activity manager is told first to finish LoginActivity instances. Then
        // TabMainActivity starts with fromSplash set to true, and this instance finishes itself.
        Intent it = new Intent();
        it.putExtra("fromSplash", true);
        it.setClass(this,
                TabMainActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void release() {
        // Cancels queued requests tagged with TAG so their callbacks do not arrive after the
        // screen is gone.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        // Only an empty string, not null, enters this branch. The current local time is then
        // formatted and saved as the last refresh time for the current uid.
        if ("".equals(responseTime)) {
            responseTime = DateUtil.format(new Date());
            PreferenceStore
                    .getInstance()
                    .saveLastFreshTime(SessionState.getUid(), responseTime);
            DebugMode.i(TAG, "time sp:"
                    + PreferenceStore.getInstance().getLastFreshTime(
                    SessionState.getUid()));
        }

        // Closes the base view's popup if it is still showing.
        loginView.dismissPopup();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed (the method returns true) and opens the exit confirmation instead of
        // closing the screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    private void confirmExit() {
        ExitDialog dialog = new ExitDialog(this);
        // The dialog is shown before getContentView so its content exists when the texts are
        // changed.
        dialog.show();
        ExitDialog.ExitDialogLayout contentView = dialog.getContentView();
        contentView.title.setText("您确定退出应用吗?");
        contentView.ok.setText("退出");
        dialog.setOnOkClickListener(new ExitClickListener(this, dialog));
        // Back and outside touches cannot dismiss the dialog, so the user must pick a button.
        dialog.setCancelable(false);
    }

    /**
     * 呼叫客服
     */
    private void callSupport() {
        String call = getResources().getString(R.string.login_call);
        String callString = getResources().getString(R.string.login_call_number);
        // Two font spans, the prompt in grey and the number in blue; Html.fromHtml turns them into
        // styled text.
        String message = "<font color='#404040'>" + call
                + "</font><font color='#4eabe8'>" + callString + "</font>";
        CallDialog dialog = new CallDialog(context);
        // Must be shown before getDialogView, which is null until the dialog's onCreate has run.
        dialog.show();
        CallDialog.CallDialogView contentView = dialog.getDialogView();
        contentView.message.setText(Html.fromHtml(message));
        // The call button gets the plain number string, not the HTML message.
        contentView.ok.setOnClickListener(new CallClickListener(this, callString, dialog));
    }

}
