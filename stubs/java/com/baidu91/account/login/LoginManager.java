package com.baidu91.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.baidu91.account.login.callback.AccountCallbacks;
import com.baidu91.account.login.model.UserInfo;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

import felinkad.app.AppContext;
import felinkad.util.CommonUtils;
import felinkad.util.ThreadPool;

/** Stand-in for the account SDK's sign-in facade (the SDK is not served by any registry). */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static final Gson gson = new Gson();
    private UserInfo user;

    static AccountCallbacks.LoginListener pendingListener;

    public static LoginManager getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        return AppContext.getContext().getSharedPreferences("account_session", Context.MODE_PRIVATE);
    }

    public boolean isAccountValid() {
        return getSessionId() != null;
    }

    public boolean isLoggedIn() {
        return isAccountValid();
    }

    public boolean isLogin() {
        return isAccountValid();
    }

    public String getUserName() {
        UserInfo user = getUserInfo();
        return user != null ? user.nickName : "";
    }

    public boolean isAccountBound(Context context) {
        return isAccountValid();
    }

    public String getSessionId() {
        return store().getString("session", null);
    }

    public String getOpenId() {
        UserInfo user = getUserInfo();
        return user != null ? String.valueOf(user.uid) : "";
    }

    public long getUserId(Context context) {
        UserInfo user = getUserInfo();
        return user != null ? user.uid : 0;
    }

    public UserInfo getUserInfo() {
        String json = store().getString("user", null);
        if (json == null) {
            user = null;
        } else if (user == null) {
            user = gson.fromJson(json, UserInfo.class);
        }
        return user;
    }

    public UserInfo getUserProfile(Context context, long uid) {
        try {
            return (UserInfo) HttpClient.url("user/profile").param("uid", uid).build().parse(UserInfo.class).execute();
        } catch (ProtocolException e) {
            return null;
        }
    }

    public boolean saveUserInfo(Context context, Handler handler) {
        UserInfo info = getUserInfo();
        if (info == null) {
            return false;
        }
        try {
            keepUser(HttpClient.url("account/profile").session(getSessionId())
                    .param("nickName", info.nickName).param("sign", info.sign == null ? "" : info.sign)
                    .post().build().parse(UserInfo.class).execute());
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    private void keepUser(Object info) {
        user = (UserInfo) info;
        store().edit().putString("user", gson.toJson(info)).commit();
    }

    public void setAutoLogin(boolean autoLogin) {
        store().edit().putBoolean("auto_login", autoLogin).apply();
    }

    public void login(Context context, AccountCallbacks.LoginListener listener,
                      AccountCallbacks.RegisterListener registerListener) {
        if (isAccountValid()) {
            listener.onResult(0, 0);
            return;
        }
        pendingListener = listener;
        openSignIn(context);
    }

    public void startLogin(Context context, String channel) {
        pendingListener = null;
        openSignIn(context);
    }

    public void startTestLogin(Context context, String channel) {
        startLogin(context, channel);
    }

    private void openSignIn(Context context) {
        CommonUtils.startActivity(context, new Intent(context, LoginActivity.class));
    }

    boolean signIn(String name) {
        try {
            UserLogin login = (UserLogin) HttpClient.url("account/login")
                    .session("").param("name", name).post().build().parse(UserLogin.class).execute();
            store().edit().putString("session", login.session).commit();
            keepUser(login);
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    public boolean verifyLogin(Context context) {
        String session = getSessionId();
        if (session == null) {
            return false;
        }
        try {
            keepUser(HttpClient.url("account/verify").session(session).build().parse(UserInfo.class).execute());
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }

    public void logout(Context context) {
        String session = getSessionId();
        store().edit().remove("session").remove("user").commit();
        user = null;
        if (session != null) {
            ThreadPool.execute(() -> {
                try {
                    HttpClient.url("account/logout").session(session).post().build().execute();
                } catch (ProtocolException ignored) {
                }
            });
        }
    }

    public boolean queryTeenagersMode(Context context) {
        String session = getSessionId();
        if (session == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(
                    HttpClient.url("account/teenagers").session(session).build().parse(Boolean.class).execute());
        } catch (ProtocolException e) {
            return false;
        }
    }

    public boolean oauthLogin(Activity activity, Handler handler, String platform) {
        return false;
    }

    public String uploadAvatar(Context context, Handler handler, Bitmap bitmap, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            keepUser(HttpClient.url("account/avatar").session(getSessionId())
                    .param("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
                    .post().build().parse(UserInfo.class).execute());
            return user.avatarUrl;
        } catch (ProtocolException e) {
            return null;
        }
    }

    static class UserLogin extends UserInfo {
        String session;
    }
}
