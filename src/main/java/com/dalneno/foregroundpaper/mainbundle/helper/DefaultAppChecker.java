/*
 * Fills in the stored dialer and SMS package names when they are empty. It first probes fixed
 * stock package names on the calling thread. Only if one is still missing does it scan the
 * installed apps on a ThreadPool worker. Both stages read and write AppSettings, and each writes a
 * name only while the stored name is empty, so a value that is already saved is never replaced.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.text.TextUtils;

import com.dalneno.corelib.util.PackageUtils;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledApp;
import com.dalneno.foregroundpaper.mainbundle.logic.app.InstalledAppLoader;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import java.util.List;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

public class DefaultAppChecker {

    public static void ensureDefaultApps() {
        /**
         * 检测手机是否有default dialer和sms
         **/
        boolean needCheckNewApp = false;
        // Probe order matters: when both are installed, com.android.dialer wins over
        // com.android.contacts.
        if (TextUtils.isEmpty(AppSettings.getDialerPackageName())) {
            if (PackageUtils.isInstalled(AppContext.getContext(), "com.android.dialer")) {
                AppSettings.setDialerPackageName("com.android.dialer");
            } else if (PackageUtils.isInstalled(AppContext.getContext(), "com.android.contacts")) {
                AppSettings.setDialerPackageName("com.android.contacts");
            } else {
                needCheckNewApp = true;
            }
        }

        if (TextUtils.isEmpty(AppSettings.getSmsPackageName())) {
            if (PackageUtils.isInstalled(AppContext.getContext(), "com.android.mms")) {
                AppSettings.setSmsPackageName("com.android.mms");
            } else {
                needCheckNewApp = true;
            }
        }

        // The flag is true when either name is still unset after the probes; the scan then fills
        // whichever one is still empty.
        if (needCheckNewApp) {
            // Each key keeps its leading dot: "com.android.dialer" gives ".dialer". So a package
            // such as "com.foo.dialer" matches, but "com.foodialer" does not.
            final String dialerKey = "com.android.dialer"
                    .substring("com.android.dialer".lastIndexOf('.'));
            final String contactsKey = "com.android.contacts"
                    .substring("com.android.contacts".lastIndexOf('.'));
            final String mmsKey = "com.android.mms"
                    .substring("com.android.mms".lastIndexOf('.'));

            // The scan runs asynchronously, so ensureDefaultApps returns before it finishes.
            // Callers that read AppSettings straight away may still see empty names.
            ThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    List<InstalledApp> apps
                            = InstalledAppLoader.loadInstalledApps(AppContext.getContext());
                    String pkg;
                    for (InstalledApp app : apps) {
                        pkg = app.getPackageName();
                        // The setting is checked again for every app, so the first matching
                        // package in the loader's order wins and later matches are skipped.
                        if (TextUtils.isEmpty(AppSettings.getDialerPackageName())) {
                            if ((pkg.endsWith(dialerKey)) || (pkg.endsWith(contactsKey))) {
                                AppSettings.setDialerPackageName(pkg);
                            }
                        }

                        if (TextUtils.isEmpty(AppSettings.getSmsPackageName())) {
                            if (pkg.endsWith(mmsKey)) {
                                AppSettings.setSmsPackageName(pkg);
                            }
                        }
                    }
                }
            });
        }
    }
}
