/*
 * Builds the NotificationChannel lazily on the first call of j and keeps that one instance in a
 * static field; c returns it, or null if j has not run.
 */
package L;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channel that SharingService posts under.
 */
public final class ChannelHelper {
    private static NotificationChannel channel;

    public static void j() {
        if (channel == null) {
            // Low importance: an ongoing status that should not sound.
            channel = new NotificationChannel("motto-sharing", "Sharing", NotificationManager.IMPORTANCE_LOW);
        }
    }

    public static NotificationChannel c() {
        return channel;
    }
}
