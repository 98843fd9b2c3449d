/*
 * Keeps a single shared instance. It registers one primary-clip listener on the application's
 * clipboard in init and removes it in release. Each new clip text goes through onNewText, which
 * moves it to the front of an in-memory list, trims the list to MAX_SIZE, writes it as JSON to the
 * preferences and then calls every registered listener. The saved list is read once, on the first
 * init, and all access to the list and the listener map is synchronized on the instance.
 */
package com.qualavel.client.pinyin.widiget.popwindows.chipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * Clipboard cache: watches the system clipboard, keeps the last MAX_SIZE texts copied (newest
 * first, saved in the preferences) and tells the registered listeners about each new text.
 */
public class ClipboardCacheManager {
    public static final ClipboardCacheManager INSTANCE = new ClipboardCacheManager();
    private static final String TAG = "ClipboardCacheManager";
    private static final String KEY_CACHE = "keyboard_clipboard_cache";
    public static final int MAX_SIZE = 20;

    public interface OnClipboardChangeListener {
        /** A new text was copied; true when the listener refused it. */
        boolean onChipboardDataListener(String data);
    }

    /**
     * Keyed by caller-chosen integers; adding with a key already present replaces the earlier
     * listener, and LinkedHashMap keeps notification in registration order.
     */
    private final Map<Integer, OnClipboardChangeListener> listeners = new LinkedHashMap<>();
    private final List<String> cache = new ArrayList<>();
    private ClipboardManager clipboardManager;
    /**
     * Set before parsing, so a missing or unreadable saved list is not retried on later init
     * calls.
     */
    private boolean loaded;
    /**
     * Held as one instance so the very object that was registered can be removed later; a new
     * this::onClipChanged would be a different object.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = this::onClipChanged;

    private ClipboardCacheManager() {
    }

    /** Starts watching the clipboard. */
    public synchronized void init() {
        Context context = BaseApp.getContext();
        if (context == null) {
            return;
        }
        loadCache(context);
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Registers again only when the service object differs, so repeated init calls do not
        // stack listeners.
        if (cm != clipboardManager) {
            // Watches the clipboard of the current application context (once per context).
            if (clipboardManager != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
            }
            clipboardManager = cm;
            if (clipboardManager != null) {
                clipboardManager.addPrimaryClipChangedListener(clipListener);
            }
        }
    }

    public synchronized void release() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
            clipboardManager = null;
        }
    }

    public synchronized void addOnChipboardChangeListener(int key, OnClipboardChangeListener listener) {
        listeners.put(key, listener);
    }

    public synchronized void removeOnChipboardChangeListener(int key) {
        listeners.remove(key);
    }

    private void onClipChanged() {
        if (clipboardManager == null) {
            return;
        }
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Only the first item's text is used; an empty clip or one whose first item has no
            // text is ignored.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            CharSequence text = clip.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                onNewText(text.toString());
            }
        } catch (Exception e) {
            Logger.e(TAG, "clipboard read failed: " + e.getMessage());
        }
    }

    /** Adds a copied text to the cache and passes it to the listeners. */
    public void onNewText(String text) {
        List<OnClipboardChangeListener> copy;
        synchronized (this) {
            // Removing an equal entry first keeps texts unique: with [a, b, c] and b copied again,
            // the list becomes [b, a, c], not [b, a, b, c].
            cache.remove(text);
            cache.add(0, text);
            // With MAX_SIZE (20) entries already cached, a new text pushes the oldest, the last
            // one, out.
            while (cache.size() > MAX_SIZE) {
                cache.remove(cache.size() - 1);
            }
            saveCache();
            // The listeners are copied and then called outside the lock. A callback may therefore
            // add or remove listeners without a ConcurrentModificationException, and no callback
            // runs while the monitor is held.
            copy = new ArrayList<>(listeners.values());
        }
        for (OnClipboardChangeListener l : copy) {
            l.onChipboardDataListener(text);
        }
    }

    /** The cached texts, newest first. */
    public synchronized List<String> getCacheList() {
        // Returns a copy, so callers cannot change the cache outside the lock.
        return new ArrayList<>(cache);
    }

    public synchronized void removeCache(String text) {
        cache.remove(text);
        saveCache();
    }

    public synchronized void clearCache() {
        cache.clear();
        saveCache();
    }

    private void loadCache(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        // Read as a String, which is what saveCache writes.
        String json = (String) SPUtils.get(context, KEY_CACHE, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                cache.addAll(list);
            }
        } catch (Exception e) {
            Logger.e(TAG, "cache read failed: " + e.getMessage());
        }
    }

    private void saveCache() {
        Context context = BaseApp.getContext();
        if (context != null) {
            // Rewrites the whole list on every change; with no application context the change
            // stays in memory only.
            SPUtils.put(context, KEY_CACHE, new Gson().toJson(cache));
        }
    }
}
