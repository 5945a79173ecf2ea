package B;

import android.app.Notification;
import android.os.Bundle;

/** Stand-in for AndroidX's NotificationCompat builder helpers (API 20+ calls). */
public final class BuilderCompat {
    public static void a(Notification.Builder builder, Notification.Action action) {
        builder.addAction(action);
    }

    public static void b(Notification.Action.Builder builder, Bundle extras) {
        builder.addExtras(extras);
    }

    public static Notification.Action d(Notification.Action.Builder builder) {
        return builder.build();
    }

    public static void g(Notification.Builder builder, String group) {
        builder.setGroup(group);
    }

    public static void h(Notification.Builder builder, boolean summary) {
        builder.setGroupSummary(summary);
    }

    public static void i(Notification.Builder builder, boolean localOnly) {
        builder.setLocalOnly(localOnly);
    }

    public static void j(Notification.Builder builder, String sortKey) {
        builder.setSortKey(sortKey);
    }
}
