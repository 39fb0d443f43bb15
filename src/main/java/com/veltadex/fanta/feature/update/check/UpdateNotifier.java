/*
 * Owns the single system notification used by the update flow: download progress, the completion
 * notice, and opening the package installer. Every call uses the same notification id, derived
 * from the action string, so each showProgress replaces the previous notification and
 * cancelNotification removes it. A tap opens MainActivity with that action and a downloaded flag,
 * and onIntentReceived starts the installer only when the flag is true. openInstaller chooses a
 * plain file Uri or a FileProvider Uri by API level.
 */
package com.veltadex.fanta.feature.update.check;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.update.check.data.UpdateRepository;

import java.io.File;

public final class UpdateNotifier {

    /**
     * Action set on the notification's intent; its hashCode also serves as the notification id and
     * as the PendingIntent request code.
     */
    private static final String ACTION_OPEN_UPDATE_APP = "com.veltadex.fanta.notification.OPEN_UPDATE_APP";

    /**
     * Extra that tells the tapped intent whether the package has finished downloading.
     */
    private static final String KEY_APK_DOWNLOADED = "downloaded";

    private static final class InstanceHolder {
        private static final UpdateNotifier INSTANCE = new UpdateNotifier();
    }

    private UpdateNotifier() {
    }

    public static UpdateNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Before Lollipop the app logo is the small icon; later releases use a separate notification
     * icon with an accent color.
     */
    private void applyNotificationIcon(@NonNull NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.logo);
        } else {
            builder.setColor(Color.parseColor("#f85f48"));
            builder.setSmallIcon(R.mipmap.ic_notification_logo);
        }
    }

    public void showProgress(@NonNull Context context, @NonNull String title,
                             int total, int progress, boolean indeterminate,
                             boolean downloaded) {

        // From Android O every notification needs a channel, so the "default" channel is created
        // on each call; creating an existing channel again with the same values has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "default", "default", NotificationManager.IMPORTANCE_HIGH
                );
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        int notificationId = ACTION_OPEN_UPDATE_APP.hashCode();
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "default");
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setAction(ACTION_OPEN_UPDATE_APP);
        notificationIntent.putExtra(KEY_APK_DOWNLOADED, downloaded);
        // FLAG_UPDATE_CURRENT keeps the single PendingIntent but replaces its extras, so after the
        // completion call a tap carries downloaded true.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );
        applyNotificationIcon(builder);
        // setOnlyAlertOnce stops frequent progress updates from sounding or vibrating each time,
        // and setAutoCancel removes the notification when it is tapped.
        builder.setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setProgress(total, progress, indeterminate)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        notificationManager.notify(notificationId, builder.build());
    }

    public void cancelNotification(@NonNull Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        int notificationId = ACTION_OPEN_UPDATE_APP.hashCode();
        notificationManager.cancel(notificationId);
    }

    /**
     * Ignores other actions and taps made during the download, whose extra is false, so only a tap
     * after completion starts the install.
     */
    public void onIntentReceived(@NonNull final Context context, @NonNull Intent intent) {
        if (ACTION_OPEN_UPDATE_APP.equals(intent.getAction()) &&
                intent.getBooleanExtra(KEY_APK_DOWNLOADED, false)) {
            openInstaller(context);
        }
    }

    public void openInstaller(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Through API 23 the repository's file Uri is passed directly. Newer releases reject file
        // Uris shared with other apps, so the file is wrapped by the FileProvider authority and
        // the installer is granted access to it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            intent.setDataAndType(
                    UpdateRepository.getApkUri(), "application/vnd.android.package-archive"
            );
        } else {
            intent.setDataAndType(
                    FileProvider.getUriForFile(context, "com.veltadex.fanta.fileprovider",
                            new File(UpdateRepository.getApkUri().getPath())),
                    "application/vnd.android.package-archive"
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

}// end of class UpdateNotifier
