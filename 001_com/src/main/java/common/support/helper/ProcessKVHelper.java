/*
 * Static wrappers over KVStorage for saving and reading booleans, ints and strings. Each call
 * looks up the store with KVStorage.get(key), using the same key it then reads or writes. A value
 * can therefore be found again only through that exact key. TrialModeHelper keeps its
 * app_is_trial_mode flag here.
 */
package common.support.helper;

import common.support.kv.KVStorage;

public class ProcessKVHelper {

    public static void saveBoolean(String key, boolean value) {
        KVStorage kvStorage = KVStorage.get(key);
        kvStorage.saveBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        KVStorage kvStorage = KVStorage.get(key);
        return kvStorage.getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        KVStorage kvStorage = KVStorage.get(key);
        kvStorage.saveInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        KVStorage kvStorage = KVStorage.get(key);
        return kvStorage.getInt(key, defValue);
    }

    public static void saveString(String key, String value) {
        KVStorage kvStorage = KVStorage.get(key);
        kvStorage.saveString(key, value);
    }

    public static String getString(String key, String defValue) {
        KVStorage kvStorage = KVStorage.get(key);
        return kvStorage.getString(key, defValue);
    }

}
