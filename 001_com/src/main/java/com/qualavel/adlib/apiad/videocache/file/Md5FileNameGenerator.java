/*
 * Builds a cache file name from an MD5 of the whole input string, keeping a short extension when
 * one can be found so the file type stays visible in the name.
 */
package com.qualavel.adlib.apiad.videocache.file;

import android.text.TextUtils;

import com.qualavel.adlib.apiad.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String str) {
        String extension = getExtension(str);
        String md5 = ProxyCacheUtils.computeMD5(str);
        // With no usable extension the bare hash is the whole name.
        if (TextUtils.isEmpty(extension)) {
            return md5;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(md5);
        sb.append(".");
        sb.append(extension);
        return sb.toString();
    }

    // Extension after the last '.', only if it follows the last '/' and is at most 4 characters long.
    private String getExtension(String str) {
        int dotIndex = str.lastIndexOf(46);
        int slashIndex = str.lastIndexOf(47);
        // Keeps the extension only when fewer than five characters follow the dot: for "a/b.mp4"
        // the dot is at 3 and 3+6=9 exceeds length 7, giving "mp4", while "b.mp4?x=1" has dot 1
        // and 7 <= 9, so a query suffix yields an empty extension.
        return (dotIndex == -1 || dotIndex <= slashIndex || (dotIndex + 2) + 4 <= str.length()) ? "" : str.substring(dotIndex + 1, str.length());
    }
}
