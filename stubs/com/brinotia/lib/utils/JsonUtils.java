// Stand-in for the maker's utility library (com.brinotia.lib.utils, not shipped here; only its R
// class is in the tree): JSON text from an object, through Gson.
package com.brinotia.lib.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
