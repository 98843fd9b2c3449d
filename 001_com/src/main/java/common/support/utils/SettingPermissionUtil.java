/*
 * Holds a context and picks the permission page when start is called. When OSUtils.isXiaoMi is
 * true, it hands off entirely to OSUtils.gotoMiuiPermission; otherwise it opens the app details
 * settings page for this package. A null context makes start do nothing.
 */
package common.support.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the page where the user grants this app's permissions: the ROM's own permission editor
 * on MIUI, the system app details page elsewhere (and as the fallback).
 */
public class SettingPermissionUtil {

    /**
     * Kept for the object's lifetime, so an activity passed here stays referenced until this
     * object is dropped.
     */
    private final Context mContext;

    public SettingPermissionUtil(Context context) {
        mContext = context;
    }

    public void start() {
        if (mContext == null) {
            return;
        }
        if (OSUtils.isXiaoMi()) {
            // Falls back to the app details page by itself.
            OSUtils.gotoMiuiPermission(mContext);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        if (!(mContext instanceof Activity)) {
            // Started from the keyboard service, which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A missing settings page is logged, never thrown.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("SettingPermissionUtil", "no app details settings", e);
        }
    }
}
