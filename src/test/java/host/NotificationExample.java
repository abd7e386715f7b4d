/*
 * A Robolectric test that works as a command-line example. run reads system properties, filling in
 * defaults, and passes them to show. show builds a Trumpet, has Delegate post it, then reads the
 * newest active notification back from NotificationManager and formats it as one line. resource
 * turns each icon argument into a drawable id first.
 */
package host;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.garlatra.notification.box.Trumpet;
import com.garlatra.notification.policy.Delegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification library's example: builds a Trumpet from the command line's values, shows it
 * through Delegate and prints the posted notification.
 * Run: mvn -q -Pnotification test -Did=ID -Dtitle=TITLE -Dmessage=TEXT -DsmallIcon=icon [-Dchannel=C] [-DbigIcon=icon]
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {

    @Test
    public void run() {
        // id defaults to "1", title and message to empty, and smallIcon to "icon"; channel and
        // bigIcon stay null when unset, so show leaves them off the builder.
        System.out.println(show(System.getProperty("id", "1"), System.getProperty("title", ""),
                System.getProperty("message", ""), System.getProperty("smallIcon", "icon"),
                System.getProperty("channel"), System.getProperty("bigIcon")));
    }

    /** Shows one notification; answers what was posted, or the refusal. */
    public static String show(String id, String title, String message, String smallIcon, String channel, String bigIcon) {
        Context context = RuntimeEnvironment.getApplication();
        // A non-numeric id makes parseInt throw here, outside the try below, so it ends the test
        // instead of giving a "refused" answer.
        Trumpet.Builder builder = new Trumpet.Builder().setId(Integer.parseInt(id)).setTitle(title)
                .setMessage(message).setSmallIcon(resource(context, smallIcon));
        if (channel != null) {
            builder.setChannelId(channel);
        }
        if (bigIcon != null) {
            builder.setBigIcon(resource(context, bigIcon));
        }
        try {
            // Only IllegalArgumentException from build or show becomes the "refused: ..." answer;
            // any other exception propagates.
            new Delegate(context, builder.build()).show();
        } catch (IllegalArgumentException e) {
            return "refused: " + e.getMessage();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        // The last active notification is taken as the one just posted; with none active, index -1
        // throws ArrayIndexOutOfBoundsException.
        Notification notification = posted[posted.length - 1].getNotification();
        // For example "notification 7 channel=c title=Hi text=Yo largeIcon=true"; the large icon
        // is reported only as present or absent.
        return "notification " + posted[posted.length - 1].getId() + " channel=" + notification.getChannelId()
                + " title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                + " largeIcon=" + (notification.getLargeIcon() != null);
    }

    /** A drawable by name, or a number as it is. */
    private static int resource(Context context, String value) {
        // "12" or "-3" is used as the id unchanged; anything else is looked up as a drawable in
        // the app's package, and getIdentifier gives 0 when no drawable has that name.
        return value.matches("-?\\d+") ? Integer.parseInt(value)
                : context.getResources().getIdentifier(value, "drawable", context.getPackageName());
    }
}
