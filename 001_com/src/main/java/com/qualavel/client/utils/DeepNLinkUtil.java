/*
 * Reads the deeplink query parameter of the activity's start intent and starts whatever installed
 * activity handles it with ACTION_VIEW. A flag put into that same intent marks it handled, so
 * later calls with it, such as after the activity is recreated, return early.
 */
package com.qualavel.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.support.utils.Logger;

/**
 * Opens the deep link carried by a start link: qualavel://app/main?...&deeplink=<encoded uri>
 * starts whatever handles the inner uri (for example a partner app page). The parameter is
 * handled once.
 */
public class DeepNLinkUtil {

    public static final String PARAM_DEEP_LINK = "deeplink";
    private static final String EXTRA_HANDLED = "deep_link_handled";

    public static void parseLinkUri(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Uri data = intent.getData();
        // Opaque uris such as mailto: have no query, and getQueryParameter throws on them, hence
        // the hierarchical check.
        if (data == null || !data.isHierarchical() || intent.getBooleanExtra(EXTRA_HANDLED, false)) {
            return;
        }
        String link = data.getQueryParameter(PARAM_DEEP_LINK);
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The intent is marked before the start is tried, so a link that fails or has no handler
        // is not tried again for this intent either.
        intent.putExtra(EXTRA_HANDLED, true);
        try {
            Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (target.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(target);
            }
        } catch (Exception e) {
            Logger.e("DeepNLinkUtil", "open " + link + ": " + e.getMessage());
        }
    }
}
