/*
 * Checked exception whose message always ends with a fixed version suffix; the cause-only
 * constructor uses fixed text that already carries the same suffix.
 */
package com.qualavel.adlib.apiad.videocache;

public class ProxyCacheException extends Exception {
    private static final String LIBRARY_VERSION = ". Version: 1.13.9.1";

    public ProxyCacheException(String str) {
        super(str + LIBRARY_VERSION);
    }

    public ProxyCacheException(String str, Throwable th) {
        super(str + LIBRARY_VERSION, th);
    }

    public ProxyCacheException(Throwable th) {
        super("No explanation error. Version: 1.13.9.1", th);
    }
}
