/*
 * Starts a login over the shared Volley queue and applies a successful result to app state. login
 * sends a LoginRequest whose listeners report back through the callback field. onLoginSuccess then
 * stores the user ID in SessionState, UidHolder and PreferenceStore, saves the user record and
 * starts a workshop fetch.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;
import android.content.Context;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.UidHolder;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.phone.annotations.Callback;
import com.obdera.yanxiu.phone.login.database.UserDao;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 登录动作
 */
public class LoginDataController {


    /**
     * Kept from the constructor and used for the statistics repository in onLoginSuccess; login
     * takes its own context for the request.
     */
    private Context context;

    /**
     * Package-visible so that LoginErrorListener and LoginResponseListener can report on it
     * directly; it must be set before login, because both listeners dereference it.
     */
    Callback<ContentValues> callback;

    String TAG = "LoginDataController";

    public LoginDataController(Context context) {
        this.context = context;
    }

    public void setCallback(Callback<ContentValues> callback) {
        this.callback = callback;
    }

    public void setStringCallback(Callback<String> callback) {
    }


    public void login(Context context, String username, String password) {
        LoginRequest request = new LoginRequest(context, username, password, new LoginErrorListener(this),
                new LoginResponseListener(this));
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 登录成功后再做后期解析处理
     */
    public void onLoginSuccess(ContentValues value, String username, String erweimaId) {
        try {

            String uid= (String) value.get("userID");
            SessionState.setUid(uid);
            SessionState.setLoggedIn(true);
            SessionState.setAdminName(erweimaId);
            PreferenceStore.getInstance().setLastUid(uid);

            // UidHolder is copied from SessionState after setUid, so both hold the same ID.
            UidHolder.setUid(SessionState.getUid());
            // The icon path is appended to courseapi with no separator added: base "api/" and
            // iconUrl "img/u1.png" give "api/img/u1.png".
            String imageUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi") + (String) value.get("iconUrl");
            PreferenceStore.getInstance().saveImageUrl(uid, imageUrl);

            PreferenceStore.getInstance().setStudyAnnounced((String) value.get("studyAnnounced"));

            LoginInfo info = new LoginInfo();
            info.setUserId(uid);
            info.setPassword(erweimaId);
            info.setUsername(username);
            UserDao.saveUser(info);

            StatisticsRepository repository = new StatisticsRepository(
                    context);
            repository.fetchWorkShops();

        } catch (Exception e) {
            // Any failure stops the remaining steps, but session and preference values already
            // written stay set.
            e.printStackTrace();
        }
    }
}
