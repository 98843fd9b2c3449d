// Stand-in for the OkGo 3 HTTP library (com.lzy.net:okgo, not served by the registry): request
// parameters (query or form fields, and files for a multipart body).
package com.lzy.okgo.model;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Values are kept per name as lists. As in OkGo, put replaces the earlier values of a name unless
 * isReplace is given as false, and a null name or value is not stored.
 */
public class HttpParams {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (String key : params.urlParamsMap.keySet()) {
            List<String> values = urlParamsMap.get(key);
            if (values == null) {
                values = new ArrayList<>();
                urlParamsMap.put(key, values);
            }
            values.clear();
            values.addAll(params.urlParamsMap.get(key));
        }
        for (String key : params.fileParamsMap.keySet()) {
            List<FileWrapper> files = fileParamsMap.get(key);
            if (files == null) {
                files = new ArrayList<>();
                fileParamsMap.put(key, files);
            }
            files.clear();
            files.addAll(params.fileParamsMap.get(key));
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        if (key == null || file == null) {
            return;
        }
        List<FileWrapper> files = new ArrayList<>();
        files.add(new FileWrapper(file));
        fileParamsMap.put(key, files);
    }

    public void putFileParams(String key, List<File> files) {
        if (key == null || files == null || files.isEmpty()) {
            return;
        }
        List<FileWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            wrappers.add(new FileWrapper(file));
        }
        fileParamsMap.put(key, wrappers);
    }

    /**
     * A file part: the file, the name sent for it and its content type guessed from that name.
     */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file) {
            this.file = file;
            this.fileName = file.getName();
            this.contentType = guessMimeType(fileName);
        }

        private static MediaType guessMimeType(String fileName) {
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            String contentType = fileNameMap.getContentTypeFor(fileName.replace("#", ""));
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            return type == null ? MEDIA_TYPE_STREAM : type;
        }
    }
}
