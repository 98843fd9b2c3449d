package com.qualavel.client.model;

import android.os.Environment;

import com.qualavel.client.App;

public class AppModule {
    /**
     * Both roots are read once when the class loads, so App.getInstance() must already return an
     * instance before the first use.
     */
    private static String sdRootPath = Environment.getExternalStorageDirectory().getPath();//外部存储的根目录路径
    private static String appRootPath = App.getInstance().getCacheDir().getPath();//应用程序的缓存目录路径

    public static String getStorageDirectory() {
        // Mount state is checked on every call, so two calls can land on different roots.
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

    public static String getStorageDirectory_fresco() {
        // Resolves to <root>/qukeyboard/qmbqCache/qukeyboard/fresco, under the parent cache
        // folder.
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
