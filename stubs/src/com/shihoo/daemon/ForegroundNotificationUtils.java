// Replacement for the keep-alive library com.shihoo.daemon (not served): keeps a service in the
// foreground with a notification showing the title and text last set, on a channel of its own.
package com.shihoo.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class ForegroundNotificationUtils {
    private static final String CHANNEL_ID = "com.shihoo.daemon.foreground";
    private static final int NOTIFICATION_ID = 13691;
    private static int sResId;
    private static String sTitle = "";
    private static String sContent = "";

    public static void setResId(int resId) {
        sResId = resId;
    }

    public static void setNotifyTitle(String title) {
        sTitle = title;
    }

    public static void setNotifyContent(String content) {
        sContent = content;
    }

    public static void startForegroundNotification(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Running in the background",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setSmallIcon(sResId).setContentTitle(sTitle).setContentText(sContent)
                .setOngoing(true).build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
