/*
 * Converts between file paths and MediaStore uris, and copies files. getPath turns a picked uri
 * into a path. getImageContentUri goes the other way for an image file and inserts a MediaStore
 * row when none exists. copyFile streams bytes with try-with-resources, so both streams close on
 * every path.
 */
package common.support.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The media-store uri of a picture file, which other apps may read: the one it already has,
     * else the one it gets when added to the store.
     */
    /**
     * The file path of a picked file: a file uri's path, or a content uri's media-store DATA
     * column (null when it has none).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File uris carry the path directly; every other scheme is queried as a content uri.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is requested; try-with-resources closes the cursor even on the
        // early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.e("FileUtils", "getPath: " + e.getMessage());
        }
        return null;
    }

    /**
     * Copies the file at from to the path to; false when it could not be read or written.
     */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops at end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The target is created or truncated when the output stream opens, so a failed copy
            // can leave a partial file behind.
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "copyFile: " + e.getMessage());
            return false;
        }
    }

    public static Uri getImageContentUri(File imageFile, Context context) {
        String filePath = imageFile.getAbsolutePath();
        // Looks the image up by its exact absolute path in the DATA column of external images.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The row id appended to the images uri gives the item's content uri.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        }
        // When no row matches, a new row holding only the path is inserted; insert may return null
        // when the provider refuses it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
