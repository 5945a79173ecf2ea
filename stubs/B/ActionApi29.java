package B;

import android.app.Notification;

/** Stand-in for AndroidX's NotificationCompat builder helpers (API 29+ calls). */
public final class ActionApi29 {
    public static void a(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void b(Notification.Builder builder, Notification.BubbleMetadata bubble) {
        builder.setBubbleMetadata(bubble);
    }

    public static void c(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }
}
