/*
 * Resolves the single server address that every request builds on, from three layered sources, and
 * caches only an explicitly set value in baseUrl. All host getters return that same resolved
 * value, so changing it moves every request at once. refresh drops the cache so that a value
 * another process stored is picked up.
 */
package common.support.net;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * Addresses of the app's own servers. Every host (base, user login, emotion, dict, ad, bus, ...)
 * is the one server address set here; the paths the requests add do not overlap between hosts.
 * The address comes from, in this order: setBaseUrl in this process, the value stored under
 * KEY_BASE_URL (SPUtils), the JVM system property PROPERTY_BASE_URL. With none of them set it is
 * empty, and requests fail with an error callback instead of going anywhere.
 */
public class Urls {

    /**
     * SPUtils key of the stored server address, e.g. "http://127.0.0.1:8080".
     */
    public static final String KEY_BASE_URL = "KEY_BASE_URL";

    /**
     * System property read when nothing was set or stored (a JVM run started with
     * -Dcommon.support.net.baseUrl=http://127.0.0.1:8080).
     */
    public static final String PROPERTY_BASE_URL = "common.support.net.baseUrl";

    /**
     * The anti-cheat open id of this device (set by PolicyLaunchTask).
     */
    public static String tk;

    /**
     * Filled only by setBaseUrl. getBaseUrl reads the stored value each time this is empty,
     * without caching it.
     */
    private static String baseUrl;

    /**
     * Points every host at url (a trailing slash is dropped) and stores it for later starts. Null
     * or empty clears both.
     */
    public static void setBaseUrl(String url) {
        baseUrl = TextUtils.isEmpty(url) ? null : trimSlash(url);
        SPUtils.put(BaseApp.getContext(), KEY_BASE_URL, baseUrl);
    }

    /**
     * Drops the value held in this process, so the next read takes the stored one (the other
     * process may have changed it).
     */
    public static void refresh() {
        // Leaves the stored value alone; the next getBaseUrl goes back to SPUtils.
        baseUrl = null;
    }

    public static String getBaseUrl() {
        // Checks emptiness rather than null, so an empty cache also falls through to the stored
        // value.
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        // The stored value is trimmed on read as well, in case another writer saved it with a
        // trailing slash.
        String stored = (String) SPUtils.get(BaseApp.getContext(), KEY_BASE_URL, "");
        if (!TextUtils.isEmpty(stored)) {
            return trimSlash(stored);
        }
        // Gives "" when the property is unset, because trimSlash("") returns "" and never null.
        return trimSlash(System.getProperty(PROPERTY_BASE_URL, ""));
    }

    public static String getUserLoginUrl() {
        return getBaseUrl();
    }

    public static String getUserMessageUrl() {
        return getBaseUrl();
    }

    public static String getEmotionUrl() {
        return getBaseUrl();
    }

    public static String getEmotionUploadUrl() {
        return getBaseUrl();
    }

    public static String getDictUrl() {
        return getBaseUrl();
    }

    public static String getAdApi() {
        return getBaseUrl();
    }

    public static String getBusUrl() {
        return getBaseUrl();
    }

    public static String getBaseBusUrl() {
        return getBaseUrl();
    }

    public static String getShmTokenUrl() {
        return getBaseUrl();
    }

    private static String trimSlash(String url) {
        String value = url.trim();
        // The loop removes several trailing slashes, so "a///" becomes "a".
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
