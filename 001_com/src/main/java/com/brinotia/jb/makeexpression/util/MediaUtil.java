/*
 * Turns a view into a PNG file: drawView renders the view into a bitmap, and saveTargetImage
 * writes it into a given folder, either the app cache or the folder from getExpressionDirectory.
 * Failures show up as a null path, never as an exception.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the expression maker: the folder made expressions go to, and saving a picture there.
 */
public class MediaUtil {

    /**
     * The app's "expression" folder on external storage (internal files when there is none).
     */
    public static String getExpressionDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "expression");
        // The result of mkdirs is not checked; when the folder cannot be made the path is still
        // returned, and a later write there yields null.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Saves bitmap as a PNG in directory under the name of sourcePath's file (".png" ending) and
     * returns the new file's path, or null when it could not be written.
     */
    public static String saveTargetImage(Bitmap bitmap, String sourcePath, String directory) {
        String name = new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        // Only the base name is kept: "a/b/photo.jpg" gives "photo.png", "expression_123" gives
        // "expression_123.png", and ".hidden" (dot at index 0) gives ".hidden.png". An existing
        // file of that name is overwritten.
        File target = new File(directory, (dot > 0 ? name.substring(0, dot) : name) + ".png");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the view as it shows now into a bitmap of its size (1 x 1 before it is laid out).
     */
    public static Bitmap drawView(View view) {
        // createBitmap rejects a zero width or height, so an unmeasured view still yields a 1 x 1
        // bitmap instead of failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
