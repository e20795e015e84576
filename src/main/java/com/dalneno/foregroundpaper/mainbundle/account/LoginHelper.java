/*
 * Wraps the account library's LoginManager singleton to start logins, verify and clear the
 * session, and pass through profile, avatar and OAuth calls. Successful logins from tryLogin,
 * RegisterCallback and LoginCallback all go through onLoginSuccess, which reports a "succ" event,
 * copies the manager's session id into UserSession and binds the push account. Failures go through
 * onLoginFail, which reports "fail". State changes are broadcast on EventCenter as
 * event_login_state_change with a "type" int: 1 after a callback login and 0 after logout.
 */
package com.dalneno.foregroundpaper.mainbundle.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.ChannelUtil;
import com.dalneno.foregroundpaper.debug.DebugConfig;
import com.dalneno.foregroundpaper.mainbundle.vip.VipCheckService;
import com.dalneno.foregroundpaper.session.UserSession;

public class LoginHelper {

    /**
     * Auto-login is turned on before the flow starts. Debug builds use the library's test login
     * instead of the normal one, and both receive the app's channel.
     */
    public static void login(Context context) {
        LoginManager.getInstance().setAutoLogin(true);
        if (DebugConfig.isDebug()) {
            LoginManager.getInstance().startTestLogin(context, ChannelUtil.getChannel(context));
        } else {
            LoginManager.getInstance().startLogin(context, ChannelUtil.getChannel(context));
        }
    }

    /**
     * Verifies the stored login and runs the same bookkeeping a fresh login would, so each
     * successful call sets the session id and push binding again. PayHelper uses the result as a
     * gate before account work. A failed check is reported with error code 0.
     */
    public static boolean tryLogin(Context context) {
        boolean isLogin = LoginManager.getInstance().verifyLogin(context);
        if (isLogin) {
            onLoginSuccess(context);
        } else {
            onLoginFail(0, context);
        }
        return isLogin;
    }

    /**
     * The outcome reaches loginCallback. A new RegisterCallback on the same context makes a
     * registration during the flow end in the same success or failure handlers.
     */
    public static void loginWithCallback(Context context, LoginCallback loginCallback) {
        LoginManager.getInstance().login(context, loginCallback, new RegisterCallback(context));
    }

    public static void logout(Context context) {
        LoginManager.getInstance().logout(context);

        //通知登录状态改变
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // The local session is cleared before the event is sent, so listeners reacting to type 0
        // already see the cleared id.
        UserSession.setSessionId("");
        EventCenter.getInstance();
        EventCenter.sendEvent("event_login_state_change", bundle);
    }

    /**
     * A finished registration counts as a login and goes to onLoginSuccess. A failed one is
     * reported with code -1.
     */
    public static class RegisterCallback implements com.baidu91.account.login.callback.AccountCallbacks.RegisterListener {
        private Context context;

        public RegisterCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSubmit() {
            if (DebugConfig.isDebug()) {
                Log.e("jdoe", "Register onSubmit");
            }
        }

        @Override
        public void onSuccess() {
            onLoginSuccess(context);
        }

        @Override
        public void onFail() {
            onLoginFail(-1, context);
            if (DebugConfig.isDebug()) {
                Log.e("jdoe", "Register onFail");
            }
        }
    }

    /**
     * Result code 0 runs onLoggedIn, 1 passes resp on as the error code, and any other code is
     * ignored. MessageCenterFragment subclasses this and calls super.onResult before its own
     * follow-up, so the session is stored first.
     */
    public static class LoginCallback implements com.baidu91.account.login.callback.AccountCallbacks.LoginListener {
        private Context context;

        public LoginCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onResult(int code, int resp) {
            switch (code) {
                case 0:
                    onLoggedIn();
                    break;
                case 1:
                    onLoginError(resp);
                    break;

                default:
                    break;
            }
        }

        /**
         * Stores the new session, broadcasts the login state change, then starts the VIP check.
         */
        public void onLoggedIn() {
            LoginHelper.onLoginSuccess(context);
            //通知登录状态改变
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            EventCenter.getInstance();
            EventCenter.sendEvent("event_login_state_change", bundle);

            VipCheckService.startCheck(context);
        }

        public void onLoginError(int errorCode) {
            LoginHelper.onLoginFail(errorCode, context);
        }
    }

    /**
     * The session id reaches UserSession before the push binding, which receives the manager's
     * user id and the same session id.
     */
    private static void onLoginSuccess(Context context) {

        EventReporter.onEvent(context, 202000, "succ");

        UserSession.setSessionId(LoginManager.getInstance().getSessionId());

        com.dalneno.foreground.push.PushHelper.bindAccount(context, LoginManager.getInstance().getUserId(context), LoginManager.getInstance().getSessionId());
    }

    /**
     * Only reports the failure and, in debug builds, logs it. No session state is cleared here, so
     * any earlier UserSession value stays in place.
     */
    private static void onLoginFail(int errorCode, Context context) {
        EventReporter.onEvent(context, 202000, "fail");
        if (DebugConfig.isDebug()) {
            Log.e("jdoe", "onLoginFail");
        }

    }

    public static long getUserId(Context context) {
        return LoginManager.getInstance().getUserId(context);
    }

    public static com.baidu91.account.login.model.UserInfo getUserInfo() {
        return LoginManager.getInstance().getUserInfo();
    }

    public static boolean oauthLogin(Activity activity, Handler handler, String platform) {
        return LoginManager.getInstance().oauthLogin(activity, handler, platform);
    }

    public static String uploadAvatar(Context context, Handler handler, Bitmap bitmap, String cropTempFileName) {
        return LoginManager.getInstance().uploadAvatar(context, handler, bitmap, cropTempFileName);
    }

    public static String getSessionId() {
        return LoginManager.getInstance().getSessionId();
    }

    public static boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    public static boolean isLoggedIn(Context context) {
        return isLoggedIn();
    }

    /**
     * True when the manager singleton exists; it says nothing about whether a user is logged in.
     */
    public static boolean isAvailable() {
        return LoginManager.getInstance() != null;
    }

    /**
     * Sets the nickname on the object getUserInfo returns, then calls saveUserInfo, which takes no
     * user argument. Returns false without saving when no user info is available.
     */
    public static boolean modifyNickName(Context context, Handler handler, String nickName) {
        com.baidu91.account.login.model.UserInfo user = getUserInfo();
        if (user == null) {
            return false;
        }
        user.nickName = nickName;
        return LoginManager.getInstance().saveUserInfo(context, handler);
    }

    public static boolean isAccountBound(Context context) {
        return LoginManager.getInstance().isAccountBound(context);
    }
}
