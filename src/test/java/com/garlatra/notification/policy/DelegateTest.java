/*
 * Checks Delegate and the NotificationExample summary on Robolectric's application. The tests
 * cover how a Trumpet becomes a posted notification, with its channel, large icon, remote views,
 * text style and alert behaviour, and how negative ids are refused.
 */
package com.garlatra.notification.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.ml_tool.R;
import com.garlatra.notification.box.Trumpet;

import host.NotificationExample;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelegateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheNotificationOnItsChannelWithALargeIcon() {
        // The expected line shows id 7, the news channel, the title and text, and that a large
        // icon was set.
        assertEquals("notification 7 channel=news title=Hello text=Run done largeIcon=true",
                NotificationExample.show("7", "Hello", "Run done", "icon", "news", "icon"));
    }

    @Test
    public void refusesANegativeIdOrSmallIcon() {
        assertTrue(NotificationExample.show("-1", "t", "m", "icon", null, null).contains("id not allow negative"));
        assertTrue(NotificationExample.show("1", "t", "m", "-1", null, null).contains("small icon id not allow negative"));
    }

    @Test
    public void usesTheApplicationIconWhenNoBigIconIsGiven() {
        Trumpet trumpet = new Trumpet.Builder().setId(1).setSmallIcon(R.drawable.icon).build();
        new Delegate(context, trumpet);
        // With no big icon given, the Delegate constructor fills one from the application icon,
        // sized to the platform's app icon dimension.
        int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        assertEquals(size, trumpet.getBigIcon().getWidth());
        // No layout id was given, so there are no remote views.
        assertNull(trumpet.getRemoteViews());
    }

    @Test
    public void turnsALayoutIdIntoRemoteViews() {
        Trumpet trumpet = new Trumpet.Builder().setId(2).setSmallIcon(R.drawable.icon)
                .setRemoteViews(R.layout.activity_sport).build();
        Delegate delegate = new Delegate(context, trumpet);
        assertNotNull(delegate.getRemoteViews());
        assertEquals(R.layout.activity_sport, delegate.getRemoteViews().getLayoutId());
    }

    @Test
    public void keepsTheLongTextStyleAndSilencesWhenAsked() {
        new Delegate(context, new Trumpet.Builder().setId(3).setSmallIcon(R.drawable.icon).setMessage("a long text")
                .build()).show();
        new Delegate(context, new Trumpet.Builder().setId(4).setSmallIcon(R.drawable.icon).withSilent().build()).show();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notifications are looked up by their Trumpet ids in the shadow manager after show
        // posts them.
        Notification text = shadowOf(manager).getNotification(3);
        // A message makes Delegate use the big text style, whose text sits in EXTRA_BIG_TEXT.
        assertEquals("a long text", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // 0 is GROUP_ALERT_ALL, the default behaviour; withSilent switches to GROUP_ALERT_SUMMARY.
        assertEquals(0, text.getGroupAlertBehavior());
        Notification silent = shadowOf(manager).getNotification(4);
        assertEquals(Notification.GROUP_ALERT_SUMMARY, silent.getGroupAlertBehavior());
    }
}
