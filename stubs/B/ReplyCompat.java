package B;

import android.app.Notification;

/** Stand-in for AndroidX's NotificationCompat builder helpers (API 24+ calls). */
public final class ReplyCompat {
    public static void a(Notification.Action.Builder builder, boolean allow) {
        builder.setAllowGeneratedReplies(allow);
    }

    public static void e(Notification.Builder builder, CharSequence[] history) {
        builder.setRemoteInputHistory(history);
    }
}
