/*
 * Each named store wraps a preferences file reached through sp(), which reopens the file on every
 * call. All writes use commit, so they finish before the call returns. Typed getters fall back to
 * the default both when the key is missing and when it holds another type. Parcelables become
 * Base64 text stored as strings, and import copies a whole preferences file in one commit.
 */
package common.support.kv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import common.support.base.BaseApp;
import common.support.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named key-value stores shared by the app's processes (the app and the keyboard service). Each
 * name is its own preferences file ("kv_" + name) opened in multi-process mode; writes are
 * committed at once, so a read in another process sees them.
 */
public class KVStorage implements IKVStorage {

    private static final String TAG = "KVStorage";
    private static final String FILE_PREFIX = "kv_";

    /**
     * Holds one instance per name for the life of the process, guarded by its own lock in get.
     */
    private static final Map<String, KVStorage> sStores = new HashMap<>();

    /**
     * Store name. The file is kv_ plus this name, e.g. "settings" gives kv_settings.
     */
    private final String name;

    private KVStorage(String name) {
        this.name = name;
    }

    /**
     * The store with this name, created on first use.
     */
    public static KVStorage get(String name) {
        synchronized (sStores) {
            KVStorage storage = sStores.get(name);
            if (storage == null) {
                storage = new KVStorage(name);
                sStores.put(name, storage);
            }
            return storage;
        }
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences sp() {
        // MODE_MULTI_PROCESS makes every getSharedPreferences call reload the file when another
        // process changed it.
        return BaseApp.getContext().getSharedPreferences(FILE_PREFIX + name, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        // commit writes synchronously, and its boolean result is ignored.
        sp().edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        try {
            return sp().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void saveInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    @Override
    public int getInt(String key, int defValue) {
        try {
            return sp().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void saveLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    @Override
    public long getLong(String key, long defValue) {
        try {
            return sp().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void saveString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    @Override
    public String getString(String key, String defValue) {
        try {
            return sp().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void saveParcelable(String key, Parcelable value) {
        // Saving null deletes the key, so a later get returns the default.
        if (value == null) {
            remove(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // NO_WRAP keeps the Base64 text on one line inside the stored string.
            saveString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            // The pooled parcel is always recycled, even when writing throws.
            parcel.recycle();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defValue) {
        String data = getString(key, null);
        if (TextUtils.isEmpty(data)) {
            return defValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // Decodes with the same NO_WRAP flag used in saveParcelable.
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it must be reset to 0 before
            // reading.
            parcel.setDataPosition(0);
            // getField finds only public fields, so CREATOR must be public static. A missing field
            // lands in the catch and returns defValue.
            Field creatorField = clazz.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) creatorField.get(null);
            T value = creator.createFromParcel(parcel);
            return value != null ? value : defValue;
        } catch (Exception e) {
            Logger.e(TAG, "cannot read " + key + " as " + clazz.getName(), e);
            return defValue;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void remove(String key) {
        sp().edit().remove(key).commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void importFromSharedPreference(SharedPreferences preferences) {
        if (preferences == null) {
            return;
        }
        // All entries go into one editor and one commit. Keys that already exist here under the
        // same name are overwritten.
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        editor.commit();
    }
}
