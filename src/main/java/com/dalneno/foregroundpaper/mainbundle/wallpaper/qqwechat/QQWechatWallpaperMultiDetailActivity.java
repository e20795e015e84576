/*
 * Reuses the static wallpaper detail screen, but instead of setting the image as wallpaper it
 * moves the downloaded file into the album folder under the same name. It has the media scanner
 * index the file, then tells the user the saved path or reports a failure.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.qqwechat;

import android.media.MediaScannerConnection;

import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import java.io.File;

import felinkad.app.AppConfig;

/** One QQ/WeChat chat background (intent extra "resId"). */
public class QQWechatWallpaperMultiDetailActivity extends StaticWallpaperMultiDetailActivity {

    @Override
    protected int getApplyText() {
        return R.string.qq_wechat_wallpaper_apply;
    }

    @Override
    protected void apply(File file) {
        File album = new File(AppConfig.ALBUM_PATH, file.getName());
        album.getParentFile().mkdirs();
        // After a successful rename the file no longer sits in the download folder.
        if (file.renameTo(album)) {
            MediaScannerConnection.scanFile(this, new String[]{album.getAbsolutePath()}, null, null);
            ToastUtil.show(this, getString(R.string.qq_wechat_wallpaper_saved, album.getAbsolutePath()));
        } else {
            ToastUtil.show(this, R.string.common_request_fail);
        }
    }
}
