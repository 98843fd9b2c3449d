// Stand-in for the ImmersionBar status-bar library (com.gyf.immersionbar): the served 3.2.2 build
// needs androidx, so this class does the same window work for the calls the app makes:
// with(activity).transparentStatusBar().statusBarDarkFont(..).autoStatusBarDarkModeEnable(..).init().
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor = Color.BLACK;
    private boolean mStatusBarDarkFont = false;
    /** Black blended over the bar colour when dark text is asked for but the system can't draw it. */
    private float mStatusBarAlpha = 0f;
    private boolean mAutoDarkMode = false;
    private float mAutoDarkModeAlpha = 0f;
    private boolean mFitsSystemWindows = false;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        return new ImmersionBar(activity);
    }

    /**
     * Lays the content out under a fully transparent status bar.
     */
    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Dark (true) or light (false) status bar icons and text.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * @param statusAlpha when dark text is asked for on a system that cannot draw it (before
     *                    Android 6.0), the bar is darkened by this much black instead
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mStatusBarDarkFont = isDarkFont;
        mStatusBarAlpha = isDarkFont && !isSupportDarkFont() ? statusAlpha : 0f;
        return this;
    }

    /**
     * Picks dark or light text from the brightness of the status bar colour at init time. A
     * transparent bar has no colour to judge, so the explicit statusBarDarkFont choice stays.
     */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean isEnable, float tintAlpha) {
        mAutoDarkMode = isEnable;
        mAutoDarkModeAlpha = tintAlpha;
        return this;
    }

    /**
     * The content is laid out below the status bar (its top padded by the bar) when true.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /**
     * Status bar colour, a colour resource id.
     */
    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = mActivity.getResources().getColor(colorRes);
        return this;
    }

    /**
     * Applies the settings to the activity's window.
     */
    public void init() {
        if (mAutoDarkMode && mStatusBarColor != Color.TRANSPARENT) {
            statusBarDarkFont(isLight(mStatusBarColor), mAutoDarkModeAlpha);
        }
        Window window = mActivity.getWindow();
        if (mFitsSystemWindows && window != null) {
            View content = window.findViewById(android.R.id.content);
            if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
                ((android.view.ViewGroup) content).getChildAt(0).setFitsSystemWindows(true);
            }
        }
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 4.4 has no bar colour: a translucent bar is the nearest it gets.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blendBlack(mStatusBarColor, mStatusBarAlpha));

        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mStatusBarDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }

    private static boolean isSupportDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Relative luminance above one half counts as light.
     */
    private static boolean isLight(int color) {
        double r = Color.red(color) / 255.0;
        double g = Color.green(color) / 255.0;
        double b = Color.blue(color) / 255.0;
        return 0.2126 * r + 0.7152 * g + 0.0722 * b > 0.5;
    }

    private static int blendBlack(int color, float alpha) {
        if (alpha <= 0f) {
            return color;
        }
        float a = Math.min(alpha, 1f);
        int r = (int) (Color.red(color) * (1 - a));
        int g = (int) (Color.green(color) * (1 - a));
        int b = (int) (Color.blue(color) * (1 - a));
        // A transparent bar would hide the tint, so the blend is made opaque to that degree.
        int alphaOut = Math.max(Color.alpha(color), (int) (a * 255));
        return Color.argb(alphaOut, r, g, b);
    }
}
