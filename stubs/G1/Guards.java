package G1;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for Kotlin's Intrinsics under a short name; hands on to kotlin-stdlib. */
public final class Guards {
    public static boolean a(Object x, Object y) {
        return Intrinsics.areEqual(x, y);
    }

    public static void b(Object x) {
        Intrinsics.checkNotNull(x);
    }

    public static void e(String name, Object x) {
        Intrinsics.checkNotNullParameter(x, name);
    }

    public static void g(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
