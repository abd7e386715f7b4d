/*
 * Holds the settings for one notification as a value built by the nested Builder: callers chain
 * setters on Builder, then build creates a Trumpet and apply copies every Builder field into it.
 * Builder supplies the working defaults (sound on, default priority, a fixed channel id and name,
 * -1 for unset ids), while the bare Trumpet field initialisers are overwritten by apply. After
 * build, only the big icon bitmap and the remote views can still change, through their two
 * setters, which Delegate uses to fill them in when they were not given.
 */
package com.garlatra.notification.box;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * 喇叭，每一种 Notification 都必须由一个 Trumpet(喇叭) 承载
 * 喇叭的品类应该是由{@link Builder}合成的
 */
public class Trumpet {

    /**
     * -1 marks an id that was never set; Delegate rejects any negative id, so a notification needs
     * setId with zero or more.
     */
    private int id = -1;

    /**
     * Resource id of the status bar icon; the -1 default is rejected by Delegate the same way as a
     * missing id.
     */
    private int smallIcon = -1;
    /**
     * Resource id used to make the large icon only when no big icon bitmap is given; -1 means
     * none.
     */
    private int bigIconRes = -1;

    private String title = "";
    private String message = "";
    private String channelId = "";
    private String channelName = "";
    private PendingIntent actionPending;
    private PendingIntent deletePending;
    private Bitmap bigIcon;
    private Bitmap bigPicture;
    private RemoteViews remoteViews;
    /**
     * Overwritten by apply, so the Builder's -1, not this field's 0, is what a built Trumpet holds
     * when no layout was set.
     */
    private int remoteLayoutId;
    /**
     * Bit mask of Notification.DEFAULT_* flags passed straight to the notification builder.
     */
    private int defaults;
    /**
     * One of the NotificationCompat.PRIORITY_* values, from -2 (MIN) to 2 (MAX).
     */
    private int priority;
    /**
     * 是否开启默认声音
     */
    private boolean soundEnable = true;
    /**
     * Sound given to the notification channel when soundEnable is true.
     */
    private Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
    private boolean lightEnable = false;
    private boolean vibrateEnable = false;
    /**
     * When true the notification is posted silently.
     */
    private boolean silentEnable = false;
    /**
     * When true the user cannot swipe the notification away.
     */
    private boolean onGoing;
    /**
     * When true tapping the notification dismisses it.
     */
    private boolean isAutoCancel = false;

    /**
     * One of the two setters left after build; Delegate calls it to supply a bitmap made from
     * bigIconRes or the app icon.
     */
    public void setBigIcon(Bitmap bigIcon) {
        this.bigIcon = bigIcon;
    }

    public Bitmap getBigIcon() {
        return bigIcon;
    }

