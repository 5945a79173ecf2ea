package F;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/** Stand-in for AndroidX's IconCompat.toIcon: the platform icon of an IconCompat. */
public final class IconHelper {
    public static Icon c(IconCompat icon, Context context) {
        return icon.icon;
    }
}
