/*
 * Static guard helpers that throw NullPointerException or IllegalArgumentException, optionally
 * with a message, and hand back the checked reference so a check can wrap an assignment.
 */
package com.qualavel.adlib.apiad.videocache;

public final class Preconditions {
    public static <T> T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    /**
     * Checks the elements in order and throws on the first null one; a null array itself also
     * throws, from the for-each loop.
     */
    public static void checkAllNotNull (Object... objects) {
        for (Object object : objects) {
            checkNotNull(object);
        }
    }

    public static <T> T checkNotNull(T t, String str) {
        if (t == null) {
            throw new NullPointerException(str);
        }
        return t;
    }

    /**
     * Package-private, so only code in this package can use the argument checks.
     */
    static void checkArgument(boolean z) {
        if (!z) {
            throw new IllegalArgumentException();
        }
    }

    static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }
}
