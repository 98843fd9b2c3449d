/*
 * Plain settable fields plus a list that only grows through add; size() counts those additions,
 * not files on disk.
 */
package com.brinotia.jb.makeexpression.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures in the album: its path, title, the picture shown for it and its pictures.
 */
public class FolderBean {
    private String path;
    private String iconPath;
    private String title;
    /**
     * Created empty with the folder and never replaced, so getMediaList always returns this same
     * live list, and changes made through it show in size().
     */
    private final List<MediaBean> mediaList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(MediaBean bean) {
        mediaList.add(bean);
    }

    public int size() {
        return mediaList.size();
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }
}
