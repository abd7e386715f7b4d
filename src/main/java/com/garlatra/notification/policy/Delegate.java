/*
 * Turns a built Trumpet into a posted system notification. The constructor gets the
 * NotificationManager and at once checks the id and small icon, then fills in a missing large icon
 * and remote views, writing them back into the shared Trumpet. show picks a path by SDK level: on
 * Android 8.0 and later it first registers a high-importance channel from the Trumpet's channel id
 * and name. Both paths post the result of createNotification under the Trumpet's id, so posting
 * again with the same id replaces the earlier notification.
 */
package com.garlatra.notification.policy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.garlatra.notification.assist.IconUtilities;
import com.garlatra.notification.box.Trumpet;

/**
 * Trumpet(喇叭) -> Notify(消息) 策略
 */
public final class Delegate {

    private final String TAG = "Notifier --> ";
    private Trumpet trumpet;
    private Context context;
    private NotificationManager manager;

    /**
     * Throws IllegalArgumentException from validateAndFill for a negative id or small icon, so a
     * bad Trumpet fails here rather than in show.
     */
    public Delegate(Context context, Trumpet trumpet) {
        this.context = context;
        this.trumpet = trumpet;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        validateAndFill();
    }

    /**
     * The channel is created before notify on each show so it exists when the notification is
     * posted; its importance is always HIGH whatever priority the Trumpet carries.
     */
    private void showAPI26() {
        NotificationChannel notificationChannel = new NotificationChannel(
                trumpet.getChannelId(), trumpet.getChannelName(), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.canBypassDnd();
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.canShowBadge();
        notificationChannel.enableVibration(true);
        notificationChannel.setBypassDnd(true);
        // 震动模式，毫秒单位，下标从1开始震动， 依此类推
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        notificationChannel.shouldShowLights();
        // The sound belongs to the channel on these releases, so soundUri is applied here rather
        // than through the notification's defaults.
        if (trumpet.isSoundEnable()) {
            notificationChannel.setSound(trumpet.getSoundUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }

        manager.createNotificationChannel(notificationChannel);

        manager.notify(trumpet.getId(), createNotification());
    }

    private void showAPI25() {
        manager.notify(trumpet.getId(), createNotification());
    }

    private Notification createNotification() {
        // The channel id is ignored by the platform below Android 8.0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, trumpet.getChannelId());
        builder.setChannelId(trumpet.getChannelId());
        builder.setContentTitle(trumpet.getTitle());
        builder.setContentText(trumpet.getMessage());
        builder.setShowWhen(true);
        // The timestamp is taken when the notification is built, that is on each show.
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(trumpet.getBigIcon());
        builder.setSmallIcon(trumpet.getSmallIcon());
        builder.setAutoCancel(trumpet.getAutoCancel());
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(trumpet.getMessage()));
        // A big picture, when given, replaces the big text style.
        if (trumpet.getBigPicture() != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(trumpet.getBigPicture()));
        }
        builder.setLocalOnly(false);
        builder.setContentIntent(trumpet.getActionPending());
        builder.setDeleteIntent(trumpet.getDeletePending());
        // On Android 8.0 and later the channel's settings take the place of defaults and priority;
        // these two values matter on older releases.
        builder.setDefaults(trumpet.getDefaults());
        builder.setOngoing(trumpet.isOnGoing());
        builder.setPriority(trumpet.getPriority());
        // Set only when the caller or validateAndFill provided RemoteViews; otherwise the standard
        // layout with title and text is used.
        if (trumpet.getRemoteViews() != null) {
            builder.setContent(trumpet.getRemoteViews());
        }
        builder.setSilent(trumpet.isSilentEnable());
        return builder.build();
    }

    public void show() {
        // Build.VERSION_CODES.O is API 26, the first level with notification channels.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            showAPI26();
        } else {
            showAPI25();
        }
    }

    // Validates the trumpet and fills in the large icon and remote views when missing
    private void validateAndFill() {
        // The check means any value below zero is rejected while 0 is accepted, for both the id
        // and the small icon.
        if (-1 >= trumpet.getId()) {
            throw new IllegalArgumentException(TAG + "id not allow negative.");
        }
        if (-1 >= trumpet.getSmallIcon()) {
            throw new IllegalArgumentException(TAG + "small icon id not allow negative or not found.");
        }
        // Fallback order for the large icon: the given bitmap, then bigIconRes, then the
        // application's own icon.
        if (trumpet.getBigIcon() == null) {
            IconUtilities iconUtilities = new IconUtilities(context);
            if (-1 != trumpet.getBigIconRes()) {
                trumpet.setBigIcon(iconUtilities.createIconBitmap(ResourcesCompat.getDrawable(context.getResources(),
                        trumpet.getBigIconRes(), context.getTheme())));
            } else {
                PackageManager packageManager = context.getPackageManager();
                Drawable defaultDrawable = packageManager.getApplicationIcon(getApplicationInfo(packageManager, context.getPackageName()));
                if (defaultDrawable != null) {
                    trumpet.setBigIcon(iconUtilities.createIconBitmap(defaultDrawable));
                }
            }
        }
        // A layout id of 0 passes this check; -1, the Builder default, skips inflating.
        if (trumpet.getRemoteViews() == null && 0 <= trumpet.getRemoteLayoutId()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), trumpet.getRemoteLayoutId());
            trumpet.setRemoteViews(remoteViews);
        }
    }

    /**
     * Returns the Trumpet's views, including ones inflated in the constructor, so a caller can
     * fill them in before show reads them.
     */
    public RemoteViews getRemoteViews() {
        return trumpet.getRemoteViews();
    }

    private ApplicationInfo getApplicationInfo(PackageManager packageManager, String applicationPackageName) {
        ApplicationInfo applicationInfo = null;
        // Returns null when the package is not found, since the exception is caught and ignored.
        try {
            applicationInfo = packageManager.getApplicationInfo(applicationPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applicationInfo;
    }
}
