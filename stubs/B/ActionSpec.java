package B;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/** Stand-in for AndroidX's NotificationCompat.Action: a plain action with a title and an intent. */
public final class ActionSpec {
    /**
     * Fixed values; AndroidX's Action keeps its given icon and never has null extras.
     */
    public final Bundle a = null;
    public final IconCompat b = null;
    public final boolean c = true;
    public final boolean d = true;
    public final CharSequence e;
    public final PendingIntent f;

    public ActionSpec(CharSequence title, PendingIntent intent) {
        e = title;
        f = intent;
    }
}
