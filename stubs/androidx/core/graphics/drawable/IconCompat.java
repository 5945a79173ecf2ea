package androidx.core.graphics.drawable;

import android.graphics.drawable.Icon;

/** Stand-in for AndroidX's IconCompat: wraps a platform resource icon. */
public final class IconCompat {
    public final Icon icon;

    public IconCompat(Icon icon) {
        this.icon = icon;
    }

    public int c() {
        return icon.getResId();
    }
}
