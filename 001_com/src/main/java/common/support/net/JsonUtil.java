/*
 * Converts between JSON text and objects through one shared Gson instance, and flattens a JSON
 * object into a map of strings. Each read method catches parse errors, logs them, and returns
 * null, an empty list or an empty map instead, so malformed input never throws to the caller. Only
 * the Gson-based methods use the number policy; parseJsonOnlyString goes through org.json.
 */
package common.support.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to and from objects with Gson. Numbers read into an Object (a Map value) stay whole numbers
 * (Long) when they have no fraction, so they go back into request parameters as written.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * With LONG_OR_DOUBLE, {"n":5} read into a Map gives 5L instead of Gson's default 5.0, while
     * {"n":5.5} still gives the Double 5.5.
     */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /**
     * Gson's text of the object ("null" for null).
     */
    public static String jsonFromObject(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for empty or malformed JSON.
     */
    public static <T> T objectFromJson(String json, Class<T> clazz) {
        // Both null and "" return here without reaching Gson or the log.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e(TAG, "objectFromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON array as a list of clazz; empty for empty or malformed JSON.
     */
    public static <T> List<T> readJsonArray(String json, Class<T> clazz) {
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A JSON literal null also yields a null list, which the return below replaces
                // with an empty one.
                list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (Exception e) {
                Logger.e(TAG, "readJsonArray: " + e.getMessage());
            }
        }
        // Returns a new ArrayList on every failure, so the caller may add to it.
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The top-level members of a JSON object, each value as its text (a nested object or array
     * as its JSON). Null members are left out; empty or malformed JSON gives an empty map.
     */
    public static Map<String, String> parseJsonOnlyString(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            // Text that is not an object, such as "[1,2]", throws JSONException and also gives an
            // empty map.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                // opt returns JSONObject.NULL for an explicit null. For example, {"a":null,"b":1}
                // yields only b mapped to "1".
                if (value != null && value != JSONObject.NULL) {
                    // String.valueOf writes a nested object or array as its JSON text and the
                    // number 2 as "2"; the LinkedHashMap keeps the order in which keys() returned
                    // the keys.
                    map.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "parseJsonOnlyString: " + e.getMessage());
        }
        return map;
    }
}
