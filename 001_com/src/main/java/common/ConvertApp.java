package common;

import common.support.base.BaseApp;

/**
 * Tells which flavour of the app runs.
 */
public class ConvertApp {

    /** The quick-app flavour's package name (the keyboard knows it beside the main app's). */
    public static final String FAST_APP_PACKAGE = "com.qualavel.client.fast";

    /** True when this build is the quick-app flavour. */
    public static boolean isFastApp() {
        return BaseApp.getContext() != null && FAST_APP_PACKAGE.equals(BaseApp.getContext().getPackageName());
    }
}
