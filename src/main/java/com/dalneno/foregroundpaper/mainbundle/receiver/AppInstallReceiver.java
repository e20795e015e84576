/*
 * Keeps the stored default dialer and SMS packages in step with installs and removals. create
 * registers an instance on an activity for package added and removed broadcasts. Each broadcast
 * may clear a stored package and then reruns the default-app check.
 */
package com.dalneno.foregroundpaper.mainbundle.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalneno.foregroundpaper.mainbundle.helper.DefaultAppChecker;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

/** Hears apps being installed or removed. */
public class AppInstallReceiver extends BroadcastReceiver {

    public static AppInstallReceiver create(Activity activity) {
        AppInstallReceiver receiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The receiver is registered on the given activity, so the caller keeps the returned
        // instance in order to unregister it.
        activity.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data is a package: URI, whose scheme-specific part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (packageName.equals(AppSettings.getDialerPackageName())) {
                AppSettings.setDialerPackageName("");
            }
            if (packageName.equals(AppSettings.getSmsPackageName())) {
                AppSettings.setSmsPackageName("");
            }
        }
        // Runs after any clearing, for both installs and removals.
        DefaultAppChecker.ensureDefaultApps();
    }
}
