/*
 * At start-up, fetches VIP info with the application context, and only when a user is already
 * logged in.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import com.baidu91.account.login.LoginManager;

import felinkad.app.AppContext;

/** At start-up. */
public class VipInitializer {

    public static void init() {
        if (LoginManager.getInstance().isLoggedIn()) {
            new VipInfoFetcher().fetchVipInfo(AppContext.getContext());
        }
    }
}
