/*
 * Keeps charging-animation effects and progress-bar styles on disk, with one directory per item id
 * under each base directory. A "rule" file inside a directory is the only sign that the item is
 * unpacked and usable. Id 0 holds the bundled defaults, which are unpacked from raw resources when
 * missing. Downloads pass through DownloadHelper into a zip whose name is built from the id and
 * the key or version. prepare and processDownloaded must rebuild that same name to unpack the zip
 * over the item's directory. Static helpers for a spinner animation and the VIP prompt are kept
 * here as well.
 */
package com.dalneno.foregroundpaper.mainbundle.wallpaper.charginganim;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.logic.media.MediaFiles;
import com.dalneno.foregroundpaper.mainbundle.vip.VipChargeActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadHelper;

import java.io.File;
import java.io.IOException;

import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.dialog.TipDialog;
import felinkad.model.ChargingAnimEffect;
import felinkad.model.ChargingAnimProgressBar;
import felinkad.util.FileUtils;
import felinkad.zip.ZipUtils;

/** The effects and progress-bar styles on this device. */
public class EffectCache {
    /**
     * Every "is downloaded" check and the default check test only for this file, not for the rest
     * of the unpacked content.
     */
    private static final String RULE = "rule";
    /**
     * The same download type is passed for both effects and progress bars.
     */
    private static final int DOWNLOAD_TYPE = 12;

    public static void loadLocalResources() {
        // If the rule file is missing, the default is unpacked again. This also repairs a default
        // directory that was partly deleted.
        if (!new File(effectDir(0), RULE).isFile()) {
            resetDefaultEffect();
        }
        if (!new File(progressBarDir(0), RULE).isFile()) {
            resetDefaultProgressBar();
        }
    }

    /**
     * The existing directory 0 is deleted before unzipping, so this always replaces the default
     * rather than merging into it.
     */
    public static void resetDefaultEffect() {
        unpackRaw(R.raw.charging_anim_default_effect, effectDir(0));
    }

    public static void resetDefaultProgressBar() {
        unpackRaw(R.raw.charging_anim_default_progress_bar, progressBarDir(0));
    }

    public static boolean isEffectDownloaded(ChargingAnimEffect effect) {
        return new File(effectDir(effect.id), RULE).isFile();
    }

    public static boolean isProgressBarDownloaded(ChargingAnimProgressBar progressBar) {
        return new File(progressBarDir(progressBar.id), RULE).isFile();
    }

    public static boolean isDownloaded(ChargingAnimEffect effect) {
        return isEffectDownloaded(effect);
    }

    public static boolean isDownloaded(ChargingAnimProgressBar progressBar) {
        return isProgressBarDownloaded(progressBar);
    }

    public static void download(ChargingAnimEffect effect) {
        // For example, id 7 with key "k1" downloads to "7_k1.zip" in the effect base directory.
        // prepare() looks for exactly that name.
        String id = effect.id + "_" + effect.key;
        startDownload(new BaseDownloadInfo(id, DOWNLOAD_TYPE, effect.downloadUrl, effect.name,
                AppConfig.getChargingAnimEffectDir(), id + ".zip", effect));
    }

    public static void download(ChargingAnimProgressBar progressBar) {
        // Progress bars use the version rather than a key, so a new version gets a new zip name,
        // such as "3_2.zip".
        String id = progressBar.id + "_" + progressBar.version;
        startDownload(new BaseDownloadInfo(id, DOWNLOAD_TYPE, progressBar.downloadUrl, progressBar.name,
                AppConfig.getChargingAnimProgressBarDir(), id + ".zip", progressBar));
    }

    /**
     * Call this only after the download has finished, because it unpacks the zip named as in
     * download(ChargingAnimEffect) and then deletes it.
     */
    public static void prepare(ChargingAnimEffect effect) {
        unpackDownload(new File(AppConfig.getChargingAnimEffectDir(), effect.id + "_" + effect.key + ".zip"),
                effectDir(effect.id));
    }

    public static void processDownloaded(ChargingAnimProgressBar progressBar) {
        unpackDownload(new File(AppConfig.getChargingAnimProgressBarDir(), progressBar.id + "_" + progressBar.version + ".zip"),
                progressBarDir(progressBar.id));
    }

    public static void startLoadingAnimation(ImageView view) {
        // If a rotation is still running, the method returns, so repeated calls do not restart the
        // spin from 0 degrees.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return;
        }
        // The view makes one full turn per second about its own centre, at constant speed, with no
        // end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void showVipDialog(Activity activity) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        TipDialog dialog = new TipDialog(activity, activity.getString(R.string.charging_anim_vip_title),
                activity.getString(R.string.charging_anim_vip_message), activity.getString(R.string.charging_anim_vip_later),
                activity.getString(R.string.charging_anim_vip_open));
        // The listener opens VipChargeActivity from the given activity.
        dialog.setListener(view -> VipChargeActivity.start(activity));
        dialog.show();
    }

    static String effectDir(int id) {
        // The id is appended with no separator. For example, a base of "/x/effect/" with id 3
        // gives "/x/effect/3", and unpackRaw then uses "/x/effect/3.zip".
        return AppConfig.getChargingAnimEffectDir() + id;
    }

    static String progressBarDir(int id) {
        return AppConfig.getChargingAnimProgressBarDir() + id;
    }

    private static void startDownload(BaseDownloadInfo info) {
        Context context = AppContext.getContext();
        new DownloadHelper(context).startDownload(context, info);
    }

    private static void unpackRaw(int rawId, String dir) {
        // The raw zip is written beside the target directory, as that directory's path plus
        // ".zip".
        File zip = new File(dir + ".zip");
        // Creating the parent first lets the write create the zip even on a fresh install.
        zip.getParentFile().mkdirs();
        try {
            MediaFiles.write(AppContext.getResources().openRawResource(rawId), zip);
        } catch (IOException e) {
            android.util.Log.w("EffectCache", "cannot unpack the default into " + dir, e);
        }
        unpackDownload(zip, dir);
    }

    private static void unpackDownload(File zip, String dir) {
        // Deleting first leaves no files from an older version mixed with the new ones. The zip is
        // removed once it has been extracted.
        FileUtils.deleteDir(dir);
        ZipUtils.unzip(zip.getPath(), dir, true);
        zip.delete();
    }
}
