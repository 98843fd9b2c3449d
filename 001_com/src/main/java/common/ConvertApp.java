package common;

import common.support.base.BaseApp;

/**
 * Tells which flavour of the app runs.
 */
public class ConvertApp {

    /** True when this build is the quick-app flavour (its package name ends with ".fastapp"). */
    public static boolean isFastApp() {
        return BaseApp.getContext() != null && BaseApp.getContext().getPackageName().endsWith(".fastapp");
    }
}
