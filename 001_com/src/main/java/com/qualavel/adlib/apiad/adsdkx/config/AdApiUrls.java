/*
 * Resolves the ad server address at call time, so setBaseUrl takes effect on the next request.
 * url() joins that address with only the path of an endpoint.
 */
package com.qualavel.adlib.apiad.adsdkx.config;

import android.net.Uri;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Address of the outside ad server that the API ad channels ask (as common.support.net.Urls holds
 * the app's own one). It comes from, in this order: setBaseUrl in this process, the value stored
 * under KEY_AD_BASE_URL (SPUtils), the JVM system property PROPERTY_AD_BASE_URL. With none set an
 * ad request has no address and fails into its error branch.
 */
public class AdApiUrls {

    public static final String KEY_AD_BASE_URL = "KEY_AD_BASE_URL";

    public static final String PROPERTY_AD_BASE_URL = "com.qualavel.adlib.apiad.baseUrl";

    private static String baseUrl;

    /**
     * Points the ad requests at url (a trailing slash is dropped) and stores it. Null or empty
     * clears both.
     */
    public static void setBaseUrl(String url) {
        // Empty or null is held as null, so getBaseUrl falls through to the stored value and the
        // property.
        baseUrl = TextUtils.isEmpty(url) ? null : trimSlash(url);
        SPUtils.put(BaseApp.getContext(), KEY_AD_BASE_URL, baseUrl);
    }

    public static String getBaseUrl() {
        // The in-memory value wins without reading storage.
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        String stored = (String) SPUtils.get(BaseApp.getContext(), KEY_AD_BASE_URL, "");
        if (!TextUtils.isEmpty(stored)) {
            return trimSlash(stored);
        }
        // With no property set, the default "" comes back, which makes url() return "".
        return trimSlash(System.getProperty(PROPERTY_AD_BASE_URL, ""));
    }

    /**
     * The path of the endpoint (e.g. ".../gorgon/request.s") on the set address, or "" with none set.
     */
    public static String url(String endpoint) {
        String base = getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        // Only the path of the endpoint is kept, so its scheme, host and query are dropped. For
        // example, endpoint "X/gorgon/request.s" on base B gives B + "/gorgon/request.s".
        String path = Uri.parse(endpoint).getPath();
        return base + (path == null ? "" : path);
    }

    private static String trimSlash(String url) {
        // Only one trailing slash is removed: "a//" becomes "a/".
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
