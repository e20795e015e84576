/*
 * Request for the membership endpoint, used through RequestTask by VipChargePresenter and
 * VipCheckService. It also offers a blocking fetchVipInfo that tries a login, calls the same
 * endpoint directly, saves the flags and sets the static loaded flag.
 */
package com.dalneno.foregroundpaper.mainbundle.vip;

import android.content.Context;

import com.dalneno.corelib.net.ApiPaths;
import com.dalneno.foregroundpaper.mainbundle.account.LoginHelper;
import com.dalneno.foregroundpaper.mainbundle.net.request.RequestTask;
import com.dalneno.foregroundpaper.mainbundle.preference.UserPreferences;
import com.dalneno.http.exception.ProtocolException;

public class VipInfoFetcher extends RequestTask<VipInfo> {

    public static boolean loaded = false;

    public VipInfoFetcher() {
        super(ApiPaths.VIP_INFO_URL);
    }

    /**
     * Overrides the RequestTask hook so that it tries a login through LoginHelper.
     */
    @Override
    protected void ensureLoggedIn(Context context) {
        LoginHelper.tryLogin(context);
    }

    public static void resetLoaded() {
        loaded = false;
    }

    /**
     * On ProtocolException it returns the fallback with both tiers absent and leaves loaded and
     * the stored flags unchanged; on success it sets loaded and stores both flags negated.
     */
    public VipInfo fetchVipInfo(Context context) {
        VipInfo vipInfo;
        LoginHelper.tryLogin(context);
        try {
            vipInfo = (VipInfo) com.dalneno.http.HttpClient.with(context)
                    .url(ApiPaths.VIP_INFO_URL).build().parse(VipInfo.class).execute();
            loaded = true;
            UserPreferences.getInstance().setVip(!vipInfo.notGeneral);
            UserPreferences.getInstance().setSuperVip(!vipInfo.notSuper);
        } catch (ProtocolException e) {
            e.printStackTrace();
            // Fall back to an expired state without any membership
            vipInfo = new VipInfo("1970-01-01", true, "1970-01-01", true);
            return vipInfo;
        }
        return vipInfo;
    }
}
