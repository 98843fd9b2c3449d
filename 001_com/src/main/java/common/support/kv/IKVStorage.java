/*
 * Typed get and save calls over one key space, where each getter takes a default used when the key
 * is absent. Parcelables go through saveParcelable and getParcelable. importFromSharedPreference
 * brings existing preferences over in bulk.
 */
package common.support.kv;

import android.content.SharedPreferences;
import android.os.Parcelable;

/**
 * A named key-value store shared by the app's processes.
 */
public interface IKVStorage {

    void saveBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defValue);

    void saveInt(String key, int value);

    int getInt(String key, int defValue);

    void saveLong(String key, long value);

    long getLong(String key, long defValue);

    void saveString(String key, String value);

    String getString(String key, String defValue);

    /**
     * Stores the object's Parcel form (readable only by the same app version's class).
     */
    void saveParcelable(String key, Parcelable value);

    /**
     * The object stored under key, rebuilt with clazz's CREATOR; defValue when there is none or it
     * cannot be read.
     */
    <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defValue);

    /**
     * Removes the key whatever type it was saved with.
     */
    void remove(String key);

    /**
     * Copies every entry of preferences into this store (same keys, same types).
     */
    void importFromSharedPreference(SharedPreferences preferences);
}
