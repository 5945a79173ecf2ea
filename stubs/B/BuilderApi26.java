package B;

import android.app.Notification;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat builder helpers (API 26+ calls). */
public final class BuilderApi26 {
    public static Notification.Builder a(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void b(Notification.Builder builder, int badgeIconType) {
        builder.setBadgeIconType(badgeIconType);
    }

    public static void d(Notification.Builder builder, int behavior) {
        builder.setGroupAlertBehavior(behavior);
    }

    public static void e(Notification.Builder builder, CharSequence text) {
        builder.setSettingsText(text);
    }

    public static void f(Notification.Builder builder, String shortcutId) {
        builder.setShortcutId(shortcutId);
    }

    public static void g(Notification.Builder builder, long timeout) {
        builder.setTimeoutAfter(timeout);
    }
}
