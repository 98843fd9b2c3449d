package common.support.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage folders: under the external storage when it is mounted, else under the
 * app's cache folder.
 */
public class AppModule {

    private static String getRoot(Context context) {
        File external = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && external != null) {
            return external.getPath();
        }
        return context.getCacheDir().getPath();
    }

    public static String getStorageDirectory_apk(Context context) {
        return getRoot(context) + "/qukeyboard/qmbqCache/apk";
    }

    public static String getStorageDirectory_speech(Context context) {
        return getRoot(context) + "/qukeyboard/qmbqCache/speech";
    }
}
