package com.dalneno.foregroundpaper.mainbundle.vip;

import com.baidu91.account.login.LoginManager;

import felinkad.app.AppContext;

/**
 * At start-up: refreshes the signed-in user's VIP flags. Blocking: call off the main thread.
 */
public class VipInitializer {

    public static void init() {
        if (LoginManager.getInstance().isLoggedIn()) {
            new VipInfoFetcher().fetchVipInfo(AppContext.getContext());
        }
    }
}