    public int getBigIconRes() {
        return bigIconRes;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public boolean getAutoCancel() {
        return isAutoCancel;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public PendingIntent getActionPending() {
        return actionPending;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getId() {
        return id;
    }

    public Bitmap getBigPicture() {
        return bigPicture;
    }

    public PendingIntent getDeletePending() {
        return deletePending;
    }

    public int getDefaults() {
        return defaults;
    }

    public boolean isOnGoing() {
        return onGoing;
    }

    public int getPriority() {
        return priority;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /**
     * Lets Delegate store the RemoteViews it inflated from remoteLayoutId.
     */
    public void setRemoteViews(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public int getRemoteLayoutId() {
        return remoteLayoutId;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public boolean isLightEnable() {
        return lightEnable;
    }

    public boolean isVibrateEnable() {
        return vibrateEnable;
    }

    public boolean isSilentEnable() {
        return silentEnable;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    /**
     * 类似于 NotificationCompat.Builder
     */
    public static class Builder {

        /**
         * Stays -1 unless setId is called and reaches Trumpet unchanged, so leaving setId out
         * makes Delegate throw.
         */
        private int id = -1;

        private int smallIcon = -1;
        private int bigIconRes = -1;

        private String title = "";
        private String message = "";
        /**
         * Channel used when setChannelId is not called; every notification built without one
         * shares it.
         */
        private String channelId = "com.garlatra.default.channelId";
        private String channelName = "com.garlatra.default.channelName";
        private PendingIntent actionPending;
        private PendingIntent deletePending;
        private Bitmap bigIcon;
        private Bitmap bigPicture;
        private RemoteViews remoteViews;
        /**
         * -1 means no layout; Delegate inflates a layout only for ids of 0 or more and only when
         * no RemoteViews object was given.
         */
        private int remoteLayoutId = -1;
        /**
         * The default sound alone, as soundEnable says, until withLight, withVibrate or setDefaults
         * changes it.
         */
        private int defaults = Notification.DEFAULT_SOUND;
        /**
         * 0 (PRIORITY_DEFAULT); setPriority and the importance shortcuts overwrite it, the last
         * call winning.
         */
        private int priority = NotificationCompat.PRIORITY_DEFAULT;
        /**
         * 是否开启默认声音
         */
        private boolean soundEnable = true;
        private Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        private boolean lightEnable = false;
        private boolean vibrateEnable = false;
        private boolean silentEnable = false;

        private boolean onGoing = false;
        private boolean isAutoCancel = false;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * The bitmap form wins over setBigIcon(int) when both are set, because Delegate only looks
         * at bigIconRes when bigIcon is null.
         */
        public Builder setBigIcon(Bitmap bigIcon) {
            this.bigIcon = bigIcon;
            return this;
        }

        public Builder setBigIcon(int bigIconRes) {
            this.bigIconRes = bigIconRes;
            return this;
        }

        public Builder setActionPending(PendingIntent actionPending) {
            this.actionPending = actionPending;
            return this;
        }

        public Builder setDeletePending(PendingIntent deletePending) {
            this.deletePending = deletePending;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setBigPicture(Bitmap bigPicture) {
            this.bigPicture = bigPicture;
            return this;
        }

        public Builder setOnGoing(boolean onGoing) {
            this.onGoing = onGoing;
            return this;
        }

        /**
         * Replaces the whole mask, so it drops bits added earlier by withSound, withLight or
         * withVibrate; call it first and add bits after.
         */
        public Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            isAutoCancel = autoCancel;
            return this;
        }

        /**
         * Only marks the notification silent; the defaults mask and sound URI are left as they
         * are.
         */
        public Builder withSilent() {
            this.silentEnable = true;
            return this;
        }

        public Builder withSound() {
            this.defaults |= Notification.DEFAULT_SOUND;
            this.soundEnable = true;
            return this;
        }

        public Builder withSound(Uri soundUri) {
            this.defaults |= Notification.DEFAULT_SOUND;
            this.soundEnable = true;
            // On Android 8.0 and later this URI becomes the channel sound; the DEFAULT_SOUND flag
            // above affects only the notification's defaults.
            this.soundUri = soundUri;
            return this;
        }

        public Builder withLight() {
            // OR adds the lights flag to what is there: from the starting DEFAULT_SOUND (1),
            // withLight gives 1 | 4 = 5, and withVibrate after it gives 5 | 2 = 7.
            this.defaults |= Notification.DEFAULT_LIGHTS;
            return this;
        }

        public Builder withVibrate() {
            this.defaults |= Notification.DEFAULT_VIBRATE;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * PRIORITY_HIGH is 1; the other shortcuts set LOW (-1), MIN (-2) and MAX (2).
         */
        public Builder importanceHigh() {
            this.priority = NotificationCompat.PRIORITY_HIGH;
            return this;
        }

        public Builder importanceLow() {
            this.priority = NotificationCompat.PRIORITY_LOW;
            return this;
        }

        public Builder importanceMin() {
            this.priority = NotificationCompat.PRIORITY_MIN;
            return this;
        }

        public Builder importanceMax() {
            this.priority = NotificationCompat.PRIORITY_MAX;
            return this;
        }


        public Builder setRemoteViews(RemoteViews remoteViews) {
            this.remoteViews = remoteViews;
            return this;
        }

        /**
         * Stores only the id; Delegate makes the RemoteViews later from the app's package, and a
         * RemoteViews object passed to the other overload takes precedence.
         */
        public Builder setRemoteViews(int layoutId) {
            this.remoteLayoutId = layoutId;
            return this;
        }

        /**
         * Each call makes a fresh Trumpet, so one Builder can build several notifications with the
         * same settings.
         */
        public Trumpet build() {
            Trumpet trumpet = new Trumpet();
            apply(trumpet);
            return trumpet;
        }

        /**
         * Copies field by field; a field added to both classes must also be copied here or the
         * built Trumpet keeps its own initial value.
         */
        private void apply(Trumpet trumpet) {
            trumpet.id = this.id;
            trumpet.bigIcon = this.bigIcon;
            trumpet.bigIconRes = this.bigIconRes;
            trumpet.smallIcon = this.smallIcon;
            trumpet.message = this.message;
            trumpet.channelId = this.channelId;
            trumpet.channelName = this.channelName;
            trumpet.title = this.title;
            trumpet.actionPending = this.actionPending;
            trumpet.deletePending = this.deletePending;
            trumpet.bigPicture = this.bigPicture;
            trumpet.defaults = this.defaults;
            trumpet.onGoing = this.onGoing;
            trumpet.priority = this.priority;
            trumpet.remoteViews = this.remoteViews;
            trumpet.remoteLayoutId = this.remoteLayoutId;
            trumpet.soundEnable = this.soundEnable;
            trumpet.lightEnable = this.lightEnable;
            trumpet.vibrateEnable = this.vibrateEnable;
            trumpet.silentEnable = this.silentEnable;
            trumpet.soundUri = this.soundUri;
            trumpet.isAutoCancel = this.isAutoCancel;
        }

    }
}
