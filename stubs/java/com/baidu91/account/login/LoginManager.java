package com.baidu91.account.login;

import android.content.Context;
import android.content.SharedPreferences;

import felinkad.app.AppContext;

/**
 * Stand-in for the account SDK's sign-in facade (the SDK is not served by any registry). The
 * signed-in user is kept in a local preferences file.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    private SharedPreferences store() {
        return AppContext.getContext().getSharedPreferences("account_session", Context.MODE_PRIVATE);
    }

    /** True while a user is signed in. */
    public boolean isAccountValid() {
        return store().getString("session", null) != null;
    }
}
