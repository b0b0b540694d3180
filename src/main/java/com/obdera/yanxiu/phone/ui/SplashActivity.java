/*
 * Decides where the app goes after the splash screen. When the base splash ends, a token request
 * is fired if online, then routing follows the saved session. Logged-in users who are online are
 * re-authenticated with stored credentials through a Volley LoginRequest, whose callbacks in
 * LoginResponseListener and LoginErrorListener call back into goToTabMain or goToLogin. Logged-in
 * users who are offline enter the main tabs from cached data, and everyone else goes to login.
 * Every route ends by starting one activity and finishing this one.
 */
package com.obdera.yanxiu.phone.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.obdera.base.device.VersionUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.player.service.SyncService;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.login.LoginDataController;
import com.obdera.yanxiu.phone.login.LoginInfo;
import com.obdera.yanxiu.phone.login.LoginRequest;
import com.obdera.yanxiu.phone.login.database.UserDao;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.task.TokenFetcher;

public class SplashActivity extends BaseSplashActivity {

	/**
	 * Both listeners hold this activity and read its userId, sessionKey and loginManager when a
	 * reply arrives.
	 */
	private Response.Listener<ContentValues> responseListener = new LoginResponseListener(this);
	private Response.ErrorListener errorListener = new LoginErrorListener(this);
	/**
	 * Username and password of the stored user being re-authenticated; set by requestLogin and
	 * passed on by LoginResponseListener.
	 */
	String userId;
	String sessionKey;
	LoginDataController loginManager;

	/** 在onCreate里获取登陆控制器 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 初始化登陆 */
		loginManager = new LoginDataController(this);
	}

	/** 设置界面布局 **/
	@Override
	protected void initLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phone_splash_layout);
		TextView version = (TextView) findViewById(R.id.splash_version);
		version.setText("V" + VersionUtil.getVersionName(this));
	}

	/** 完成初始化工作 **/
	@Override
	protected void init() {
		super.init();
		try {
			// getExternalFilesDir can return null when storage is unavailable; the exception is
			// caught and logged so the splash continues.
			getExternalFilesDir(null).mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void addListeners() {

	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void initHandler() {

	}

	/**
	 * Empty body swallows the back key so the splash cannot be dismissed before routing.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onSplashFinish() {
		// The token request does not block routing; it is only fired when online.
		if (NetUtil.isNetworkAvailable(context)) {
			checkUpdate();
		}
		routeByLoginState();
	}

	private void routeByLoginState() {
		if (SessionState.isLoggedIn()) {
			if (NetUtil.isNetworkAvailable(context)) {
				autoLogin();
			} else {
				enterMainWithCachedUser();
			}
		} else {
			goToLogin();
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	private void autoLogin() {
		String uid = SessionState.getUid();
		// Falls back to the last uid saved in preferences when the session has none.
		if(TextUtils.isEmpty(uid)){
			uid =PreferenceStore.getInstance().getLastUid();
		}
		if (PathUtils.isNotEmpty(uid)) {
			LoginInfo user = UserDao.getUser(uid);
			// No stored user for this uid: if the session uid has a cached login record, every
			// session field is reset to logged out before going to login.
			if (user == null) {
				if (!TextUtils.isEmpty(SessionState.getUid())) {
					boolean have_logined = CacheManager.hasRecord(1, "login.html" + SessionState.getUid());
					if (have_logined) {
						SessionState.setBought(false);
						SessionState.setMid("");
						SessionState.setSid("");
						SessionState.setSubjectId("");
						SessionState.setUid("");
						SessionState.setTeacherId("");
						SessionState.setLoggedIn(false);
						SessionState.initVersionName(context);
					}
				}
				goToLogin();
			} else {
				requestLogin(user);
			}
		} else {
			goToLogin();
		}

	}

	private void enterMainWithCachedUser() {
		// Offline entry relies on the local user matching the admin name; the session is marked
		// logged in without contacting the server.
		String uid = UserDao.getUidByUserName(SessionState.getAdminName());
		if (PathUtils.isNotEmpty(uid)) {
			if (SessionState.getAdminName() != null) {
				SessionState.setUid(uid);
				SessionState.setLoggedIn(true);
				SessionState.initVersionName(context);
				// A failure to start sync is ignored so offline entry still proceeds.
				try {
					Intent serviceIntent = new Intent(getApplicationContext(), SyncService.class);
					getApplication().startService(serviceIntent);
				} catch (Exception e) {
				}
				Intent intent = new Intent();
				// Same fromSplash extra as goToTabMain, so TabMainActivity gets the same intent
				// from both routes.
				intent.putExtra("fromSplash", true);
				intent.setClass(this, TabMainActivity.class);
				startActivity(intent);
				finish();
			} else {
				goToLogin();
			}
		} else {
			goToLogin();
		}
	}

	private void requestLogin(LoginInfo user) {
		userId = user.getUsername();
		// The stored password is kept so onLoginSuccess can receive it with the username.
		sessionKey = user.getPassword();
		LoginRequest request = new LoginRequest(context, user.getPassword(), user.getUsername(), errorListener,
				responseListener);
		BaseApplication.getInstance().addToRequestQueue(request, requestTag);
	}

	private void checkUpdate() {
		new TokenFetcher(context).requestToken();
	}

	final void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	final void goToTabMain() {
		Intent intent = new Intent();
		intent.putExtra("fromSplash", true);
		intent.setClass(this, TabMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void release() {
		super.release();
		// Cancels the login request queued under requestTag so no callback reaches a finished
		// activity.
		BaseApplication.getInstance().cancelPendingRequests(requestTag);
	}
}
