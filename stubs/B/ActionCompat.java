package B;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/** Stand-in for AndroidX's NotificationCompat builder helpers (API 23+ calls). */
public final class ActionCompat {
    public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static void b(Notification.Builder builder, Icon icon) {
        builder.setLargeIcon(icon);
    }
}
