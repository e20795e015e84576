/*
 * Sends a video to a chosen app through a share intent and opens apps by package name. A lazily
 * created singleton keeps the Context from its first getInstance call and uses it to start share
 * activities, while launchApp uses AppContext. The shareTo and open methods only supply fixed
 * package and activity names to shareVideo and launchApp.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import felinkad.app.AppContext;

public class ShareLauncher {

    private static ShareLauncher instance;
    private Context context;

    /**
     * Only the first call's context is kept; later arguments are ignored.
     */
    public static ShareLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareLauncher.class) {
                if (instance == null) {
                    instance = new ShareLauncher(context);
                }
            }
        }
        return instance;
    }

    private ShareLauncher(Context context) {
        try {
            this.context = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
                StrictMode.setVmPolicy(policy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享视频
     *
     * @param path
     */
    public void shareVideo(String path, String pkg, String cls) {
        try {
            // path should be a URI string; a bare file path parses to a Uri with no scheme.
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            // Naming the target activity limits the share to one app, and the chooser wraps that
            // intent. Both intents get NEW_TASK because the stored context may not be an activity.
            intent.setClassName(pkg, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent openIntent = Intent.createChooser(intent, "");
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareToQq(String path) {
        shareVideo(path, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    public void shareToDouyin(String path) {
        shareVideo(path, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity");
    }

    public void shareToWechat(String path) {
        shareVideo(path, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public void shareToWeibo(String path) {
        shareVideo(path, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    public void openWechat() {
        launchApp("com.tencent.mm");
    }

    public void openQq() {
        launchApp("com.tencent.mobileqq");
    }

    public void launchApp(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Intent launchIntent = AppContext.getContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                // The launch intent is null when the package is not installed or has no launcher
                // activity, and then the call does nothing.
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(launchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
