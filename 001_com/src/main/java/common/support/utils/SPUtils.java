/*
 * Wraps one private SharedPreferences file behind an untyped put and get that dispatch on the
 * value's runtime class. Typed shortcuts box their primitive and unbox the result, and named
 * accessors cover the policy consent and emoji version keys. Writes use apply, so later reads in
 * the same process see them at once while the disk write happens in the background. Every entry
 * point ignores a null context or key.
 */
package common.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * App-wide SharedPreferences store (one file, "share_data"). put picks the typed setter from the
 * value's class; get returns the stored value typed like the default, so callers cast it the same
 * way they passed it in.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * Set once the user has agreed to the user agreement and privacy policy.
     */
    private static final String KEY_POLICY = "key_agree_policy";

    private static final String KEY_EMOJI_VERSION = "key_emoji_version";

    /**
     * Always goes through the application context, so any context passed in resolves to the same
     * file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a String, Integer, Boolean, Float, Long or String set; any other object is stored as
     * its toString(). A null value removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object object) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        // A null value is how put removes a key; remove does the same directly.
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set<String>) object);
        } else {
            // Fallback for other types: for example, a Double 1.5 is saved as the String "1.5" and
            // must be read back with a String default.
            editor.putString(key, object.toString());
        }
        // apply reports no failure to the caller.
        editor.apply();
    }

    /**
     * Reads the value with the getter matching the default's type. If the key holds a value of
     * another type, or the default is null, the default is returned.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        if (context == null || key == null) {
            return defaultObject;
        }
        SharedPreferences sp = getSp(context);
        try {
            // The default's class picks the getter. For example, get(ctx, "k", 0) uses getInt and
            // returns an Integer, which the typed getters below then unbox.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (ClassCastException e) {
            Logger.e("SPUtils", "type mismatch for key " + key);
            return defaultObject;
        }
        // Reached for a null default or a type without a matching getter, such as a Set. The
        // stored value is not read.
        return defaultObject;
    }

    public static String getString(Context context, String key, String defValue) {
        return (String) get(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        // The cast cannot fail here: with an Integer default, every branch of get returns an
        // Integer.
        return (int) get(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        // The same holds with a Long default: get returns a Long from getLong or the default
        // itself.
        return (long) get(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A Boolean default makes every path of get return a Boolean.
        return (boolean) get(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        getSp(context).edit().remove(key).apply();
    }

    /**
     * Version of the emoji data file last installed by the keyboard (0 before the first one).
     */
    public static int getEmojiVersion(Context context) {
        // A missing key, or one stored with another type, reads as 0.
        return getInt(context, KEY_EMOJI_VERSION, 0);
    }

    public static void saveEmojiVersion(Context context, int version) {
        putInt(context, KEY_EMOJI_VERSION, version);
    }

    /**
     * Whether the user agreed to the user agreement and privacy policy (false until agreed).
     */
    public static boolean getPolicy(Context context) {
        // A missing or mistyped key reads as not agreed.
        return getBoolean(context, KEY_POLICY, false);
    }

    public static void setPolicy(Context context, boolean agreed) {
        putBoolean(context, KEY_POLICY, agreed);
    }
}
