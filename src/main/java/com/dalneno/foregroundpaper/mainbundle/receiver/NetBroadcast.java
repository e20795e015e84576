/*
 * Shows a toast whenever this receiver fires while no network is available, and does nothing when
 * the network is up. The intent's action is never checked, so every broadcast it is registered for
 * runs the same test.
 */
package com.dalneno.foregroundpaper.mainbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.util.NetworkUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;

/** Hears connectivity changes and tells the user when the network is gone. */
public class NetBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.main_network_lost);
        }
    }
}
