package com.qualavel.entertainment.hotsoon;

import android.text.TextUtils;

import com.qualavel.adlib.apiad.videocache.ProxyCacheUtils;

public class FileNameGenerator implements com.qualavel.adlib.apiad.videocache.file.FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;  //Max file extension length

    public FileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        // If the last dot lies more than 18 characters after the last slash and there is no query,
        // keeps the 18 characters before the last dot plus the dot and the rest. For
        // ".../abcdefghijklmnopqrstuvwxyz.mp4" that gives "ijklmnopqrstuvwxyz.mp4". Otherwise the
        // name is the MD5 of the URL plus any extension.
        int index = url.lastIndexOf('.');
        if(url.length() > 18 && index - 18 > url.lastIndexOf('/') && url.indexOf('?') == -1) {
            url = url.substring(index - 18);
        }else {
            url = ProxyCacheUtils.computeMD5(url);
            if(!TextUtils.isEmpty(extension)) url += "."+extension;
        }
        return url;
    }

    private String getExtension(String url) {
        String extension;
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension counts only if the dot comes after the last slash and at most 4 characters
        // follow it: "a/b.mp4" gives "mp4", and "a.b/c" gives "".
        extension = dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
        return extension;
    }

}
