/*
 * Shows and updates status-bar notifications for two kinds of downloads, told apart by the
 * identifier string. One kind has identifiers containing "_Ad"; the other has "@@" but not
 * "_share". Every method ignores any other identifier. parseNotificationTitle must run first,
 * because it sets the shared title and, for ad downloads, the notification id that the show
 * methods read. Push downloads use three fixed notification ids (resource ids for downloading,
 * success and fail) and keep their counts in DownloadCounter's static fields, so the three show
 * methods adjust each other's notifications.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.corelib.network.NetworkTypeUtils;
import com.dalneno.corelib.util.DownloadCounter;
import com.dalneno.corelib.util.NotificationHelper;
import com.dalneno.corelib.util.PackageUtils;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.receiver.NotificationBroadcastReceiver;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadFileLocator;

import java.io.File;

/**
 * 下载通知
 *
 */

public class DownloadNotifier {

    /**
     * Lazily created single instance; title and notificationId live on it and carry over from one
     * call to the next.
     */
    private static DownloadNotifier instance = null;

    /**
     * Resource id of the app name, assigned to notificationId when a push identifier is parsed.
     */
    private static int appNameRes = R.string.app_name;

    /**
     * Title shared by every notification and click intent. It is set by parseNotificationTitle
     * and, on the fail path with fromError true, by showDownloadFailNotification.
     */
    private String title;

    /**
     * Notification id and PendingIntent request code for ad downloads; it is replaced by the
     * number parsed from the identifier.
     */
    int notificationId = 8859621;

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    /**
     * For "Theme_Ad42" the title becomes "Theme" and notificationId 42. The last "_Ad" is the
     * split point, so "A_Adx_Ad7" gives title "A_Adx" and id 7.
     */
    public void parseNotificationTitle(Context context, String identifi) {
        try {
            if (identifi.contains("_Ad")) {
                title = identifi.substring(0, identifi.lastIndexOf("_Ad"));
                String idText = identifi.substring(identifi.lastIndexOf("_Ad") + 3, identifi.length());

                // A non-numeric suffix makes parseLong throw. The catch below swallows it after
                // title is already set, so notificationId keeps its earlier value. A number beyond
                // int range keeps only its low 32 bits after the cast.
                notificationId = (int) Long.parseLong(idText);
                // An identifier that starts with "_Ad", such as "_Ad5", gives an empty title, so
                // the ad fallback string is used.
                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.download_ad_action_title);
                }
            } else if (identifi.contains("@@") && !identifi.contains(
                    "_share")) {
                // The title is the text before the first underscore: "Clip_x@@9" gives "Clip".
                // With no underscore, indexOf returns -1, substring throws, and title keeps its
                // earlier value.
                title = identifi.substring(0, identifi.indexOf("_"));
                notificationId = appNameRes;
                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.download_push_action_title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts or refreshes the in-progress notification. Each ad download gets its own notification,
     * keyed by the parsed id and showing the caller's text. All push downloads share one
     * notification whose text counts the active downloads.
     */
    public void showDownloadingNotification(Context context, String text, String identifi, String
            requestUrl, int source) {
        try {
            if (identifi.contains("_Ad")) {

                Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
                intent.setAction("notification_clicked");
                intent.putExtra("type", notificationId);

                // The receiver gets a file name built from the title, for example "Theme_Ad.apk".
                String fileName = title + "_Ad.apk";

                intent.putExtra("file_path", fileName);
                intent.putExtra("identifi", identifi);
                intent.putExtra("url", requestUrl);
                intent.putExtra("title", title);

                // Using notificationId as the request code keeps each ad download's PendingIntent
                // apart. FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
                PendingIntent pintent = PendingIntent.getBroadcast(context, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
                NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);
                builder.setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pintent);
                Notification notification = builder.build();
                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, notification);

            } else if (identifi.contains("@@") && !identifi.contains(
                    "_share")) {
                // This local shadows the field. Push downloads use the resource id as a fixed
                // notification id, so every push download updates the same notification.
                int notificationId = R.string.download_push_action_ing;

                PendingIntent pintent;
                // source picks the click_type sent on tap: 3 gives 3, 20 gives 4, and anything
                // else gives 1. clear_type 0 marks the downloading state.
                if (source == 3) {
                    pintent = createDetailClickIntent(context, identifi, notificationId, 0);
                } else if (source == 20) {
                    pintent = createActionClickIntent(context, identifi, notificationId, 0);
                } else {
                    pintent = createPlainClickIntent(context, identifi, notificationId, 0);
                }
                // Every call counts as one more active download, including repeated calls for the
                // same identifier. The count returns to 0 only when a success or fail notification
                // is posted.
                DownloadCounter.downloadingCount++;
                String count;
                // One download shows the singular text; a third call, for example, shows the
                // plural text formatted with "3".
                if (DownloadCounter.downloadingCount == 1) {
                    count = context.getString(R.string.download_video_action_downing);
                } else {
                    count = context
                            .getString(R.string.download_videos_action_downing, "" + DownloadCounter.downloadingCount);
                }
                NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
                NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);
                builder.setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(count)
                        .setContentIntent(pintent);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, notification);

