package p;

import java.util.ArrayList;

/** Stand-in for Kotlin's ArrayList(initialCapacity) as the code calls it: a list sized for n items. */
public final class SizedList<E> extends ArrayList<E> {
    public SizedList(int n) {
        super(n);
    }
}
