/*
 * Queries the package manager for every activity with the main action and the launcher category,
 * keeps the first one seen per package, and returns the list sorted by label. Each label and icon
 * is loaded as the entry is built.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The apps of the launcher (one per package), by name. */
public class InstalledAppLoader {

    public static List<InstalledApp> loadInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<InstalledApp> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Flags 0 applies no extra filtering to the query.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Set.add returns false on a repeat, so an app with two launcher activities keeps only
            // the first activity's label and icon.
            if (seen.add(packageName)) {
                apps.add(new InstalledApp(packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
            }
        }
        // The default-locale Collator orders labels by language rules rather than by raw char
        // codes, so case and accents do not split the order.
        Collator collator = Collator.getInstance();
        Collections.sort(apps, (a, b) -> collator.compare(a.getLabel(), b.getLabel()));
        return apps;
    }
}
