package C;

import android.content.Context;
import android.content.Intent;

/** Stand-in for AndroidX's ContextCompat.startForegroundService (API 26+ call). */
public final class ServiceCompat {
    /**
     * Always calls startForegroundService; AndroidX calls startService instead below API 26.
     */
    public static void b(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
