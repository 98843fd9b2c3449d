/*
 * Builds folder path strings under a qukeyboard tree for picture, apk, sticker, log and data
 * caches. Most getters root the tree on external storage when it is mounted and under the app's
 * cache folder otherwise. The two Context overloads root it in that context's external cache
 * folder instead. The methods only return strings and create no folders.
 */
package common.support.utils;

import android.content.Context;
import android.os.Environment;

import com.qualavel.client.App;

import java.io.File;

public class AppModule {
    /**
     * Both roots are fixed when the class loads, so App.getInstance() must be ready before first
     * use; only the mounted check runs on each call.
     */
    private static String sdRootPath = Environment.getExternalStorageDirectory().getPath();//外部存储的根目录路径
    private static String appRootPath = App.getInstance().getCacheDir().getPath();//应用程序的缓存目录路径

    public static String getStorageDirectory() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? sdRootPath : appRootPath;
        return path + "/qukeyboard/qmbqCache/pics";
    }

    public static String getStorageDirectoryParent() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? sdRootPath : appRootPath;
        return path + "/qukeyboard/qmbqCache";
    }

    public static String getStorageDirectory_apk() {
        return getStorageDirectoryParent() + "/apk";
    }

    /**
     * The apk folder under the external cache folder when storage is mounted, else under the
     * app's cache folder.
     */
    public static String getStorageDirectory_apk(Context context) {
        File external = context.getExternalCacheDir();
        // getExternalCacheDir can return null even while storage is mounted, and that case also
        // falls back to the internal cache folder.
        String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && external != null
                ? external.getPath() : context.getCacheDir().getPath();
        return root + "/qukeyboard/qmbqCache/apk";
    }

    /**
     * The speech recordings' folder, beside the apk folder of getStorageDirectory_apk(context).
     */
    public static String getStorageDirectory_speech(Context context) {
        // getParent drops the apk segment, so <root>/qukeyboard/qmbqCache/apk becomes
        // <root>/qukeyboard/qmbqCache/speech.
        return new File(getStorageDirectory_apk(context)).getParent() + "/speech";
    }

    public static String getStorageDirectory_fresco() {
        // The parent already ends in qukeyboard/qmbqCache, so this yields
        // <root>/qukeyboard/qmbqCache/qukeyboard/fresco.
        return getStorageDirectoryParent() + "/qukeyboard/fresco";
    }

    public static String getStorageDirectory_mySticker() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? sdRootPath : appRootPath;
        return path + "/qukeyboard/myStick";
    }

    public static String getStorageDirectory_Log() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? sdRootPath : appRootPath;
        return path + "/qukeyboard/qukeyboardLog";
    }

    public static String getStorageDataDirectoryParent() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? sdRootPath : appRootPath;
        return path + "/qukeyboard/data";
    }

}
