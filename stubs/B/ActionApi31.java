package B;

import android.app.Notification;

/** Stand-in for AndroidX's NotificationCompat action helper (API 31+ call). */
public final class ActionApi31 {
    public static void a(Notification.Action.Builder builder, boolean required) {
        builder.setAuthenticationRequired(required);
    }
}
