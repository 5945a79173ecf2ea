package B;

import android.app.Notification;

/** Stand-in for AndroidX's NotificationCompat action helper (API 28+ call). */
public final class ActionApi28 {
    public static void b(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
