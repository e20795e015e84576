/*
 * Sets a downloaded picture as the WeChat Moments cover by copying it into the album directory and
 * having the media scanner index it. It then reports an event and either opens WeChat, with a
 * toast telling the user to pick the picture there, or shows a toast with the saved path. A
 * missing source file or a failed copy shows a failure toast and stops before any of that.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.circlecover;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.util.PackageUtils;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.logic.media.MediaFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import felinkad.app.AppConfig;
import felinkad.util.CommonUtils;

/** Sets a downloaded picture as the WeChat Moments cover. */
public class WXCircleCoverSetter {
    /**
     * This package name is used both to check that WeChat is installed and to get its launch
     * intent.
     */
    static final String WECHAT = "com.tencent.mm";

    public static void setCover(Activity activity, String resKey, String filePath) {
        // A null or empty path is treated the same as a file that does not exist.
        File source = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (source == null || !source.isFile()) {
            ToastUtil.show(activity, R.string.wx_circle_cover_set_fail);
            return;
        }
        // A name without a dot gets ".png" added: "cover" becomes "cover.png", while "a.jpg" stays
        // as it is. A dot anywhere in the name counts.
        File album = new File(AppConfig.ALBUM_PATH, source.getName().contains(".") ? source.getName() : source.getName() + ".png");
        if (!copy(source, album)) {
            ToastUtil.show(activity, R.string.wx_circle_cover_set_fail);
            return;
        }
        // The scan makes the copy visible to gallery apps. No completion callback is used.
        MediaScannerConnection.scanFile(activity, new String[]{album.getAbsolutePath()}, null, null);
        EventReporter.onEvent(activity, 82500001, "set_circle_cover " + resKey);
        if (PackageUtils.isInstalled(activity, WECHAT)) {
            ToastUtil.show(activity, R.string.wx_circle_cover_set_pick_in_wechat);
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(WECHAT);
            // The launch intent can be null for a package with no launcher activity, and then
            // nothing is started.
            if (launch != null) {
                CommonUtils.startActivitySafely(activity, launch);
            }
        } else {
            ToastUtil.show(activity, activity.getString(R.string.wx_circle_cover_set_saved, album.getAbsolutePath()));
        }
    }

    private static boolean copy(File from, File to) {
        // The result of mkdirs is not checked. Any IOException, including a missing source, makes
        // copy return false.
        to.getParentFile().mkdirs();
        try {
            MediaFiles.write(new FileInputStream(from), to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