                // A download that had failed and is now running again leaves the failure list. If
                // other failures remain, the fail notification is redrawn for the first remaining
                // one with fromError true, which also overwrites title from that identifier. If
                // none remain, the fail notification is removed.
                if (DownloadCounter.failedIdentifiers.size() > 0 && DownloadCounter.failedIdentifiers.contains(identifi)) {
                    DownloadCounter.failedIdentifiers.remove(identifi);
                    if (DownloadCounter.failedIdentifiers.size() > 0) {
                        text = context.getString(R.string.download_ad_action_fail);
                        requestUrl = null;
                        showDownloadFailNotification(context, text, DownloadCounter.failedIdentifiers.get(0),
                                requestUrl, true, source);
                    } else if (DownloadCounter.failedIdentifiers.size() == 0) {
                        NotificationHelper.getNotificationManager(context).cancel(R.string.download_push_action_fail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a finished download. For an ad, it rewrites the ad notification with the caller's
     * text and installs the saved APK. For a push download, it posts the shared success
     * notification and clears the downloading one.
     */
    public void showDownloadSuccessNotification(Context context, String text, String identifi,
                                                String requestUrl, String file, int source) {
        try {
            if (identifi.contains("_Ad")) {
                // Going through the downloading path makes the ad notification with the same id
                // show the final text.
                showDownloadingNotification(context, text, identifi, requestUrl, source);

                // The file argument is mapped to its saved path first. Install starts only for a
                // file that exists and passes PackageUtils.isValidApk.
                file = DownloadFileLocator.getInstance(context).getSavedFilePath(file);
                File f = new File(file);
                if (f.exists() && PackageUtils.isValidApk(context, f.getAbsolutePath())) {
                    PackageUtils.installApk(context, f);
                }
            } else if (identifi.contains("@@") && !identifi.contains(
                    "_share")) {
                int notificationId = R.string.download_push_action_success;
                StringBuffer sb = new StringBuffer();
                // This class never resets successCount, so the plural text keeps counting from
                // batch to batch.
                DownloadCounter.successCount++;
                if (DownloadCounter.successCount == 1) {
                    sb.append(context.getString(R.string.download_video_action_successs));
                } else {
                    sb.append(
                            context.getString(R.string.download_videos_action_success, "" + DownloadCounter.successCount));
                }
                // The tap hint text differs for Wi-Fi and for other connections.
                if (NetworkTypeUtils.isWifi(context)) {
                    sb.append(context.getString(com.dalneno.corelib.R.string.download_notify_click_and_look));
                }else {
                    sb.append(context.getString(com.dalneno.corelib.R.string.download_notify_click_and_look2));
                }

                PendingIntent pintent;
                if (source == 3) {
                    pintent = createDetailClickIntent(context, identifi, notificationId, 1);
                } else if (source == 20) {
                    pintent = createActionClickIntent(context, identifi, notificationId, 1);
                } else {
                    pintent = createPlainClickIntent(context, identifi, notificationId, 1);
                }
                NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
                NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);
                builder.setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(sb.toString())
                        .setContentIntent(pintent);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Posting success, then cancelling the downloading notification and zeroing
                // downloadingCount, ends the batch; the next downloading call starts again from 1.
                notificationManager.notify(notificationId, notification);
                notificationManager.cancel(R.string.download_push_action_ing);

                DownloadCounter.downloadingCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed download. An ad failure just redraws the ad notification with the given
     * text. For push downloads, fromError false adds the identifier to
     * DownloadCounter.failedIdentifiers. fromError true marks a redraw requested by
     * showDownloadingNotification.
     */
    public void showDownloadFailNotification(Context context, String text, String identifi,
                                             String requestUrl, boolean fromError, int source) {
        try {
            if (identifi.contains("_Ad")) {
                showDownloadingNotification(context, text, identifi, requestUrl, source);
            } else if (identifi.contains("@@") && !identifi.contains("_share")) {
                int notificationId = R.string.download_push_action_fail;
                // A redraw concerns an identifier already in the list, so it is not added again;
                // only the title is recomputed from it.
                if (!fromError) {
                    DownloadCounter.failedIdentifiers.add(identifi);
                } else {
                    title = identifi.substring(0, identifi.indexOf("_"));
                }

                String count;
                // One failure shows the singular text; two failures show the plural text formatted
                // with "2".
                if (DownloadCounter.failedIdentifiers.size() == 1) {
                    count = context.getString(R.string.download_video_action_fail);
                } else {
                    count = context.getString(R.string.download_videos_action_fail,
                            "" + DownloadCounter.failedIdentifiers.size());
                }

                PendingIntent pintent;
                if (source == 3) {
                    pintent = createDetailClickIntent(context, identifi, notificationId, 2);

                    // Only sources 3 and 20 also show a toast. A failed toast is caught on its
                    // own, so the notification is still posted.
                    try {
                        Toast.makeText(context, R.string.download_static_wallpaper_action_fail,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (source == 20) {
                    pintent = createActionClickIntent(context, identifi, notificationId, 2);
                    try {
                        Toast.makeText(context, R.string.download_static_wallpaper_action_fail,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pintent = createPlainClickIntent(context, identifi, notificationId, 2);
                }

                NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
                NotificationCompat.Builder builder = NotificationHelper.createBuilder(context);
                builder.setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(count)
                        .setContentIntent(pintent);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // An empty list cancels instead of posting. Otherwise the fail notification
                // replaces the downloading one and downloadingCount restarts at 0.
                if (DownloadCounter.failedIdentifiers.size() == 0) {
                    notificationManager.cancel(notificationId);
                } else {
                    notificationManager.notify(notificationId, notification);
                    notificationManager.cancel(R.string.download_push_action_ing);
                    DownloadCounter.downloadingCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建 click_type 为 1 的点击广播
     */
    private PendingIntent createPlainClickIntent(Context context, String identifi, int type,
                                                 int action) {
        // The three create methods differ only in click_type. type is both an extra and the
        // request code, so downloading, success and fail notifications get separate
        // PendingIntents. FLAG_UPDATE_CURRENT puts the latest identifier and title on an existing
        // one.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", type);
        intent.putExtra("identifi", identifi);
        intent.putExtra("title", title);

        // clear_type carries the state as passed by the show methods: 0 for downloading, 1 for
        // success, 2 for fail.
        intent.putExtra("clear_type", action);
        intent.putExtra("click_type", 1);

        return PendingIntent
                .getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建 click_type 为 3 的点击广播
     */
    private PendingIntent createDetailClickIntent(Context context, String identifi, int type,
                                                  int action) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", type);
        intent.putExtra("identifi", identifi);
        intent.putExtra("title", title);
        intent.putExtra("clear_type", action);
        // The show methods use this variant for source 3.
        intent.putExtra("click_type", 3);

        return PendingIntent
                .getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 创建 click_type 为 4 的点击广播
     */
    private PendingIntent createActionClickIntent(Context context, String identifi, int type,
                                                  int action) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", type);
        intent.putExtra("identifi", identifi);
        intent.putExtra("title", title);
        intent.putExtra("clear_type", action);
        // The show methods use this variant for source 20.
        intent.putExtra("click_type", 4);

        return PendingIntent
                .getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
